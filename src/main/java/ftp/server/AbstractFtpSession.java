/*
 * Runs one FTP control session on its own thread. It greets the client with reply 220, reads UTF-8
 * lines until end of stream or until finished is set, and passes each non-blank line, parsed as an
 * FtpRequest, to the subclass's executeCommand through processCommand. The reply writer, the data
 * connector and the file manager belong to this session and are shared with subclasses through
 * protected fields. When the loop ends, the finally block closes the reader, the writer and any
 * data connection.
 */
package ftp.server;

import app.connection.DatagramConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class AbstractFtpSession implements Runnable, SessionListener {
    protected FtpServerConfig config = null;
    protected Replies replies = null;                // Replies instance used
    protected PassiveDataConnector dataConnector = null;    // Data Connector instance used
    protected DatagramConnection socket = null;            // Socket Connection instance used
    protected InputConnection output = null;
    protected boolean finished = false;
    private FileManager factory;

    protected abstract void executeCommand(String command, FtpRequest request, InputConnection output) throws Exception;

    public AbstractFtpSession(FtpServerConfig context, DatagramConnection socket) {
        this.config = context;
        this.replies = context.getReplies();
        this.socket = socket;
        // Each session gets its own FileManager, rooted at the configured root.
        this.factory = config.createManager();
    }

    protected void closeDataConnection() {
        if (dataConnector != null) {
            dataConnector.abort();
        }
    }

    protected FileManager getFactory() {
        return factory;
    }

    @Override
    public void onEvent(int errorLevel) {
        // no implementation here
    }

    public void processCommand(FtpRequest request, InputConnection output) throws IOException {
        try {
            String command = request.getCommand();
            config.getLogger().debug("FTP-Command received: " + request.getCommand());
            executeCommand(command, request, output);
        } catch (Exception e) {
            output.write(replies.format(500, request, null));
            // An IOException means the control stream itself failed, so it is rethrown to end the
            // loop in run. Other errors are only logged after the 500 reply, and the session keeps
            // reading commands.
            if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                config.getLogger().logException(e);
            }
        }
    }

    // The hosted thread execution.
    public void run() {
        BufferedReader input = null;

        try {
            config.getLogger().info("Handling new request from " + socket.receive());
            dataConnector = new PassiveDataConnector(config);

            InputStream in = socket.getInputStream();
            input = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            output = new InputConnection(socket, config);
            output.write(replies.format(220, null, null));

            String line;
            FtpRequest request;
            do {
                // readLine returns null when the client closes the connection, which ends the
                // session normally. Blank lines are skipped without any reply.
                if ((line = input.readLine()) == null) {
                    break;
                } else if (!line.equals("")) {
                    request = new FtpRequest(line);
                    processCommand(request, output);
                }
                if (finished) {
                    break;
                }
            } while (true);
        } catch (Exception e) {
            config.getLogger().logException(e);
        } finally {
            Closeables.closeQuietly(input);
            Closeables.closeOutputQuietly(output);
            closeDataConnection();
        }
    }
}
