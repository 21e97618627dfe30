/*
 * Runs a local .config file as a chain of URL dispatches. handle resets the error list, reads the
 * file's steps and wraps the caller's handler so each reported string is recorded. loadNextStep
 * dispatches one step at a time and sets each step's completion callback to start the next. When
 * the steps run out, reportResult closes the progress display and either logs the collected errors
 * or shows a success dialog.
 */
package fendelor.apps.navBrowser.config;

import app.restaurant.core.AppLog;
import app.restaurant.core.Callback;
import app.restaurant.core.ItemList;
import app.restaurant.core.ObjectUtil;
import app.restaurant.core.StringHandler;
import app.restaurant.core.StringUtils;
import app.ui3.Dialogs;

import java.util.Enumeration;

import shared.onyx.web.WebUrl;

import fendelor.apps.common.Gui;
import fendelor.apps.navBrowser.Dispatcher;
import fendelor.apps.navBrowser.UrlHandler;

public class ConfigInteraction implements UrlHandler {

    /**
     * Replaced with a new list on each handle call and shared by the wrapping handler and
     * reportResult, so each run starts with no errors from an earlier one.
     */
    private ItemList<String> errors;
    private Gui gui;

    public ConfigInteraction(Gui gui) {
        ObjectUtil.requireNotNull(gui, "gui must not be null!");
        this.gui = gui;
    }

    /**
     * Wraps handler so each string is first added to errors and then passed on; with a null
     * handler the string is only recorded.
     */
    private StringHandler<String> collectErrors(final StringHandler<String> handler) {
        return new StringHandler<String>() {

            @Override
            public void apply(String t) {
                errors.add(t);
                if (handler != null) {
                    handler.apply(t);
                }
            }
        };
    }

    private void loadNextStep(final Dispatcher dispatcher, final Enumeration<ConfigStep> steps, final StringHandler<String> handler) {
        if (!steps.hasMoreElements()) {
            reportResult();
            return;
        }

        ConfigStep step = steps.nextElement();
        WebUrl url = step.toWebUrl();
        // The next step starts only from this callback, so steps run strictly in order, and a step
        // that never completes stops the chain before reportResult.
        url.setCompletionCallback(new Callback() {

            @Override
            public void call() {
                loadNextStep(dispatcher, steps, handler);
            }
        });
        try {
            dispatcher.dispatch(dispatcher, url, handler);
        }
        catch (Exception e) {
            // For the first step this reaches the catch in handle and is logged there together
            // with the config URL.
            throw new RuntimeException(e);
        }
    }

    private void reportResult() {
        gui.closeProgress();
        ItemList<String> err = errors;
        // Errors go only to the log; the success dialog appears only when none were recorded,
        // which includes a file with no steps.
        if (err != null && err.size() > 0) {
            String[] errArray = new String[err.size()];
            err.toArray(errArray);
            String msg = "Configuration fehlgeschlagen!\n\n" + StringUtils.join(errArray, "\n");
            AppLog.info(msg);
        }
        else {
            showInfo("Configuration erfolgreich durchgef\u00fchrt!");
        }
    }

    @Override
    public void handle(Dispatcher dispatcher, WebUrl url, StringHandler<String> handler) {
        String location = url.getLocation();
        if (location == null) {
            return;
        }
        try {
            errors = new ItemList<String>();
            ConfigReader reader = new ConfigReader(location);
            Enumeration<ConfigStep> steps = reader.getSteps().elements();
            // Wrapped after errors is reset, so the new run's list receives every reported error.
            handler = collectErrors(handler);
            loadNextStep(dispatcher, steps, handler);
        }
        catch (Exception e) {
            AppLog.error("#config received '" + url + "'!", e);
        }
    }

    @Override
    public boolean accepts(WebUrl url) {
        // Accepts only file URLs whose path ends in .config, so settings.config is taken but
        // settings.config.bak is not.
        return ((url.getProtocol().equals("file")) && (url.getPath().endsWith(".config")));
    }

    protected void showInfo(String msg) {
        Dialogs.showInfo("Info", msg);
    }
}
