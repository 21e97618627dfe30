/*
 * Splits one trimmed control line at its first space into an upper-cased command and the untouched
 * remainder as the argument. When there is no space, the argument stays null.
 */
package ftp.server;

public class FtpRequest {
         
    private String line = null;
    
    private String command = null;
    
    private String argument = null;
    
    public FtpRequest(String line) {
        this.line = line.trim();
        this.parse();
    }
    
     private void parse() {
        
        int location = line.indexOf(' ');
        
        if (location != -1) {
            argument = line.substring(location + 1);
            command = line.substring(0, location).toUpperCase();
        } else {
            command = line.toUpperCase();
        }
        
        if (command.length() > 0) {
            // A leading X is dropped from any command, so XMKD is handled as MKD.
            if (command.charAt(0) == 'X') {
                command = command.substring(1);
            }
        }        

    }
    
    public String getArgument() {
        return argument;
    }

    public String getCommand() {
        return command;
    }
    
    public boolean hasArgument() {
        // True only when the trimmed line contained a space.
        return (this.getArgument() != null) ? true : false;
    }
}
