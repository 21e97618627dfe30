/*
 * Supplies storage roots taken from the app's external files directories. On its first call,
 * getRoots builds the list and caches it in the roots field. It keeps only directories that pass
 * isWritable's test write. Each kept directory is tagged external when Android reports it
 * removable and internal otherwise. Later calls return the cached list unchanged.
 */
package app.connection.file;

import android.annotation.SuppressLint;
import android.os.Environment;

import app.fileio.FileRoot;
import app.fileio.RootType;
import app.restaurant.core.AppLog;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class AndroidRootRegistry implements RootSource {

    Vector<FileRoot> roots = null;

    private StorageRoot createRoot(File file) {
        try {
            if (isWritable(file)) { // only writable directories become roots
                return (Environment.isExternalStorageRemovable(file))
                        ? new StorageRoot(file, RootType.TYPE_EXTERN)
                        : new StorageRoot(file, RootType.TYPE_INTERN);
            }
        } catch (Exception ex) {
            // A directory whose removable state cannot be read is logged and left out instead of
            // failing the whole scan.
            AppLog.error("Root (" + file + ")", ex);
        }
        return null;
    }

    @Override
    public boolean isWritable(File root) { // Creates new file to make sure create and write access is enabled
        if (root.exists() && root.isDirectory() && root.canWrite() && !root.isHidden()) {
            try {
                // Creating a real file proves create and write access, which canWrite alone does
                // not. The file is deleted right away, and any exception counts as not writable.
                File f = File.createTempFile("tmp", ".txt", root);
                if (f.exists()) {
                    f.delete();
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLog.warn("Verify write access: " + root + " " + ex);
            }
        }
        return false;
    }


    @Override
    @SuppressLint("NewApi")
    public Enumeration<FileRoot> getRoots() {
        if (roots == null) {
            roots = new Vector<FileRoot>();
            final File[] dirs = MIDlet.context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (final File dir : dirs) {
                    // getExternalFilesDirs can hold null entries for volumes that are not
                    // available, so each entry is checked.
                    if (dir != null) {
                        final StorageRoot root = createRoot(dir);
                        if (root != null) {
                            roots.add(root);
                        }
                    }
                }
            }
        }
        return roots.elements();
    }
}
