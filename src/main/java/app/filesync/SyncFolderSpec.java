/*
 * Describes one folder to sync by its relative path, the directions toClient and toServer, and a
 * removeLocal flag, and converts it to and from the text form path@toClient@toServer@removeLocal
 * used to persist plans. merge combines two specs of the same folder by OR-ing their directions.
 * equals compares all four fields while hashCode uses only the path, which stays consistent
 * because equal specs share a path.
 */
package app.filesync;

import app.restaurant.core.StringUtils;

public class SyncFolderSpec {
  private String path;
  private boolean removeLocal;

  private boolean toClient, toServer;

  public static SyncFolderSpec OVERLAYS; 
  public static SyncFolderSpec TRACKS;

  static {
    // Client-only with removeLocal, so removesLocalOnly() is true for OVERLAYS and false for
    // TRACKS.
    OVERLAYS = new SyncFolderSpec("overlays", true, false).setRemoveLocal(true);
    TRACKS = new SyncFolderSpec("tracks", true, true);
  }

  private SyncFolderSpec(String path, boolean toClient, boolean toServer) {
    this.path = path;
    this.toClient = toClient;
    this.toServer = toServer;
    
  }

  private SyncFolderSpec setRemoveLocal(boolean d1) {
    this.removeLocal = d1;
    return this;
  }

  public static SyncFolderSpec parse(String data) {
    // format = <path>@<toClient>@<toServer>@<removeLocal>

    String[] x = StringUtils.splitWithLimit(data, '@', 99);
    // Fewer than four fields yields null; any flag text other than exactly true reads as false, so
    // tracks@true@yes@false gives toServer false.
    if(x.length < 4) return null;

    String path = x[0];
    SyncFolderSpec spec = new SyncFolderSpec(path, parseFlag(x, 1), parseFlag(x, 2));
    spec.setRemoveLocal(parseFlag(x, 3));
    return spec;
  }

  private static boolean parseFlag(String[] flags, int atIndex) { 
    if(flags.length <= atIndex) return false;
    return "true".equals(flags[atIndex]);
  }

  public String getPath() { return path; }

  public boolean isToClient() { return toClient; }
  public boolean isToServer() { return toServer; }

  public boolean equals(Object x) {
   if(x instanceof SyncFolderSpec == false) return false;
   SyncFolderSpec y = (SyncFolderSpec) x;

   if(path.equals(y.path) == false) return false;
   if(toClient != y.toClient) return false;
   if(toServer != y.toServer) return false;
   
   return removeLocal == y.removeLocal;
  }

  public SyncFolderSpec merge(SyncFolderSpec x) {
    if(x == null) return this;
    if(x.path.equals(this.path) == false) throw new RuntimeException("Merge not possible different folder!" + path + " / " + x.path);

    SyncFolderSpec spec = new SyncFolderSpec(path, toClient || x.toClient, toServer || x.toServer);
    // Only each side's effective removeLocal carries over: merging OVERLAYS with
    // overlays@false@true@false gives both directions and a stored removeLocal of true, yet the
    // result's removesLocalOnly() is false because toServer is set.
    spec.setRemoveLocal(removesLocalOnly() || x.removesLocalOnly());
    return spec;
  }

  public String serialize() {
    return path + "@" + boolString(toClient) + "@" + boolString(toServer) + "@" +boolString(removeLocal);
  }

  public boolean removesLocalOnly() {
    return removeLocal && toClient && !toServer;

  }

  public int hashCode() {
    return path.hashCode();
  }

  public SyncFolderSpec toServerOnly() {
    // removeLocal is kept, but with toClient false, removesLocalOnly() is always false for the
    // copy.
    return new SyncFolderSpec(path, false, true).setRemoveLocal(removeLocal);
  }
  public SyncFolderSpec toClientOnly() {
    return new SyncFolderSpec(path, true, false).setRemoveLocal(removeLocal);
  }

  public String toString() { 
    return serialize();
  }

  private static String boolString(boolean d) {
    return d ?"true" : "false";
  }
}
