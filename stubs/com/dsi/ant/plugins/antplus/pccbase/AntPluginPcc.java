/*
 * Stand-in for the ANT+ plug-in library (com.dsi.ant.plugins.antplus, the device access of the
 * ANT+ Plugins Service app on phones with an ANT+ radio), which no registry serves: only the
 * members the program calls. Access needs the plug-in app installed; the sensor's samples and
 * state are the ones a test gives it.
 */
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

/**
 * Access to one ANT+ device through the plug-in.
 */
public abstract class AntPluginPcc {
    /** The plug-in app, without which there is no access. */
    protected static final String PLUGIN_PACKAGE = "com.dsi.ant.plugins.antplus";

    protected IDeviceStateChangeReceiver stateReceiver;

    /** Hears the answer to an access request. */
    public interface IPluginAccessResultReceiver<T> {
        void onResultReceived(T result, RequestAccessResult resultCode, DeviceState initialDeviceState);
    }

    /** Hears the device's state change, e.g. to DEAD when it is gone. */
    public interface IDeviceStateChangeReceiver {
        void onDeviceStateChange(DeviceState newDeviceState);
    }

    /** The package to install after an access request answered DEPENDENCY_NOT_INSTALLED. */
    public static String getMissingDependencyPackageName() {
        return PLUGIN_PACKAGE;
    }

    /** Ends the access: the device sends nothing more. */
    public void releaseAccess() {
        stateReceiver = null;
    }
}
