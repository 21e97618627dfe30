/* Stand-in for the ANT+ plug-in library (see AntPluginPcc): a device's state. */
package com.dsi.ant.plugins.antplus.pcc.defines;

/**
 * Only two of the library's states.
 */
public enum DeviceState {
    /** The device is gone; the access has ended. */
    DEAD,
    /** The device sends its data. */
    TRACKING
}
