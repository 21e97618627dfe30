package fendelor.apps.navBrowser;

import app.fileio.FileTask;
import app.map2.MapFile;
import app.restaurant.core.AppLog;
import app.webserver.RequestHandler;
import core.lib.util.Callback;

import java.util.Vector;

import shared.onyx.web.FileRequest;

import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.MapDescriptor;

/**
 * The download dispatcher: a file goes to the first download handler that can handle it; a map
 * file (".map" or the map file suffix) is installed into the maps folder, with the level folders
 * it names beside it, and opened.
 */
public class DownloadDispatcher {

	private final Vector<DownloadHandler> handlers = new Vector<>();

	public void addHandler(DownloadHandler handler) {
		handlers.addElement(handler);
	}

	/** Hands the file on; false when nothing takes it. */
	public boolean dispatch(FileRequest request) {
		// Checked first, so handle runs only when something takes the file; no callback is passed.
		if (!canHandle(request)) {
			return false;
		}
		handle(this, request, null);
		return true;
	}

	public boolean canHandle(FileRequest request) {
		for (DownloadHandler h : handlers) {
			if (h.canHandle(request)) {
				return true;
			}
		}
		return isMapFile(request);
	}

	public void handle(DownloadDispatcher self, FileRequest request, Callback<String> onSuccess) {
		// The same order as canHandle: the first handler that can take the file gets it.
		for (DownloadHandler h : handlers) {
			if (h.canHandle(request)) {
				h.handle(self, request, onSuccess);
				return;
			}
		}
		// Map files reach this point only when no handler took them.
		if (isMapFile(request)) {
			String installed = installMap(request.getPath());
			NavMapOpener.openDownloadedMap(null, FileTask.getName(installed));
			if (onSuccess != null) {
				onSuccess.apply(installed);
			}
		}
	}

	private static boolean isMapFile(FileRequest request) {
		return request.hasSuffix(".map") || request.hasSuffix(MapDescriptor.MAP_FILE_SUFFIX);
	}

	/** Copies the map file (as a map file of the maps folder) and its level folders; returns its new path. */
	static String installMap(String path) {
		String maps = AppContext.getInstance().getAppDirectory("maps");
		String name = FileTask.getName(path);
		// Everything from the last dot on is dropped, e.g. "alps.map" gives "alps"; a name with no
		// dot throws StringIndexOutOfBoundsException.
		String base = name.substring(0, name.lastIndexOf('.'));
		String target = maps + base + MapDescriptor.MAP_FILE_SUFFIX;
		FileTask.createDirectory(maps);
		FileTask.writeBytes(target, FileTask.readBytes(path));
		MapFile map = MapFile.read(target);
		String folder = FileTask.getParent(path);
		// Level names are read as mapName0, mapName1, … up to the first missing key; a map file
		// that cannot be read copies none.
		for (int i = 0; map != null && map.get("mapName" + i) != null; i++) {
			String level = FileTask.joinPath(folder, map.get("mapName" + i));
			// Names with a parent segment are skipped, so the copies stay inside the maps folder;
			// level folders that are missing are skipped too.
			if (!RequestHandler.hasParentSegment(map.get("mapName" + i)) && FileTask.exists(level)) {
				FileTask.copyTree(level, maps + map.get("mapName" + i), null, null);
			}
		}
		AppContext.prepare();
		AppLog.info("Installed map " + target);
		return target;
	}
}
