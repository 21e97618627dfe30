/*
 * Captures 16-bit mono PCM from the microphone at 44100 Hz through AudioRecord and hands it out in
 * fixed-size byte buffers. The recorder is created in the constructor. start and stop toggle a
 * continuous recording session, and read takes one buffer, starting and stopping recording itself
 * when no session is active. After release, read returns a zero-filled buffer.
 */
package app.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import app.restaurant.core.AppLog;

import app.restaurant.platform.AudioSource;
import app.restaurant.platform.Startable;

public class PcmAudioSource implements AudioSource, Startable {
  /**
   * Only new instances see a change, since bufferBytes is derived from it when each instance is
   * created: 4096 * 16 / 8 = 8192 bytes.
   */
  public static int bufferSize = 4096;
  private AudioRecord recorder = null;
  private boolean recording;

  // audio input parameters
  private int sampleRate = 44100;
  private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
  private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
  private int bitsPerSample = 16;
  private int audioSource = MediaRecorder.AudioSource.MIC;
  private int bufferBytes = (bufferSize * 16 / 8);

  public PcmAudioSource() {
    this(null);
  }

  public PcmAudioSource(Handler handler) {
    recorder = createRecorder();

    AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
  }

  private AudioRecord createRecorder() {
    AudioRecord recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferBytes);
    return (recorder);
  }

  private byte[] readBuffer() {
    // 16 * 8192 / 8 gives 16384 bytes, twice the buffer size passed to AudioRecord.
    byte[] buffer = new byte[bitsPerSample * bufferBytes / 8];
    if (recorder != null) {
      // when not recording, recording is started only for this read
      boolean useWorkaround = !recording;
      if (useWorkaround) {
        recorder.startRecording();
      }
      recorder.read(buffer, 0, buffer.length);
      if (useWorkaround) {
        recorder.stop();
      }
    }
    return buffer;
  }

  @Override
  public int getChannelCount() {
    return (channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 0);
  }

  @Override
  public int getBitsPerSample() {
    return (bitsPerSample);
  }

  @Override
  public byte[] read() {
    return (readBuffer());
  }

  @Override
  public int getSampleRate() {
    return (sampleRate);
  }

  @Override
  public void start() {
    try {
      // The recording flag keeps a second start from calling startRecording again.
      if (!recording) {
        recording = true;
        recorder.startRecording();
      }
    } catch (Exception e) {
      AppLog.error("AudioListenerService::start: " + e.getMessage(), e);
    }
  }

  @Override
  public void release() {
    if (recorder != null) {
      recording = false;
      recorder.release();
      recorder = null;
    }
  }

  @Override
  public void stop() {
    try {
      // Stops only an active session; read's own short start and stop does not touch the flag.
      if (recording) {
        recording = false;
        recorder.stop();
      }
    } catch (Exception e) {
      AppLog.error("AudioListenerService::stop: " + e.getMessage(), e);
    }
  }
}
