/*
 * Tests MirzaLibrary's glass-microphone recording under Robolectric, with a GlassMicrophone
 * installed on a fresh activity and RECORD_AUDIO granted before each test. Each test starts a
 * recording, stops it, and compares what the Recording callback collected with
 * GlassMicrophone.produced(). Streaming must deliver every byte through
 * onGlassMicAudioDataAvailable and nothing through batch delivery, and batch mode must do the
 * reverse. Because callbacks may come on another thread, the counters are volatile, errors go into
 * a CopyOnWriteArrayList, and byte copies are synchronized. JUnit creates a new instance for every
 * test, so each test gets its own library and Recording.
 */
package com.galsanex.devices.android.mirzalibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.AudioFormat;

import com.galsanex.devices.android.mirzalibrary.interfaces.GlassMicAudioCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GlassMicrophone;

/**
 * Records from the glass microphone stand-in through MirzaLibrary, 16 kHz mono 16-bit.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassMicRecordingTest {
    private final MirzaLibrary library = new MirzaLibrary();
    private final Recording recording = new Recording();
    private Activity activity;

    /**
     * Keeps what the recorder hands over: streamed bytes, batch bytes and error codes.
     */
    private static class Recording implements GlassMicAudioCallback {
        final ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        final ByteArrayOutputStream batch = new ByteArrayOutputStream();
        final List<RecordingError.ErrorCode> errors = new CopyOnWriteArrayList<>();
        /**
         * volatile makes the callback thread's updates visible to the test thread; the tests
         * expect each counter to reach exactly one.
         */
        volatile int started;
        volatile int finished;

        @Override
        public void onRecordingStarted() {
            started++;
        }

        @Override
        public void onRecordingFinished() {
            finished++;
        }

        @Override
        public void onRecordingError(RecordingError error) {
            errors.add(error.getCode());
        }

        @Override
        public void onGlassMicAudioDataAvailable(ByteBuffer byteBuffer) {
            copy(byteBuffer, streamed);
        }

        @Override
        public void onBatchModeCompleted(ByteBuffer allBuffer) {
            copy(allBuffer, batch);
        }

        /**
         * Synchronized on the class, so copies into either stream never interleave and chunks land
         * whole, in call order.
         */
        private static synchronized void copy(ByteBuffer buffer, ByteArrayOutputStream to) {
            byte[] bytes = new byte[buffer.remaining()];
            // get advances the buffer's position, so the buffer is left consumed.
            buffer.get(bytes);
            to.write(bytes, 0, bytes.length);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted here so every test starts with permission; recorderReportsItsErrors denies it
        // itself first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Records for about 700 ms of real time, then stops; callers assert right away, so they rely
     * on everything having been delivered by the time stopGlassMicRecord returns.
     */
    private void record(boolean batchMode) throws InterruptedException {
        library.startGlassMicRecordAsync(activity, batchMode, 16000, 1, 16, recording);
        Thread.sleep(700);
        library.stopGlassMicRecord();
    }

    @Test
    public void streamingDeliversEachRead() throws Exception {
        GlassMicrophone microphone = GlassMicrophone.install(activity, "in-proxy device");

        record(false);

        assertTrue(recording.streamed.size() > 0);
        // Byte-for-byte equality with produced() shows that no chunk was lost, duplicated or
        // reordered.
        assertArrayEquals(microphone.produced(), recording.streamed.toByteArray());
        assertEquals(0, recording.batch.size());
        assertEquals(List.of(), recording.errors);
        assertEquals(1, recording.started);
        assertEquals(1, recording.finished);
    }

    @Test
    public void batchDeliversAllBytesInOrderOnStop() throws Exception {
        GlassMicrophone microphone = GlassMicrophone.install(activity, "in-proxy device");

        record(true);

        assertTrue(recording.batch.size() > 0);
        assertArrayEquals(microphone.produced(), recording.batch.toByteArray());
        assertEquals(0, recording.streamed.size());
        assertEquals(1, recording.finished);
    }

    @Test
    public void batchIsDeliveredWhenFull() throws Exception {
        GlassMicrophone microphone = GlassMicrophone.install(activity, "in-proxy device");
        // Only this test turns realTime off, and it then waits for the batch to finish on its own,
        // with no stop call.
        microphone.realTime = false;

        library.startGlassMicRecordAsync(activity, true, 16000, 1, 16, recording);
        // Polls every 100 ms for up to 300 rounds, about 30 seconds, and leaves the loop as soon
        // as onRecordingFinished has run.
        for (int i = 0; i < 300 && recording.finished == 0; i++) Thread.sleep(100);

        // The batch holds 600 seconds of 16-bit samples at 16 kHz, the first bytes read.
        int full = 16000 * 2 * 600;
        // full is 16000 × 2 × 600 = 19,200,000 bytes; copyOf cuts produced() to that length, so
        // bytes the microphone produced after the batch filled must not appear in it.
        assertEquals(1, recording.finished);
        assertArrayEquals(Arrays.copyOf(microphone.produced(), full), recording.batch.toByteArray());
    }

    @Test
    public void recorderReportsItsErrors() throws Exception {
        // With permission denied, PERMISSION_DENIED is expected as the only error, already
        // recorded when startGlassMicRecordAsync returns.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        GlassMicrophone.install(activity, "in-proxy device");
        library.startGlassMicRecordAsync(activity, false, 16000, 1, 16, recording);
        assertEquals(List.of(RecordingError.ErrorCode.PERMISSION_DENIED), recording.errors);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Reinstalling under another device name is expected to give MIC_NOT_FOUND; reading it at
        // index 1 shows the earlier error is kept.
        GlassMicrophone.install(activity, "USB headset");
        library.startGlassMicRecordAsync(activity, false, 16000, 1, 16, recording);
        assertEquals(RecordingError.ErrorCode.MIC_NOT_FOUND, recording.errors.get(1));

        GlassMicrophone.install(activity, "in-proxy device");
        // The AudioRecorder is built directly so start and stop can each be called twice; it takes
        // AudioFormat constants where the library calls take 1 and 16, and its logging is
        // disabled.
        AudioRecorder recorder = new AudioRecorder(activity, false, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, recording, new LibraryLog("MirzaLibrary", false));
        recorder.startRecording();
        // A second start while recording is expected to add ALREADY_STARTED.
        recorder.startRecording();
        assertEquals(RecordingError.ErrorCode.ALREADY_STARTED, recording.errors.get(2));
        recorder.stopRecording();
        // The second stop finds nothing running and is expected to add RECORDING_NOT_STARTED.
        recorder.stopRecording();
        assertEquals(RecordingError.ErrorCode.RECORDING_NOT_STARTED, recording.errors.get(3));
        // Exactly four errors so far, so the first start and the first stop added none.
        assertEquals(4, recording.errors.size());

        // A rate that no buffer can be made for: the stop is refused, as nothing was recorded.
        library.startGlassMicRecordAsync(activity, true, -1, 1, 16, recording);
        // The -1 rate is expected to yield two INVALID_ARGUMENT errors from the one start, then
        // RECORDING_NOT_STARTED from this stop; subList(4, 7) takes exactly those three.
        library.stopGlassMicRecord();
        assertEquals(List.of(RecordingError.ErrorCode.INVALID_ARGUMENT, RecordingError.ErrorCode.INVALID_ARGUMENT,
                RecordingError.ErrorCode.RECORDING_NOT_STARTED), recording.errors.subList(4, 7));
        // Across all these steps the test expects onRecordingFinished to have run once, from the
        // one recording that did start.
        assertEquals(1, recording.finished);
    }

    @Test
    public void noInputDeviceMeansNoGlassMic() {
        // No GlassMicrophone is installed in this test, so MIC_NOT_FOUND is expected at once and
        // as the only error.
        library.startGlassMicRecordAsync(activity, true, 16000, 1, 16, recording);

        assertEquals(List.of(RecordingError.ErrorCode.MIC_NOT_FOUND), recording.errors);
    }
}
