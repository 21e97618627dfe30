/*
 * Startup step that downloads the online maps listed by the map cache manager and opens each one
 * once it is downloaded. It runs on the shared default executor, and runStep downloads each entry
 * that shouldDownload selects, in the order parseAll returns them.
 */
package fendelor.apps.navBrowser.startup;

import app.fileio.CacheEntry;
import app.fileio.Downloader;
import app.fileio.MapCacheManager;

import shared.onyx.web.WebUrl;

import fendelor.apps.common.Application;
import fendelor.apps.common.Storage;
import fendelor.apps.navBrowser.UrlOpener;
import fendelor.apps.navBrowser.startup.step.InitStep;
import fendelor.apps.navBrowser.startup.step.InitStepContext;
import fendelor.apps.navBrowser.startup.step.InitStepExecutor;

public class DownloadOnlineMapStep extends InitStep {

    private final Application app;

    public DownloadOnlineMapStep(Application app) {
        super("downloadOnlineMap", InitStepExecutor.executor);
        this.app = app;
    }

    private void download(WebUrl url) throws Exception {
        Storage storage = Storage.get();
        // result[0] is the local target path inside temp storage; it is both the download
        // destination and the URL opened afterwards.
        String[] result = url.resolveTarget(storage.getPath("temp"));

        Downloader downloader = new Downloader(url.getUrl(), result[0], true);
        downloader.run();
        // A failed download throws, which ends the loop in runStep so later entries are not tried
        // in this run; InitStep only logs the error.
        if (downloader.isSuccess() == false) {
            throw new RuntimeException("Download '" + url + "' failed!");
        }

        UrlOpener opener = new UrlOpener();
        WebUrl targetUrl = new WebUrl(result[0]);
        targetUrl.setLocal(true);
        opener.open(null, targetUrl, null);
    }

    private boolean shouldDownload(InitStepContext context, CacheEntry e) {
        // On a first run only entries not yet downloaded are fetched; on later runs every entry is
        // fetched again, so an already downloaded entry is skipped only on a first run.
        return !e.isDownloaded() || // not yet downloaded
               !context.isFirstRun(); // or not first run
    }

    @Override
    protected void runStep(InitStepContext context) throws Exception {
        MapCacheManager mcm = MapCacheManager.getInstance();
        CacheEntry[] entries = CacheEntry.parseAll(mcm.getEntries());
        for (CacheEntry e: entries) {
            if (shouldDownload(context, e)) {
                WebUrl wurl = new WebUrl(e.getUrl());
                download(wurl);
            }
        }
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
