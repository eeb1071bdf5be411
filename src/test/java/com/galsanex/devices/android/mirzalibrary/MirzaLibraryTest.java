/*
 * Drives MirzaLibrary under Robolectric against the simulated home-app service that setUp
 * installs, the way a calling app would. Each test binds with startMonitoring, calls synchronous
 * or Async queries, and pushes glass events from the service side through its setters. Two shared
 * lists collect what the library reports: states holds every ServiceState change from setUp on,
 * and events holds, in arrival order, whatever the listeners that listenToEvents installs receive.
 * Async answers come on another thread, so those tests wait on latches with a time limit and
 * collect into thread-safe containers.
 */
package com.galsanex.devices.android.mirzalibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.galsanex.devices.android.mirzahome.app.services.external.ExternalDeviceService;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalDeviceStatus;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalResult;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalSwitchMicrophoneStatus;
import com.galsanex.devices.android.mirzalibrary.data.ChargeStatus;
import com.galsanex.devices.android.mirzalibrary.data.CpuLimitationLevelStatus;
import com.galsanex.devices.android.mirzalibrary.data.DisplayStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiBandStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiRssiStatus;
import com.galsanex.devices.android.mirzalibrary.data.ServiceState;
import com.galsanex.devices.android.mirzalibrary.data.SpacesModeStatus;
import com.galsanex.devices.android.mirzalibrary.data.SwitchMicrophoneStatus;
import com.galsanex.devices.android.mirzalibrary.interfaces.BatteryLevelCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.CpuLimitationLevelCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassWifiBandStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassWifiRssiStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.SpacesModeStatusCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Drives MirzaLibrary as a calling app does, against the home app's service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MirzaLibraryTest {
    /**
     * JUnit creates a new instance for every test method, so each test gets a fresh library, empty
     * lists and a freshly installed service.
     */
    private final MirzaLibrary library = new MirzaLibrary();
    /**
     * Thread-safe lists, because async answers run on a thread of the library's and not on the
     * test thread, as asyncQueriesAnswerOnTheExecutorThread checks.
     */
    private final List<ServiceState> states = new CopyOnWriteArrayList<>();
    /**
     * Holds each listener delivery as one entry: an Integer, a description string, a fixed string
     * or the status enum itself. A single equals against a list then checks both the values and
     * their order.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Application application;
    private Activity activity;
    private ExternalDeviceService service;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // install registers the service binder for the home app's bind intent and adds its spaces
        // activity; without it, startMonitoring would have nothing to bind to.
        service = ExternalDeviceService.install(application);
        // Registered before any startMonitoring, so states also captures the first CONNECTING.
        library.setServiceStateCallback(states::add);
    }

    private void startMonitoring() {
        library.startMonitoring(activity);
        // Robolectric posts the service connection to the main looper, so idling it here completes
        // the bind before the helper returns; the later assertions on CONNECTED and on query
        // results depend on this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void listenToEvents() {
        // These callback interfaces carry both the change method and the async answer method with
        // default bodies, which is why an empty anonymous BatteryLevelCallback compiles in
        // monitoringConnectsToTheHomeAppAndStops; each listener here overrides only the change
        // method.
        library.setBatteryLevelCallback(new BatteryLevelCallback() {
            @Override
            public void onBatteryLevelChanged(int batteryLevel) {
                events.add(batteryLevel);
            }
        });
        library.setGlassStatusCallback(new GlassStatusCallback() {
            @Override
            public void onGlassStatusChanged(GlassStatus glassStatus) {
                // Glass status is stored as its description string, so
                // glassEventsReachTheirListeners can compare it with a literal.
                events.add(glassStatus.description());
            }
        });
        library.setSpacesModeStatusCallback(new SpacesModeStatusCallback() {
            @Override
            public void onSpacesModeStatusChanged(SpacesModeStatus spacesModeStatus) {
                events.add(spacesModeStatus);
            }
        });
        // Display status is stored as the enum itself, unlike glass status and touch gestures,
        // which are stored as their description strings.
        library.setDisplayStatusCallback(events::add);
        library.setPowerOffCallback(() -> events.add("power off"));
        library.setGlassTouchGestureStatusCallback(status -> events.add(status.description()));
        library.setGlassWifiRssiStatusCallback(new GlassWifiRssiStatusCallback() {
            @Override
            public void onGlassWifiRssiStatusChanged(GlassWifiRssiStatus wifiRssi) {
                events.add(wifiRssi);
            }
        });
        library.setGlassWifiBandStatusCallback(new GlassWifiBandStatusCallback() {
            @Override
            public void onGlassWifiBandStatusChanged(GlassWifiBandStatus wifiBand) {
                events.add(wifiBand);
            }
        });
        library.setCpuLimitationLevelCallback(new CpuLimitationLevelCallback() {
            @Override
            public void onCpuLimitationLevelChanged(CpuLimitationLevelStatus cpuLevel) {
                events.add(cpuLevel);
            }
        });
        library.setGlassPwrKeyDblPressCallback(() -> events.add("power key double press"));
    }

    @Test
    public void monitoringConnectsToTheHomeAppAndStops() throws Exception {
        startMonitoring();

        // The version the library reports must be the library_version string resource.
        assertEquals(activity.getString(R.string.library_version), library.getVersion());
        // A successful bind yields exactly CONNECTING, then CONNECTED.
        assertEquals(List.of(ServiceState.CONNECTING, ServiceState.CONNECTED), states);
        listenToEvents();
        // The service calls the registered callback directly, and the next assertion runs without
        // idling any looper, so the library has to pass the battery event to its listener before
        // setBatteryLevel returns.
        service.setBatteryLevel(42);
        assertEquals(List.of(42), events);

        library.stopMonitoring(activity);

        // Index 2 is the first state after the two from connecting: stopping reports
        // DISCONNECTING.
        assertEquals(ServiceState.DISCONNECTING, states.get(2));
        // Once stopped, queries give SERVICE_NOT_CONNECTED instead of reaching the service.
        assertEquals(Result.Code.SERVICE_NOT_CONNECTED, library.getBatteryLevel().getCode());
        // After stopping, events from the service no longer reach listeners, so events still holds
        // only 42.
        service.setBatteryLevel(43);
        assertEquals(List.of(42), events);
        // After stopMonitoring, an async query is refused by throwing RejectedExecutionException;
        // it is not answered with a result code.
        assertThrows(RejectedExecutionException.class, () -> library.getBatteryLevelAsync(new BatteryLevelCallback() {
        }));

        // Stopped before the connection arrives, the binding is released all the same.
        library.startMonitoring(activity);
        library.stopMonitoring(activity);
        // Idling after the stop delivers the pending connection. That late connection must still
        // leave no bound connection behind.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
        // The last state stays DISCONNECTING, so the late connection does not report CONNECTED.
        assertEquals(ServiceState.DISCONNECTING, states.get(states.size() - 1));
    }

    @Test
    public void refusedBindReportsConnectionError() {
        // Makes Robolectric fail bindService for the home app's action.
        shadowOf(application).declareActionUnbindable(ExternalDeviceService.ACTION);

        startMonitoring();

        // A refused bind goes from CONNECTING straight to CONNECTION_ERROR, and queries then fail
        // as if never connected.
        assertEquals(List.of(ServiceState.CONNECTING, ServiceState.CONNECTION_ERROR), states);
        assertEquals(Result.Code.SERVICE_NOT_CONNECTED, library.getGlassStatus().getCode());
    }

    @Test
    public void versionMismatchBlocksCallsAndEventsUntilAMatchingConnection() throws Exception {
        // checkVersionConsistency in the service answers an unexpected error for any version but
        // this one. The library's version is 1.2.0, as the end of this test shows, so the check
        // fails.
        service.acceptedLibraryVersion = "9.9.9";
        startMonitoring();
        listenToEvents();

        // The mismatch is the last state reported after connecting.
        assertEquals(ServiceState.VERSION_INCONSISTENT, states.get(states.size() - 1));
        assertEquals(Result.Code.VERSION_INCONSISTENT, library.checkVersionConsistency().getCode());
        // Commands are blocked with the same code as the version check.
        assertEquals(Result.Code.VERSION_INCONSISTENT, library.spacesModeOn().getCode());
        // Glass events are not forwarded while the versions disagree.
        service.setBatteryLevel(10);
        assertTrue(events.isEmpty());

        // Reconnecting the same library, after the service accepts its version, lifts the block.
        library.stopMonitoring(activity);
        service.acceptedLibraryVersion = "1.2.0";
        startMonitoring();

        assertEquals("1.2.0", library.checkVersionConsistency().getData());
        // The level 10 that was set while blocked stayed in the service and is now readable.
        assertEquals(Integer.valueOf(10), library.getBatteryLevel().getData());
    }

    @Test
    public void callsAreGatedByServiceAndGlassState() {
        // Before startMonitoring nothing is bound, so even the first query fails.
        assertEquals(Result.Code.SERVICE_NOT_CONNECTED, library.getGlassStatus().getCode());

        startMonitoring();
        // dead makes every remote query fail, so a gated result shows that no query was made.
        service.dead = true;
        // In the service, isDevicePaired and isDeviceConnected ignore dead, so these gate checks
        // still answer while any real query would fail.
        service.paired = false;
        // An unpaired glass gives GLASS_NOT_PAIRED before any query is made.
        assertEquals(Result.Code.GLASS_NOT_PAIRED, library.getBatteryLevel().getCode());

        service.paired = true;
        // Paired but not connected gives GLASS_NOT_CONNECTED, for commands as well as for
        // switchMicrophone.
        service.connected = false;
        assertEquals(Result.Code.GLASS_NOT_CONNECTED, library.spacesModeOn().getCode());
        assertEquals(Result.Code.GLASS_NOT_CONNECTED, library.switchMicrophone(1, 1, 0).getCode());
        // No CONNECTION_ERROR appears, which confirms that the gated calls never reached the dead
        // service; failedAnswersBecomeTheirResults shows that a query which does reach it ends in
        // that state.
        assertEquals(List.of(ServiceState.CONNECTING, ServiceState.CONNECTED), states);
    }

    @Test
    public void glassQueriesMapTheServiceAnswers() throws Exception {
        startMonitoring();
        // Only the charge status is changed, to 1, which maps to CHARGING. The service defaults
        // give the rest: battery 80, display 1 as ON, spaces 0 as OFF, rssi 4 as LEVEL4, band 2 as
        // GHZ_5 and cpu 0 as DEFAULT.
        service.setChargeStatus(1);

        // The library's GlassStatus description adds a percent sign and prints enum names where
        // the service sends raw codes.
        assertEquals("battery level: 80%, charge status: CHARGING, display status: ON, spaces mode status: OFF",
                library.getGlassStatus().getData().description());
        assertEquals(Integer.valueOf(80), library.getBatteryLevel().getData());
        assertEquals(ChargeStatus.CHARGING, library.getChargeStatus().getData());
        assertEquals(SpacesModeStatus.OFF, library.getSpacesModeStatus().getData());
        assertEquals(GlassWifiRssiStatus.LEVEL4, library.getGlassWifiRssi().getData());
        assertEquals(GlassWifiBandStatus.GHZ_5, library.getGlassWifiBand().getData());
        assertEquals(CpuLimitationLevelStatus.CPU_LIMITATION_LEVEL_DEFAULT, library.getCpuLimitationLevel().getData());
    }

    @Test
    public void asyncQueriesAnswerOnTheExecutorThread() throws Exception {
        startMonitoring();
        Map<String, Object> answers = new ConcurrentHashMap<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        // Seven async queries below, and each answer counts the latch down once.
        CountDownLatch done = new CountDownLatch(7);
        // Records each answer's data and the thread that delivered it, then counts down, so the
        // assertions can run only after all seven have arrived.
        class Answer {
            void put(String name, Result<?> result) {
                answers.put(name, result.getData());
                threads.add(Thread.currentThread());
                done.countDown();
            }
        }
        Answer answer = new Answer();

        library.getGlassStatusAsync(new GlassStatusCallback() {
            @Override
            public void onGlassStatus(Result<GlassStatus> glassStatus) {
                answer.put("glass", glassStatus);
            }
        });
        library.getBatteryLevelAsync(new BatteryLevelCallback() {
            @Override
            public void onBatteryLevel(Result<Integer> batteryLevel) {
                answer.put("battery", batteryLevel);
            }
        });
        library.getChargeStatusAsync(chargeStatus -> answer.put("charge", chargeStatus));
        library.getSpacesModeStatusAsync(new SpacesModeStatusCallback() {
            @Override
            public void onSpacesModeStatus(Result<SpacesModeStatus> spacesModeStatus) {
                answer.put("spaces", spacesModeStatus);
            }
        });
        library.getGlassWifiRssiAsync(new GlassWifiRssiStatusCallback() {
            @Override
            public void onGlassWifiRssi(Result<GlassWifiRssiStatus> wifiRssi) {
                answer.put("rssi", wifiRssi);
            }
        });
        library.getGlassWifiBandAsync(new GlassWifiBandStatusCallback() {
            @Override
            public void onGlassWifiBand(Result<GlassWifiBandStatus> wifiBand) {
                answer.put("band", wifiBand);
            }
        });
        library.getCpuLimitationLevelAsync(new CpuLimitationLevelCallback() {
            @Override
            public void onCpuLimitationLevel(Result<CpuLimitationLevelStatus> cpuLevel) {
                answer.put("cpu", cpuLevel);
            }
        });

        // The timed wait makes a lost callback fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(answers.get("glass") instanceof GlassStatus);
        assertEquals(80, answers.get("battery"));
        // NOT_CHARGING, because this test keeps the service's default charge status of 0.
        assertEquals(ChargeStatus.NOT_CHARGING, answers.get("charge"));
        assertEquals(SpacesModeStatus.OFF, answers.get("spaces"));
        assertEquals(GlassWifiRssiStatus.LEVEL4, answers.get("rssi"));
        assertEquals(GlassWifiBandStatus.GHZ_5, answers.get("band"));
        assertEquals(CpuLimitationLevelStatus.CPU_LIMITATION_LEVEL_DEFAULT, answers.get("cpu"));
        // All seven answers arrived on one thread, and that thread is not the test thread.
        assertEquals(1, threads.stream().distinct().count());
        assertNotEquals(Thread.currentThread(), threads.get(0));
    }

    @Test
    public void failedAnswersBecomeTheirResults() throws Exception {
        startMonitoring();

        // A TIMEOUT answer from the service maps to GLASS_NOT_CONNECTED_OR_TIMEOUT.
        service.timeout = true;
        assertEquals(Result.Code.GLASS_NOT_CONNECTED_OR_TIMEOUT, library.getChargeStatus().getCode());

        // The service checks dead, then timeout, then error, in that order, so each fault is
        // cleared before the next case or it would hide that case.
        service.timeout = false;
        // An unexpected error maps to UNKNOWN, and the service's message is kept.
        service.error = "glass busy";
        Result<GlassStatus> unknown = library.getGlassStatus();
        assertEquals(Result.Code.UNKNOWN, unknown.getCode());
        assertEquals("glass busy", unknown.getMessage());

        service.error = null;
        // Band 9 is not a band code the library knows, so the answer is UNEXPECTED_RESPONSE_DATA.
        // The setter also fires a band event, but no listener is set in this test.
        service.setWifiBand(9);
        assertEquals(Result.Code.UNEXPECTED_RESPONSE_DATA, library.getGlassWifiBand().getCode());

        // dead makes the service throw DeadObjectException. The query gives SERVICE_ERROR, and the
        // service state moves to CONNECTION_ERROR.
        service.dead = true;
        assertEquals(Result.Code.SERVICE_ERROR, library.getCpuLimitationLevel().getCode());
        assertEquals(ServiceState.CONNECTION_ERROR, states.get(states.size() - 1));
    }

    @Test
    public void spacesModeSwitchesAndTellsItsListeners() throws Exception {
        startMonitoring();
        listenToEvents();
        List<Result<Integer>> changes = new ArrayList<>();
        // Receives the Result of every spaces mode switch request.
        library.setSpaceModeChangeRequestCallback(changes::add);

        // On success the service stores 1 and fires onGlassSwitchMode back through the library, so
        // the status listener sees the change without polling.
        Result<Integer> on = library.spacesModeOn();

        assertEquals(Integer.valueOf(1), on.getData());
        // The change callback receives the very Result that the call returned, and the status
        // listener gets ON exactly once.
        assertEquals(List.of(on), changes);
        assertEquals(List.of(SpacesModeStatus.ON), events);
        assertEquals(SpacesModeStatus.ON, library.getSpacesModeStatus().getData());

        CountDownLatch done = new CountDownLatch(1);
        // The async switch ends on the executor thread, so the status is checked only after the
        // latch opens.
        library.spacesModeOffAsync(result -> done.countDown());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(SpacesModeStatus.OFF, library.getSpacesModeStatus().getData());
        // Every request, sync or async, reaches the change callback once.
        assertEquals(2, changes.size());
    }

    @Test
    public void microphoneSwitchesAndRejectsUnknownModes() throws Exception {
        startMonitoring();

        // The arguments are left, right, mix: 1, 0, 1 gives left ON, right OFF and mix ON.
        SwitchMicrophoneStatus status = library.switchMicrophone(1, 0, 1).getData();

        assertEquals(SwitchMicrophoneStatus.MicMode.ON, status.getLeftMicMode());
        assertEquals(SwitchMicrophoneStatus.MicMode.OFF, status.getRightMicMode());
        assertEquals(SwitchMicrophoneStatus.MixMode.ON, status.getMixMode());
        // The service keeps what it received, so its raw right mode reads 0.
        assertEquals(0, service.getMicrophones().getRightMicMode());

        List<Result<SwitchMicrophoneStatus>> answers = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // 0, 1, 0 leaves mix OFF and sets the service's right mode to 1.
        library.switchMicrophoneAsync(0, 1, 0, result -> {
            answers.add(result);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(SwitchMicrophoneStatus.MixMode.OFF, answers.get(0).getData().getMixMode());

        // With dead set, mode 5 is still answered UNEXPECTED_RESPONSE_DATA rather than
        // SERVICE_ERROR, and the stored right mode stays 1. So an unknown mode is refused before
        // any remote call.
        service.dead = true;
        assertEquals(Result.Code.UNEXPECTED_RESPONSE_DATA, library.switchMicrophone(1, 5, 0).getCode());
        assertEquals(1, service.getMicrophones().getRightMicMode());
    }

    @Test
    public void transitionLaunchesTheHomeAppOnlyInSpacesMode() throws Exception {
        startMonitoring();

        // With spaces mode OFF, the transition returns OFF as its data and starts no activity.
        Result<SpacesModeStatus> off = library.transitionToMirzaAppInSpacesMode(activity);
        assertEquals(SpacesModeStatus.OFF, off.getData());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the service reports ON, the transition launches the home app's spaces activity.
        service.setSpacesModeStatus(1);
        assertTrue(library.transitionToMirzaAppInSpacesMode(activity).isSuccess());
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExternalDeviceService.SPACES_ACTIVITY, launched.getComponent());

        // install turned on checkActivities, so with the activity removed, starting it fails, and
        // the library answers NOT_FOUND_MIRZA_APP.
        shadowOf(application.getPackageManager()).removeActivity(ExternalDeviceService.SPACES_ACTIVITY);
        assertEquals(Result.Code.NOT_FOUND_MIRZA_APP, library.transitionToMirzaAppInSpacesMode(activity).getCode());
    }

    @Test
    public void glassEventsReachTheirListeners() throws Exception {
        startMonitoring();
        listenToEvents();

        // Each setter fires exactly one event, so events must match the expected list one for one.
        service.setBatteryLevel(55);
        // This sends a whole device status, which picks up the battery level of 55 set just before
        // it.
        service.setChargeStatus(1);
        service.setSpacesModeStatus(1);
        service.setDisplayStatus(0);
        // Besides firing onPowerOff, this sets the service's connected flag to false.
        service.powerOff();
        // Type 1 and operation 3 come out as ONE_FINGER and SWIPE; x, y and fp_length pass through
        // unchanged.
        service.touch(1, 3, 10, 20, 5);
        // rssi 2, band 1 and cpu level 3 become LEVEL2, GHZ_2_4 and CPU_LIMITATION_LEVEL_3.
        service.setWifiRssi(2);
        service.setWifiBand(1);
        service.setCpuLimitationLevel(3);
        service.pressPowerKeyTwice();

        assertEquals(List.of(55,
                "battery level: 55%, charge status: CHARGING, display status: ON, spaces mode status: OFF",
                SpacesModeStatus.ON,
                DisplayStatus.OFF,
                "power off",
                "touch type: ONE_FINGER, operation: SWIPE, x: 10, y: 20, fp_length: 5",
                GlassWifiRssiStatus.LEVEL2,
                GlassWifiBandStatus.GHZ_2_4,
                CpuLimitationLevelStatus.CPU_LIMITATION_LEVEL_3,
                "power key double press"), events);
    }

    @Test
    public void unknownEventCodeIsLoggedAndDropped() throws Exception {
        // Logging must be on for the library's error line about the bad code to be written.
        library.setLogEnable(true);
        startMonitoring();
        listenToEvents();

        // 7 is not a display code and 9 is not a touch type; both events are dropped, not passed
        // on, and only the display error is checked by its message.
        service.setDisplayStatus(7);
        service.touch(9, 0, 0, 0, 0);

        assertTrue(events.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MirzaLibrary").stream().anyMatch(log ->
                log.type == Log.ERROR && log.msg.startsWith("onDisplayStatus: unexpected response")));
    }

    @Test
    public void loggingFollowsSetLogEnable() {
        startMonitoring();
        // Logging is off by default, so connecting writes nothing under the tag.
        assertTrue(ShadowLog.getLogsForTag("MirzaLibrary").isEmpty());

        library.setLogEnable(true);
        library.getBatteryLevel();

        assertTrue(ShadowLog.getLogsForTag("MirzaLibrary").stream().anyMatch(log ->
                log.type == Log.DEBUG && log.msg.equals("Get battery level result: 80%")));
        library.setLogEnable(false);
        // Counts the lines logged so far, to show that a query made with logging off adds none.
        int lines = ShadowLog.getLogsForTag("MirzaLibrary").size();
        library.getBatteryLevel();
        assertEquals(lines, ShadowLog.getLogsForTag("MirzaLibrary").size());
    }

    @Test
    public void contractParcelablesCarryEveryField() {
        Parcel parcel = Parcel.obtain();
        // Three objects go back to back into one parcel, which is then rewound. Each read must
        // take exactly the bytes its write put in, or every later read is shifted and fails.
        new ExternalResult<>(ExternalResult.State.SUCCESS, new ExternalSwitchMicrophoneStatus(1, 0, 1), "note")
                .writeToParcel(parcel, 0);
        new ExternalDeviceStatus(70, 1, 0, 1).writeToParcel(parcel, 0);
        ExternalResult.unexpectedError("failed").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        ExternalResult<?> result = ExternalResult.CREATOR.createFromParcel(parcel);
        ExternalSwitchMicrophoneStatus microphones = (ExternalSwitchMicrophoneStatus) result.getData();
        assertEquals(ExternalResult.State.SUCCESS, result.getState());
        assertEquals("note", result.getErrorMessage());
        assertEquals(List.of(1, 0, 1), List.of(microphones.getLeftMicMode(), microphones.getRightMicMode(), microphones.getMixMode()));
        // ExternalDeviceStatus prints raw codes without a percent sign, unlike the library's
        // GlassStatus.
        assertEquals("battery level: 70, charge status: 1, display status: 0, spaces mode status: 1",
                ExternalDeviceStatus.CREATOR.createFromParcel(parcel).description());
        ExternalResult<?> error = ExternalResult.CREATOR.createFromParcel(parcel);
        assertEquals(ExternalResult.State.UNEXPECTED_ERROR, error.getState());
        // A null data field and the error message both survive the round trip.
        assertNull(error.getData());
        assertEquals("failed", error.getErrorMessage());
        parcel.recycle();
    }
}
