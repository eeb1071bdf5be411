/*
 * Runs the library end to end under Robolectric in a single test method that asserts nothing and
 * only prints. It first sets up the host side: the service install, an activity, the
 * GlassMicrophone install and the RECORD_AUDIO grant. It then drives MirzaLibrary in a fixed
 * order: monitoring starts and the main looper is idled before any query, and stopMonitoring comes
 * last. Asynchronous answers are awaited on CountDownLatch objects that their callbacks release.
 * Each await is bounded to five seconds, so a callback that never comes only slows the run.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.galsanex.devices.android.mirzahome.app.services.external.ExternalDeviceService;
import com.galsanex.devices.android.mirzalibrary.MirzaLibrary;
import com.galsanex.devices.android.mirzalibrary.RecordingError;
import com.galsanex.devices.android.mirzalibrary.Result;
import com.galsanex.devices.android.mirzalibrary.data.SpacesModeStatus;
import com.galsanex.devices.android.mirzalibrary.data.SwitchMicrophoneStatus;
import com.galsanex.devices.android.mirzalibrary.interfaces.BatteryLevelCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassMicAudioCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.SpacesModeStatusCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.GlassMicrophone;

/**
 * Uses MirzaLibrary as a phone app does, on the stand-ins for the MiRZA home app and the glass
 * microphone. Run it with: mvn -B test -Dtest=MirzaLibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class MirzaLibraryExample {
    @Test
    public void run() throws Exception {
        // The host's part: the home app is installed, the glass microphone is there, and the user
        // has granted RECORD_AUDIO.
        Application application = RuntimeEnvironment.getApplication();
        ExternalDeviceService.install(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GlassMicRecordingTest installs with this same device name when it expects recording to
        // work, and with another name when it expects MIC_NOT_FOUND.
        GlassMicrophone.install(activity, "in-proxy device");
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // The app's part.
        MirzaLibrary library = new MirzaLibrary();
        // Registered before startMonitoring, so the printer is already in place for any state
        // change that call reports.
        library.setServiceStateCallback(state -> System.out.println("service state: " + state));
        library.startMonitoring(activity);
        // Robolectric runs main-looper tasks only when told to; idling here lets whatever
        // startMonitoring posted there run before the queries below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("library version: " + library.getVersion());
        // getGlassStatus answers synchronously; GlassStatus.description prints enum names and the
        // battery level with a percent sign.
        System.out.println("glass status: " + library.getGlassStatus().getData().description());

        // A count of one, so the single onBatteryLevel call releases the wait.
        CountDownLatch battery = new CountDownLatch(1);
        // Only the query result is overridden; onBatteryLevelChanged keeps its empty default.
        library.getBatteryLevelAsync(new BatteryLevelCallback() {
            @Override
            public void onBatteryLevel(Result<Integer> batteryLevel) {
                System.out.println("battery level: " + batteryLevel.getData() + "%");
                battery.countDown();
            }
        });
        // The boolean from await is ignored, so after five seconds without an answer the run
        // simply goes on.
        battery.await(5, TimeUnit.SECONDS);

        // Only change events are handled; onSpacesModeStatus stays the empty default.
        library.setSpacesModeStatusCallback(new SpacesModeStatusCallback() {
            @Override
            public void onSpacesModeStatusChanged(SpacesModeStatus status) {
                System.out.println("event from the glass: spaces mode " + status);
            }
        });
        // Only the Result code is printed, such as SUCCESS, not the data.
        System.out.println("spaces mode on: " + library.spacesModeOn().getCode());

        SwitchMicrophoneStatus microphones = library.switchMicrophone(1, 0, 0).getData();
        System.out.println("microphones: left " + microphones.getLeftMicMode() + ", right "
                + microphones.getRightMicMode() + ", mix " + microphones.getMixMode());

        CountDownLatch recorded = new CountDownLatch(1);
        // Batch mode on, 16000 Hz, 1 channel, 16 bits: the same argument order
        // GlassMicRecordingTest uses.
        library.startGlassMicRecordAsync(activity, true, 16000, 1, 16, new GlassMicAudioCallback() {
            @Override
            public void onRecordingStarted() {
                System.out.println("recording started");
            }

            @Override
            public void onRecordingFinished() {
                System.out.println("recording finished");
                recorded.countDown();
            }

            @Override
            public void onRecordingError(RecordingError error) {
                System.out.println("recording error: " + error.getCode() + " " + error.getMessage());
            }

            // Streamed chunks are ignored; in batch mode GlassMicRecordingTest expects none to
            // arrive anyway.
            @Override
            public void onGlassMicAudioDataAvailable(ByteBuffer byteBuffer) {
            }

            // remaining() counts the bytes from position to limit, which is the whole batch when
            // the buffer has not been read.
            @Override
            public void onBatchModeCompleted(ByteBuffer allBuffer) {
                System.out.println("batch recording: " + allBuffer.remaining() + " bytes");
            }
        });
        // Records for about a second before the stop; only onRecordingFinished releases the latch
        // awaited next.
        Thread.sleep(1000);
        library.stopGlassMicRecord();
        recorded.await(5, TimeUnit.SECONDS);

        // getNextStartedActivity takes the next intent Robolectric recorded for this activity, and
        // its component class name shows which activity the transition started.
        System.out.println("transition to MiRZA app: " + library.transitionToMirzaAppInSpacesMode(activity).getCode()
                + " " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Ends the monitoring begun earlier on the same activity.
        library.stopMonitoring(activity);
    }
}
