/*
 * Adds two main-menu commands that open a HistoryScreen: one over the application's own history,
 * the other over its tracks. Both listeners capture the Application passed to onLoad instead of
 * the static host, so they keep using that object after onUnload clears host.
 */
package app.history;

import app.AppPlugin;
import app.menu.Command;
import app.menu.CommandListener;
import app.menu.CommandSet;
import app.restaurant.core.CommandIds;
import app.restaurant.core.Lists;
import app.screens.HistoryScreen;
import app.settings.Settings;
import app.ui3.Dialogs;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ViewMode;
import fendelor.apps.common.Application;
import fendelor.apps.common.Navigator;

public class HistoryPlugin implements AppPlugin {

    static private Application host;

    public void onUnload(Application p) {
        host = null;
    }

    public void onLoad(final Application p) {
        host = p;
        CommandSet mainMenu = host.getScreen().getMenu();
        mainMenu.add(new Command(CommandIds.HISTORY_OWN, new CommandListener() {
            @Override
            public void onExecute(Object source) {
                // An empty own history shows an info dialog instead of an empty screen. The
                // all-tracks command below has no such check and always opens the screen.
                if (Lists.isEmpty(p.getHistory().getEntries())) {
                    Dialogs.showInfo(StringTable.informationTitle, StringTable.historyEmpty);
                    return;
                }
                HistoryScreen results = new HistoryScreen(p.getHistory(), ViewMode.DEFAULT);
                Navigator.getInstance().getDisplay().show(results);
            }
        }), true);

        host.getScreen().getMenu().add(new Command(CommandIds.HISTORY_ALL, new CommandListener() {
            public void onExecute(Object source) {
                HistoryScreen results = new HistoryScreen(p.getTracks(), ViewMode.DEFAULT);
                Navigator.getInstance().getDisplay().show(results);
            }
        }), true);
    }

    public String getName() {
        return "History";
    }

    @Override
    public Settings getSettings() {
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
