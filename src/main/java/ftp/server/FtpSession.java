/*
 * Serves one FTP client's commands. executeCommand gets each parsed request together with the
 * control connection's output. It resolves the argument through the FileManager into a path under
 * the root and a File, and writes one numbered reply per command, formatted by the inherited
 * replies. Listings and file contents go through transfer, which answers 150, takes the data
 * connection that an earlier PASV or PORT readied from the inherited dataConnector, copies the
 * bytes and closes that connection again. Between commands this class keeps only the path an RNFR
 * names and the optional listener.
 */
package ftp.server;

import app.connection.DatagramConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * One client's session: the commands a client needs to browse the folders under the root and to
 * send and receive files, over a passive (PASV) or active (PORT) data connection. Any user name
 * and password log in.
 */
public class FtpSession extends AbstractFtpSession {

    /** Hears of each file the session is about to send or receive, by its path on the device. */
    public interface Listener {
        /**
         * Called from within executeCommand before transfer starts, so for STOR the file may not
         * exist yet.
         */
        void onFileEvent(String file);
    }

    /** The commands that are refused (501) without an argument. */
    private static final String NEEDS_ARGUMENT = " CWD MKD RMD DELE RNFR RNTO RETR STOR SIZE MDTM PORT ";

    /**
     * Null until setListener is called; notifyFile then tells no one.
     */
    private Listener listener;

    /** The path RNFR named; only the next command, RNTO, may use it. */
    private String renameFrom;

    public FtpSession(FtpServerConfig context, DatagramConnection socket) {
        super(context, socket);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A command from NEEDS_ARGUMENT that has no argument is refused with 501 before the file
     * system is touched. After that each branch writes one reply, except the transfers, which
     * write 150 and then a closing code. A name not in the chain gets 500.
     */
    protected void executeCommand(String command, FtpRequest request, InputConnection output) throws Exception {
        FileManager files = getFactory();
        String argument = request.getArgument();
        // The pending RNFR path is read and cleared before anything else, so it lives for exactly
        // one command: RNFR, then NOOP, then RNTO finds from null and answers 503.
        String from = renameFrom;
        renameFrom = null;
        // The spaces around the name keep a fragment from matching: " CW " is not found in the
        // list, while " CWD " is.
        if (!request.hasArgument() && NEEDS_ARGUMENT.indexOf(" " + command + " ") >= 0) {
            output.write(replies.format(501, request, null));
            return;
        }
        // A path leaving the root resolves to null, which every command on a path refuses.
        String path = files.resolve(argument);
        // file is null whenever path is, and every branch that uses file checks for null before
        // using it.
        File file = path != null ? files.getFile(path) : null;

        if (command.equals("USER")) {
            output.write(replies.format(331, null, null));
        } else if (command.equals("PASS")) {
            output.write(replies.format(230, null, null));
        } else if (command.equals("SYST")) {
            output.write(replies.format(215, null, null));
        } else if (command.equals("TYPE") || command.equals("NOOP")) {
            output.write(replies.format(200, null, null));
        } else if (command.equals("PWD")) {
            output.write(replies.format(257, null, "\"" + files.getCurrentDirectory() + "\" is the current directory."));
        } else if (command.equals("CWD") || command.equals("CDUP")) {
            // CDUP takes no argument and is handed to changeDirectory as ".."; a false result
            // gives 550.
            boolean changed = files.changeDirectory(command.equals("CDUP") ? ".." : argument);
            output.write(replies.format(changed ? 250 : 550, changed ? null : request, null));
        } else if (command.equals("QUIT")) {
            output.write(replies.format(221, null, null));
            finished = true;
        } else if (command.equals("PASV")) {
            String host = config.getServerName();
            // The && order means openPassive is never called without a server name, since no
            // address could be sent.
            if (host != null && host.length() > 0 && dataConnector.openPassive()) {
                int port = dataConnector.getRemotePort();
                // The port goes out as its high and low byte: 5001 is sent as 19,137, since 19 *
                // 256 + 137 = 5001.
                output.write(replies.format(227, null, "Entering Passive Mode ("
                        + host.replace('.', ',') + "," + (port >> 8) + "," + (port & 255) + ")."));
            } else {
                output.write(replies.format(425, request, null));
            }
        } else if (command.equals("PORT")) {
            String[] parts = argument.split(",");
            try {
                // The reverse of the PASV reply: "...,19,137" gives 5001. Fewer than six parts or
                // a non-number throws a RuntimeException, which is answered below with 501.
                int port = Integer.parseInt(parts[4].trim()) * 256 + Integer.parseInt(parts[5].trim());
                String address = parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
                // Data connections go only to the client's own address ("host:port").
                String client = socket.receive();
                if (!client.substring(0, client.lastIndexOf(':')).equals(address)) {
                    throw new IllegalArgumentException(address);
                }
                // The data connection is opened only after the address check, and 200 follows only
                // if openActive returns without throwing.
                dataConnector.openActive(address, port);
                output.write(replies.format(200, null, null));
            } catch (RuntimeException e) {
                output.write(replies.format(501, request, null));
            }
        } else if (command.equals("LIST") || command.equals("NLST")) {
            // Options such as "-la" are not a path: the current folder is listed.
            if (argument != null && argument.startsWith("-")) {
                path = files.getCurrentDirectory();
            }
            // true is passed for NLST. A null path or a null listing both give 550, and no data
            // connection is used then.
            String listing = path != null ? files.list(path, command.equals("NLST")) : null;
            if (listing == null) {
                output.write(replies.format(550, request, null));
            } else {
                // A null target makes transfer send the UTF-8 bytes rather than receive.
                transfer(output, new ByteArrayInputStream(listing.getBytes("UTF-8")), null);
            }
        } else if (command.equals("RETR")) {
            if (file == null || !file.isFile()) {
                output.write(replies.format(550, request, null));
            } else {
                // The listener hears of the file before the 150 reply and before any data
                // connection is taken.
                notifyFile(file);
                transfer(output, new FileInputStream(file), null);
            }
        } else if (command.equals("STOR")) {
            // A folder, or a name whose parent folder is missing, is refused. An existing file is
            // accepted and is overwritten from its start by the FileOutputStream in transfer.
            if (file == null || file.isDirectory() || !file.getParentFile().isDirectory()) {
                output.write(replies.format(550, request, null));
            } else {
                notifyFile(file);
                transfer(output, null, file);
            }
        } else if (command.equals("DELE")) {
            // Only regular files are deleted here, and a failed delete is answered the same as a
            // missing file.
            boolean deleted = file != null && file.isFile() && file.delete();
            output.write(replies.format(deleted ? 250 : 550, deleted ? null : request, null));
        } else if (command.equals("MKD")) {
            // mkdir creates one level only and is false for an existing name, so both that and a
            // missing parent give 550. The reply quotes the resolved path, not the argument.
            if (file != null && file.mkdir()) {
                output.write(replies.format(257, null, "\"" + path + "\" created."));
            } else {
                output.write(replies.format(550, request, null));
            }
        } else if (command.equals("RMD")) {
            // File.delete() removes only an empty folder; the root itself is never removed.
            boolean removed = file != null && !path.equals("/") && file.isDirectory() && file.delete();
            output.write(replies.format(removed ? 250 : 550, removed ? null : request, null));
        } else if (command.equals("RNFR")) {
            // The resolved path is kept rather than the argument; the root cannot be renamed.
            if (file != null && !path.equals("/") && file.exists()) {
                renameFrom = path;
                output.write(replies.format(350, null, null));
            } else {
                output.write(replies.format(550, request, null));
            }
        } else if (command.equals("RNTO")) {
            // from holds the value saved before renameFrom was cleared, so it is non-null only
            // right after a successful RNFR.
            if (from == null) {
                output.write(replies.format(503, request, null));
            } else {
                // An existing target refuses the rename, so RNTO never replaces a file; renameTo's
                // own false result also gives 550.
                boolean renamed = file != null && !file.exists() && files.getFile(from).renameTo(file);
                output.write(replies.format(renamed ? 250 : 550, renamed ? null : request, null));
            }
        } else if (command.equals("SIZE")) {
            if (file == null || !file.isFile()) {
                output.write(replies.format(550, request, null));
            } else {
                output.write(replies.format(213, null, String.valueOf(file.length())));
            }
        } else if (command.equals("MDTM")) {
            if (file == null || !file.exists()) {
                output.write(replies.format(550, request, null));
            } else {
                // lastModified() is in milliseconds since the epoch, the unit Date takes.
                output.write(replies.format(213, null, FtpDateFormat.formatTimestamp(new Date(file.lastModified()))));
            }
        } else {
            output.write(replies.format(500, request, null));
        }
    }

    /**
     * Passes File.getPath(), the path as the FileManager built it, not the client's argument.
     */
    private void notifyFile(File file) {
        if (listener != null) {
            listener.onFileEvent(file.getPath());
        }
    }

    /**
     * Sends the data to the client, or with a target receives the client's data into that file,
     * over the data connection PASV or PORT readied: 150 first, then 226 when done, 425 without a
     * data connection and 426 when the transfer breaks off.
     */
    private void transfer(InputConnection output, InputStream in, File target) throws IOException {
        // 150 is written before the data connection is taken, so the client hears that the
        // transfer starts first.
        output.write(replies.format(150, null, null));
        // When this is null, nothing is copied and the reply is 425.
        DatagramConnection data = dataConnector.acceptConnection();
        OutputStream out = null;
        boolean done = false;
        try {
            if (data != null) {
                // For STOR the in argument is null and is replaced by the data input. The target
                // is opened only here, so a STOR without a data connection leaves an existing file
                // untouched.
                if (target != null) {
                    in = data.getInputStream();
                    out = new FileOutputStream(target);
                } else {
                    out = data.getOutputStream();
                }
                byte[] buffer = new byte[4096];
                int length;
                // read gives -1 at the end of the stream, which ends the loop.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                // out is closed inside the try so that an error while flushing or closing counts
                // as a broken transfer; done is set only after it.
                out.close();
                done = true;
            }
        } catch (IOException e) {
            // The IOException is logged, not thrown, so the client still gets 426. Bytes already
            // written to a STOR target stay in the file.
            config.getLogger().logException(e);
        } finally {
            // Runs on every path through the try; after a successful copy, out is closed a second
            // time here.
            Closeables.closeQuietly(in);
            Closeables.closeQuietly(out);
            dataConnector.close();
        }
        output.write(replies.format(data == null ? 425 : done ? 226 : 426, null, null));
    }
}
