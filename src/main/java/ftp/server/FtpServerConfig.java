/*
 * Holds the server settings (port, file root, server name, reply table) along with an ordered list
 * of name/value entries. It also acts as the logger: getLogger returns the object itself, and
 * debug, info and warn print to standard output with a prefix only when their flag is on. Warnings
 * are on by default; info and debug are off.
 */
package ftp.server;

import app.restaurant.core.ItemList;

public class FtpServerConfig {
    private int port = 0;
    private String root = null;
    private String serverName = null;
    private ItemList<ConfigEntry> entries;
    public boolean warningsEnabled = true;
    public boolean infoEnabled = false;
    public boolean debugEnabled = false;
    private Replies replyCodes = null;

    public FtpServerConfig(int port, String root, String name) {
        this.port = port;
        this.root = root;
        this.serverName = name;
        this.replyCodes = new Replies();
    }

    /**
     * The list is created on first use and keeps duplicate names. The method returns this so calls
     * can be chained.
     */
    public FtpServerConfig addEntry(String name, String value) {
        if (entries == null) {
            entries = new ItemList<ConfigEntry>();    
        }
        entries.add(new ConfigEntry(name, value));
        return this;
    }

    /**
     * Builds a new FileManager on every call, rooted at root.
     */
    public FileManager createManager() {
        return new FileManager(root, this);
    }

    public void debug(String text) {
        if (debugEnabled) {
            System.out.println("debug:" + text);
        }
    }

    /**
     * Returns the value of the first entry whose key equals name, so the earliest duplicate wins.
     * Returns null when there is no match or there are no entries.
     */
    public String lookup(String name) {
        String value = null;
        if (entries != null && entries.size() != 0) {
            for (ConfigEntry config : entries) {
                if (config.key.equals(name)) {
                    value = config.value;
                    break;                    
                }
            }
        }
        return value;
    }

    public String getServerName() {
        return serverName;
    }

    public int getPort() {
        return port;
    }

    public Replies getReplies() {
        return replyCodes;
    }

    public void info(String text) {
        if (infoEnabled) {
            System.out.println("info:" + text);
        }
    }

    public boolean matchesPrefix(String text) {
        boolean matched = false;
        if (entries != null && entries.size() != 0) {
            for (ConfigEntry config : entries) {
                // Tests the entries' values, not their keys, as prefixes of text.
                if ( text.startsWith(config.value)) {
                    matched = true;
                    break;                    
                }
            }
        }
        return matched;
    }

    public void setServerName(String name) {
        serverName = name;
    }

    public void logException(Object e) {
        warn(e.toString());
    }

    public void warn(String text) {
        if (warningsEnabled) {
            System.out.println("warning:" + text);
        }
    }
    
    public FtpServerConfig getLogger() {
        return this;
    }

    public static class ConfigEntry {

        private String key;
        private String value;

        public ConfigEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

}
