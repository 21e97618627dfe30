package ftp.server;

import app.restaurant.core.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * A session's view of the files: paths as the client names them, "/" being the root folder the
 * config gives, and the session's current folder. No path leads above the root.
 */
public class FileManager {

    private final File root;
    private final FtpServerConfig config;
    /**
     * Always a path from the root as resolve() gives it, starting with "/".
     */
    private String current = "/";

    /** The root may be a path or a file URL. */
    public FileManager(String root, FtpServerConfig config) {
        this.root = new File(StringUtils.stripFilePrefix(root));
        this.config = config;
    }

    public String getCurrentDirectory() {
        return current;
    }

    /**
     * The client's path, absolute or from the current folder, as a path from the root without "."
     * and ".."; null when it leads above the root.
     */
    public String resolve(String path) {
        // An empty or missing path means the current folder.
        if (path == null || path.length() == 0) {
            return current;
        }
        String full = path.startsWith("/") ? path : current + "/" + path;
        Vector<String> names = new Vector<String>();
        // Empty names (from "//" or a trailing "/") and "." are skipped; ".." drops the last name
        // kept.
        for (String name : full.split("/")) {
            if (name.length() == 0 || name.equals(".")) {
                continue;
            }
            if (name.equals("..")) {
                // A ".." with nothing left to drop would climb above the root, so the whole path
                // is refused, e.g. "/a/../../b".
                if (names.isEmpty()) {
                    config.getLogger().warn("Path leaves the root: " + path);
                    return null;
                }
                names.removeElementAt(names.size() - 1);
            } else {
                names.addElement(name);
            }
        }
        StringBuffer buffer = new StringBuffer();
        for (String name : names) {
            buffer.append('/').append(name);
        }
        // A path that ends at the root comes back as "/", e.g. for "a/..".
        return buffer.length() == 0 ? "/" : buffer.toString();
    }

    /** The file of a path that resolve() gave. */
    public File getFile(String path) {
        // Give only resolved paths here; a raw ".." would reach above the root.
        return new File(root, path);
    }

    /** Makes the folder the path names the current one; false when it leaves the root or is no folder. */
    public boolean changeDirectory(String path) {
        String target = resolve(path);
        if (target == null || !getFile(target).isDirectory()) {
            return false;
        }
        current = target;
        return true;
    }

    /**
     * The entries of a folder, or the one file, a line each ending CRLF: the names only, or in the
     * "ls -l" form; null when the path names nothing.
     */
    public String list(String path, boolean namesOnly) {
        File file = getFile(path);
        // A folder that cannot be read gives null from listFiles and so is answered like a missing
        // path.
        File[] files = file.isDirectory() ? file.listFiles() : file.isFile() ? new File[]{file} : null;
        if (files == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (File entry : files) {
            if (!namesOnly) {
                // Folders show size 0.
                buffer.append(entry.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--")
                        .append(" 1 ftp ftp ").append(entry.isDirectory() ? 0 : entry.length()).append(' ')
                        .append(FtpDateFormat.formatListing(new Date(entry.lastModified()))).append(' ');
            }
            buffer.append(entry.getName()).append("\r\n");
        }
        return buffer.toString();
    }
}
