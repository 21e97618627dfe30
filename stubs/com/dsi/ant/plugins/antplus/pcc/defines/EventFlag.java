/* Stand-in for the ANT+ plug-in library (see AntPluginPcc): flags of a data event (none here). */
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum EventFlag {
}
