/*
 * Single shared object that drives the dialogs for moving the navigation browser's maps directory.
 * The menu action from createMenuItem starts promptChangeDir. It lists storages through
 * chooseStorage and asks for confirmation through StorageConfirmCallback. Then it either switches
 * directly to the new path or opens the move dialog on scoped storage or the legacy dialog
 * otherwise. Each dialog is answered by its own listener, which copies or moves data and calls
 * updateMapsLocation before quitting. handleDirChange, showNoticeDialog and showRetryDialog are
 * further entry points for callers. Every change path ends with the application quitting, so the
 * new directory is used after a restart.
 */
package fendelor.apps.navBrowser;

import app.core.AppDirectory;
import app.core.FileEntry;
import app.core.Settings;
import app.ui3.Dialogs;
import app.connection.file.AndroidRootRegistry;
import app.connection.file.FileSystemRegistry;
import app.connection.file.FileUtils;
import app.ui.Component;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.SelectionItem;
import app.ui.TextButton;
import app.ui.WidgetView;
import lib.base.core.Action;
import app.restaurant.core.AppLog;
import core.lib.util.Callback;
import lib.base.core.MenuAction;
import app.fileio.FileTask;
import app.fileio.FileRoot;
import app.fileio.RootType;
import onyx.microedition.lcdui.PopupManager;
import app.account.DeviceInfo;
import fendelor.apps.common.AppController;

import java.util.ArrayList;
import java.util.List;

import shared.onyx.lang.StringTable;

/**
 *
 * Dieses StaticSingleton Objekt verwaltet die Anzeige der unterschiedlichen
 * Dialoge für das Verschieben des gesamten Maps Verzeichnisses des Nav Browsers.
 */
public final class NavMapInstaller {

    /**
     * The constructor is private, so this is the only instance created here, and the listeners
     * receive it as their installer.
     */
    public static NavMapInstaller INSTANCE = new NavMapInstaller();

    private NavMapInstaller() {
    }

    private void promptChangeDir(final NavDirectory dir) {
        try {
            // This question is shown by StorageConfirmCallback before the chosen storage is passed
            // on.
            String text = StringTable.restartAndExitNotice + "\n\n" + StringTable.resetPropertyQuestion;
            // autoSelect is false here, so the storage chooser dialog is shown even when only one
            // storage exists.
            runWithStorageCheck(dir, false, text, new StorageCallback() {
                public void onSelected(FileEntry oldDir, FileEntry selectedStorage) {
                    // A null selection means the user cancelled or chose the current path, as
                    // StorageConfirmCallback reports; nothing happens then.
                    if (selectedStorage != null) {
                        // With no old storage, or with a target nav path that already exists, no
                        // data is moved. The directory is created and set directly, and the
                        // application quits even if that fails. Only otherwise does a copy or move
                        // dialog follow.
                        if (oldDir == null || FileTask.exists(selectedStorage.getNavPath())) {
                            // Verzeichnis darf ansonsten nicht existieren
                            try {
                                FileTask.createDirectory(selectedStorage.getNavPath());
                                dir.setDirectory(selectedStorage.getNavPath());
                            } catch (Exception e) {
                                AppLog.error("Change dir failed! " + e.getMessage(), e);
                            }
                            AppController.getInstance().quit(false);
                            return;
                        }

                        // Both dialogs receive the old storage's appPath as source and the
                        // selected storage's nav path as target.
                        if (DeviceInfo.usesScopedStorage()) {
                            showMoveDialog(dir, oldDir.appPath, selectedStorage.getNavPath());
                        } else {
                            showLegacyDialog(dir, oldDir.appPath, selectedStorage.getNavPath());
                        }
                    }
                }
            });
        } catch (final Exception ex) {
            // Any exception while building the chooser is shown as an error dialog that contains
            // only its message.
            Dialogs.showError(StringTable.errorLabel,
                    " - " + ex.getMessage());
        }

    }

    /**
     * Wraps the callback so that the user has to confirm the selection before it reaches the
     * callback.
     */
    private void runWithStorageCheck(final NavDirectory dir, boolean autoSelect, String text, StorageCallback callback) {
        chooseStorage(dir, autoSelect, new StorageConfirmCallback(this, callback, dir, text));
    }

    //--- private Methoden
    /**
     * Ermittelt den Storage Pfad zu dem gewünschten Zielverzeichnis ohne der Berücksichtigung des
     * Startverzeichnis.
     * @param storages
     * @param oldDir
     * @param neuesZiel
     * @return corresponding storage
     */
    private static FileEntry findMatchingStorage(FileEntry[] storages, FileEntry oldDir, String neuesZiel) {
        // oldDir is skipped by reference identity, so an equal but distinct entry is still a
        // candidate.
        for (FileEntry storage : storages) {
            if (storage == oldDir) {
                continue;
            }

            // A storage qualifies when it has an appPath that equals neuesZiel, or any appPath
            // when neuesZiel is null, and that path exists. For example, with storages A(/a) and
            // B(/b), oldDir A and neuesZiel "/c", no storage matches and null is returned.
            if (storage.appPath != null
                    && (neuesZiel == null
                    || storage.appPath.equals(neuesZiel))) {

                if (FileTask.exists(storage.appPath)) {
                    return storage;
                }
            }
        }
        return null;
    }

    /**
     * Ermittelt den Storage Pfad zu dem gewünschten Zielverzeichnis; wird keiner
     * gefunden, wird der erste vorhandene Storage (außer dem Startverzeichnis) verwendet.
     * @param storages
     * @param oldDir
     * @param neuesZiel
     */
    private static FileEntry findStorageOrFirst(FileEntry[] storages, FileEntry oldDir, String neuesZiel) {
        // Continuing the example: the first search for "/c" finds nothing, so the second search
        // with null returns B if /b exists. If no storage other than oldDir has an existing
        // appPath, the result stays null.
        FileEntry storage = findMatchingStorage(storages, oldDir, neuesZiel);
        if (storage == null) {
            // take first one
            storage = findMatchingStorage(storages, oldDir, null);
        }

        return storage;
    }

    /**
     * Verschiebt die Karten und speichert ggf. den internen Pfad.
     * @param dir
     * @param ziel
     */
    final void updateMapsLocation(NavDirectory dir, String ziel) {

        try {
            // The current maps location, which is the source of any move below.
            String zielPath = dir.getMapsPath(true);

            // Relocation happens only when moving from a non-scoped maps path to a scoped target.
            // Every other combination leaves the maps and the root URL untouched.
            if (DeviceInfo.isScopedStoragePath(ziel) && !DeviceInfo.isScopedStoragePath(zielPath)) {

                final AndroidRootRegistry androidRoot = new AndroidRootRegistry();
                FileRoot rootInternEntry = FileSystemRegistry.findByType(androidRoot, RootType.TYPE_INTERN);

                if (rootInternEntry != null) {
                    // URL des internen Speichers bilden
                    String internalPath = rootInternEntry.getPath();
                    String linkVorlage = "file://" + rootInternEntry.getPath();
                    if (internalPath.startsWith("/")) {
                        linkVorlage = "file:/" + rootInternEntry.getPath();
                    }

                    // move all maps
                    FileUtils.moveFile(zielPath, linkVorlage + "apemap/", Dialogs.getProgressHandler());

                    // The root URL is stored only after the move, so a failed move keeps the old
                    // one.
                    dir.setRootUrl(linkVorlage);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and callers continue as if the call succeeded.
            e.printStackTrace();
        }

    }

    /**
     * Stores an empty maps_hash. chooseStorage calls it on every storage selection, before the
     * callback runs, and a failure is only logged.
     */
    private void resetMapsHash() {
        try {
            // now clean maps_hash
            Settings.getInstance().put("maps_hash", "");
        } catch (Exception e) {
            AppLog.error("resetMapsHash" + e.getMessage(), e);
        }
    }

    private void showDialog(String oldDir, String neuesZiel, ItemListener listener, Component extra) {
        // The text reads: part 0, old path, part 1, new path, part 2, with single spaces between
        // them.
        TextButton aDir = new TextButton(StringTable.directoryChangeParts[0], oldDir
                + " " + StringTable.directoryChangeParts[1]
                + " " + neuesZiel +
                " " + StringTable.directoryChangeParts[2]);

        TextButton aHint = new TextButton(StringTable.attentionLabel,
                StringTable.mapCopyBatteryWarning);

        Component[] comps;
        // The optional component, such as the copy options, sits between the path description and
        // the battery warning.
        if (extra != null) {
            comps = new Component[]{aDir, extra, aHint};
        } else {
            comps = new Component[]{aDir, aHint};
        }

        // The form offers NO and YES. The listener receives the chosen item and checks it against
        // Dialogs.YES.
        Dialogs.showForm(StringTable.directoryChangeParts[0] + " " + StringTable.directoryChangeParts[2], comps, null, listener, null,
                new Item[]{Dialogs.NO, Dialogs.YES});
    }

    public void showMoveDialog(final NavDirectory pNavDir, final String p_oldDir, final String pNeuesZiel) {
        // Two options, both preselected. By default, MapMoveDialogListener passes null to copyTree
        // for option 0 and deletes the old directory for option 1.
        final SelectionItem aPref = new SelectionItem(StringTable.copyOptionsLabel, 2);
        aPref.append(StringTable.copyModeOptions[0], null);
        aPref.append(StringTable.copyModeOptions[1], null);
        aPref.setSelected(0, true);
        aPref.setSelected(1, true);
        showDialog(p_oldDir, pNeuesZiel, new MapMoveDialogListener(this, aPref, p_oldDir, pNeuesZiel, pNavDir),
                aPref);
    }

    /**
     * Zeigt die verfügbaren Storages zur Auswahl an. Gibt es nur einen Storage und ist
     * runAlways gesetzt, wird dieser ohne Dialog verwendet.
     * @param dir
     * @param runAlways
     * @param callback
     */
    public void chooseStorage(final NavDirectory dir, final boolean runAlways, final StorageCallback callback) {
        // The current path serves both as the chooser's reference and as the preferred target in
        // findStorageOrFirst.
        final String oldParent = dir.getPath();

        List<FileEntry> avail = new ArrayList<FileEntry>();
        boolean wasRegistryUsed = false;

        // Storages from AppDirectory come first. Entries from the active registry are added only
        // if the list does not already contain an equal entry.
        final FileEntry[] flashdrive = AppDirectory.listStorages(false);
        for (FileEntry fileEntry : flashdrive) {
            avail.add(fileEntry);
        }

        if (FileSystemRegistry.getActiveRegistry() != null) {
            wasRegistryUsed = true;
            FileEntry[] entries = dir.getStorages(FileSystemRegistry.getActiveRegistry());
            for (FileEntry fileEntry : entries) {
                if (!avail.contains(fileEntry)) {
                    avail.add(fileEntry);
                }
            }
        }

        final FileEntry[] storages = avail.toArray(new FileEntry[avail.size()]);

        // The dialog is skipped only when exactly one storage is known and runAlways is set.
        // resetMapsHash runs before the callback in both branches.
        if (storages.length == 1 && runAlways) {
            resetMapsHash();
            FileEntry oldDir = flashdrive[0];
            callback.onSelected(findStorageOrFirst(flashdrive, oldDir, oldParent), oldDir);
        } else {
            StorageChooserDialog dlg = new StorageChooserDialog(storages,
                    oldParent, new Callback<FileEntry>() {
                        // The chooser's pick goes in as the second argument. The first is another
                        // storage chosen by findStorageOrFirst, preferring one whose appPath
                        // equals the current path.
                        public void apply(FileEntry selectedStorage) {
                            resetMapsHash();
                            FileEntry oldDir = selectedStorage;
                            callback.onSelected(findStorageOrFirst(storages, oldDir, oldParent), oldDir);
                        }
                    }, wasRegistryUsed);

            dlg.show();
        }
    }

    public MenuAction createMenuItem(final NavDirectory dir) {
        // The menu item is labelled "..."; performing it starts the whole change flow through
        // promptChangeDir.
        return new MenuAction("...", new Action() {
            public void perform() {
                promptChangeDir(dir);
            }
        });
    }

    public void handleDirChange(final NavDirectory dir) {
        /**
         * Bei Verschieben der Karten (Optionen bestätigen)
         */
        MoveDirDialogListener listener = new MoveDirDialogListener(this, dir);
        String oldDir = null;
        String neuesZiel = null;
        try {
            // If either read throws, the error is printed and the remaining value stays null.
            oldDir = dir.getPath();
            neuesZiel = dir.getMapsPath(true);
        } catch (Exception ex) {
            // ignore
            ex.printStackTrace();
        }

        // The text names the maps path first and, second, the directory path with every occurrence
        // of "navbr" removed.
        showDialog(neuesZiel, oldDir.replace("navbr", ""), listener, null);
    }

    public void showLegacyDialog(final NavDirectory dir, final String oldDir,
            final String neuesZiel) {
        // neuesZiel becomes the listener's toPath and oldDir its fromPath.
        showDialog(oldDir, neuesZiel, new KeepLegacyDirListener(this, dir, neuesZiel, oldDir), null);
    }

    public void showNoticeDialog(final Action onOther) {
        final Item altItem = new Item(StringTable.newDirectoryLabel,
                4, 1);
        final PopupManager popup = PopupManager.getInstance();
        popup.show(StringTable.informationTitle,
                StringTable.workingDirUnavailable,
                null, new Item[]{altItem, Dialogs.CLOSE}, new ItemListener() {
            public void onItemAction(Item item, WidgetView currentScreen) {
                // CLOSE quits the application. The other item runs onOther.
                if (item == Dialogs.CLOSE) {
                    AppController.getInstance().quit(false);
                } else {
                    onOther.perform();
                }
            }
        });
    }

    public void showRetryDialog(final Action onCancel, final Action onRetry) {
        final Item altItem = new Item(StringTable.newDirectoryLabel,
                4, 1);

        final PopupManager popup = PopupManager.getInstance();
        popup.show(StringTable.informationTitle,
                StringTable.android12MigrationNotice,
                null, new Item[]{altItem, Dialogs.NO}, new ItemListener() {
            public void onItemAction(Item item, WidgetView currentScreen) {
                // NO runs onRetry. Every other item, including the new-directory item, runs
                // onCancel.
                if (item == Dialogs.NO) {
                    onRetry.perform();
                } else {
                    onCancel.perform();
                }
            }
        });
    }
}
