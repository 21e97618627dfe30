/*
 * Download handler for ZIP map archives. canHandle accepts a request only when an ArchiveExtractor
 * is set and the request reports itself as a ZIP. handle extracts the archive into the
 * application's temp directory while a progress view shows the status against 100. Once extraction
 * is done, the .map entry is looked up and handed back to the dispatcher as a new FileRequest with
 * the same success callback. Errors are logged instead of thrown, and the progress view is hidden
 * in every case.
 */
package fendelor.apps.navBrowser;

import app.restaurant.core.AppLog;
import app.restaurant.core.ArchiveTask;
import core.lib.util.Callback;
import app.restaurant.core.ValueSupplier;
import core.lib.tasks.Job;
import app.fileio.TaskListener;
import app.fileio.FileList;
import app.platform.ArchiveExtractor;

import shared.onyx.microedition.lcdui.ProgressView;
import shared.onyx.web.FileRequest;

public class NavMapDownloader implements DownloadHandler {

	/**
	 * Map unzip exception.
	 */
	public static class UnzipException extends Exception {

		public UnzipException(String message) {
			super(message);
		}
	}
	
	private fendelor.apps.common.Application commonContext;

	private ArchiveExtractor connection;

	public NavMapDownloader(fendelor.apps.common.Application context, ArchiveExtractor connection) {
		this.commonContext = context;
		this.connection = connection;
	}

	/**
	 * Takes the entry findBySuffix returns for ".map". If there is none, it throws UnzipException
	 * with the file list in the message, which ends up in the catch of handle. The extracted
	 * file's local path goes back to the dispatcher as a fresh request, together with the original
	 * onSuccess.
	 */
	private void unzipMapFile(final DownloadDispatcher callback, String rootDir, FileList unzipFiles, final Callback<String> onSuccess) throws Exception {
		FileList.Entry mapEntry = unzipFiles.findBySuffix(".map");
		if (mapEntry == null) {
			throw new UnzipException("No supported file found within ZIP. Expected *.map! '" + unzipFiles + "'");
		}

		callback.handle(callback, new FileRequest(mapEntry.localPath), onSuccess);
	}

	/** @see DownloadHandler 
	 * @param callback 
	 * @param onSuccess */
	@Override
	public void handle(final DownloadDispatcher callback, final FileRequest mapRequest, final Callback<String> onSuccess) {
		// Created before the try so that the finally block can hide it even when reading the path
		// or the extraction throws.
		final ProgressView progressDlg = createProgressView();
		try {
			String archiveFile = mapRequest.getPath();
			// Extraction target is the "temp" directory supplied by the application context.
			String externalDir = commonContext.getDirectory("temp");

			// extract, callback called after process
			progressDlg.setText("Unzip", mapRequest.getName(), "");
			progressDlg.setVisible(true);

			ArchiveTask task = new ArchiveTask(this.connection, externalDir,
					archiveFile) {

				@Override
				protected void onExtracted(String rootDir,
						ValueSupplier<FileList> unzipFiles) throws Exception {
					// The file list is read from the supplier only here, once the ArchiveTask
					// reports the extraction as done.
					unzipMapFile(callback, rootDir, unzipFiles.getValue(), onSuccess);
				}
			};

			task.setListener(new TaskListener() {

				public boolean progress(int status, Job error) {
					// The status is displayed against a fixed maximum of 100. The listener returns
					// false on every call.
					progressDlg.setProgress(status, 100);
					return false;
				}
			});

			// The finally block hides the progress view as soon as extract returns or throws.
			task.extract();

		} catch (Exception ex) {
			AppLog.error("#fileReceived", ex);
		} finally {
			progressDlg.setVisible(false);
		}
	}

	/**
	 * Accepts the request if a connection is set and the request is a ZIP file.
	 */
	@Override
	public boolean canHandle(FileRequest mapRequest) {
		if (this.connection == null) {
			return false;
		}

		return mapRequest.isZip();
	}

	/**
	 * Protected factory, so a subclass can supply a different progress view.
	 */
	protected ProgressView createProgressView() {
		return new ProgressView();
	}
}
