/*
 * Manages one session's data connection in one of two modes. openActive records the client's
 * address and port to connect to, while openPassive opens a listening socket on a locally chosen
 * port. acceptConnection then connects out or blocks accepting, according to the mode last opened.
 * Each open first closes whatever the previous one left, and close or abort releases both sockets.
 */
package ftp.server;

import app.connection.DatagramConnection;
import app.connection.ServerInfo;

class PassiveDataConnector {
        
    /**
     * Shared by every connector in the process and handed out downwards from 60000, one port per
     * allocation.
     */
    private static int portCounter = 60000;

    private FtpServerConfig context = null;

    private DatagramConnection dataSocket = null;

    private ServerInfo serverSocket = null;

    private int port = 0;

    private String address = null;

    private int remotePort = 0;

    private boolean active = false;

    private boolean passive = false;

    public PassiveDataConnector(FtpServerConfig context) {
        this.context = context;
    }

    private int allocatePort() {
         synchronized(PassiveDataConnector.class) {
             // Post-decrement returns the current value, so the first call yields 60000 and the
             // next 59999. The class lock keeps concurrent sessions from getting the same number.
             return portCounter--;
         }
     }

    public void close() {
        if (dataSocket != null) {
            try { dataSocket.close(); } 
            catch (Exception e) { context.getLogger().logException(e); }
            dataSocket = null;
        }
        if (serverSocket != null) {
            try { serverSocket.close(); } 
            catch (Exception e) { context.getLogger().logException(e); }
            serverSocket = null;
        }
    }
    
    public void abort() {
        close();
    }

    public DatagramConnection acceptConnection() {
        try {
            if (active) {
                dataSocket = FtpListener.connectSocket(address, remotePort);
            } else if (passive) {
                context.getLogger().debug("Before Accept");
                dataSocket = (DatagramConnection)serverSocket.accept();
                context.getLogger().debug("After Accept");
            }
        } catch (Exception e) {
            context.getLogger().logException(e);
            dataSocket = null;
        }
        // Returns null when the connect or accept fails.
        return dataSocket;
    }

    /**
     * Active mode (PORT): the next acceptConnection() connects to the client's address and port.
     */
    public void openActive(String address, int port) {
        close();
        this.address = address;
        this.remotePort = port;
        active = true;
        passive = false;
    }

    public int getRemotePort () {
        return remotePort;
    }

    public boolean openPassive() {
        boolean result = false;
        //Closing any previous server socket
        close();
        try {
            
            for (int i = 0; i < 20; i++) {
            try {
               // port keeps its value across calls because close does not reset it, so a later
               // openPassive retries the port that last worked. A failure clears it, so the next
               // attempt allocates a fresh port.
               if (port == 0) {
                    port = allocatePort();
                    context.getLogger().debug("SocketPort: " + port);
               }
               int portNum = port;
               context.getLogger().debug("Before-CreatePassive Socket:" + portNum);
               serverSocket = FtpListener.openServerSocket(portNum);
               break;
            } catch (Exception e) {
               // Only the twentieth failure (i is 19) is rethrown, which leaves serverSocket null
               // and makes the method return false.
               if (i > 18) {
                   throw e;
               }
               port = 0;
            }
            }
            remotePort = serverSocket.getPort();
            context.getLogger().info("After-CreatePassive Socket:" + remotePort);
            active = false;
            passive = true;
            result = true;
        } catch (Exception e) {
            serverSocket = null;
            context.getLogger().logException(e);
        }
        return result;
    }
}
