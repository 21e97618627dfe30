/*
 * AppCompat activity that passes each runtime-permission result, after the framework's own
 * handling, to its PermissionHandler, so requests made through that handler receive their answers.
 */
package javax.microedition.midlet;

import androidx.appcompat.app.AppCompatActivity;

import javax.microedition.midlet.permissions.PermissionHandler;

public class ConvenientActivity extends AppCompatActivity {
    private PermissionHandler permissionHandler = new PermissionHandler(this);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHandler.handlePermissionResult(requestCode, permissions, grantResults);
    }

}
