/*
 * Adds a toolbar command that opens a dialog listing the host's registered menu commands. onLoad
 * stores the host and a new plugin object in static fields, and the command's listener reads them
 * when it runs. onUnload clears both fields, so the command only works between load and unload.
 * Equality and hashing go through the fixed name returned by getName.
 */
package app.commands;

import app.AppPlugin;
import app.menu.Command;
import app.menu.CommandListener;
import app.menu.CommandSet;
import app.restaurant.core.AppLog;
import app.settings.Settings;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.Application;
import fendelor.apps.common.CommandsMenu;

public class AppCommandsPlugin implements AppPlugin {

    private static Application host;
    private static AppCommandsPlugin instance;

    private void openCommands() {
        try {
            // Any exception while building or showing the dialog is caught here, logged and
            // printed, so it never reaches the command listener.
            CommandsMenu dialog = new CommandsMenu(host.getMenuRegistry().getMenuCommands(), false);
            dialog.show();
        } catch (Exception e) {
            AppLog.warn("", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUnload(Application p) {
        host = null;
        instance = null;
    }

    @Override
    public void onLoad(Application p) {
        host = p;
        instance = new AppCommandsPlugin();
        CommandSet extraMenu = host.getScreen().getToolbar();

        Command actionsCommand = new Command(StringTable.appCommandsTitle, "quickcommands.svg", new CommandListener() {
            @Override
            public void onExecute(Object source) {
                instance.openCommands();
            }
        });

        actionsCommand.setHelpText(StringTable.appCommandsHelp);
        extraMenu.add(actionsCommand, true);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two AppCommandsPlugin objects compare equal because toString always returns the same
        // name; hashCode hashes that name, so it agrees with equals.
        if (!(obj instanceof AppCommandsPlugin)) {
            return false;
        }
        String p1 = obj.toString();
        return toString().equals(p1);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        return "AppCommands";
    }

    @Override
    public Settings getSettings() {
        return null;
    }
}
