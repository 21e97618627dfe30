/*
 * Holds two static RootSource slots. The default one is a ListRootsScanner unless replaced, and it
 * answers isWritable and getAll. The active one starts null, and the shown methods only store and
 * return it. findByType scans any given source and returns the first root of the requested type,
 * or null.
 */
package app.connection.file;

import app.fileio.FileRoot;
import app.fileio.RootType;

import java.io.File;
import java.util.Enumeration;
import java.util.Objects;

public class FileSystemRegistry {
    private static RootSource defaultRegistry;

    private static RootSource activeRegistry;

    static {
        defaultRegistry = new ListRootsScanner();
    }

    public static boolean isWritable(File file) {
        return defaultRegistry.isWritable(file);
    }


    public static RootSource getDefaultRegistry() {
        return defaultRegistry;
    }

    public static RootSource getActiveRegistry() {
        return activeRegistry;
    }

    public static FileRoot findByType(RootSource registry, RootType type) {
        Enumeration<FileRoot> roots = registry.getRoots();
        while (roots.hasMoreElements()) {
            FileRoot root = roots.nextElement();
            if (root.getType() == type) {
                return root;
            }
        }
        return null;
    }


    public static Enumeration<FileRoot> getAll() {
        return defaultRegistry.getRoots();
    }

    public static void setActiveRegistry(RootSource registry) {
        // A null argument is ignored, so this setter cannot clear the active source back to null.
        if (registry != null) {

            activeRegistry = registry;

        }
    }

    public static void setDefaultRegistry(RootSource defaultRegistry) {
        // Null is rejected at once because isWritable and getAll dereference the default source
        // without checking.
        Objects.requireNonNull(defaultRegistry, "Registry must not be null!");
        FileSystemRegistry.defaultRegistry = defaultRegistry;
    }

    public static void setRegistries(RootSource default_registry, RootSource active_registry) {
        setDefaultRegistry(default_registry);
        setActiveRegistry(active_registry);
    }

}
