/*
 * Adds an options-menu command that opens a form running an FTP server on port 1521. Opening the
 * form appends its widgets, shows it, starts the server through an FtpListener and turns
 * keep-screen-on on. The listener's bind callback then posts UI work that shows the server address
 * or, when no usable address is found, a dialog offering help. Closing through the back command
 * calls shutdown, which clears the ticker, sets the stopped flag, turns keep-screen-on off,
 * returns to the main canvas and stops the listener. host and instance are static and set only
 * between onLoad and onUnload.
 */
package app.ftpserver;

import app.AppPlugin;
import app.account.DeviceInfo;
import app.menu.Command;
import app.menu.CommandListener;
import app.menu.CommandSet;
import app.restaurant.core.AppLog;
import app.settings.Settings;
import app.tracks.Tracker;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.LabelWidget;
import app.ui.LabeledInput;
import app.ui.Model;
import app.ui.TextButton;
import app.ui.DisplayController;
import app.ui.Ticker;
import app.ui.WidgetView;
import app.ui3.AppMain;
import app.ui3.Dialogs;
import ftp.server.FtpListener;
import ftp.server.FtpServerConfig;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.Application;

public class FtpServerPlugin implements AppPlugin {

    /**
     * Static so the static nested form can reach the host; onUnload sets both fields back to null.
     */
    static Application host;
    static FtpServerPlugin instance;

    private void openServerForm() {
        try {
            FtpServerForm dialog = new FtpServerForm(this);
            dialog.showForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class FtpServerForm extends Model implements ItemListener {

        private static final Item CLOSE_COMMAND = AppMain.BACK_ITEM;

        private TextButton statusItem;
        private LabeledInput addressItem;
        private FtpListener serverListener;
        /**
         * Set by shutdown and read by bind's posted task, so the no-network dialog is not shown
         * once the form has been closed.
         */
        private boolean stopped;


        public FtpServerForm(FtpServerPlugin plugin) {
            super(StringTable.pcFtpConnection);
            setTicker(null);
            addCommand(CLOSE_COMMAND);
            setItemListener(this);
        }

        private void startServer() {
            setTicker(new Ticker(StringTable.startingServer));
            serverListener = new FtpListener() {
                public void onFileEvent(String e) {
                    // A file event whose text contains navlog.txt turns AppLog off; every other
                    // event is ignored.
                    if (e.indexOf("navlog.txt") >= 0) {
                        System.out.println("closing logfile!");
                        AppLog.setEnabled(false);
                    }
                }

                public void handleError(final Exception e) {
                    AppMain.post(new Runnable() {
                        public void run() {
                            AppLog.error("FTP-Server gestoppt!", e);
                        }
                    });
                }

                public void bind() {
                    try {
                        // The address is looked up outside the posted task, so a lookup failure
                        // goes to the outer catch and is logged through a separate post.
                        final String p = getServerAddress();
                        AppMain.post(new Runnable() {
                            public void run() {
                                try {
                                    // Waits one second before clearing the ticker; an interrupt
                                    // only ends the wait early.
                                    Thread.sleep(1000);
                                } catch (Exception e1) {
                                }
                                setTicker(null);
                                if (addressItem != null) {
                                    // The displayed address uses the same port that
                                    // FtpServerConfig is given below.
                                    addressItem.setText("ftp://" + p + ":1521");
                                }

                                // no usable address: offer help on connecting to a network
                                if ((p == null || p.equals("127.0.0.1")) && !stopped) {
                                    Dialogs.showDialog(StringTable.noValidNetwork, StringTable.noValidNetworkFound, new Item[]{Dialogs.HELP_OPTION, Dialogs.OK_OPTION},
                                            new ItemListener() {
                                                public void onItemAction(Item command, WidgetView view) {
                                                    // Either button stops the server through shutdown;
                                                    // Help also opens a help page in the host browser,
                                                    // and a failure there is logged.
                                                    if (command == Dialogs.HELP_OPTION) {
                                                        try {
                                                            shutdown();
                                                            host.getBrowser().openUrl("http://help.example/mobile_connectwithnetwork.html");
                                                        } catch (Exception e) {
                                                            AppLog.error("Fehler beim Öffnen der Hilfe!", e);
                                                        }
                                                    } else {
                                                        shutdown();
                                                    }
                                                }
                                            });
                                }

                            }
                        });
                    } catch (final Exception e) {
                        AppMain.post(new Runnable() {
                            public void run() {
                                AppLog.error("Finden der ServerIP!", e);
                            }
                        });
                    }
                }
            };
            // The server is built for port 1521 with the host's app property. It is registered
            // with Tracker and has info and debug output switched on before start2 launches it.
            FtpServerConfig handlerFactory = new FtpServerConfig(
                1521, host.getProperty("app"), "");
            Tracker.register(handlerFactory);
            handlerFactory.infoEnabled = true;
            handlerFactory.debugEnabled = true;

            serverListener.start2(handlerFactory);
        }

        private void stopServer() {
            // Relies on serverListener having been set by startServer.
            serverListener.stop2();
        }

        public void shutdown() {
            setTicker(null);
            stopped = true;
            DisplayController.instance.setKeepScreenOn(false);
            AppMain.getDisplay().show(AppMain.current.canvas);
            stopServer();
        }

        public void showForm() {
            // Widgets are appended before startServer runs, so addressItem already exists when
            // bind's posted task writes the address into it.
            append(statusItem = new TextButton(null, StringTable.ftpSyncHelp));
            append(addressItem = new LabeledInput(null, "-", 100, 0));
            append(new LabelWidget(10, 10));
            addNote(StringTable.foregroundNote);

            AppMain.getDisplay().show(this);
            try {
                // A failed start is logged, and the form stays on screen with keep-screen-on still
                // enabled.
                startServer();
            } catch (Exception e) {
                AppLog.error("Start FTP-Server fehlgeschlagen!", e);
            }
            DisplayController.instance.setKeepScreenOn(true);
        }

        public void onItemAction(Item command, WidgetView view) {
            try {
                // Only the back command is handled; an exception thrown by shutdown is logged.
                if (command == CLOSE_COMMAND) {
                    shutdown();
                }
            } catch (Exception e) {
                AppLog.error("Stoppen fehgeschlagen!", e);
            }
        }
    }

    public void onUnload(Application app) {
        instance = null;
        host = null;
    }

    public void onLoad(Application p) {
        host = p;
        instance = new FtpServerPlugin();

        // The help text is chosen once, at load time, from network availability and is not updated
        // afterwards.
        String helpSuffix = DeviceInfo.instance.isNetworkAvailable() ? StringTable.networkTransferHelp : StringTable.networkTransferHotspot;
        CommandSet mainMenu = host.getScreen().getOptions();
        Command command = new Command(StringTable.pcFtpConnection, "load.svg", new CommandListener() {
            public void onExecute(Object source) {
                instance.openServerForm();
            }
        });
        command.setHelpText(helpSuffix);
        mainMenu.add(command, true);
    }

    public String getName() {
        return "FileSyncFtp";
    }

    public Settings getSettings() {
        return null;
    }
}
