package app.capture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.connection.file.PathUtil;
import app.core.ImageLoader;
import app.restaurant.core.AppLog;
import app.ui.Bitmap2;

import app.restaurant.platform.ImageCallback;
import app.restaurant.platform.ImageCapture;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.ActivityResultListener;

public class ImagePicker implements ImageCapture {
  /**
   * Shared by both flows; a new request replaces it, and a failed launch clears it.
   */
  private ImageCallback listener;
  /**
   * Target of the last capture; read only when the camera result carries no data Uri.
   */
  private Uri photoUri;

  private void handleCaptureResult(int requestCode, int resultCode, Intent data) {
    // Other request codes and non-OK results are ignored without calling the listener.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      try {
        // With no data Uri, the photo is taken to be the capture file; the result listener has
        // already reset photoUri to a file Uri, so getPath gives a file system path.
        if (data == null || data.getData() == null) {
          if (listener != null) {
            String sPath = "file://" + photoUri.getPath();
            listener.onImageResult(sPath);
          }
        } else {
          Activity activity = MIDlet.getInstance();

          String[] filePath = {MediaStore.Images.Media.DATA};
          //get the Uri for the captured image
          Uri picUri = data.getData();

          // Queries the DATA column for the returned content Uri to get a file system path, using
          // the first row.
          Cursor cursor = activity.getContentResolver().query(picUri, filePath, null, null, null);
          int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          cursor.moveToFirst();

          String picturePath = cursor.getString(columnIndex);
          if (listener != null) {
            listener.onImageResult("file://" + picturePath);
          }
        }
      } catch (Exception e) {
        if (listener != null) {
          listener.onImageResult(null);
        }
      }
    }
  }

  private void handlePickResult(int requestCode, int resultCode, Intent data) {
    try {
      Activity activity = MIDlet.getInstance();
      // Codes other than 3 and non-OK results do nothing; any exception after this point,
      // including a missing row, reports null.
      if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
        Uri selectedImage = data.getData();
        String[] filePath = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(selectedImage, filePath, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePath[0]);
        String picturePath = cursor.getString(columnIndex);
        if (listener != null) {
          listener.onImageResult("file://" + picturePath);
        }
      }
    } catch (Exception e) {
      if (listener != null) {
        listener.onImageResult(null);
      }
    }
  }

  @Override
  public void pickImage(ImageCallback listener, String path) {
    try {
      Activity activity = MIDlet.getInstance();
      this.listener = listener;
      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      // Registered before launching so that the result for code 3 reaches handlePickResult.
      MIDlet.setActivityResultListener(3, new ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
          handlePickResult(requestCode, resultCode, data);
        }
      });
      activity.startActivityForResult(intent, 3);
    } catch (Exception e) {
      // Clears the callback and rethrows, so a failed launch leaves no listener behind.
      this.listener = null;
      throw e;
    }
  }

  @Override
  public void captureImage(ImageCallback listener, String path) throws IOException {
    try {
      Activity activity = MIDlet.getInstance();
      this.listener = listener;
      photoUri = null;

      path = path.startsWith("file:/") ? path.substring(6) : path;
      File dir = new File(path);

      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      String imageFileName = "fieldcam_" + timeStamp + ".jpg";
      // createTempFile adds a random part between the prefix and ".jpg", so names stay unique
      // within the same second; an unwritable dir throws IOException, which is rethrown.
      final File captureFile = File.createTempFile("fieldcam_" + timeStamp, ".jpg", dir);
      // Above KITKAT_WATCH the camera app gets a content Uri from the FileProvider authority;
      // older versions get a plain file Uri.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
        photoUri = FileProvider.getUriForFile(activity, "fendelor.apps.navBrowser.fileprovider", captureFile);
      } else {
        photoUri = Uri.fromFile(captureFile);
      }
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // Without any camera the intent is not launched and the listener is never called.
      if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
        if (captureFile != null) {
          intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        MIDlet.setActivityResultListener(1, new ActivityResultListener() {
          @Override
          public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A FileProvider Uri's path is not a file system path, so the plain file Uri is
            // restored before the result is handled.
            photoUri = Uri.fromFile(captureFile);
            handleCaptureResult(requestCode, resultCode, data);
          }
        });
        activity.startActivityForResult(intent, 1);
      }
    } catch (Exception e) {
      this.listener = null;
      throw e;
    }
  }

  /**
   * Returns null for a null or empty path, or when the image cannot be loaded.
   */
  @Override
  public Bitmap2 loadThumbnail(String path, int maxSize) {
    ExifInterface exif;
    if (path != null && !path.equals("")) {
      String resPath = PathUtil.normalizePath(path);
      try {
        exif = new ExifInterface(resPath);
      } catch (IOException e) {
        AppLog.warn(e.getMessage());
        exif = null;
      }

      // Missing or unreadable EXIF counts as undefined orientation; that case, and every
      // orientation other than the three rotations, gives 0 degrees.
      int orientation = (exif != null)
          ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
          : ExifInterface.ORIENTATION_UNDEFINED;
      int angle = 0;

      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          angle = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          angle = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          angle = 270;
          break;
      }

      Bitmap2 bitmap2 = ImageLoader.load("file://" + resPath, false);
      if (bitmap2 == null) {
        return null;
      }

      Matrix matrix = new Matrix();
      matrix.postRotate(angle);
      // A rotation of 90 or 270 swaps width and height in the result; the last argument enables
      // filtering.
      Bitmap rotated = Bitmap.createBitmap(bitmap2.bitmap, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(),
          matrix, true);

      float width = (float) bitmap2.getWidth();
      // Only the original width sets the size: 4000 px wide with maxSize 200 gives a ratio of 20
      // and a 200x200 thumbnail, while a 150 px image stays at 150.
      float aspectRatio = (float) bitmap2.getWidth() /* width target */ / maxSize;
      width = (aspectRatio > 1.0f) ? width / aspectRatio : width;
      // extractThumbnail scales and center-crops to a square of that side.
      Bitmap resized = ThumbnailUtils.extractThumbnail(rotated, (int) width, (int) width);
      return new Bitmap2(resized);
    } else {
      return null;
    }
  }
}
