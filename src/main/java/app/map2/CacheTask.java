package app.map2;

import app.restaurant.core.AppLog;
import app.restaurant.core.ObjectList;
import app.restaurant.core.Task;
import app.restaurant.core.TaskRunner;
import app.restaurant.fileio.CacheOption;
import app.restaurant.fileio.FileJob;
import app.fileio.FileTask;
import app.fileio.ProgressListener;
import app.restaurant.fileio.archive.FileSource;
import app.ui3.UiHelper;
import shared.onyx.lang.StringTable;

/**
 * Performs a cache action, such as deleting files or clearing the cache, on map sources in a
 * background task.
 */
public class CacheTask {

    private MapSource source;
    private CacheAction action;
    private Runnable callback;
    private Object lock;


    /**
     * Constructor for a cache action task
     *
     * @param source the map source to work on
     * @param action the action to perform
     * @param cmdLock lock object the work is synchronized on, a new one if null
     */
    public CacheTask(MapSource source, CacheAction action, Object cmdLock) {
        this.source = source;
        this.action = action;
        // Tasks that share a lock object run their file work one at a time; a null lock gives this
        // task its own.
        this.lock = cmdLock != null ? cmdLock : new Object();
    }

    /**
     * Applies the action to the file or folder with the given path.
     */
    private void applyAction(String path, ProgressListener receiver) throws InterruptedException {
        // Delete only acts on paths that exist; other actions do nothing.
        if (action == CacheAction.Delete && FileTask.exists(path)) {
            FileTask.deleteWithCallback(path, receiver);
        } else if (action == CacheAction.ClearCache) {
            FileJob job = new FileJob(path);
            job.setOption(new CacheOption());
            job.setListener(receiver);
            job.run();
        }
    }

    /**
     * Called when the task is done; runs the callback, if set.
     */
    protected void notifyDone(boolean success) {
        // The success flag is ignored; the callback runs the same on failure.
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Returns the progress listener used while processing.
     */
    protected ProgressListener getReceiver() {
        return UiHelper.progressListener();
    }

    /**
     * Runs the action on this task's source.
     */
    public void execute() {
        this.start(null);
    }

    /**
     * Applies the action to the given map source. Packed sources have their files deleted.
     */
    protected void processSource(MapSource source, ProgressListener receiver)
            throws InterruptedException {
        String name = source.getPath();
        // Paths without a slash are skipped.
        if (name == null || !name.contains("/")) {
            return;
        }

        // For packed sources the listed files are all deleted whenever the first one exists,
        // whatever the action is.
        if (name.contains(".pk2")) {
            ObjectList<String> list = new FileSource(name).listFiles();
            String[] files = new String[list.size()];
            list.toArray(files);

            // An empty file list throws here, and the error ends up in complete.
            if (FileTask.exists(files[0])) {
                FileTask.deleteAll(files, receiver);
            }

        } else {
            String parent = FileTask.getParent(name);
            // The parent folder is used unless it is named "maps" or the source is raw, so a whole
            // map folder is handled at once.
            name = !"maps".equals(FileTask.getName(parent)) && !source.isRaw() ? parent : name;
            applyAction(name, receiver);
        }
    }



    /**
     * Does the task in a new thread. Calls the callback when completed.
     *
     * @param sourceList the sources to process, or null for this task's source
     */
    void start(final MapSource[] sourceList) {
        // Called on the caller's thread before the task is queued.
        onPrepare(null);
        final Object guard = lock;
        TaskRunner.execute(new Task() {

            @Override
            public void init() throws Exception {
                onStart(CacheTask.this.source);

                // Processing happens under the shared lock; onStart and onFinished run outside it
                // and always get this task's own source, even when a list is given.
                synchronized (guard) {
                    ProgressListener receiver = getReceiver();
                    if (sourceList != null) {
                        for (int xx = 0; xx < sourceList.length; ++xx) {
                            // Null entries in the source list are skipped.
                            if (sourceList[xx] != null) {
                                processSource(sourceList[xx], receiver);
                            }
                        }
                    } else {
                        processSource(source, receiver);
                    }

                }
                onFinished(source);
            }


            /**
             * Logs a failure and reports the result.
             */
            @Override
            public void complete() {
                Throwable ex = this.error;
                if (ex != null) {
                    AppLog.error(StringTable.deleteFileError, ex);
                }
                // Success means the task recorded no error.
                notifyDone(this.error == null);
            }
        });
    }

    /**
     * Fetches the sources for this task's source and processes them. Runs the callback if no
     * sources were returned.
     */
    public void fetchSources() {
        // The fetcher is only constructed; its result arrives through onSourcesFetched.
        new SourceFetcher(source.getDescriptor(), action) {
            @Override
            public void onSourcesFetched(MapSource[] params) {
                // With no sources the callback runs directly without starting a task.
                if (params != null) {
                    start(params);

                } else if (callback != null) {
                    callback.run();
                }
            }
        };
    }

    /**
     * Called before the task is started.
     *
     * @param source always null
     */
    protected void onPrepare(MapSource source) {
    }

    /**
     * Called in the background thread before processing starts.
     *
     * @param source this task's source
     */

    protected void onStart(MapSource source) {
    }

    /**
     * Called in the background thread after processing has finished.
     *
     * @param source this task's source
     */
    protected void onFinished(MapSource source) throws Exception {
    }

    /**
     * Returns the action this task performs.
     */
    public CacheAction getAction() {
        return action;
    }

    /**
     * Sets the callback run when the task is done.
     */
    public CacheTask setCallback(Runnable dirtyFlag) {
        callback = dirtyFlag;
        return this;
    }
}
