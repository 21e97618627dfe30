/*
 * Starts the app and drives ImagePicker along its three paths. A gallery pick is resolved through
 * a content provider to a file. A camera capture writes to a new file that is shared through the
 * app's file provider. A thumbnail is made from a JPEG and turned upright by its EXIF orientation.
 * Each callback appends to results, and ShadowActivity plays the part of the other app by
 * returning results for the intents the picker starts.
 */
package app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import app.ui.Bitmap2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

@RunWith(AppRunner.class)
public class ImagePickerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<NavBrowser> app;
    private final ImagePicker picker = new ImagePicker();
    /**
     * Collects the results of several calls in one test, so both their order and any null can be
     * checked.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() {
        app = Launch.start();
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    @Test
    public void galleryPickGivesTheImageFileOrNull() {
        ShadowContentResolver.registerProviderInternal("media", new GalleryProvider());
        ShadowActivity activity = shadowOf(app.get());
        picker.pickImage(results::add, null);
        ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Delivers the picked content URI as if the gallery had returned it with RESULT_OK.
        activity.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));

        picker.pickImage(results::add, null);
        pick = activity.getNextStartedActivityForResult();
        // No provider serves the "nowhere" authority, so this pick yields null, the second
        // expected result.
        activity.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/5")));
        // The DATA column's path comes back as a file URL.
        assertEquals(Arrays.asList("file:///sdcard/DCIM/a.jpg", null), results);
    }

    @Test
    public void cameraWritesTheCaptureFileThroughTheFileProvider() throws Exception {
        // Reports a camera to the picker, so it starts the capture intent.
        shadowOf(app.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowActivity activity = shadowOf(app.get());
        // The target folder is given as a file URL; the picker makes a file named with the prefix
        // "fieldcam_" there before starting the camera, so the folder then holds exactly one file.
        picker.captureImage(results::add, "file://" + tmp.getRoot().getPath());
        ShadowActivity.IntentForResult capture = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture is started with request code 1.
        assertEquals(1, capture.requestCode);
        File[] files = tmp.getRoot().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("fieldcam_"));
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI is the file provider's authority, the "root" path name and then the
        // file's absolute path.
        assertEquals("content://fendelor.apps.navBrowser.fileprovider/root" + files[0].getPath(), output.toString());
        // The camera returns no data; the picker reports the file it made, as a file URL.
        activity.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("file://" + files[0].getPath()), results);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailIsSquareAndTurnedUpright() throws Exception {
        // Native graphics mode makes drawing and JPEG encoding real, so the pixels can be checked;
        // the photo is 400 by 200 and blue, with its left 200 by 200 square red.
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 200, 200);
        canvas.drawColor(Color.RED);
        File file = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The EXIF tag says the photo must be turned by 90 degrees, so the loader has to rotate
        // it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // With size 100, the 400 by 200 photo becomes a square 100 by 100 thumbnail.
        Bitmap2 thumb = picker.loadThumbnail("file://" + file.getPath(), 100);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        // The left (red) half of the photo is on top once it is turned by 90 degrees.
        assertTrue(Color.red(thumb.bitmap.getPixel(50, 10)) > 200 && Color.blue(thumb.bitmap.getPixel(50, 10)) < 50);
        // The bottom of the thumbnail is blue; the loose limits of 200 and 50 leave room for JPEG
        // colour error.
        assertTrue(Color.blue(thumb.bitmap.getPixel(50, 90)) > 200 && Color.red(thumb.bitmap.getPixel(50, 90)) < 50);
    }

    /** The gallery's media store, which knows one image. */
    private static class GalleryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever the URI.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"/sdcard/DCIM/a.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing, as the test needs only query.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
