package ftp.server;

/**
 * The server's reply lines (RFC 959): a three-digit code, a text and CRLF.
 */
public class Replies {

    /**
     * CODES and TEXTS are parallel: TEXTS[i] is the text of CODES[i]; keep both in the same order
     * and length.
     */
    private static final int[] CODES = {
        150, 200, 215, 220, 221, 226, 230, 250, 331, 350,
        425, 426, 500, 501, 503, 550
    };

    private static final String[] TEXTS = {
        "File status okay; about to open data connection.",
        "Command okay.",
        "UNIX Type: L8",
        "Service ready for new user.",
        "Service closing control connection.",
        "Closing data connection. Transfer complete.",
        "User logged in, proceed.",
        "Requested file action okay, completed.",
        "User name okay, need password.",
        "Requested file action pending further information.",
        "Can't open data connection.",
        "Connection closed; transfer aborted.",
        "Syntax error, command unrecognized.",
        "Syntax error in parameters or arguments.",
        "Bad sequence of commands.",
        "Requested action not taken. File unavailable."
    };

    /**
     * Builds one reply line: the given text, or the code's standard text when there is none. An
     * error reply (4xx, 5xx) to a request names the request's command first.
     */
    public String format(int code, FtpRequest request, String text) {
        if (text == null) {
            // A code missing from the table gets an empty text.
            text = "";
            for (int i = 0; i < CODES.length; i++) {
                if (CODES[i] == code) {
                    text = TEXTS[i];
                    break;
                }
            }
        }
        // E.g. 550 to RETR gives "550 RETR: Requested action not taken. File unavailable.".
        if (request != null && code >= 400) {
            text = request.getCommand() + ": " + text;
        }
        return code + " " + text + "\r\n";
    }
}
