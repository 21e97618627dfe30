package app.capture;

import android.media.MediaRecorder;

import app.restaurant.core.AppLog;
import app.restaurant.core.StringUtils;

import app.restaurant.platform.Recorder;

public class AudioFileRecorder implements Recorder {
  private MediaRecorder recorder;

  private AudioFileRecorder(String fileName) {
    prepare(fileName);
  }

  /**
   * Writes AMR-NB audio in a 3GP container from the microphone to the given file.
   */
  public static Recorder create(String sFileName) {
    StringUtils.stripFilePrefix(sFileName);
    return (new AudioFileRecorder(sFileName));
  }

  private void prepare(String sFilename) {
    MediaRecorder recorder = new MediaRecorder();

    //STEP 1: Set the audio source
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

    //STEP 2: Set output format and encoding
    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    // The output path is passed without the file-URI prefix.
    recorder.setOutputFile(StringUtils.stripFilePrefix(sFilename));
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

    //STEP 3: Prepare recorder for recording
    try {
      recorder.prepare();
    } catch (Exception e) {
      AppLog.error("Creating media recorder failed! " + e.getMessage(), e);
    }
    this.recorder = recorder;
  }

  @Override
  public void start() {
    if (recorder != null) {
      recorder.start();
    }
  }

  @Override
  public void release() {
    if (recorder != null) {
      // The recorder is reset before it is released. Clearing the field afterwards makes later
      // start, stop and release calls do nothing.
      recorder.reset();   // You can reuse the object by going back to setAudioSource() step
      recorder.release(); // Now the object cannot be reused
      recorder = null;
    }
  }

  @Override
  public void stop() {
    if (recorder != null) {
      recorder.stop();
    }
  }
}
