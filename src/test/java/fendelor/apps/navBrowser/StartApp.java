/*
 * Launches the app's launcher activity under Robolectric as a JUnit test and writes a PNG of its
 * window, either from the test runner or from main. The launcher class is found by reading the
 * manifest XML, not named in code. The start method grants storage and location permissions and
 * builds and sets up that activity. It then idles the main looper so posted work finishes, draws
 * the decor view into a bitmap and compresses it to the file.
 */
package fendelor.apps.navBrowser;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the program the way a user does, under Robolectric (its host here): the manifest's
 * launcher activity, with the permissions it asks for granted, and saves a picture of its window
 * to the PNG file named by the system property "screenshot" (default target/screen.png).
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs this class's tests through JUnitCore, prints every failure's stack trace to stderr and
     * exits with 0 on success and 1 otherwise, so the calling build step sees the outcome as an
     * exit code.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The activity of the manifest whose intent filter has the MAIN action and LAUNCHER category. */
    static Class<? extends Activity> launcherActivity() throws Exception {
        // The manifest path is relative to the working directory, so the file is only found when
        // the program runs from the project root.
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            // Looks only at the first category element of each activity; an activity without any
            // gets the empty string, which never equals the LAUNCHER category.
            String xml = activity.getElementsByTagName("category").getLength() > 0
                    ? ((Element) activity.getElementsByTagName("category").item(0)).getAttribute("android:name") : "";
            if (xml.equals("android.intent.category.LAUNCHER")) {
                String name = activity.getAttribute("android:name");
                // A leading dot makes the name relative to the manifest's package attribute, e.g.
                // package a.b with name .Main gives the class a.b.Main.
                if (name.startsWith(".")) {
                    name = manifest.getAttribute("package") + name;
                }
                return Class.forName(name).asSubclass(Activity.class);
            }
        }
        // Reached only when no activity's first category is LAUNCHER.
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    @Test
    public void start() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(launcherActivity()).setup().get();
        // Runs the messages still queued on the main looper, so views added or laid out by posted
        // work are in the window before it is drawn.
        ShadowLooper.idleMainLooper();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup and layout; a width or height of zero
        // would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File png = new File(System.getProperty("screenshot", "target/screen.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; window saved to " + png);
    }
}
