/*
 * Runs a foreground Android service that exposes the system LocationManager to the rest of the app
 * through static methods. The service stores itself in the static instance field in onCreate and
 * sets the running flag in onStartCommand. Until both are set, each static location accessor
 * returns a neutral result or does nothing. Callers start the service with startLocationService,
 * may block in waitUntilRunning until onStartCommand has run, and then register listeners.
 * Registration and removal are posted to the UI thread, and onDestroy clears running again.
 */
package javax.microedition.location;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.ui.DisplayController;

import fendelor.apps.navBrowser.R;

import app.restaurant.core.AppLog;

import javax.microedition.midlet.MIDlet;

public class LocationService extends Service {

    /**
     * Set in onStartCommand and cleared in onDestroy; together with instance it gates the static
     * location accessors.
     */
    private static boolean running;
    /**
     * The most recently created service, assigned in onCreate and read by the static methods and
     * by onStartCommand.
     */
    private static LocationService instance;
    /**
     * Returned from onBind; the binder class has no members, so binding gives clients nothing
     * beyond the static methods.
     */
    private final IBinder binder = new LocationBinder();
    private LocationManager locationManager;
    private NotificationManager notificationManager;

    public class LocationBinder extends Binder {
    }

	/**
	 * Posts the registration to the UI thread and returns true whether or not the service was
	 * running or the listener was null.
	 */
	public static boolean addGpsStatusListener(final GpsStatus.Listener listener) {
		if (instance == null || !running) return true;

        DisplayController.instance.runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("MissingPermission")
            public void run() {
                if (listener != null) instance.locationManager.addGpsStatusListener(listener);
            }
        });
        return true;
	}

    /**
     * Synchronous; before the service runs it hands back the passed-in status object unchanged.
     */
    @SuppressLint("MissingPermission")
    public static GpsStatus getGpsStatus(GpsStatus gpsStatus) {
        return instance != null && running ? instance.locationManager.getGpsStatus(gpsStatus) : gpsStatus;
    }

    /**
     * Returns null both when the service is not running and when the provider has no last fix.
     */
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(String provider) {
        return instance != null && running ? instance.locationManager.getLastKnownLocation(provider) : null;
    }

    /**
     * Reports false while the service is not running, so callers cannot tell a disabled provider
     * from a stopped service.
     */
    public static boolean isProviderEnabled(String provider) {
        return instance != null && running ? instance.locationManager.isProviderEnabled(provider) : false;
    }

    public static void removeGpsStatusListener(final GpsStatus.Listener listener) {
        if (instance == null || !running) return;

        DisplayController.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) instance.locationManager.removeGpsStatusListener(listener);
            }
        });
    }

	/**
	 * Besides the running check, this also skips when the display controller is gone or the
	 * listener is null.
	 */
	public static void removeLocationUpdates(final LocationListener listener) {
		if (instance != null && running && listener != null && DisplayController.instance != null) {
            DisplayController controller = DisplayController.instance;
            controller.runOnUiThread(new Runnable() {
                public void run() {
                    instance.locationManager.removeUpdates(listener);
                }
            });
        }
	}

	/**
	 * Updates are registered on the UI thread, so LocationManager binds the listener to the main
	 * looper and its callbacks arrive there. A call made before onStartCommand is dropped rather
	 * than queued, so callers that need the updates must wait for the service first.
	 */
	public static void requestLocationUpdates(final String provider, final long minTime,
			final float minDistance, final LocationListener listener) {
		if (instance == null || !running) return;

        DisplayController controller = DisplayController.instance;
        controller.runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("MissingPermission")
            public void run() {
                if (listener != null) {
                    instance.locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
                }
            }
        });
	}

    /**
     * Promotes the service to the foreground with an ongoing notification whose tap opens the
     * activity class of the current MIDlet context. Nothing happens below API 16 or when there is
     * no MIDlet context. The string resource id doubles as the notification id, so startForeground
     * and the later notify call refer to the same notification. Failures are logged, not thrown.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int mapMode = R.string.map_layout;
		    CharSequence text = getText(mapMode);

            try {
                Context midletContext = MIDlet.getContext();
                if (midletContext != null) {
                    Class<?> cls = midletContext.getClass();
                    Intent notificationIntent = new Intent(this, cls);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                            notificationIntent, PendingIntent.FLAG_IMMUTABLE);

                    // The channel id must match the one created in onCreate; on API 26+ a
                    // notification for a missing channel is not shown.
                    Notification notification = new NotificationCompat.Builder(this, "apemap_channel")
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle(getText(R.string.map_title))
                            .setContentText(text)
                            .setPriority(0)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .build();

                    // From API 29 the location service type is passed explicitly to
                    // startForeground.
                    if (Build.VERSION.SDK_INT >= 29) {
                        startForeground(mapMode, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                    } else {
                        startForeground(mapMode, notification);
                    }

                    this.notificationManager.notify(mapMode, notification);
                }
            } catch (Exception e) {
                AppLog.error("ERR: ", e);
            }
        }
	}

    /**
     * On API 26+ startForegroundService is used, and the started service must then call
     * startForeground, which onStartCommand does through showForegroundNotification.
     */
    public static void startLocationService(final Intent intent) {
        DisplayController controller = DisplayController.instance;
        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MIDlet.getContext().startForegroundService(intent);
                } else {
                    MIDlet.getContext().startService(intent);
                }
            }
        });
    }

    /**
     * Skips when the MIDlet context or the intent is null at the time the posted task runs.
     */
    public static void stopLocationService(final Intent intent) {
        DisplayController controller = DisplayController.instance;
        controller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MIDlet.getContext() != null && intent != null) {
                    MIDlet.getContext().stopService(intent);
                }
            }
        });
    }

    /**
     * Polls the running flag up to 50 times with 100 ms sleeps, about 5 seconds at most, then
     * returns the flag as it stands. On the UI thread it returns at once: onStartCommand is
     * delivered on the main thread, so sleeping there would keep the flag from changing. An
     * interrupt ends the wait early.
     */
    public static boolean waitUntilRunning() {
        try {
            boolean alreadyRunning = running;
            boolean onUiThread = DisplayController.instance.isOnUiThread();
            if (alreadyRunning || onUiThread) {
                return running;
            }
            int i = 0;
            while ((i < 50) && (!running)) {
                Thread.currentThread();
                Thread.sleep(100L);
                i++;
            }
        } catch (Exception ignored) {
        }
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Creates the notification channel on API 26+ before any foreground notification uses it;
     * importance LOW keeps it silent.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        this.locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        LocationService.instance = this;
        this.notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "apemap";
            String description = "apemap GPS";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("apemap_channel", name, importance);
            channel.setDescription(description);

            this.notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Clears running only when onCreate got as far as fetching the LocationManager;
     * stopForeground(true) also removes the notification.
     */
    @Override
    public void onDestroy() {
        if (this.locationManager != null) {
            stopForeground(true);
            running = false;
        }
    }

    /**
     * Sets running before showing the notification, so waitUntilRunning can return even if the
     * notification fails. START_NOT_STICKY keeps the system from recreating the service after it
     * is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        LocationService.instance.showForegroundNotification();
        return Service.START_NOT_STICKY;
    }
    
}
