/*
 * Runs a single listener on port 9000 on its own thread and passes each accepted connection to a
 * RequestHandler on a thread pool. The static instance is the shared entry point: launch creates
 * or reconfigures it, stopServer closes its listener, and handlers read its config, resources and
 * reliefBitset. configure builds those three from a home path, and it must succeed before the
 * thread starts, because the constructor closes the listener and rethrows on failure.
 */
package app.webserver;

import app.fileio.TaskLimiter;
import app.fileio.TaskListener;
import app.restaurant.core.AppLog;
import app.connection.Connector;
import app.connection.DatagramConnection;
import app.connection.ServerInfo;

import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpServer extends Thread
{
    public static volatile HttpServer instance;

    /**
     * 网络请求数量控制
     */
    protected static TaskLimiter limiter = new TaskLimiter(2);

    /**
     * Keyed by extension including the leading dot, e.g. ".png" maps to image/png.
     */
    public static Hashtable<String, String> mimeTypes = new Hashtable<String, String>();

    static
    {
        mimeTypes.put(".gif", "image/" + "gif");
        mimeTypes.put(".jpg", "image/" + "jpeg");
        mimeTypes.put(".jpeg", "image/" + "jpeg");
        mimeTypes.put(".png", "image/" + "png");
        mimeTypes.put(".pbf", "application/x-protobuf");
        mimeTypes.put(".html", "text/" + "html");
        mimeTypes.put(".htm", "text/" + "html");
        mimeTypes.put(".txt", "text/" + "plain");
        mimeTypes.put(".json", "text/" + "json");
    }

    /** HTTP 端口监听的Socket连接 */
    private final ServerInfo listener;

    /** 监听线程是否运行 */
    private volatile boolean running;

    private ThreadPoolExecutor pool;
    public MapFolder config;

    public AtlasSet resources;
    public DemCoverageChecker reliefBitset;

    private HttpServer(String homePath, int port) throws Exception
    {
        this.listener = Connector.openServer(port, true);
        try
        {
            configure(homePath);
        }
        catch (Exception e)
        {
            // Closing here means a server whose configuration failed does not keep the port open.
            listener.close();
            throw e;
        }
        instance = this;
        // 开启当前监听线程;
        instance.running = true;
        // With an unbounded queue, tasks wait in the queue once eight threads are busy instead of
        // the pool growing toward ten.
        pool = new ThreadPoolExecutor(8, 10, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        start();
    }

    public static boolean isRunning()
    {
        return instance != null && instance.running;
    }


    public static void launch(String  homePath)
    {
        try
        {
            // A new server is built only when none exists or the previous one has stopped;
            // otherwise only the home path is switched, and configure skips that when the path is
            // unchanged.
            if (instance == null || !instance.running)
            {
                new HttpServer(homePath,9000);
            }
            else
            {
                instance.configure(homePath);
            }
        }
        catch (Exception e)
        {
            AppLog.warn("Server stopped running ! " + e.getMessage());
        }
    }

    public static void setTaskListener(TaskListener taskListener)
    {
        limiter.setListener(taskListener);
    }

    public static void stopServer()
    {
        try
        {
            if (instance != null)
            {
                // Closing the listener makes the blocked accept in run throw IOException, which
                // clears running and ends the loop.
                instance.listener.close();
                limiter.setListener(null);
            }
        }
        catch (IOException e)
        {
            AppLog.warn("Server stopped running ! " + e.getMessage());
        }
    }

    public void initResources()
    {
        resources = new AtlasSet(config.listPk2Files());
    }

    public void configure(String homePath) throws Exception
    {
        // Reconfiguring with the same home path keeps the existing folder, archives and bitset.
        if (config != null && config.getMapName().equals(homePath))
        {
            return;
        }
        config = new MapFolder(homePath);
        // initResources reads config, so the new MapFolder must be assigned first.
        initResources();
        reliefBitset = new DemCoverageChecker(config, "/map/relief", "bitset.bin");
    }


    public void run()
    {
        while (running)
        {
            try
            {
                // waiting to accept a connection
                DatagramConnection udpSocket = (DatagramConnection) listener.accept();
                // The pool's active thread count is taken at the moment the connection is
                // accepted.
                RequestHandler task = new RequestHandler(this, udpSocket, pool.getActiveCount());
                // 连接线程
                pool.execute(task);
            }
            catch (IOException e)
            {
                AppLog.warn("Server stopped running !");
                instance.running = false;
            }
        }
    }
}
