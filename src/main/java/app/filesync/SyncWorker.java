/*
 * Synchronizes folders between the local file tree and an HTTP server through the /synchronize
 * endpoint, using the operations getfilelist, getfile, putfile, renamefile and getmodifiedtoken,
 * each request built with the user and password params. run calls syncPlan, which may skip
 * everything through a quick-check token and otherwise calls syncOne per folder of the plan.
 * Progress flows through report, which drops repeats per code and throws once cancel() has been
 * called, to the overridable onStatus; onRecycle and onFinished are further hooks. Setters apply
 * options before run, and error holds any failure afterwards.
 */
package app.filesync;

import app.fileio.FileList;
import app.fileio.FileTask;
import app.restaurant.fileio.PathMapper;
import app.restaurant.fileio.PathResolver;
import app.restaurant.core.AppLog;
import app.restaurant.core.StringUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import app.connection.file.FileConnection;

public class SyncWorker implements Runnable { 
  /** The setting that holds the sync server's address, e.g. "http://host:port". */
  public static final String SERVER_KEY = "sync.server";

  // Project files
    private PathMapper pathMapper;  // app
    /**
     * When set, syncPlan may skip the whole run if the cache matches the plan and the server's
     * current modified token.
     */
    private QuickCheckCache quickCheck;

  // Configuration
    private boolean strictCompare = false;
    private OverlayChooser plan;

  // Added data
    private Hashtable params = new Hashtable();

   private boolean cancelled = false;
   private String localRoot;
   private String baseUrl;

   /**
    * Last status text per progress code, used by report to drop repeats; it is indexed by code, so
    * report accepts codes 0 to 7.
    */
   private String[] lastStatus = new String[8];
   /**
    * Counts local deletions and downloads only; uploads and remote renames leave it unchanged.
    */
   private int changed;

   public Exception error; 

  // Debug
  private static int nextRunId = 0;

  private int runId;
  private int logSeq;
  private boolean verbose;

  public SyncWorker(String baseUrl, String localRoot, String username, String pwd, OverlayChooser plan) {
    this.baseUrl = baseUrl;
    this.localRoot = localRoot;
    params.put("user", username);
    params.put("password", pwd);
    
    this.plan = plan;
  }

  private static String statusLine(String text, String value) { return text + ": " + value; } 

  private static String urlEncode(String url) throws UnsupportedEncodingException {
    StringBuffer sb = new StringBuffer();

    byte[] data = url.getBytes("ISO-8859-1");

    for(int i = 0; i < data.length; i++) {
      byte c = data[i];

      if('0' <= c && c <= '9') {
        sb.append((char) c);
      }
      else if('A' <= c && c <= 'Z') {
        sb.append((char) c);
      }
      else if('a' <= c && c <= 'z') {
        sb.append((char) c);
      }
      else if(c == '_' || c == '-' || c == '/' || c == '.') {
        sb.append((char) c);
      }
      else {
        sb.append("%" + StringUtils.byteToHex(c));
      }
    }

    return sb.toString();
  }
    private String getBaseUrl() { return baseUrl; }

    /**
     * Rejects any path with a segment that is exactly '..', treating backslashes as separators:
     * tracks\..\x throws, tracks/..x passes.
     */
    private static void checkRelativePath(String logical) throws Exception {
      String p = logical.replace('\\', '/');
      int start = 0;
      while(start <= p.length()) {
        int end = p.indexOf('/', start);
        if(end < 0) end = p.length();
        if(p.substring(start, end).equals("..")) {
          throw new Exception("Invalid file path '" + logical + "'");
        }
        start = end + 1;
      }
    }
    
    private void downloadFile(FileList.Entry remoteEntry, String target, String localPath) throws Exception {
        // Without an explicit local path the remote target name is reused, and either way it is
        // checked before being resolved.
        if(localPath == null) localPath = target;
        checkRelativePath(localPath);
        String query = "/synchronize?op=getfile&file=" + urlEncode(target);
        
        final String cmd = getBaseUrl() + query;
        final HttpRequest request = new HttpRequest(cmd, params);
        
        String localFile = resolveLocal(localPath);
        
        if(FileTask.exists(localFile)) {
          // local file exists: move to "recycle bin":
          onRecycle(localFile);
        }
        
        String dir = FileTask.getParent(localFile);
        if(dir != null && dir.length() > 1) FileTask.createParentDirs(dir);
        
        try { 
           new FileTask(localFile, 3) {
             
             protected void processStream(InputStream in, OutputStream out, Object obj) {
               request.download("", out);
             }
             
             protected void onBeforeClose(FileConnection fc) { 
               if(remoteEntry != null) {   // just copy timeStamp
                 long date = remoteEntry.lastModified;
                 if(date > 0) { 
                   fc.setLastModified(date);
                 }
               }
             }
          }.execute();
        }
        catch(Exception e) {
          // Any I/O failure is rethrown with the local file name, which ends syncOne and the run.
          throw new Exception("FileIo failed '" + localFile + "' " + e.getMessage(), e); 
        }
    }
    
  /**
   * A reply starting with OK; passes, a reply of the form ERROR;code;text becomes an exception
   * 'code,text', and anything else is reported as unexpected.
   */
  private void checkResponse(String response) throws Exception { 
    if(response.startsWith("OK;")) return;

    String[] field = StringUtils.splitWithLimit(response, ';', 3);

    if(field.length == 3 && field[0].equals("ERROR")) {
      throw new Exception(field[1] + "," + field[2]);
    }

    throw new Exception("Unexpected Response: \"" + response + "\"!");
  }

  private String checkErrorResponse(String response) throws Exception {
    // Only replies starting with ERROR; are checked; everything else is returned unchanged, and
    // fetchModifiedToken ignores the return value.
    if(!response.startsWith("ERROR;")) return response;

    String[] field = StringUtils.splitWithLimit(response, ';', 3);
    if(field.length == 3 && field[0].equals("ERROR")) {
      throw new Exception(field[1] + "," + field[2]);
    }

    throw new Exception("Unexpected Response: \"" + response + "\"!");
  }

  private void uploadFile(String file, String remotePath, long date) throws Exception {
    if(remotePath == null) remotePath = file;

    // lastmodified is appended only for positive dates: remote tracks/a.gpx with date 1000 gives
    // /synchronize?op=putfile&file=tracks/a.gpx&lastmodified=1000, and date 0 gives the same
    // without it.
    String query = "&lastmodified=" + date;
    if(date <= 0) query ="";
    query = "/synchronize?op=putfile&file=" + urlEncode(remotePath) + query;

    final String cmd = getBaseUrl() + query;
    final HttpRequest request = new HttpRequest(cmd, params);
    final String[] response = new String[1];

    try {
      new FileTask(resolveLocal(file)) { 
          protected void processStream(InputStream in, OutputStream out, Object obj) {
            response[0] = request.sendStream(in, (int) getLength());
          }
      }.execute();
    }
    catch(Exception e) {
      throw e;
    }

    checkResponse(response[0]);
  }


  public SyncWorker setVerbose(boolean d) { 
    verbose = d; 
    return this;
  }


  public void setStrictCompare(boolean strictCompare) {
    this.strictCompare = strictCompare;
  }

  public void syncPlan(OverlayChooser plan) throws Exception {
    this.runId = nextRunId++;
    this.logSeq = 0;

    log("*** Start mode(" + plan + ")"
        + (quickCheck != null ? " quick-check-possible" : "") + " ***");

    this.error = null; 
    // Resetting here means a cancel() issued before syncPlan starts is discarded.
    this.cancelled = false;

    if(quickCheck != null) {
      // The token is fetched again after the folders are done and saved, so the next start can
      // skip the run while the server reports no change.
      if(quickCheck.matches(plan, fetchModifiedToken())) {
        report(4, statusLine(shared.onyx.lang.StringTable.quickCheckLabel, shared.onyx.lang.StringTable.allUpToDate), null);
        return;
      }
    }

    SyncFolderSpec[] spec = plan.getFolders();
    for(int i = 0; i < spec.length; i++) {
      syncOne(spec[i].getPath(), spec[i].isToServer(), spec[i].isToClient(), spec[i].removesLocalOnly());
      // Progress 3 after each folder is exempt from the cancel check in report, and SyncScreen
      // shows its result line on it.
      report(3, spec[i].getPath(), null);
    }

    if(quickCheck != null) { 
        quickCheck.save(fetchModifiedToken());
    }
  }


  public void cancel() { cancelled = true; }

  private void log(String text) {
    if(verbose == false) return;
    AppLog.log("SYNC(" + runId + "-" + logSeq + "): " + text);
    logSeq++; 
  }

  /**
   * Diffs the remote and local listings both ways, then runs up to five passes in this order:
   * remote deletions, local deletions, uploads, local-only removals, downloads. Entries whose
   * isFile() is true are treated as deletions by the first two passes and skipped by the upload
   * and download passes. Any report call throws once cancel() has been called, which aborts the
   * folder and the rest of the run.
   */
  private void syncOne(String path, boolean toServer, boolean toClient, boolean removeLocal) throws Exception {
    log("sync one " + path + "/" + toServer + "/" + toClient + "/" +removeLocal);

    FileList sourceServer = remoteList(path, -1);
    FileList sourceClient = localList(path, -1);

    FileList toServerList = FileList.diff(false, strictCompare, sourceClient, sourceServer);
    FileList toClientList = FileList.diff(false, strictCompare, sourceServer, sourceClient);

    boolean alreadySyncd = true;

    // syncPlan passes removesLocalOnly(), which is false whenever toServer is set, so this check
    // only stops other callers.
    if(removeLocal == true && toServer == true) {
      throw new Exception("Local only files must not be used with toServer!");
    }
    

    int itemsToDeleteServer = toServerList.size();

    if(toServer) {
     // SERVER: delete file(s) 
      log("[toServer " + itemsToDeleteServer + "]");

      for(int i = 0; i < itemsToDeleteServer; i++) {

        FileList.Entry e2 = toServerList.get(i);
        if(e2.isFile() == true) {

          FileList.Entry source2 = sourceServer.find(e2.getKey());
          // The remote file is renamed, not deleted, and only when the server's own entry for that
          // key compares equal to the listed one.
          if(source2 != null && source2.compare(e2, false) == 0) {
            String p1 = FileTask.joinPath(path, source2.name);
            String p2 = e2.describe(false);

            report(0, statusLine(shared.onyx.lang.StringTable.deleteRemoteLabel, e2.getKey()), e2);
            String recycledFor = FileTask.getName(p2);

            renameRemote(p1, recycledFor);

            source2.markUsed();
            alreadySyncd = false;
          }
           onRecycle(e2.localPath);
        }

      }
    }
    // TO Client -> delete files
   
    int itemDeleteClientCount = toClientList.size();
    if(toClient) {
      log("[toClient " + itemDeleteClientCount + "]");

      for(int i = 0; i < itemDeleteClientCount; i++) {
        FileList.Entry e = toClientList.get(i);
        if(e.isFile() == true) {
          FileList.Entry source2 = sourceClient.find(e.getKey());
          if(source2 == null) continue;

          if(source2.compare(e, false) == 0) {
            source2.describe(false);

            report(0, statusLine(shared.onyx.lang.StringTable.deleteShortLabel, e.name), e); 
            changed++;
          
            // Local deletion happens only through onRecycle; the base version merely prints the
            // path, so a subclass decides what is done with the file.
            onRecycle(source2.localPath);
            source2.markUsed();
            alreadySyncd = false;
          }

        }
      }
    }
    // both delete case -> done!

    // to Server - upload (or override)
   
    int itemsToServerCount = toServerList.size();
    if(toServer) {
      log("[toServer2 " + itemsToServerCount + "]");

      for(int i = 0; i < itemsToServerCount; i++) {

        FileList.Entry e2 = toServerList.get(i);
        if(e2.isFile()) continue;

        report(0, statusLine(shared.onyx.lang.StringTable.sendButton, e2.name), e2);

        uploadFile(FileTask.joinPath(path, e2.name), FileTask.joinPath(path, e2.getPath()), e2.lastModified);
        // Code 2 is sent straight to onStatus, bypassing report's cancel check and repeat filter.
        onStatus(2, "");
        alreadySyncd = false;

      }
    }
    // local only for overlays:
    
    int itemDeleteLocalCount = toServerList.size();

    // Every entry of toServerList, whatever isFile() says, is passed to onRecycle and then deleted
    // if it still exists.
    if(removeLocal) {

      log("[removeLocalOnly " + itemDeleteLocalCount + "]");

      if(itemDeleteLocalCount > 0) alreadySyncd = false;

      for(int i = 0; i < itemDeleteLocalCount; i++) {
        FileList.Entry e = toServerList.get(i);

        report(0, statusLine(shared.onyx.lang.StringTable.deleteShortLabel, e.name), e);
        changed++;

        String f = e.localPath.replace('\\', '/');

        if(FileTask.exists(f)) {
          
          onRecycle(f);
          FileTask.delete(f);
        }

        onStatus(2, "");
      }
    }

    // --------------------------------

    // TO client - download
    
    if(toClient) { 
      int itemsToClientCount = toClientList.size();

      for(int i = 0; i < itemsToClientCount; i++) {
        FileList.Entry e = toClientList.get(i);
        if(e.isFile() == false) {
          report(0, statusLine(shared.onyx.lang.StringTable.fetchLabel, e.name), e);
          changed++;
          // The remote target uses the entry name and the local path its getPath(), both under the
          // folder; downloadFile checks the local one for '..' segments.
          downloadFile(e, FileTask.joinPath(path +"/", e.name), FileTask.joinPath(path +"/", e.getPath()));
          onStatus(2, "");
          alreadySyncd = false;
        }
      }
     }
    
    // alreadySyncd stays true only when no pass acted; then an up-to-date line plus code 2 is
    // sent, otherwise code 7 marks changes.
    if(alreadySyncd) {
        report(0, statusLine(path, shared.onyx.lang.StringTable.allUpToDate), null);
        onStatus(2, "");
    }
    else {
      onStatus(7, "");
    }
  }

  public int getChangedCount() { return changed; }

  // Sync-Specific file loading
  // -------------------------------------------------------------

  protected String resolveLocal(String logical) { 
    // resolve
    String physical = PathResolver.resolve(pathMapper, logical);
    // The path mapper gets the first try, and a null result falls back to joining the name onto
    // localRoot.
    if(physical != null) return physical;
    return FileTask.joinPath(getLocalRoot(), logical);
 }

  protected String getLocalRoot() { 
  
    return localRoot;
  }

  public FileList localList(String path, int nSubDirs) throws Exception {
    path = resolveLocal(path);
    FileTask.createParentDirs(path);
    return new FileList(nSubDirs, new String[] { path });
  }

  public FileList remoteList(String path, int nSubDirs) throws Exception {
    FileList list;
    // The folder name goes into the query URL encoded.
    String query = "/synchronize?op=getfilelist&folder=" + urlEncode(path);
    query += "&maxdepth=" + nSubDirs;

   String resourceName = getBaseUrl() + query;
      
    String s =  new HttpRequest(resourceName, params).send("");
    
    if(s.startsWith("ERROR;")) {
      // Here the message is only the text between ERROR; and the next ';', so ERROR;denied;x
      // raises an exception naming denied.
      String [] cols = StringUtils.splitOnce(s.substring(6), ';');
      throw new Exception("Fehler von Remote: \"" + cols[0] + "\"");
    }

    list = FileList.parse(s).sorted();

    return list;
  }

  public String fetchModifiedToken() throws Exception {
    String query = "/synchronize?op=getmodifiedtoken";
    String resourceName = getBaseUrl() + query;
    String s;

    s = new HttpRequest(resourceName, params).send("");

    checkErrorResponse(s);

    return s;
  }

  protected void onRecycle(String f) {
    // The default hook only prints the path; nothing is moved or deleted unless a subclass
    // overrides it.
    System.out.println("RecycleBin: " + f);
  }

  public void run() {
    try {
      syncPlan(plan); 
      onFinished(); 
     }
    catch(Exception e) {
        AppLog.warn(e.getMessage(), e);

        error = e;
        try {
          // report(3) passes the cancel check, but report(0) throws again after a cancel, so that
          // error line is dropped and only logged.
          report(3, "", null);
          report(0, e.getMessage(), null);
        } catch(Exception e2) {
          AppLog.warn(e2.getMessage(), e2);
        }
    }
  }

  protected void onFinished() { }

  // --------------------------------------------------------------------------
  
  protected void report(int progress, String status, FileList.Entry e) throws Exception {
    log("" + progress + ": "  + status + (e != null ? " - " + e : ""));

    // Cancellation is checked on every call except code 3, so completion and failure markers still
    // get through.
    if(progress != 3 && cancelled) throw new Exception("Abgebrochen!"); 

    String old = lastStatus[progress];
    // The reference test covers two nulls and the equals test equal text: a second report(0, "x")
    // in a row is dropped, while a null after "x" is forwarded.
    if(old == status) return;

    if(old != null && old.equals(status)) return;
     
    onStatus(progress, status);
    lastStatus[progress] = status;
  }

  protected void onStatus(int progress, String status) {
  }

  //-----------------------------------------

  public void renameRemote(String oldName, String newName) throws Exception {
    log("rename remote '" + oldName + "' to '" + newName + "'");

    String query = "/synchronize?op=renamefile&file=" + urlEncode(oldName) + "&newfilename=" + urlEncode(newName);
    String s = new HttpRequest(getBaseUrl() + query, params).send("");

    checkResponse(s);
  }


  public SyncWorker setPathMapper(PathMapper pathMapper) { 
    this.pathMapper = pathMapper;
    return this;
  }

  public SyncWorker setQuickCheck(QuickCheckCache quickCheck) {
    this.quickCheck = quickCheck;
    return this;
  }
}
