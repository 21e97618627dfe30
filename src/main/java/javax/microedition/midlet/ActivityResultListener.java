/*
 * Receives an activity's result: request code, result code and returned data.
 */
package javax.microedition.midlet;

import android.content.Intent;

public interface ActivityResultListener {
  public abstract void onActivityResult(int requestCode, int result, Intent data);
}
