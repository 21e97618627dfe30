package fendelor.apps.navBrowser.startup.step;

import app.restaurant.core.Dispatch;

public abstract class InitStepExecutor {

    /**
     * Default executor that posts to the background dispatch; steps receive it when constructed,
     * so replacing it later does not affect steps that already exist.
     */
    public static InitStepExecutor executor = new DirectInitStepExecutor(Dispatch.BACKGROUND);

    public abstract void execute(InitStepContext context, Runnable action);

}
