package app.fileio;

import core.lib.tasks.Job;

/**
 * Listens to an archive extraction.
 */
public interface TaskListener {

	/** The job's progress in percent (negative while unknown); false lets the job go on. */
	boolean progress(int percent, Job job);
}
