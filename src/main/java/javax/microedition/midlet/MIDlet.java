/*
 * Serves as the abstract base activity of the app and keeps one live instance reachable through
 * static fields such as context, screen sizes, density and a shared list of releasable services.
 * onCreate finishes both itself and an older instance that is still running. Otherwise it records
 * rotation and portrait dimensions, then either initializes at once or shows a permission dialog
 * whose success initializes and resumes. Lifecycle calls go to the LifecycleCallbacks set through
 * setCallbacks and to the subclass hooks, with pause and resume skipped until initialization.
 * onDestroy of the current instance stops the location service, closes the registered services and
 * clears the static state.
 */
package javax.microedition.midlet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.bluetooth.BluetoothMonitor;
import app.connection.file.AndroidRootRegistry;
import app.connection.file.ExternalRootScanner;
import app.connection.file.FileSystemRegistry;
import app.core.platform.PlatformInfo;
import app.ui.Condition;
import app.ui.ContextMenuView;
import app.ui.DialogPanel;
import app.ui.DisplayController;
import app.ui.WidgetPanel;
import app.ui.WidgetView;
import app.ui3.AppMain;

import app.payment.AppPayment;
import base.classpath.ClasspathEntry;
import base.classpath.ClasspathLocator;
import app.account.DeviceInfo;

import app.fileio.RootType;
import app.restaurant.core.AppLog;
import app.restaurant.core.Releasable;
import app.restaurant.core.StringUtils;

import javax.microedition.location.LocationService;

import fendelor.apps.navBrowser.R;

import onyx.microedition.lcdui.ScreenReceiver;

import shared.onyx.lang.StringTable;
import shared.onyx.web.WebUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.permissions.PermissionHandler;

public abstract class MIDlet extends Activity implements LifecycleHost {

    /**
     * Pixels per density-independent unit, read from display metrics in onCreate; stays 1.0 until
     * then. scale and scaleInt multiply by it.
     */
    private static float density = 1.0F;
    /**
     * Set to CREATED in onCreate only when permissions are already granted, STARTED in onStart,
     * STOPPED in onStop of the current instance and DESTROYED in its onDestroy.
     */
    public static MIDlet.LifecycleState state = MIDlet.LifecycleState.STOPPED;
    public static int statusBarHeight;
    public static int navigationBarHeight;
    /**
     * Set in onCreate when getScreenOrientation reports 2; getRotation then adds 90 degrees to the
     * display rotation.
     */
    public static boolean rotatedDisplay;
    /**
     * Time of the previous back press, compared against the next one for the two-press exit.
     */
    private static long lastBackPressTime;
    /**
     * Cached answer of hasTelephonyFeature; null until the first query made while a context
     * exists.
     */
    private static Boolean hasTelephony;
    /**
     * Screen sides in portrait terms, filled in onCreate so getScreenWidth and getScreenHeight can
     * swap them for landscape.
     */
    private static int portraitWidth;
    private static int portraitHeight;
    /**
     * The current live instance; cleared in releaseResources, so static helpers that cast it need
     * onCreate to have run.
     */
    public static Context context;
    public static WidgetView dialog;
    public static PlatformInfo platform;
    public static int orientation;
    /**
     * Shared across instances: addService appends, findService searches in insertion order, and
     * the current instance's onDestroy closes and clears them.
     */
    private static final List<Releasable> services = new ArrayList();
    /**
     * Receives the permission results forwarded from onRequestPermissionsResult; the permission
     * dialog also asks through it.
     */
    private final PermissionHandler host = new PermissionHandler(this);
    private BroadcastReceiver screenReceiver;
    /**
     * No-op default so the lifecycle methods can call callbacks without a null check; replaced
     * through setCallbacks.
     */
    private LifecycleCallbacks callbacks = new LifecycleCallbacks() {
        public void onDestroy() {}

        public void onStart() {}

        public void onStop() {}

        public void onResume() {}

        public void onPause() {}
    };

    /**
     * Does nothing until setupPlatform has fetched the AudioManager, and again after
     * releaseResources.
     */
    public static void playClickSound() {
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }

    /**
     * Runs once per onCreate, since onCreate resets initialized. setDisplay is true only on the
     * permission-dialog path: there onResume already ran while initialized was false and skipped
     * resumeApp, so resumeApp must be called here. On the direct path onCreate passes false and
     * the following onResume resumes the app.
     */
    private void initialize(boolean setDisplay)  {
        if (!initialized) {
            ClasspathLocator.register(new ClasspathEntry());

            initPlatform();

            new BackupManager(this);
            if (setDisplay) {
                resumeApp();
            }

            initialized = true;
        }
    }

    public static boolean isUserLeft() {
        return userLeft;
    }

    /**
     * Matching is case-sensitive, so "photo.JPG" is not treated as an image and openUrl sends it
     * to a plain view intent.
     */
    private static boolean isImageFile(String url) {
        return (url.endsWith(".jpg")) || (url.endsWith(".png"));
    }

    public static AudioManager audioManager;
    /**
     * True from onUserLeaveHint until the next onResume.
     */
    private static boolean userLeft;
    private static boolean initialized;
    private static boolean hasPermissions;
    private static int rotationDegrees;
    /**
     * Platform API level parsed in onCreate; 0 before that.
     */
    private static int sdkVersion;

    /**
     * Builds the tone generator on a worker thread, so playTone returns false until the field is
     * assigned. 60 is the volume on ToneGenerator's 0–100 scale.
     */
    private void initToneGenerator() {
        new Thread(new Runnable() {
            public void run() {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 60);
            }
        }).start();
    }

    /**
     * Needs context to hold the live MIDlet, since it casts it to read the rotation index.
     */
    private static boolean isLandscape() {
            // Rotation indexes 1 and 3 (90 and 270 degrees) count as landscape.
            int rotation = ((MIDlet)context).getRotationIndex();
            return rotation == 1 || rotation == 3;
    }

    /**
     * Called from the current instance's onDestroy. Dialogs are blocked first so none opens during
     * teardown, and dispose(false) runs while DisplayController.instance is still set. The static
     * references are nulled only at the end.
     */
    private void releaseResources() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }

        if (DisplayController.instance != null) {
            DisplayController.instance.dialogBlocked = true;
            dispose(false);
            DisplayController.instance.setWakeLockMode(0);
        }

        if (hasBluetooth() && (BluetoothMonitor.instance != null)) {
            BluetoothMonitor.instance.stop();
            BluetoothMonitor.instance = null;
        }

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        DisplayController.instance = null;
        context = null;
        platform = null;
        dialog = null;
        audioManager = null;
        toneGenerator = null;
    }

    /**
     * Example: with density 2.0, scale(12.5f) gives 25.0.
     */
    public static float scale(float size) {
        return density * size;
    }

    /**
     * The product is truncated: density 1.5 and size 5 give 7, not 8.
     */
    public static int scaleInt(int size) {
        return (int)(density * size);
    }

    /**
     * Returns whether a tone was started, which is false until the background tone generator
     * exists.
     */
    public static boolean playTone() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
            return true;
        }
        return false;
    }

    private static ToneGenerator toneGenerator;

    /**
     * Explains why permissions are needed before asking. The positive button requests the
     * permissions from getRequiredPermissions; success initializes and resumes, anything else
     * finishes the activity. Touching outside does not dismiss it.
     */
    private void showPermissionDialog() {
        String permissionText = StringTable.permissionExplanation;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringTable.hintLabel)
                .setMessage(permissionText)
                .setIcon(R.drawable.app_icon);
        builder.setPositiveButton(StringTable.nextLabel, new DialogInterface.OnClickListener() {
            // Result handler
            private void handleResult(ResultStatus status) {
                if (status.isSuccess()) {
                    initialize(true);
                } else {
                    MIDlet.this.finish();
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getHost().requestPermissions(result -> handleResult(result), getRequiredPermissions());
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Any key on the dialog, back included, finishes the current instance; returning
                // false still lets the dialog handle the key.
                if (context != null) {
                    ((MIDlet) context).finish();
                }
                return false;
            }
        });

        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Skipped until onCreate has set sdkVersion, and below API 9; failures are printed rather than
     * thrown.
     */
    public static void scanMediaFile(String file) {
        try {
            if (sdkVersion >= 9) {
                String[] filename = {file};
                MediaScannerConnection.scanFile(context, filename, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one pending request: a new setActivityResultListener call replaces the previous code
     * and listener.
     */
    private static int activityRequestCode;
    private static ActivityResultListener activityResultListener;

    public static void setActivityResultListener(int requestCode, ActivityResultListener listener) {
        activityRequestCode = requestCode;
        activityResultListener = listener;
    }

    public final void closeApp() {
        finish();
    }

    /**
     * Image paths open through a FileProvider content URI with read permission granted to the
     * viewer. The keyword "market" expands to the details page of this package, and anything else
     * goes to a plain VIEW intent. Always returns false.
     */
    public final boolean openUrl(String url) {
        if (isImageFile(url)){
            Uri contentUri = FileProvider.getUriForFile(this, "fendelor.apps.navBrowser.fileprovider",  getFileForPath(url));
            startActivity(new Intent().setAction(Intent.ACTION_VIEW)
                    .setDataAndType(contentUri,"image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } else {
            if (url.equals("market")) {
                url = "market://details?id=fendelor.apps.navBrowser";
            }
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        return false;
    }

    /**
     * Prepends "/" to whatever StringUtils.stripFilePrefix leaves of the path.
     */
    private File getFileForPath(String path) {
        return new File("/" + StringUtils.stripFilePrefix(path));
    }

    /**
     * Gives degrees from 0 to 359. Example: a display at 270 degrees on a rotated display gives
     * (270 + 90) % 360 = 0.
     */
    public static int getRotation() {
        return ((rotatedDisplay ? rotationDegrees + 90 : rotationDegrees) % 360);
    }

    public static MIDlet getInstance() {
        return ((MIDlet)context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the first registered service that is an instance of serviceClass or a subclass, or
     * null if none is. The unchecked cast holds because of the isAssignableFrom test.
     */
    public static <T> T findService(Class<T> serviceClass) {
        for (Releasable service : services) {
            Class<?> cls = service.getClass();
            if (serviceClass.isAssignableFrom(cls)) return (T) service;
        }
        return null;
    }

    /**
     * With a null view it falls back to the focused view; if nothing has focus, the keyboard is
     * left alone.
     */
    public static void hideKeyboard(View view) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (view == null) {
                    view = ((Activity)context).getCurrentFocus();
                }
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
                }
            }
        }
    }

    /**
     * Portrait width no matter how the device is held; getScreenWidth gives the current one.
     */
    public static int getWidth2() {
        return portraitWidth;
    }
    public static int getScreenWidth() {
        // The stored size is fixed to portrait, so the sides are swapped when landscape.
        return isLandscape() ? portraitHeight: portraitWidth;
    }
    public static int getHeight2() {
        return portraitHeight;
    }
    public static int getScreenHeight() {
        return isLandscape() ? portraitWidth: portraitHeight;
    }

    /**
     * Read and write storage plus fine location; onCreate's pre-check looks only at write storage
     * and fine location.
     */
    private String[] getRequiredPermissions() {
        return new String[] {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    /**
     * The listener is cleared before it is called, so it fires once and may register a new one
     * from inside the callback. A result with another request code leaves it in place. Every
     * result is also passed to AppPayment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultListener listener = activityResultListener;
        if ((listener != null) && (activityRequestCode == requestCode)) {
            activityResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        }

        AppPayment.dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only while an AppMain is current and not activated. A busy display is reset with
     * setWidgetMode(0) instead. Otherwise two presses less than 2000 ms apart call onExitPressed:
     * presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the hint again.
     * super is never called, so back does not finish the activity by itself.
     */
    @Override
    public void onBackPressed() {
        if (AppMain.current != null && !AppMain.current.isActivated()) {
            if (DisplayController.instance != null) {
                if (DisplayController.instance.isBusy()) {
                    DisplayController.instance.setWidgetMode(0);
                } else {
                    long time = System.currentTimeMillis();
                    long difference = time - lastBackPressTime;
                    lastBackPressTime = time;
                    if (difference < 2000L) {
                        onExitPressed();
                    } else if (DeviceInfo.instance != null) {
                        DeviceInfo.instance.showTextDialog(StringTable.hintLabel, StringTable.pressAgainCloses, false);
                    }
                }
            }
        }
    }

    /**
     * rotationDegrees is refreshed on every change, including a 90-to-270 flip that stays
     * landscape. The panel layout is rebuilt only when the portrait/landscape orientation itself
     * changes. Undefined orientations and a missing display controller are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) return;
        if (DisplayController.instance == null) return;

        rotationDegrees = getRotationIndex() * 90;

        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;

            View view = DisplayController.instance.view;
            if (view instanceof WidgetPanel) {
                ((WidgetPanel) view).setupLayout();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get rid of title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppPayment.init(this);

        initialized = false;

        // A different instance that is still running owns the shared state. It is disposed and
        // finished, and this new one finishes too without registering anything.
        if ((context != null) && (context != this) && !((Activity)context).isFinishing()) {
            ((MIDlet)context).dispose(true);
            ((Activity)context).finish();
            finish();
            return;
        }

        // Code 2 means the rotation index and the reported orientation disagree.
        if (getScreenOrientation() == 2) {
            rotatedDisplay = true;
        }

        // Must come before isLandscape below, which reads the rotation through context.
        context = this;

        // Record the screen density (ratio of screen pixels to 160 dpi)
        this.density = getResources().getDisplayMetrics().density;

        rotationDegrees = (getRotationIndex() * 90);

        // Stores portrait dimensions: a 2400x1080 landscape display gives portraitWidth 1080 and
        // portraitHeight 2400.
        if (isLandscape()) {
            portraitHeight = this.getWindowManager().getDefaultDisplay().getWidth();
            portraitWidth = this.getWindowManager().getDefaultDisplay().getHeight();
        } else {
            portraitWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            portraitHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        }

        // Runs before the permission check, so a launch URI reaches handleUri even when the
        // permission dialog follows.
        handleIntent(getIntent());
        System.gc();
        // Looks up system dimensions; the bar heights stay 0 when the platform has no such
        // resource.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }

        id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) this.navigationBarHeight = getResources().getDimensionPixelSize(id);

        // Build.VERSION.SDK is the API level as a string.
        sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

        // The screen on/off receiver is unregistered in onDestroy, directly for an old instance or
        // through releaseResources.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver(getWindow());
        registerReceiver(screenReceiver, filter);

        // Read storage is not part of this check, though getRequiredPermissions asks for it.
        hasPermissions = (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        // Only this path marks the state CREATED.
        if (hasPermissions) {
            state = LifecycleState.CREATED;
            initialize(false);
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if ((v instanceof ContextMenuView)) {
            ContextMenuView contextMenuView = (ContextMenuView)v;
            contextMenuView.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * Without an open dialog, builds a version panel that dismisses itself after 1500 ms. Returns
     * the dialog object itself when it is a Dialog, otherwise its view cast to Dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if ((dialog == null) && (AppMain.current != null)) {
            DialogPanel panel = new DialogPanel("ape@map", "Version " + AppMain.current.getVersion(), null, Condition.ALWAYS);
            panel.scheduleDismiss(1500);
            dialog = panel;
        }

        WidgetView current = dialog;
        Object dlg = current;
        if (dlg != null) {
            // The panel is either a dialog itself or wraps one as its view
            return (Dialog) ((dlg instanceof Dialog) ? dlg : current.getView());
        }

        return null;
    }

    /**
     * For the current instance it resets the screen and pause flags, dismisses dialogs, stops the
     * location service and closes each service in its own try, so one failure does not skip the
     * rest. It then releases the statics. Errors are logged and swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        callbacks.onDestroy();

        try {
            // An old instance that ends after a new one started leaves the shared state to it.
            if (getContext() != this) {
                if (screenReceiver != null) {
                    unregisterReceiver(screenReceiver);
                }
                return;
            }
            state = LifecycleState.DESTROYED;
            if (DisplayController.instance != null) {
                DisplayController.instance.setKeepScreenOn(false);
                DisplayController.instance.setPaused(false);
                DisplayController.instance.dismissDialogs();
            }

            Context context = getContext();
            if (context != null) {
                Intent gpsIntent = new Intent(context, LocationService.class);
                LocationService.stopLocationService(gpsIntent);
            }

            // Destroy all the services
            for (Releasable service: services) {
                try {
                    service.close();
                } catch (Exception e) {
                    AppLog.error("Closing service failed " + service, e);
                }
            }
            services.clear();

            AppPayment.uninit(this);
            releaseResources();
            System.gc();
        } catch (Exception e) {
            AppLog.error("onDestroy failed '" + e.getMessage() + "'", e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) return;
        // setIntent makes later getIntent calls see this intent instead of the launching one.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The display is paused even before initialization; only pauseApp waits for it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        callbacks.onPause();

        if (DisplayController.instance != null) {
            DisplayController.instance.setPaused(true);
        }

        if (!initialized) {
            AppLog.info("Pause dropped, as the app is not yet created.");
            return;
        }
        pauseApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        host.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callbacks.onResume();

        // Cleared here so isUserLeft reports only a leave that happened since the last resume.
        userLeft = false;
        if (initialized) {
            resumeApp();
        }
    }

    /**
     * Unblocks the dialogs that releaseResources blocked, then lets the subclass start its
     * services; a failure there is logged so the start still completes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        state = LifecycleState.STARTED;
        callbacks.onStart();
        if (DisplayController.instance != null) {
            DisplayController.instance.dialogBlocked = false;
        }
        try {
            startPlatformServices(MIDlet.getContext());
        } catch (Exception e) {
            AppLog.error("Creating platform services failed", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        callbacks.onStop();
        // Only the current instance writes the state, so an old instance stopping later cannot
        // overwrite the new one's state.
        if (getContext() == this) state = LifecycleState.STOPPED;
    }

    @Override
    public void onUserLeaveHint() {
        userLeft = true;
    }

    /**
     * Consumes every context item selection without acting on it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return true;
    }

    protected abstract void initPlatform();

    protected abstract void dispose(boolean paramBoolean);

    protected abstract void pauseApp();

    public abstract void loadUrl(String url);

    protected abstract void resumeApp();

    public abstract String getStoragePath();

    /**
     * Hook run on each onStart; does nothing by default.
     */
    protected void startPlatformServices(Object context) {
    }

    /**
     * Null services are ignored; duplicates are not checked.
     */
    protected void addService(Releasable service) {
        if (service != null) services.add(service);
    }

    public enum LifecycleState {
        CREATED, STARTED, STOPPED, DESTROYED
    }

    protected void onExitPressed() {
        // Do nothing by default.
    }

    protected void handleUri(WebUrl url) {

    }

    /**
     * Only intents carrying a data URI are handled. IntentParser's result wins when it is
     * non-null; otherwise the raw data URI is passed on. Errors are logged, not thrown.
     */
    private void handleIntent(Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                WebUrl url = new WebUrl(uri.toString());
                String parsedUrl = IntentParser.parseUrl(intent);
                handleUri(parsedUrl != null ? new WebUrl(parsedUrl) : url);
            }
        } catch (Exception e) {
            AppLog.error("handleNewIntent " + e.getMessage(), e);
        }
    }

    /**
     * Detects Bluetooth support by whether the framework class loads, not by asking the hardware.
     */
    public final static boolean hasBluetooth() {
        try {
            Class.forName("android.bluetooth.BluetoothAdapter");

            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Network counts as available when getProperty("Net") is non-null, which happens only when
     * NetworkChecker reports a connection. Returns false without a live instance.
     */
    public static boolean hasNetwork() {
        MIDlet midlet = (MIDlet)MIDlet.context;
        if (midlet == null) return false;
        return midlet.getProperty("Net") != null;
    }

    /**
     * The feature query is cached after the first call made with a context; without a context it
     * answers true and caches nothing.
     */
    public static boolean hasTelephonyFeature() {
        if (context != null) {
            if (hasTelephony == null) {
                hasTelephony = context.getPackageManager().hasSystemFeature("android.hardware.telephony");
            }
            return hasTelephony;
        }
        return true;
    }

    /**
     * On API 28+, if the platform data path is not an Android data path, an existing "navbr"
     * folder on the internal root is opened through loadUrl. The registries are then chosen by
     * getStoragePath: the Android root alone for a null, empty or Android data path, and both
     * scanned and Android roots otherwise. Older APIs use the scanned roots only. Context must
     * already be set for the AudioManager lookup at the end.
     */
    public void setupPlatform() {
        String dataPath;
        ExternalRootScanner roots = new ExternalRootScanner();
        platform = new PlatformInfo(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AndroidRootRegistry androidRoot = new AndroidRootRegistry();
            if (!DeviceInfo.isAndroidDataPath(platform.getDataPath())) {
                dataPath = FileSystemRegistry.findByType(roots, RootType.TYPE_INTERN).getPath() + "navbr";
                File oldPath = new File(dataPath);
                if (oldPath.exists()) {
                    loadUrl("file:/" + dataPath);
                }
            }

            dataPath = getStoragePath();
            if (dataPath != null && !dataPath.isEmpty()) {
                if (DeviceInfo.isAndroidDataPath(dataPath)) {
                    FileSystemRegistry.setDefaultRegistry(androidRoot);
                } else {
                    FileSystemRegistry.setRegistries(roots, androidRoot);
                }
            } else {
                FileSystemRegistry.setDefaultRegistry(androidRoot);
            }
        } else {
            FileSystemRegistry.setDefaultRegistry(roots);
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initToneGenerator();
    }

    /**
     * Keys are matched ignoring case; an unknown key returns null.
     */
    public String getProperty(String key) {
        if (key.equalsIgnoreCase("MinItemHeight")) {
            // Density levels 3 to 6 get fixed heights; any other level gets 48.
            switch (DisplayController.instance.densityLevel) {
                case 3:
                    return "74";
                case 6:
                    return "200";
                case 5:
                    return "160";
                case 4:
                    return "110";
            }
            return "48";
        }

        if (key.equalsIgnoreCase("DeviceID")) {
            return DeviceInfo.instance.deviceIdFor(null);
        }

        // Without Bluetooth support this key falls through and ends as null. With it, a
        // BluetoothMonitor is constructed while BluetoothMonitor.instance is null, and the empty
        // string is returned.
        if ((key.equalsIgnoreCase("Bluetooth")) && (hasBluetooth())){
            if (BluetoothMonitor.instance == null) {
                new BluetoothMonitor();
            }
            return "";
        }

        // When there is no connection, the key falls through to the final null.
        if ((key.equalsIgnoreCase("Net"))
                && (NetworkChecker.getInstance().isConnected(this))) {
            return "network";
        }

        if (key.equalsIgnoreCase("SdkVersion")) {
            return android.os.Build.VERSION.SDK;
        }

        if (key.equalsIgnoreCase("Model")) {
            return android.os.Build.MODEL;
        }

        if (key.equalsIgnoreCase("Platform")) {
            // Builds the form SDK_<level>,<manufacturer>,<model>,<ABI>.
            return "SDK_" + android.os.Build.VERSION.SDK + "," + android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL + "," + android.os.Build.CPU_ABI;
        }

        return null;
    }

    /**
     * Returns 2 when the rotation index and the configuration disagree, that is rotation 0 or 2
     * with a landscape configuration, or 1 or 3 with portrait. Returns 1 otherwise, including when
     * resources or configuration are missing.
     */
    public int getScreenOrientation() {
        if (this.getResources() != null) {
            Configuration config = this.getResources().getConfiguration();
            if (config != null) {
                int rotation = getRotationIndex();
                if ((rotation == 0 || rotation == 2)
                        && (config.orientation
                        == Configuration.ORIENTATION_LANDSCAPE)) {
                    return 2;
                } else if ((rotation
                        == 1 || rotation == 3)
                        && (config.orientation
                        == Configuration.ORIENTATION_PORTRAIT)) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return 1;
    }

    public PermissionHandler getHost() {
        return host;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setCallbacks(LifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Gives the display rotation index, 0 to 3, from the display held by
     * DisplayController.getInstance(this).
     */
    public int getRotationIndex() {
        return DisplayController.getInstance(this).display.getRotation();
    }

    public boolean checkUserLeft() {
        return isUserLeft();
    }
}
