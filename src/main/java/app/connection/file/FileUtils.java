/*
 * Moves a directory tree between storage locations with cancellable progress reporting. moveTree
 * first tries a single rename. If that fails, it loads a path-to-id index from the MediaStore and
 * counts the files. It then walks the tree with a FileMover that copies or moves each file into
 * the target. Finally it walks the source again with a FileDeleter that removes what remains. Both
 * walkers consult uriCache, so entries known to the media store are deleted through the content
 * resolver instead of directly. Cancelling ends either walk and skips the deletion pass.
 */
package app.connection.file;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.account.DeviceInfo;
import app.fileio.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Objects;

import javax.microedition.midlet.MIDlet;

public class FileUtils {

    /**
     * Maps absolute paths to MediaStore row ids. loadMediaIndex fills it, and the shown code only
     * adds entries, so entries from earlier moves stay.
     */
    private static final HashMap<String, Integer> uriCache = new HashMap<>();

    private static void requireDirectories(final Path... paths) {
        for (final Path path : paths) {
            Objects.requireNonNull(path);

            // Fails fast with IllegalArgumentException, so a plain file or a missing path never
            // reaches walkFileTree.
            if (!Files.isDirectory(path))
                throw new IllegalArgumentException(String.format("%s is not a directory", path.toString()));
        }
    }

    /**
     * Gets the amount of files the given path contains
     *
     * @param path
     * @return
     */
    public static int countFiles(final Path path) {
        // check that only directories are given as input
        requireDirectories(path);

        try {
            // count all files
            FileCounter counter = new FileCounter();
            // Only non-directory entries are counted: a tree with directories a and a/b and files
            // a/x and a/b/y gives 2.
            Files.walkFileTree(path, counter);
            return counter.getCount();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static class FileCounter extends SimpleFileVisitor<Path> {

        private int count;

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
            if (exc != null) {
                // Rethrowing aborts the walk, and countFiles then rethrows the error unchecked.
                throw exc;
            }
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) {
            count++;
            return FileVisitResult.CONTINUE;
        }

        public int getCount() {
            return count;
        }
    }

    public static class FileMover extends SimpleFileVisitor<Path> {

        private final Path source;
        private final Path target;

        public FileMover(final Path source, final Path target) {
            this(source, target, null);
        }

        public FileMover(final Path source, final Path target, final StandardCopyOption copyOption) {
            this.source = source;
            this.target = target;
        }

        @Override
        public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
            // before visiting entries in a directory we copy the directory (okay if directory already exists).
            final Path newDir = target.resolve(source.relativize(dir));
            // preVisitDirectory runs before a directory's entries, so each parent exists before
            // its children are created; the source root itself maps to target.
            if (!Files.exists(newDir))
                Files.createDirectory(newDir);

            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
            Path filename = file.getFileName();
            String absoluteFilePath = file.toFile().getAbsolutePath();
            // relativize then resolve maps source/a/b.txt to target/a/b.txt.
            final Path newFile = target.resolve(source.relativize(file));
            // If already exists don't do anything.
            if (!newFile.toFile().exists()) {
                // Path.startsWith compares whole name elements, so only a file named exactly
                // ".nomedia" is copied, leaving the original for the deletion pass.
                if (filename.startsWith(".nomedia")) {
                    Files.copy(file, newFile);
                } else {
                    // Files in the android data path are moved directly
                    if (DeviceInfo.isAndroidDataPath(absoluteFilePath)) {
                        Files.move(file, newFile);
                    } else {
                        // Check whether file is known to the media store
                        Uri uri = findMediaUri(absoluteFilePath);
                        if (uri != null) {
                            // copy file and then delete entry in content resolver
                            Files.copy(file, newFile);
                            // The id comes from findMediaUri, which knows only the paths that
                            // loadMediaIndex loaded before the walk.
                            MIDlet.getContext().getContentResolver().delete(uri, null, null);
                        } else {
                            Files.move(file, newFile);
                        }
                    }
                }
            }
            // The subclass's onVisit decides whether the walk goes on. It also runs when the
            // target already existed and nothing was done, so progress counts every visited file.
            return onVisit();
        }

        /**
         * The base version throws, so any FileMover given to walkFileTree must override it.
         */
        public FileVisitResult onVisit() {
            // Subclasses override this to count progress and decide whether to continue
            throw new NullPointerException();
        }
    }

    public static class FileDeleter extends SimpleFileVisitor<Path> {

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
            if (exc != null) {
                throw exc;
            }

            // Runs after all of the directory's entries, so children are handled before their
            // parent; Files.delete fails on a directory that is not empty.
            String absoluteFilePath = dir.toFile().getAbsolutePath();
            if (DeviceInfo.isAndroidDataPath(absoluteFilePath)) {
                Files.delete(dir);
            } else {
                // Check whether file is known to the media store
                Uri uri = findMediaUri(absoluteFilePath);
                if (uri != null) {
                    MIDlet.getContext().getContentResolver().delete(uri, null, null);
                } else {
                    Files.delete(dir);
                }
            }

            return onVisit();
        }

        @Override
        public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
            String absoluteFilePath = file.toFile().getAbsolutePath();
            if (DeviceInfo.isAndroidDataPath(absoluteFilePath)) {
                Files.delete(file);
            } else {
                // Check whether file is known to the media store
                Uri uri = findMediaUri(absoluteFilePath);
                if (uri != null) {
                    MIDlet.getContext().getContentResolver().delete(uri, null, null);
                } else {
                    Files.delete(file);
                }
            }
            return onVisit();
        }

        /**
         * As in FileMover, the base version throws, so any FileDeleter given to walkFileTree must
         * override it.
         */
        public FileVisitResult onVisit() {
            // Subclasses override this to count progress and decide whether to continue
            throw new NullPointerException();
        }
    }

    private static Uri findMediaUri(String absoluteFilePath) {
        Uri uri = null;
        Integer id = uriCache.get(absoluteFilePath);
        if (id != null) {
            // Builds the content URI from the cached id on the primary external volume. A path
            // missing from the cache yields null, and callers then fall back to a direct file
            // operation.
            uri = MediaStore.Files.getContentUri("external_primary", id);
        }
        return uri;
    }

    private static void loadMediaIndex() {
        // Selects id and path for rows whose DATA column contains the "/navbr/" segment; a null
        // cursor leaves the cache unchanged.
        Cursor cursor = MIDlet.getContext().getContentResolver().query(MediaStore.Files.getContentUri("external_primary"),
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{"%/navbr/%"}, null, null);
        if (cursor != null) {
            final int idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

            while (cursor.moveToNext()) {
                String absolutePath = cursor.getString(dataIndex);
                int id = cursor.getInt(idIndex);
                // Rows with a null path are skipped, and a path seen twice keeps the later id.
                if (absolutePath != null) {
                    uriCache.put(absolutePath, id);
                }
            }
            cursor.close();
        }
    }

    public static void moveFile(String sourcePath, String targetPath, ProgressListener progressListener) {
        final File sourceFile = new File(PathUtil.normalizePath(sourcePath));
        final File targetFile = new File(PathUtil.normalizePath(targetPath));
        // Both paths go through the same normalization that FileConnection applies to its URI
        // before the tree move.
        moveTree(sourceFile.toPath(), targetFile.toPath(), progressListener);
    }

    public static void moveTree(final Path source, final Path target, final ProgressListener progressListener) {
        try {
            // try a plain rename first, otherwise move file by file
            boolean renamed = false;
            try {
                // A successful rename moves everything in one step, so no counting, media index or
                // start call happens; an exception counts as a failed rename.
                renamed = source.toFile().renameTo(target.toFile());
            } catch (Throwable t) {
                renamed = false;
            }
            try {
                if (!renamed) {
                    if (progressListener != null)
                        progressListener.start("Dateien", "Dateien Verschieben");
                    // check that only directories are given as input
                    requireDirectories(source);
                    if (progressListener != null)
                        progressListener.status("Berechne Anzahl der Dateien");
                    // The index has to be loaded before the walk so that findMediaUri sees the
                    // current media entries.
                    loadMediaIndex();
                    final int total = countFiles(source);
                    // move all files
                    Files.walkFileTree(source, new FileMover(source, target) {
                        private int count;

                        @Override
                        public FileVisitResult onVisit() {
                            count++;
                            if (progressListener != null && progressListener.isCancelled()) {
                                // TERMINATE ends the walk at once, and the cancel check after the
                                // walk then skips the deletion pass.
                                return FileVisitResult.TERMINATE;
                            }
                            // After the third of ten files this reports "verschoben: 3 von (10)".
                            if (progressListener != null)
                                progressListener.status("verschoben: " + count + " von " + "" + "(" + total + ")");
                            return FileVisitResult.CONTINUE;
                        }
                    });

                    // A cancelled move keeps the files it did not move in the source.
                    if (progressListener != null && progressListener.isCancelled())
                        return;
                    // Delete the moved nodes with a custom file deleter
                    Files.walkFileTree(source, new FileUtils.FileDeleter() {
                        private int count;

                        @Override
                        public FileVisitResult onVisit() {
                            count++;
                            if (progressListener != null && progressListener.isCancelled()) {
                                return FileVisitResult.TERMINATE;
                            }

                            if (progressListener != null)
                                progressListener.status("gel\u00f6schst: " + count);
                            return FileVisitResult.CONTINUE;
                        }
                    });
                }
            } finally {
                // done runs on every path out of the try: after a successful rename where start
                // never ran, after a cancel, and when a walk throws.
                if (progressListener != null)
                    progressListener.done();
            }

        } catch (IOException e) {
            // Walk failures reach the caller unchecked, after done has already been reported.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
