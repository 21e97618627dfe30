package ftp.server;

import app.connection.Connector;
import app.connection.DatagramConnection;
import app.connection.ServerInfo;

import java.io.IOException;

public class FtpListener implements Runnable, FtpSession.Listener {
    
    private boolean running = false;

    private FtpServerConfig context = null;

    private ServerInfo serverSocket = null;

    private Thread thread = null;

    public String getServerAddress() {
        return serverSocket != null ? serverSocket.getLocalAddress() : null;
    }

    public static DatagramConnection connectSocket(String address, int port) throws IOException {
         StringBuffer url = new StringBuffer();
         url.append("socket://").append(address).append(':').append(port);
         return (DatagramConnection)Connector.openConnection(url.toString());
    }

    public static ServerInfo openServerSocket(int port) throws IOException {
         StringBuffer url = new StringBuffer();
         url.append("socket://").append(':').append(port);
         return (ServerInfo)Connector.openConnection(url.toString());
    }

    //Entry point for server side operations.
    public void listen(FtpServerConfig context) throws IOException {
        this.context = context;

        serverSocket = openServerSocket(context.getPort());


        bind(); 

        // When no server name was configured, the local address of the new server socket is used
        // instead.
        if (context.getServerName() == null || context.getServerName().length() == 0) {
            context.getLogger().info("SetSelfAddress: " + getServerAddress());
            context.setServerName(getServerAddress());
        } 
                
        this.running = true;

        while (this.running) {
            DatagramConnection socket;
            context.getLogger().info("Waiting on port " + context.getPort() + "...");
            try {
                socket = (DatagramConnection) serverSocket.accept();
            } catch (Exception e) {
                context.getLogger().warn("acceptAndOpen() - " + e.getMessage());
                // A failed accept after stop2 has cleared running is the expected way out of the
                // loop, so handleError is called only for failures while the server is still
                // running. In either case the loop ends.
                if (this.running) {
                    handleError(e);
                }
                break;
            }

            // Catches a stop2 that arrives while accept is returning, so no new session is started
            // after shutdown.
            if (!this.running) {
                break;
            }

            context.getLogger().info("Incoming Connection");
            FtpSession session = new FtpSession(context, socket);
            session.setListener(this);
            (new Thread(session)).start();
        }
        context.getLogger().info("Server exited.");
    }

    public void start2(FtpServerConfig context) {
        this.context = context;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void stop2() {
        try {
            this.running = false;
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
        } catch (Exception e) {
            context.getLogger().warn("stop() " + e.getMessage());
        }
    }

    public void run() {
        try {
            this.listen(this.context);
        } catch (Exception e) {
            context.getLogger().warn("run() - " + e.getMessage());
        }
    }

    public void handleError(Exception e) {

    }

    /**
     * Hook run after the server socket opens and before the server name is filled in; it does
     * nothing here.
     */
    public void bind(){}

    /**
     * Hears of each file a session is about to send or receive, by its path on the device.
     */
    public void onFileEvent(String file) {
    }

}
