/*
 * Wraps one file operation around a subclass callback and adds a set of static helpers for file
 * paths, existence checks, copying, deleting and listing. execute opens a connection for the path
 * in the requested mode, opens the matching input or output stream, passes both to processStream,
 * and then closes the streams and the connection. Many helpers are anonymous FileTask subclasses
 * whose processStream moves the bytes, sometimes with one task nested inside another so that two
 * files are open at once. Static state shared by all callers is an existence cache kept in two
 * tables with one counter, a copy buffer used during tree copies, and a counter of files handled
 * that drives progress messages.
 */
package app.fileio;

import app.restaurant.core.ItemList;
import app.restaurant.core.ObjectList;
import app.restaurant.core.ResourceMissingException;
import app.restaurant.core.StringUtils;
import app.restaurant.core.FinishableRunnable;
import app.restaurant.core.AppLog;
import app.connection.Connector;
import app.connection.FileAccess;
import app.connection.InputConnection;
import app.connection.file.FileConnection;
import app.connection.Connection;
import base.classpath.ClasspathLocator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import lombok.SneakyThrows;
import shared.onyx.lang.StringTable;

/**
 * Opens a file connection in the given mode and hands its streams to processStream.
 */
public abstract class FileTask implements FinishableRunnable {

    /**
     * Receives the streams that execute opened for the current mode: an input stream for modes 1
     * and 1027, an output stream for 3, 515 and 259. The other stream is null, and in other modes
     * or without a file connection both can be null. execute closes both after this returns, so
     * implementations need not close them.
     */
    protected abstract void processStream(InputStream istream, OutputStream ostream, Object callbackData);

    /**
     * Location to open; execute and openStream also test it for a "res:" prefix and the ".pk"
     * marker.
     */
    public String path;
    /**
     * Operation selector used by the switch in execute; only its low byte is passed to
     * openConnectionMode.
     */
    public int mode;
    /**
     * Set by execute and left null when the path is read through ResourceLoader or
     * ClasspathLocator.
     */
    Connection connection;
    /**
     * Only bit 1 is tested: when set, openStream returns null for a missing file instead of
     * throwing.
     */
    public int statusFlags;
    public Object callbackData;
    /**
     * When true, execute writes to path + ".temp" and renames that file to path once the streams
     * are closed.
     */
    private boolean useTempFile;
    public boolean preferResources = true;
    /**
     * Allocated by copyTree and cleared in its finally block; copyRecursive reads into it, so it
     * is valid only during a copyTree call.
     */
    private static byte[] copyBuffer;
    /**
     * Existence results stored by cacheResult, with keys lower-cased by its callers; previousCache
     * becomes currentCache when the counter overflows.
     */
    public static Hashtable currentCache = new Hashtable(301), previousCache = new Hashtable(301);
    /**
     * Counts writes to both caches, 0 to 599, before cacheResult rotates them.
     */
    public static int cacheCount = 0;
    /**
     * Files copied or deleted so far in the current copyTree or deleteAll run; reset at the start
     * of each and used only for status messages.
     */
    private static int processedCount;

    public static boolean isPresent(final String path, final Connection con) {
        // Passing a FileConnection lets probe reuse it instead of opening and closing its own.
        return FileTask.existsOn(path, con);
    }

    public static boolean exists(final String path) {
        // Opens a temporary connection, and any failure while opening or checking gives false.
        return FileTask.probe(path, null, false);
    }

    public static boolean existsOn(final String path, final Connection con) {
        return FileTask.probe(path, con, false);
    }

    @SneakyThrows
    public static void renameFile(final String filepath, final String newFileName) {
        // Clears the existence caches before the name changes.
        FileTask.clearCaches();
        FileConnection con = (FileConnection) Connector.openConnectionMode(filepath, 3);
        try {
            if (!con.exists()) {
                // A missing source is reported as ResourceMissingException rather than left to
                // rename.
                throw new ResourceMissingException(StringTable.renameError, filepath);
            }
            con.rename(newFileName);
            con.getDirectoryPath();
        } finally {
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * Splits the path at the last slash into a folder and a name fragment, then returns the folder
     * plus the first child whose name contains that fragment. For "docs/rep" this lists "docs" and
     * could return "docs/report.txt". It returns null when nothing matches, when the folder is not
     * a directory, or when any step throws.
     */
    public static String findEntry(String startPath) {
        String folder = startPath;
        String entryName = null;
        int lastSlash = startPath.lastIndexOf('/');
        if (lastSlash != -1) {
            folder = startPath.substring(0, lastSlash);
            entryName = startPath.substring(lastSlash + 1);
        } else {
            // Without a slash the whole string serves both as the folder to open and as the
            // fragment to search for.
            entryName = startPath;
        }
        FileConnection con = null;
        try {
            con = (FileConnection) Connector.openConnection(folder);
            if (con.isDirectory()) {
                Enumeration e = con.listFiltered("*", true);
                while (e.hasMoreElements()) {
                    String fileName = (String) e.nextElement();
                    if (fileName.contains(entryName)) {
                        // Returns on the first match in listing order, so with several matching
                        // names the listing decides which one is returned.
                        return StringUtils.ensureTrailingSlash(folder) + fileName;
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ex2) {
                }
                con = null;
            }
        }
        return null;
    }

    /**
     * Stores one existence result. The first 300 calls write to currentCache and the next 300 to
     * previousCache. The 601st call sets the counter to 0, makes previousCache the current table,
     * starts a fresh previous table and stores the entry there. Entries from two rounds ago are
     * dropped this way without clearing both tables at once.
     */
    private static void cacheResult(final String path, final boolean exists) {
        if (FileTask.cacheCount < 300) {
            FileTask.cacheCount++;
            if (exists) {
                FileTask.currentCache.put(path, Boolean.TRUE);
            } else {
                FileTask.currentCache.put(path, Boolean.FALSE);
            }
        } else if (FileTask.cacheCount < 300 + 300) {
            FileTask.cacheCount++;
            if (exists) {
                previousCache.put(path, Boolean.TRUE);
            } else {
                previousCache.put(path, Boolean.FALSE);
            }

        } else {
            FileTask.cacheCount = 0;
            currentCache = previousCache;
            previousCache = new Hashtable(301);
            if (exists) {
                FileTask.currentCache.put(path, Boolean.TRUE);
            } else {
                FileTask.currentCache.put(path, Boolean.FALSE);
            }
        }
    }

    /**
     * A FileAccess connection counts as present without any check. A FileConnection passed in is
     * used and left open, and with no usable connection one is opened for path and closed here.
     * When checkIsDir is set, the path must also be a directory. Any exception gives false.
     */
    private static boolean probe(final String path, final Connection con, final boolean checkIsDir) {
        if (con instanceof FileAccess) {
            return true;
        }
        FileConnection fcon = null;
        if (con instanceof FileConnection) {
            fcon = (FileConnection) con;
        }
        boolean erg = false;
        // Only a connection opened by probe itself is closed here; a caller's connection stays
        // open for the caller.
        boolean closeCon = fcon == null;
        try {
            if (closeCon) {
                fcon = (FileConnection) Connector.openConnection(path);
            }
            erg = fcon.exists();

            if (erg && checkIsDir) {
                erg = fcon != null && fcon.isDirectory();
            }
        } catch (final Exception ex) {
        } finally {
            try {
                if (fcon != null && closeCon) {
                    fcon.close();
                    fcon = null;
                }
            } catch (final Exception ex2) {
                fcon = null;
            }
        }
        return erg;
    }

    /**
     * Runs a mode-3 task: execute deletes any existing file, creates it, and hands the output
     * stream to processStream, which copies the array into it.
     */
    public static void writeBytes(final String path, final byte[] bytes) {
        final ByteArrayInputStream file2InputStream = new ByteArrayInputStream(bytes);
        (new FileTask(path, 3) {

            @Override
            protected void processStream(InputStream istream, OutputStream ostream, Object callbackData) {
                FileTask.copyStream(file2InputStream, ostream, null);
            }
        }).execute();
    }

    /**
     * Reads only the tail of a file by guessing 150 bytes per line. With count 20 it skips to 3000
     * bytes before the end, drops the partial line at that point, collects the rest and trims from
     * the front to the last 20 lines. When the file has fewer lines than that in the tail, fewer
     * are returned.
     */
    public static Vector<String> readLastLines(final String logfilePath, final int count) {
        final Vector lines = new Vector();
        final int bytesPerLine = 150;
        final long skip = count * bytesPerLine;
        (new FileTask(logfilePath) {
            @Override
            @SneakyThrows
            protected void processStream(InputStream istream, OutputStream ostream, Object callbackData) {
                long len;
                // getLength is 0 unless the task opened a FileConnection, so a resource or archive
                // stream is read from its start and then trimmed.
                len = getLength();

                // When skip is larger than the file, this is negative, nothing is skipped, and the
                // first line is kept as it is complete.
                final long startOfLastLines = skip < 0 ? 0 : len - skip;
                if (startOfLastLines > 0) {
                    istream.skip(startOfLastLines);
                }
                final BufferedReader readerStream = new BufferedReader(new InputStreamReader(istream));
                if (startOfLastLines > 0) {
                    readerStream.readLine(); // the first line after the skip point is probably partial
                }

                String line = null;
                while ((line = readerStream.readLine()) != null) {
                    lines.addElement(line);
                }
                readerStream.close();

                if (count > 0) {
                    // Removes from the front so the lines nearest the end of the file remain, in
                    // file order.
                    final int tooMany = lines.size() - count;
                    if (tooMany > 0) {
                        for (int i = 0; i < tooMany; i++) {
                            lines.removeElementAt(0);
                        }
                    }
                }
            }
        }).execute();
        return lines;
    }

    public static byte[] readAllBytes(InputStream istream) throws IOException {
        // Returns null for a missing stream and for an archive stream marked missing, so callers
        // can tell "not found" from an empty file.
        if (istream == null || isResourceStream(istream)) {
            return null;
        }
        final ByteArrayOutputStream bs = new ByteArrayOutputStream();
        FileTask.transferStream(istream, bs);
        // The stream is closed only after a full read, and only when no exception occurred.
        if (istream != null) {
            istream.close();
        }
        return bs.toByteArray();
    }

    public static String getParent(final String path) {
        if (path == null) {
            return null;
        }
        // Backslashes count as separators only when finding the cut point; the returned prefix
        // keeps the original characters. "c:\\dir\\a.txt" gives "c:\\dir", and a name without
        // separators gives "".
        final int lastSlashPos = path.replace('\\', '/').lastIndexOf('/');
        if (lastSlashPos < 0) {
            return "";
        }
        return path.substring(0, lastSlashPos);
    }

    /**
     * Collects path, then path_2, path_3 and so on up to path_max, stopping at the first numbered
     * name that is missing. With max 16 at most 16 names are returned. path itself is listed only
     * if it exists, but numbering still starts at 2 when it does not.
     */
    public static ObjectList<String> listNumberedNames(final String path, final int max) {
        final ItemList<String> files = new ItemList<>();
        if (FileTask.exists(path)) {
            files.add(path);
        }
        for (int i = 2; i < max + 1; i++) {
            final String numPath = FileTask.numberedName(path, i);
            if (FileTask.exists(numPath)) {
                files.add(numPath);
            } else {
                break;
            }
        }
        return files;
    }

    public static String getExtension(final String path) {
        if (path == null) {
            return path;
        }
        // Uses the last dot anywhere in the string, and the result keeps the dot: "a/b.tar.gz"
        // gives ".gz".
        final int lastPointPos = path.lastIndexOf('.');
        if (lastPointPos >= 0) {
            return path.substring(lastPointPos);
        }
        return "";
    }

    public static String numberedName(final String path, final int number) {
        // "dir/photo.jpg" with 2 becomes parent "dir", base "photo", extension ".jpg", joined as
        // "dir/photo_2.jpg".
        return FileTask.joinPath(FileTask.getParent(path), FileTask.getBaseName(path) + "_" + number + FileTask.getExtension(path));
    }

    /**
     * Null unless execute opened a FileConnection, which is the case for files but not for
     * resource or archive reads.
     */
    private FileConnection asFile() {
        if (connection instanceof FileConnection) {
            return (FileConnection) connection;
        }
        return null;
    }

    public static byte[] readBytes(final String path) {
        return readBytesLimit(path, -1);
    }

    /**
     * The byte array is returned only if isSuccess accepts the connection; if the read itself
     * throws, execute passes the exception on.
     */
    public static byte[] readBytesLimit(final String path, final int limit) {
        final ByteArrayOutputStream bs = new ByteArrayOutputStream();
        FileTask fileT = new FileTask(path) {
            @Override
            protected void processStream(InputStream istream, OutputStream ostream, Object callbackData) {
                // The stream is wrapped by ArchiveFile.limited with the caller's limit before
                // being copied into the byte buffer.
                FileTask.copyStream(ArchiveFile.limited(istream, limit), bs, null);
            }
        };
        fileT.execute();
        if (fileT.isSuccess()) {
            return bs.toByteArray();
        }
        return null;
    }

    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        // One trailing slash is dropped first, so the name of a folder such as "a/b/" is "b".
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        int lastSlashPos = path.lastIndexOf('/');
        if (lastSlashPos < 0) {
            return path;
        }
        return path.substring(lastSlashPos + 1);
    }

    public static boolean contentsEqual(final String path1, final String path2) {
        // getSize reports 0 for missing or unreadable files, so the existence check that follows
        // is needed to stop two missing files from counting as equal.
        if (FileTask.getSize(path1) != FileTask.getSize(path2)) {
            return false;
        }
        if (!FileTask.exists(path1) || !FileTask.exists(path2)) {
            return false;
        }
        // Array wrapper so the anonymous inner task can change the result the outer method
        // returns.
        final boolean allEqual[] = { true };
        (new FileTask(path1) {
            @Override
            protected void processStream(final InputStream is1, OutputStream ostream, Object callbackData) {
                (new FileTask(path2) {
                    @Override
                    @SneakyThrows
                    protected void processStream(final InputStream is2, OutputStream ostream, Object callbackData) {
                        final byte[] b1 = new byte[2048];
                        final byte[] b2 = new byte[2048];
                        do {
                            final int n = is1.read(b1);
                            final int n2 = is2.read(b2);
                            // Different chunk lengths mark the files as different; equal lengths
                            // of 0 or -1 mean both streams ended together.
                            if (n != n2) {
                                allEqual[0] = false;
                                break;
                            } else if (n <= 0) {
                                break;
                            } else if (!StringUtils.startsWithBytes(b1, b2, n)) {
                                allEqual[0] = false;
                                break;
                            }
                        } while (true);
                    }
                }).execute();
            }
        }).execute();
        return allEqual[0];
    }

    public static String getBaseName(final String path) {
        return FileTask.stripExtension(FileTask.getName(path));
    }

    /**
     * One separator is guaranteed between the parts: ("a/", "/b") and ("a", "b") both give "a/b".
     */
    public static String joinPath(String parent, String child) {
        if (child.startsWith("/")) {
            child = child.substring(1);
        }
        if (parent.endsWith("/")) {
            return parent + child;
        } else {
            return parent + "/" + child;
        }
    }

    public static long getSize(final String filepath) {
        FileConnection con = null;
        try {
            con = (FileConnection) Connector.openConnection(filepath);
            if (con.exists()) {
                return con.getSize();
            }
        } catch (final Exception ex) {
        } finally {
            try {
                if (con != null) {
                    con.close();
                    con = null;
                }
            } catch (final Exception ex1) {
                con = null;
            }
        }
        // Used both for missing files and when opening or querying throws.
        return 0;
    }

    public static String getRootDir(final String src) {
        return FileTask.getParent(StringUtils.stripFilePrefix(src));
    }

    @SneakyThrows
    public static void copyTree(final String src, String dst, final String filter, final ProgressListener progress) {
        FileConnection target = null;
        FileConnection source = null;
        try {
            if (src == null || src.length() == 0 || dst == null || dst.length() == 0) {
                return;
            }

            if (progress != null) {
                progress.start("Dateien", "Dateien kopieren");
            }

            // create every missing folder of the destination path, skipping drive parts like "c:/"
            final StringTokenizer pt = new StringTokenizer(dst, "/");
            String lastElem = "";
            while (pt.hasMoreTokens()) {
                lastElem = lastElem + pt.nextToken() + "/";
                if (!lastElem.endsWith(":/")) {
                    final FileConnection con2 = (FileConnection) Connector.openConnectionMode(lastElem, 3);
                    if (!con2.exists()) {
                        con2.mkdir();
                    }
                    con2.close();
                } else {
                    lastElem = lastElem + "//";
                }
            }

            processedCount = 0;
            copyBuffer = new byte[4096];
            source = (FileConnection) Connector.openConnectionMode(src, 1);
            target = (FileConnection) Connector.openConnectionMode(dst, 3);
            FileTask.copyRecursive(source, target, filter, progress);
        } finally {
            copyBuffer = null;
            if (progress != null) {
                progress.done();
            }
        }
    }

    public static class AbortedException extends Exception {
        public AbortedException() {
            super(StringTable.abortedLabel);
        }
    }

    @SneakyThrows
    private static void copyRecursive(FileConnection source, FileConnection target, String filter, ProgressListener progress) {
        String URL = "";
        if (progress != null && progress.isCancelled()) {
            return;
        }

        if (!source.exists()) {
            throw new IOException("copyFiles: Can not find source: " + source.getDirectoryPath() + ".");
        }
        if (!source.isReadable()) {
            throw new IOException("copyFiles: No right to source: " + source.getDirectoryPath() + ".");
        }

        if (source.isDirectory()) {
            if (!target.exists()) {
                target.mkdir();
            }

            String name;
            Enumeration list = source.listFiltered("*", true);
            while (list.hasMoreElements()) {
                name = (String) list.nextElement();
                if (filter != null && name.startsWith(filter)) {
                    continue;
                }
                URL = target.getUrl() + name;
                FileConnection dst = (FileConnection) Connector.openConnectionMode(URL, 3);
                URL = source.getUrl() + name;
                FileConnection src = (FileConnection) Connector.openConnectionMode(URL, 1);
                // The file branch of the recursive call closes the child connections opened just
                // above.
                copyRecursive(src, dst, filter, progress);
            }
        } else {
            InputStream sis = null;
            OutputStream tos = null;
            try {
                if (target.exists()) {
                    target.delete();
                }
                target.create();
                sis = source.openInputStream();
                tos = target.openOutputStream();

                int skipMs = 0;

                long copied = 0;
                int percent = 0;
                long size = source.getSize();
                // report percentages only for large files
                if (size >= 1000000) {
                    skipMs = 1000;
                }

                long okDist = size / 10;

                int read = 1;
                while ((read = sis.read(copyBuffer)) >= 0) {
                    if ((progress != null) && progress.isCancelled()) {
                        break;
                    }
                    if (read > 0) {
                        tos.write(copyBuffer, 0, read);
                    }
                    if (skipMs != 0) {
                        // copied is updated after the check, so each report shows the amount
                        // copied before the current chunk.
                        if (copied > (percent * okDist)) {
                            if (progress != null) {
                                progress.status(" kopiert:" + processedCount + "(" + (percent * 10) + "%)");
                            }
                            percent++;
                        }
                        copied += read;
                    }
                } // while for each byte read
                // Counts every completed file, cancelled ones included, and posts a status line
                // every tenth file.
                if (++processedCount % 10 == 0) {
                    if (progress != null) {
                        progress.status(" kopiert:" + processedCount);
                    }
                }
            } catch (final IOException ioe) {
                // Replaces the underlying IOException with one naming both URLs; the original
                // exception is not attached.
                throw new IOException("copyFiles: Unable to copy file: " + source.getUrl() + " to " + target.getUrl());
            } finally {
                try {
                    if (tos != null) {
                        try {
                            tos.flush();
                            tos.close();
                            tos = null;
                        } catch (final Exception ex) {
                            tos = null;
                        }
                    }
                    if (sis != null) {
                        try {
                            sis.close();
                            sis = null;
                        } catch (final Exception ex) {
                            sis = null;
                        }
                    }
                } catch (final Exception ex) {
                } finally {
                    // The connections passed in are closed here, so a caller must not use source
                    // or target again after a file has been copied.
                    if (target != null) {
                        try {
                            target.close();
                            target = null;
                        } catch (final Exception ex) {
                            target = null;
                        }
                    }
                    if (source != null) {
                        try {
                            source.close();
                            source = null;
                        } catch (final Exception ex) {
                            source = null;
                        }
                    }
                }
            }

        }
    }

    public static String stripFilePrefix(String path) {
        if (path.startsWith("file:///")) {
            path = path.substring(7 + 1);
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        } else if (path.startsWith("file:/")) {
            path = path.substring("file:/".length());
        }
        return path;
    }

    /**
     * Opens src for reading and, while it is open, runs a mode-3 task on dst that copies the bytes
     * across. A missing source throws from the outer task before dst is touched.
     */
    public static void copyFile(final String src, final String dst) {
        (new FileTask(src) {
            @Override
            protected void processStream(final InputStream srcStream, OutputStream ostream, Object callbackData) {
                (new FileTask(dst, 3) {

                    @Override
                    @SneakyThrows
                    protected void processStream(InputStream istream, OutputStream ostream, Object callbackData) {
                        final byte[] buff = new byte[2048];
                        while (true) {
                            final int chunk = srcStream.read(buff);
                            // Reads returning 0 are retried without limit; only -1 ends the copy.
                            if (chunk > 0) {
                                ostream.write(buff, 0, chunk);
                            } else if (chunk == -1) {
                                break;
                            }
                        }
                    }
                }).execute();
            }
        }).execute();
    }

    /**
     * Reuses an existing copy with the same content if there is one. When "b.txt", "b_2.txt" and
     * "b_3.txt" exist and none matches src, it writes "b_4.txt". Candidates are compared from the
     * highest number down, so the newest match is returned.
     */
    public static String copyFileUnique(String src, String dst) {
        if (!FileTask.exists(dst)) {
            FileTask.copyFile(src, dst);
            return dst;
        }
        final ObjectList<String> similar = FileTask.listNumberedNames(dst, 16);
        for (int i = similar.size() - 1; i >= 0; i--) { // search duplicate from end
            final String candidate = similar.elementAt(i);
            if (FileTask.contentsEqual(src, candidate)) {
                return candidate;
            }
        }
        dst = FileTask.numberedName(dst, similar.size() + 1); // next free number
        FileTask.copyFile(src, dst);
        return dst;
    }

    public static String getFirstSegment(String destPath) {
        destPath = FileTask.stripFilePrefix(destPath);
        // The search starts at index 1 so that a leading slash is not taken as the end of the
        // segment: "/sd/a/b" gives "sd", and a path with no later slash is returned whole.
        int slashPos = destPath.indexOf("/", 1);
        if (slashPos >= 0) {
            destPath = destPath.substring(destPath.startsWith("/") ? 1 : 0, slashPos);
        }
        return destPath;
    }

    @SneakyThrows
    public static long copyStream(InputStream istream, OutputStream ostream, final ProgressCallback incrementer) {
        byte buff[] = new byte[4096];

        long soFar = 0;
        while (true) {
            int loopsWithoutBytes = 0;
            int chunk;
            while ((chunk = istream.read(buff)) == 0) {
                if (++loopsWithoutBytes > 100) {
                    throw new Exception("Read 0 bytes for too long!");
                }
            }
            if (chunk < 0) {
                return soFar;
            }
            ostream.write(buff, 0, chunk);
            if (incrementer != null) {
                soFar += chunk;
                if (incrementer.onProgress(chunk, soFar)) {
                    throw new AbortedException();
                }
            }
        }
    }

    /**
     * True when the listing has at least one element; a missing path or any failure gives false.
     */
    public static boolean hasChildren(String path) {
        FileConnection con = null;
        try {
            con = (FileConnection) Connector.openConnection(path);
            Enumeration e = con.listElements();
            return e.hasMoreElements();

        } catch (Exception e) {
            return false;
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static void transferStream(final InputStream istream, OutputStream ostream) {
        copyStream(istream, ostream, null);
    }

    public static boolean isDirectory(String filepath) {
        return FileTask.probe(filepath, null, true);
    }

    /**
     * Returns true only when mkdir ran here without an exception, and false when the path already
     * exists or anything fails. Success is recorded in the existence cache under the lower-cased
     * path.
     */
    public static boolean createDirectory(String path) {
        if (FileTask.existsNonNull(path)) {
            return false;
        }
        FileConnection con = null;
        try {
            con = (FileConnection) Connector.openConnectionMode(path, 3);
            boolean exists = FileTask.isPresent(path, con);
            if (!exists || !con.isDirectory()) {
                con.mkdir();
                FileTask.cacheResult(path.toLowerCase(), true);
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        } finally {
            if (con != null) {
                try {
                    con.close();
                    con = null;
                } catch (Exception ex) {
                    con = null;
                }
            }
        }
        return true;
    }

    public static boolean isResourceStream(InputStream istream) {
        // Only ArchiveFile streams can be marked missing; every other stream type gives false.
        if (!(istream instanceof ArchiveFile)) {
            return false;
        }
        return ((ArchiveFile) istream).isMissing();
    }

    /**
     * Creates a directory and any missing ancestors from the top down. Paths with no ':' are
     * ignored, which also ends the recursion once getParent has cut away the drive. For "c:/a/b"
     * it recurses through "c:/a" and "c:" to "", which returns, and then creates "c:", "c:/a" and
     * "c:/a/b" with the slash helper applied to each, unless they already exist.
     */
    public static void createParentDirs(final String s) {
        if ((s == null) || (s.indexOf(':') == -1)) {
            return;
        }

        String dirPath = StringUtils.ensureTrailingSlash(s);
        if (FileTask.existsNonNull(dirPath)) {
            return;
        }
        String parent = FileTask.getParent(s);
        FileTask.createParentDirs(parent);
        FileTask.createDirectory(StringUtils.ensureTrailingSlash(s));
    }

    /**
     * Returns 0 for a missing file or on failure; failures are logged with the path.
     */
    public static long getLastModified(final String path) {
        FileConnection con = null;
        try {
            con = (FileConnection) Connector.openConnection(path);
            if (con != null && con.exists()) {
                return con.getLastModified();
            }
        } catch (Exception ex) {
            AppLog.error("lastModified '" + path + "'", ex);
        } finally {
            try {
                if (con != null) {
                    con.close();
                    con = null;
                }
            } catch (Exception ex1) {
                con = null;
            }
        }
        return 0;
    }

    public static void delete(String filepath) {
        FileTask.deleteWithCallback(filepath, null);
    }

    public static void deleteWithCallback(String filepath, final ProgressListener progress) {
        deleteAll(new String[] { filepath }, progress);
    }

    @SneakyThrows
    private static void deleteRecursive(String filepath, boolean throwEx, final ProgressListener progress) {
        FileConnection con = (FileConnection) Connector.openConnectionMode(filepath, 3);
        try {
            if (throwEx && !con.exists()) {
                throw new ResourceMissingException(StringTable.deleteFileError, filepath);
            }
            if (con.isDirectory()) {
                Enumeration e = con.listFiltered("*", true);
                while (e.hasMoreElements()) {
                    filepath = (String) e.nextElement();
                    // The child URL is the directory's URL followed by the listed name.
                    deleteRecursive(con.getUrl() + filepath, false, progress);
                }
            }
            if (progress != null && progress.isCancelled()) {
                return;
            }
            con.delete();
            if (++processedCount % 10 == 0) {
                if (progress != null) {
                    progress.status(" gelöscht:" + processedCount);
                }
            }
        } finally {
            if (con != null) {
                con.close();
            }
        }

    }

    @SneakyThrows
    public static void deleteAll(String[] filepaths, final ProgressListener progress) {
        try {
            if (filepaths == null || filepaths.length == 0) {
                return;
            }
            if (progress != null) {
                progress.start("Dateien", "Dateien löschen");
                Thread.sleep(500);
            }
            processedCount = 0;
            FileTask.cacheCount = 0;
            FileTask.clearCaches();
            for (int i = 0; i < filepaths.length; i++) {
                if (filepaths[i] != null && filepaths[i].length() > 1) {
                    deleteRecursive(filepaths[i], true, progress);
                }
            }
        } finally {
            if (progress != null) {
                progress.done();
            }
        }
    }

    public static void clearCaches() {
        FileTask.currentCache.clear();
        FileTask.previousCache.clear();
    }

    public static void deleteIfExists(final String path) {
        // Any exception from checking or deleting is swallowed, so callers get no error signal.
        try {
            if (FileTask.existsNonNull(path)) {
                FileTask.delete(path);
            }
        } catch (Exception ex) {
        }
    }

    public static void listInto(String fullPath, ItemList<String> targetChildren, String filter) throws IOException {
        listFilteredInto(fullPath, targetChildren, filter, null);
    }

    /**
     * Lists the children of a folder.
     * 
     * @param fullPath path to folder to list from
     * @param targetChildren out parameter
     * @param filter name filter
     * @param skipFilter children containing this are skipped, may be null
     * @throws IOException
     */
    public static void listFilteredInto(String fullPath, ItemList<String> targetChildren, String filter, String skipFilter) throws IOException {
        // A missing folder adds nothing; the connection is closed in every case.
        FileConnection con2 = (FileConnection) Connector.openConnection(fullPath);
        try {
            if (con2.exists()) {
                Enumeration e = con2.listFiltered(filter, true);
                if (e != null) {
                    boolean filterMatch;
                    while (e.hasMoreElements()) {
                        // Each added entry is the full path: the folder path with the
                        // trailing-slash helper applied, plus the listed child name.
                        String file = StringUtils.ensureTrailingSlash(fullPath) + (String) e.nextElement();
                        // Because the filter is also applied by listFiltered, this check uses a
                        // substring match; no filter matches every child, a leading "*" the end of the name
                        // ("*" matches every child).
                        filterMatch = filter == null || file.indexOf(filter) != -1
                                || filter.startsWith("*") && file.endsWith(filter.substring(1));
                        if (filterMatch) {
                            if (skipFilter != null) {
                                // skipFilter is a plain substring test on the full path, parent
                                // folders included.
                                if (file.indexOf(skipFilter) == -1) {
                                    targetChildren.append(file);
                                }
                            } else {
                                targetChildren.append(file);
                            }
                        }
                    }
                }
            }
        } finally {
            con2.close();
        }
    }

    @SneakyThrows
    private InputStream openStream(boolean loadFromZip) {
        final InputStream istream;
        if (connection == null) {
            if (loadFromZip && this.preferResources) {
                istream = ResourceLoader.open(path, null, 10);
                if (istream == null || ((ArchiveFile) istream).isMissing()) {
                    throw new IOException("File not found \"" + path + "\"!");
                }
            } else {
                istream = ClasspathLocator.openStream(path);
            }
            if (istream == null) {
                throw new IllegalArgumentException(StringUtils.fillPlaceholders(StringTable.notExistError + " (istream == null)", new String[] { path }));
            }
        } else {
            if (!FileTask.isPresent(path, connection)) {
                if ((statusFlags & 1) != 0) {
                    return null;
                } else {
                    throw new IOException(StringUtils.fillPlaceholders(StringTable.notExistError + " (!exists)", new String[] { path }));
                }
            }
            if (connection instanceof FileConnection) {
                istream = ((FileConnection) connection).openInputStream();
            } else {
                istream = ((InputConnection) connection).getInputStream();
            }
        }
        return istream;
    }

    public static boolean existsNonNull(final String path) {
        // A null path gives false without opening a connection.
        return path != null && FileTask.isPresent(path, null);
    }

    public static String stripExtension(String path) {
        if (path == null) {
            return path;
        }
        // Cuts at the last dot: "a.tar.gz" gives "a.tar", and a name without a dot is returned
        // unchanged.
        int lastPointPos = path.lastIndexOf('.');
        if (lastPointPos >= 0) {
            path = path.substring(0, lastPointPos);
        }
        return path;
    }

    public long getLength() {
        FileConnection ac = asFile();
        return ac == null ? 0 : ac.getSize();
    }

    /**
     * Only FileAccess connections are checked, counting a value from 200 to 299 inside available()
     * as success. Every other connection, or none, counts as a success, and an exception is logged
     * and gives false.
     */
    public boolean isSuccess() {
        try {
            if (connection instanceof FileAccess) {
                int code = ((FileAccess) connection).available();
                return 200 <= code && code <= 299;
            }
        } catch (final Exception ex) {
            AppLog.error("isSuccess " + path, ex);
            return false;
        }
        return true;
    }

    @SneakyThrows
    public void execute() {
        InputStream istream = null;
        OutputStream ostream = null;
        FileConnection con = null;
        try {
            final boolean isResource = path.startsWith("res:");
            // Archive loading needs preferResources, no "res:" prefix, and ".pk" somewhere in the
            // path.
            final boolean loadFromZip = preferResources && !isResource && path.indexOf(".pk") != -1;
            if (mode == 3 || (!loadFromZip && !isResource)) {
                // Only the low byte of the mode reaches the connector: 515, 1027 and 259 each give
                // 3 after & 255, while 1 stays 1.
                connection = Connector.openConnectionMode((useTempFile ? path + ".temp" : path), mode & 255);
            }
            con = asFile();

            switch (mode) {
                case 1:
                    istream = openStream(loadFromZip);
                    break;

                case 3:
                    // The existing file is deleted before being created again so that the new
                    // content does not mix with the old; a failed delete is only printed.
                    if (con != null && FileTask.isPresent(path, con)) {
                        try {
                            con.delete();
                        } catch (Exception ex) {
                            System.out.println("Delete failed? " + ex);
                        }
                    }
                    if (con != null) {
                        con.create();
                        ostream = con.openOutputStream();
                    }
                    break;

                case 515:
                    // appends to an existing file
                    if (con != null) {
                        if (!FileTask.isPresent(path, con)) {
                            con.create();
                            ostream = con.openOutputStream();
                        } else {
                            // Opens the stream at the current size, so new bytes go after the
                            // existing ones.
                            ostream = con.openAppendStream(con.getSize());
                        }
                    }
                    break;

                case 1027:
                    // reads the file, which is deleted afterwards
                    istream = openStream(loadFromZip);
                    break;
                case 259:
                    // writes only if the file does not exist yet
                    if (con != null) {
                        if (!FileTask.isPresent(path, con)) {
                            con.create();
                            ostream = con.openOutputStream();
                        } else {
                            con.close();
                            // Leaves without calling processStream; the finally block still
                            // performs the cleanup for the open connection.
                            return;
                        }
                    }
                    break;

                default:
                    break;
            }

            // Called even when both streams are null, for example in an unlisted mode or when no
            // file connection was opened.
            processStream(istream, ostream, callbackData);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (istream != null) {
                    istream.close();
                }
                if (ostream != null) {
                    ostream.flush();
                    ostream.close();
                }
            } catch (final Exception irex) {
                throw irex;
            } finally {
                if (con != null) {
                    this.onBeforeClose(con);
                    // The file is deleted only after both streams are closed and onBeforeClose has
                    // run.
                    if (mode == 1027) {
                        con.delete();
                    }
                    if (useTempFile) {
                        // The temp file gets its final name only after the streams are closed, so
                        // the real path gets the new content all at once.
                        con.rename(path);
                    }
                    con.close();
                    FileTask.cacheResult(path.toLowerCase(), true);
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable ex) {
            AppLog.log("FILE_IO Error " + ex + " " + path);
        }
    }

    /**
     * Must be called before execute, because the temp name is chosen when the connection opens; it
     * returns this so calls can be chained.
     */
    public FileTask asTemporary() {
        useTempFile = true;
        return this;
    }

    public FileTask(String path) {
        // Mode 1 opens the path for reading.
        this(path, 1);
    }

    public FileTask(String path, int mode) {
        this(path, mode, null);
    }

    public FileTask(String path, int mode, final Object callbackData) {
        this.path = path;
        this.mode = mode;
        this.callbackData = callbackData;
    }

    /**
     * Hook for subclasses: runs with the connection still open after both streams are closed,
     * before any delete or rename.
     */
    protected void onBeforeClose(final FileConnection con) {

    }

    @Override
    public void finish() {
    }
}
