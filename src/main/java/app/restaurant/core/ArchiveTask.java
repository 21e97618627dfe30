/*
 * Unpacks an archive into a scratch directory and hands the result to a subclass. extract builds
 * the path unziptemp under the base directory, empties and recreates it, and runs the extractor
 * with the listener set through setListener. It then calls onExtracted with that path and a
 * supplier that opens the directory as a FileList. The directory is deleted again whether the
 * steps succeed or throw.
 */
package app.restaurant.core;

import app.fileio.FileList;
import app.fileio.FileTask;
import app.fileio.TaskListener;
import app.platform.ArchiveExtractor;

public abstract class ArchiveTask {

	private ArchiveExtractor extractor;

	private String baseDir;

	private String archiveName;

	private TaskListener listener;

	public ArchiveTask(ArchiveExtractor extractor, final String baseDir, final String archiveName) {
		this.extractor = extractor;
		this.baseDir = baseDir;
		this.archiveName = archiveName;
	}

	public void extract() throws Exception {
		String tempDir = FileTask.joinPath(baseDir, "unziptemp");
		try {
			FileTask.deleteIfExists(tempDir);
			FileTask.createDirectory(tempDir);
			this.extractor.extract(this.archiveName, tempDir, listener);
			// The hook has to finish with the extracted files before it returns, because the
			// finally block deletes the directory right after.
			onExtracted(tempDir, new ValueSupplier<FileList>() {
				@Override
				public FileList getValue() {
					try {
						return new FileList(99, new String[] { tempDir });
					} catch (Exception e) {
						// getValue declares no checked exceptions, so a failure while building the
						// list is rethrown wrapped in a RuntimeException.
						throw new RuntimeException(e);
					}
				}
			});
		} finally {
			FileTask.deleteIfExists(tempDir);
		}
	}

	public ArchiveTask setListener(TaskListener listener) {
		this.listener = listener;
		return this;
	}

	protected abstract void onExtracted(String tempDir, ValueSupplier<FileList> openFunctionality) throws Exception;
}
