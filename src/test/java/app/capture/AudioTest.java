/*
 * Checks the two ways of capturing sound under Robolectric's shadows. AudioFileRecorder writes a
 * voice memo through MediaRecorder, and its settings and states are read from the recorder's
 * shadow. PcmAudioSource reads raw samples through AudioRecord, whose data comes from a source
 * provider that the test installs and that also logs the format each record is made with.
 */
package app.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.restaurant.platform.Recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import fendelor.apps.navBrowser.AppRunner;

@RunWith(AppRunner.class)
public class AudioTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearSource() {
        // The source provider is static in ShadowAudioRecord, so it has to be cleared after each
        // test; otherwise later tests would read this test's bytes.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void voiceMemoIsRecordedAsThreeGppFileAtThePath() throws Exception {
        File memo = new File(tmp.getRoot(), "memo.3gp");
        Recorder recorder = AudioFileRecorder.create("file://" + memo.getPath());
        recorder.start();
        // Reads the private field named "recorder" by reflection to reach its shadow, so renaming
        // that field breaks this test.
        ShadowMediaRecorder media = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "recorder"));
        assertEquals(memo.getPath(), media.getOutputPath());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, media.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, media.getAudioEncoder());
        assertEquals(MediaRecorder.AudioSource.MIC, media.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());
        recorder.stop();
        recorder.release();
        // After stop and release, the media recorder ends in the released state.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, media.getState());
    }

    @Test
    public void microphoneDeliversMonoSixteenBitPcmAt44100() {
        List<String> formats = new ArrayList<>();
        // Called for each AudioRecord that is made; the single entry expected at the end shows
        // that exactly one was made, at 44100 Hz, mono, 16-bit PCM.
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> {
            formats.add(record.getSampleRate() + " " + record.getChannelCount() + " " + record.getAudioFormat());
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    // Fills the requested range with 7 and reports all of it as read, so one read
                    // fills the whole buffer.
                    Arrays.fill(data, offset, offset + size, (byte) 7);
                    return size;
                }
            };
        });
        PcmAudioSource source = new PcmAudioSource();
        source.start();
        byte[] buffer = source.read();
        source.stop();
        assertEquals(44100, source.getSampleRate());
        assertEquals(1, source.getChannelCount());
        assertEquals(16, source.getBitsPerSample());
        // One read gives 16384 bytes, which is 8192 mono 16-bit samples, and every byte is the
        // provider's 7.
        assertEquals(16384, buffer.length);
        byte[] sevens = new byte[16384];
        Arrays.fill(sevens, (byte) 7);
        assertArrayEquals(sevens, buffer);
        assertEquals(List.of("44100 1 " + AudioFormat.ENCODING_PCM_16BIT), formats);
    }
}
