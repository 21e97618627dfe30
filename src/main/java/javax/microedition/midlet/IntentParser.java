package javax.microedition.midlet;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the data of an incoming intent into a URL the program can open: a content URI of a file
 * becomes the file's URL. Other data gives null, and the raw URI is used as it is.
 */
public class IntentParser {

    public static String parseUrl(Intent intent) {
        Uri uri = intent.getData();
        // Only content URIs are looked up; file and other schemes give null.
        if (uri == null || !"content".equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = MIDlet.getContext().getContentResolver().query(uri,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            // No row or a null path gives null; try-with-resources closes the cursor either way.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return "file://" + cursor.getString(0);
            }
        }
        return null;
    }
}
