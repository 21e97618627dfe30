/* Stand-in for the ANT+ plug-in library (see AntPluginPcc): the answer to an access request. */
package com.dsi.ant.plugins.antplus.pcc.defines;

/**
 * This has fewer values than the library's enum, which also has, for example, SEARCH_TIMEOUT.
 */
public enum RequestAccessResult {
    SUCCESS, USER_CANCELLED, CHANNEL_NOT_AVAILABLE, OTHER_FAILURE, DEPENDENCY_NOT_INSTALLED, UNRECOGNIZED
}
