/*
 * Static helpers that open a map by its file name. openDownloadedMap looks the map up in MapGroup
 * and, with a busy indicator around the work, shows it if it is already loaded or otherwise closes
 * the current map and opens this one. openMapFromDir reads an atlas.mf archive inside a directory
 * and takes its MapRelatedName attribute. It passes that name to the HTTP server if it is running
 * and opens the map of that name through openDownloadedMap.
 */
package fendelor.apps.navBrowser;

import app.ui3.AppMain;
import app.restaurant.core.AppLog;
import app.core.util.AttributeChunk;
import app.fileio.ArchiveFile;
import app.fileio.FileTask;
import app.core.fileio.archive.ArchiveOpener;
import app.restaurant.fileio.archive.FileSource;
import app.webserver.HttpServer;
import fendelor.apps.common.AppController;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;

import shared.onyx.lang.StringTable;

public final class NavMapOpener {

	public static void openDownloadedMap(String label, String fileName) {
		try {
			// Callers may pass null to get a default busy label built from the table text and the
			// file name.
			if (label == null) {
				label = StringTable.openMapsLabel + " '" + fileName + "'";
			}
			
			AppMain.setBusy(true, label);
			BaseMap map = MapGroup.findByFileName(fileName);
			// An unknown file name opens nothing and shows no message; only the busy state is set
			// and cleared.
			if (map != null) {
				if (map.isLoaded()) {
					AppController.getInstance().getMapView().showMap();
				} else {
					AppController.getInstance().getMapView().closeMap();
					AppController.getInstance().openMap(map, null, app.map2.MapConstants.MapType.MAP_TYPE_FROM_DESCRIPTOR);
				}
			}
		} catch (Exception ex) {
			AppLog.error("Open downloaded map failed " + ex.getMessage(), ex);
		} finally {
			// Busy is cleared in the finally block, so a failed open never leaves the indicator
			// on.
			AppMain.setBusy(false, "");
		}
	}
	
	public static void openMapFromDir(String entry) {
		try {
			// A missing entry ends the method silently.
			if (FileTask.existsNonNull(entry)) {
				FileSource fileSource = new FileSource(entry + "/atlas.mf");
				
				ArchiveFile archiveFile = ArchiveOpener.open(fileSource, false, null);
				if (archiveFile != null) {
					String archiveName = null;
					// For a missing archive the name stays null. The server is then configured
					// with null and no map is opened.
					if (!archiveFile.isMissing()) {
						AttributeChunk fileInfo = new AttributeChunk();
						fileInfo.read(archiveFile);
						archiveName = (String)fileInfo.get("MapRelatedName");
					}

					// Closed before the map is opened, so the archive is not held during the open.
					archiveFile.close();
					
					if (HttpServer.isRunning()) {
						HttpServer.instance.configure(archiveName);
					}
					
					if (archiveName != null) {
						openDownloadedMap(null, archiveName);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
