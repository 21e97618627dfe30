/*
 * Checks that a registry built on ListRootsScanner reports file system roots ending in "/" and
 * typed TYPE_UNKNOWN, that findByType finds that root by its type and returns null for a type no
 * root has, and that StorageInfo reports positive space for both a file URL and a plain path.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.connection.file.FileSystemRegistry;
import app.connection.file.ListRootsScanner;
import app.fileio.FileRoot;
import app.fileio.RootType;
import app.storage.StorageInfo;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import fendelor.apps.navBrowser.AppRunner;

@RunWith(AppRunner.class)
public class StorageRootsTest {

    @Test
    public void defaultRegistryListsTheFileSystemRoots() {
        // setDefaultRegistry replaces the shared default registry, so getAll and
        // getDefaultRegistry below both use the scanner.
        FileSystemRegistry.setDefaultRegistry(new ListRootsScanner());
        List<FileRoot> roots = Collections.list(FileSystemRegistry.getAll());
        assertTrue(roots.get(0).getPath().endsWith("/"));
        assertEquals(RootType.TYPE_UNKNOWN, roots.get(0).getType());
        FileRoot root = FileSystemRegistry.findByType(FileSystemRegistry.getDefaultRegistry(), RootType.TYPE_UNKNOWN);
        assertEquals(roots.get(0).getPath(), root.getPath());
        assertEquals(null, FileSystemRegistry.findByType(FileSystemRegistry.getDefaultRegistry(), RootType.TYPE_INTERN));
        // getTotalSpace is given a file URL and getFreeSpace a plain path; both forms must work.
        assertTrue(StorageInfo.getTotalSpace("file:///tmp") > 0);
        assertTrue(StorageInfo.getFreeSpace("/") > 0);
    }
}
