/*
 * Declares the accessors through which the app reaches its platform: the MIDlet, display, locale
 * and language, network, database, preferences, cache, theme, build and server details, and screen
 * density. It also declares a connection factory and shutdown. It holds no logic; each
 * implementation decides how every value is obtained.
 */
package app.restaurant.core;

import app.platform.Database;
import app.platform.NetworkService;
import app.service.ServiceCallback;
import app.ui.Bitmap2;
import javax.microedition.midlet.MIDlet;
import shared.onyx.microedition.lcdui.DisplayHost;

/**
 * Top level interface to the application/platform specific services required.
 */
public interface AppEnvironment {

	MIDlet getMidlet();
	
	String getLocale();
	String getLanguage();
	
	NetworkService getNetwork();
	
	DisplayHost getDisplay();
	
	Database getDatabase();
	KeyValueStore getPreferences();
	ServiceCallback getCache();
	
	Theme getTheme();
	
	Bitmap2 createConnection(RequestMethod method, DownloadHandler downloadHandler, String url);
	
	byte[] getSecretKey();
	
	String getVersion();
	String getBuildId();
	
	String getAppName();
	boolean isDebug();
	String getServerUrl();
	
	String getPlatform();
	
	int getScreenDensity();
	
	void shutdown();
}
