/*
 * Wraps one File, fixed at construction from a normalized URI, with file-system operations and
 * stream accessors. The randomAccess flag decides how reading works. When it is true, reads go
 * through a RandomAccessFile behind a RandomAccessStream, and every output stream is refused. When
 * it is false, plain file streams are used. Each open call replaces the input or output field, and
 * close releases whatever those fields hold at that moment. Several methods rethrow checked
 * IOExceptions unchecked.
 */
package app.connection.file;

import app.connection.Connection;
import app.restaurant.core.RootList;
import app.storage.StorageInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

public class FileConnection implements Connection {

    private final File file;
    private InputStream input;
    private OutputStream output;
    private final boolean randomAccess;

    public FileConnection(String uri, boolean randomAccess) {
        try {
            uri = PathUtil.normalizePath(uri);
            file = new File(uri);
            this.randomAccess = randomAccess;
        } catch (Exception e) {
            // Any failure while normalizing or building the File surfaces as an IOException naming
            // the URI, thrown unchecked from the constructor.
            throw sneakyThrow(new IOException("invalid URI = " + uri + "(" + e + ")"));
        }
    }

    public static void setRoots(RootList<File> pRoots) {
        // TODO pRoots not yet supported
    }

    public static String toFileUrl(final String uri) {
        return (!uri.startsWith("file://")) ? "file://" + uri : uri;
    }

    public Enumeration<String> listElements() { // TODO implement filter
        // list returns null for a non-directory or on an I/O error; that case yields an empty
        // enumeration.
        String[] items = file.list();
        Vector<String> result = new Vector();
        if (items != null) {
            for (String s : items) {
                result.add(s);
            }
        }
        return result.elements();
    }

    public Enumeration<String> listFiltered(final String uri, final boolean directory) { // TODO implement different filters
        // Both arguments are ignored; the result is the same unfiltered listing that listElements
        // gives.
        return listElements();
    }

    public void setReadOnly(final boolean readOnly) { // TODO implement
    }

    public String[] listNames() {
        // Unlike listElements, this passes File.list's null straight through for a non-directory.
        return file.list();
    }

    public boolean mkdir() {
        return file.mkdir();
    }


    public InputStream openInputStream() {
        try {
            if (randomAccess) {
                // A missing file is reported with its absolute path before RandomAccessFile is
                // tried.
                if (!file.exists()) {
                    throw new IOException("invalid URI_3(" + file.getAbsolutePath() + ")");
                }
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                input = new RandomAccessStream(raf);
            } else {
                input = new DataInputStream(new FileInputStream(file));
            }
            return input;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public OutputStream openOutputStream() throws IOException {
        // Random-access connections are read-only, so writing is refused with a checked exception.
        if (randomAccess) throw new IOException("Not supported");
        output = new DataOutputStream(new FileOutputStream(file));
        return output;
    }

    public OutputStream openAppendStream(long offset) {
        try {
            // Opens in append mode, writing at the file's end and creating the file if it is
            // absent.
            return new FileOutputStream(file, true);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void rename(String destfile) {
        String path = file.getPath();
        // Splits at the last "/", or at "\" when there is none. A destination without "/" is taken
        // as a bare name in the same directory, so path "/a/b.txt" with "c.txt" gives "/a/c.txt".
        // A path with no separator at all is left alone.
        int index = path.lastIndexOf("/");
        if (index < 0) index = path.lastIndexOf("\\");
        if (index != -1) {
            if (!destfile.contains("/")) {
                destfile = path.substring(0, index + 1) + destfile;
            }
            destfile = PathUtil.normalizePath(destfile);
            file.renameTo(new File(destfile));
        }
    }

    public boolean setLastModified(final long date) {
        return file.setLastModified(date);
    }

    public long getTotalSpace() {
        return StorageInfo.getTotalSpace(file.getPath());
    }

    public void close() {
        try {
            // Each stream is closed in its own try, so a failure closing input still lets output
            // close. Errors are ignored, and clearing both fields makes a second close do nothing.
            if (input != null) input.close();
        } catch (Exception ex) {
        }
        try {
            if (output != null) output.close();
        } catch (Exception ex) {
        }

        input = null;
        output = null;
    }

    public OutputStream getOutputStream() {
        try {
            if (randomAccess) {
                throw new IOException("Not supported");
            } else {
                // A plain FileOutputStream, which truncates existing content; openOutputStream
                // instead wraps it in a DataOutputStream.
                output = new FileOutputStream(file);
            }
            return output;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public InputStream getInputStream() throws IOException {
        if (randomAccess) {
            if (!file.exists()) {
                throw new IOException("invalid URI_1(" + file.getAbsolutePath() + ")");
            }
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            input = new RandomAccessStream(raf);
        } else {
            input = new FileInputStream(file);
        }
        return input;
    }

    public boolean isReadable() {
        return file.canRead();
    }

    public boolean isWritable() {
        // Delegates to the default RootSource held by FileSystemRegistry.
        return FileSystemRegistry.isWritable(file);
    }

    public void create() {
        try {
            file.createNewFile();
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    public void delete() {
        file.delete();
    }

    public boolean exists() {
        return file.exists();
    }

    public long getSize() {
        return file.length();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public String getDirectoryPath() {
        if (isDirectory()) {
            // A trailing "/" is added in both cases: directory "/a/b" gives "/a/b/", and file
            // "/a/b.txt" gives "/a/".
            return file.getPath() + "/";
        } else {
            return file.getParent() + "/";
        }
    }

    public String getUrl() {
        String url;
        String uri = file.toURI().getPath();

        if (uri.startsWith("//")) {
            // path starts with two slashes -> file://<path>
            url = "file:" + uri;
        } else if (uri.charAt(0) == '/') {
            // path starts with one slash -> file:///<path>
            url = "file://" + uri;
        } else {
            // relative path -> file://<path>
            url = "file://" + uri;
        }

        return url;
    }


    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    public long getLastModified() {
        return file.lastModified();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
