/*
 * Tests the two Android root sources under Robolectric. ExternalRootScanner tells volumes apart by
 * the total space StorageInfo reports for each path. AndroidRootRegistry types the app's external
 * files folder by whether its storage is removable. The roots helper flattens a source's roots
 * into a map sorted by path, so whole results compare with equals.
 */
package app.connection.file;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import app.fileio.FileRoot;
import app.fileio.RootType;
import app.storage.FileStorageStatus;
import app.storage.StorageInfo;
import app.storage.StorageStatus;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(AppRunner.class)
public class RootScannersTest {

    private ActivityController<NavBrowser> app;

    @Before
    public void start() {
        app = Launch.start();
    }

    @After
    public void end() {
        // The first test swaps the StorageInfo provider, so end restores FileStorageStatus to keep
        // the stub out of later tests.
        StorageInfo.setProvider(new FileStorageStatus());
        app.pause().stop().destroy();
    }

    private static Map<String, RootType> roots(RootSource source) {
        // TreeMap sorting makes equality independent of enumeration order; a repeated path keeps
        // the last type seen.
        Map<String, RootType> roots = new TreeMap<>();
        for (FileRoot root : Collections.list(source.getRoots())) {
            roots.put(root.getPath(), root.getType());
        }
        return roots;
    }

    @Test
    public void externalScanFindsThePrimaryStorageCardsByNameAndTheAppFolderBelowItsVolume() {
        // the volumes a directory lies on, told apart by their size: the card and the app folder's
        // volume have their own, everything else is on the primary storage's
        StorageInfo.setProvider(new StorageStatus() {
            @Override
            public long getFreeSpace2(String path) {
                return 0;
            }

            @Override
            public long getTotalSpace2(String path) {
                // With this stub ".../extSdCard/" gets 2 and the primary storage gets 1, so the
                // card counts as a separate volume; Music also gets its own size (3), yet the
                // expected map leaves it out.
                return path.contains("extSdCard") ? 2 : path.contains("Music") ? 3 : path.contains("/Android/") ? 4 : 1;
            }
        });
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        new File(primary, "extSdCard").mkdirs();
        new File(primary, "Music").mkdirs();
        // A trailing slash is added because the scanned roots end in "/".
        String appFolder = app.get().getExternalFilesDir(null).getAbsolutePath() + "/";

        Map<String, RootType> expected = new TreeMap<>();
        expected.put(primary, RootType.TYPE_INTERN);
        expected.put(primary + "extSdCard/", RootType.TYPE_UNKNOWN);
        // Cutting at "Android" keeps the slash before it, so the volume root of ".../Android/..."
        // is expected as TYPE_EXTERN_READONLY.
        expected.put(appFolder.substring(0, appFolder.indexOf("Android")), RootType.TYPE_EXTERN_READONLY);
        expected.put(appFolder, RootType.TYPE_UNKNOWN);
        assertEquals(expected, roots(new ExternalRootScanner()));
    }

    @Test
    public void androidRegistryTypesTheAppFolderByWhetherItsStorageIsRemovable() {
        File appFolder = app.get().getExternalFilesDir(null);
        // By default the storage is not removable, so the only root is TYPE_INTERN.
        assertEquals(Collections.singletonMap(appFolder + "/", RootType.TYPE_INTERN), roots(new AndroidRootRegistry()));
        // Marking the same folder removable must change its type to TYPE_EXTERN on a fresh
        // registry.
        ShadowEnvironment.setExternalStorageRemovable(appFolder, true);
        assertEquals(Collections.singletonMap(appFolder + "/", RootType.TYPE_EXTERN), roots(new AndroidRootRegistry()));
    }
}
