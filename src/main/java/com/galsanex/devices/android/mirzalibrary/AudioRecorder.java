/*
 * Captures microphone audio from one chosen input device on a worker thread and hands it to a
 * GlassMicAudioCallback. In streaming mode each read is passed on as it arrives; in batch mode the
 * reads are gathered into one large direct buffer that is delivered at the end. The constructor
 * sizes the read buffer and, in batch mode, the whole batch buffer up front. startRecording checks
 * permission, builds the AudioRecord, selects the device and starts the loop; stopRecording ends
 * the loop, joins the thread and delivers what was gathered. The flags isRecording and
 * isCleanupAlreadyPerformed are shared by the caller's thread and the worker.
 */
package com.galsanex.devices.android.mirzalibrary;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.app.ActivityCompat;

import com.galsanex.devices.android.mirzalibrary.data.AudioFormatConst;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassMicAudioCallback;

import java.nio.ByteBuffer;

class AudioRecorder {

    private final Activity mActivity;
    /**
     * The worker loop tests this flag on each pass. It is volatile because stopRecording clears it
     * from another thread and the loop must see the change.
     */
    private volatile boolean isRecording;
    private Thread recordingThread;
    private final GlassMicAudioCallback mCallback;
    private final int bufferSize;
    private AudioRecord audioRecord;
    private final boolean batchMode;
    private final int samplingRate;
    private final int channel;
    private final int bitDepth;
    private final int batchBufferSize;
    private ByteBuffer audioBatchBuffer;
    /**
     * Counts the bytes copied into audioBatchBuffer in the current session. It is reset to zero
     * after each batch is delivered.
     */
    private int totalBytesRecorded;
    /**
     * Caps a batch recording: the batch buffer holds this many seconds of audio, and reaching the
     * cap ends the session.
     */
    private static final int MAX_RECORD_LENGTH = 600; //seconds
    /**
     * Set only after an AudioRecord has been stopped and released. It is reset at each start so
     * that the new recorder gets released.
     */
    private boolean isCleanupAlreadyPerformed;
    private final LibraryLog mLog;

    public AudioRecorder(Activity activity, boolean batchMode, int samplingRate, int channel, int bitDepth, GlassMicAudioCallback callback, LibraryLog logger) {
        this.mActivity = activity;
        this.batchMode = batchMode;
        this.samplingRate = samplingRate;
        this.channel = channel;
        this.bitDepth = bitDepth;
        this.mCallback = callback;
        this.mLog = logger;
        // Allocate a buffer for reading audio data with some margin
        this.bufferSize = AudioRecord.getMinBufferSize(samplingRate, channel, bitDepth) * 2;
        // Computed left to right in int arithmetic. With 16000 Hz and reverted channel and
        // bit-depth values of 1 and 16, this is 16000 * 1 * 16 / 8 * 600 = 19,200,000 bytes.
        this.batchBufferSize = samplingRate * AudioFormatConst.Channel.revertFromAndroidFormat(channel) * AudioFormatConst.BitDepth.revertBitDepth(bitDepth) / 8 * MAX_RECORD_LENGTH;
        if (batchMode) {
            // If allocation fails, the error goes to the callback and audioBatchBuffer stays null.
            // The object is still built, and on its first batched read the worker reports UNKNOWN
            // and returns.
            try {
                this.audioBatchBuffer = ByteBuffer.allocateDirect(batchBufferSize);
            } catch (OutOfMemoryError exp) {
                callback.onRecordingError(new RecordingError(RecordingError.ErrorCode.LOW_MEMORY, "insufficient to allocate memory", exp));
            } catch (IllegalArgumentException exp) {
                callback.onRecordingError(new RecordingError(RecordingError.ErrorCode.INVALID_ARGUMENT, "invalid argument was provided", exp));
            } catch (Exception exp) {
                callback.onRecordingError(new RecordingError(RecordingError.ErrorCode.UNKNOWN, "unknown error occurred", exp));
            }
        }
    }

    /**
     * Runs its checks on the caller's thread and returns once the worker is started; results come
     * only through the callback. A null callback makes it return silently, since there is nowhere
     * to report to.
     */
    protected void startRecording() {
        mLog.debug("startRecording called");
        if (mCallback == null) {
            mLog.debug("callback is null");
            return;
        }

        if (isRecording) {
            mLog.debug("recording has already started");
            mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.ALREADY_STARTED, "recording has already started", null));
            return;
        }

        if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mLog.debug("RECORD_AUDIO permission denied");
            mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.PERMISSION_DENIED, "RECORD_AUDIO permission denied", null));
            return;
        }

        // Cleared before the new recorder is built, so performCleanupAndCallbacks releases this
        // recorder even if an earlier session was already cleaned up.
        isCleanupAlreadyPerformed = false;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, channel, bitDepth, bufferSize);
        } catch (IllegalArgumentException exp) {
            mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.INVALID_ARGUMENT, "invalid argument was provided", exp));
            return;
        }

        // Find the glass mic among the input devices and make it the preferred input
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        AudioDeviceInfo glassMicDevice = null;
        // Every input device is logged. If several are of type TYPE_IP, the last one in the list
        // is kept.
        for (AudioDeviceInfo device : devices) {
            mLog.debug("device name: " + device.getProductName() + ", type: " + device.getType());
            if (device.getType() == AudioDeviceInfo.TYPE_IP) {
                glassMicDevice = device;
            }
        }
        if (glassMicDevice == null) {
            mLog.debug("glassMicDevice is null");
            mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.MIC_NOT_FOUND, "could not found MiRZA", null));
            performCleanupAndCallbacks();
            return;
        }
        // Only a device whose product name is exactly the string shown is accepted. On each
        // rejection below, the recorder built above is released.
        if (!glassMicDevice.getProductName().equals("in-proxy device")) {
            mLog.debug("glassMicDevice is not \"in-proxy device\"");
            mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.MIC_NOT_FOUND, "could not found MiRZA", null));
            performCleanupAndCallbacks();
            return;
        }

        if (!audioRecord.setPreferredDevice(glassMicDevice)) {
            mLog.debug("setPreferredDevice failed");
            mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.INTERNAL_ERROR, "changing mic device failure", null));
            performCleanupAndCallbacks();
            return;
        }

        // A constructor that does not throw can still leave the recorder uninitialized. Starting
        // it in that state would throw, so it is released and reported here instead.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mLog.debug("AudioRecord initialization failed.");
            mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.RECORDER_NOT_INITIALIZED, "Audio Recorder is not initialaized", null));
            performCleanupAndCallbacks();
            return;
        }

        audioRecord.startRecording();
        // Set after the recorder starts and before the thread is launched, so the loop's first
        // check sees true.
        isRecording = true;
        mLog.debug("Recording started");
        recordingThread = new Thread(() -> {
            // Allocated once per session on the worker and reused for every read. read(ByteBuffer,
            // int) fills a direct buffer without moving its position.
            ByteBuffer audioBuffer = ByteBuffer.allocateDirect(bufferSize);
            try {
                // Called on the worker thread, not on the caller's thread.
                mCallback.onRecordingStarted();
                while (isRecording) {
                    // A result of zero or a negative error code ends the session in the else
                    // branch below.
                    int bytesRead = audioRecord.read(audioBuffer, audioBuffer.capacity());
                    mLog.debug("bytesRead: " + bytesRead);
                    if (bytesRead > 0) {
                        // Only the bytes of this read are handed on.
                        audioBuffer.limit(bytesRead);
                        if (batchMode) {
                            if (audioBatchBuffer == null) {
                                mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.UNKNOWN, "unknown error occurred", null));
                                return;
                            }
                            // The read would pass the cap, so only the bytes that still fit are
                            // copied. For example, with 100 bytes of room left and 3000 read, 100
                            // are kept. The AudioRecord is released, the batch is delivered and the
                            // thread exits, so a later stopRecording is rejected.
                            if (totalBytesRecorded + bytesRead > batchBufferSize) {
                                mLog.debug("Batch buffer is full. Stopping recording.");
                                isRecording = false;
                                int remaining = batchBufferSize - totalBytesRecorded;
                                if (remaining > 0) {
                                    audioBuffer.limit(remaining);
                                    audioBatchBuffer.put(audioBuffer);
                                    mLog.debug("audioBatchBuffer size: " + audioBatchBuffer.limit());
                                    totalBytesRecorded += remaining;
                                    mLog.debug("totalBytesRecorded: " + totalBytesRecorded);
                                }
                                // Rewound so the consumer reads from byte 0 up to the last byte
                                // copied.
                                audioBatchBuffer.position(0);
                                audioBatchBuffer.limit(totalBytesRecorded);
                                // The recorder is released before the batch is handed on. The
                                // callback gets the shared buffer itself, which is cleared right
                                // after it returns and reused by later sessions, so its bytes must
                                // be used or copied inside the callback.
                                performCleanupAndCallbacks();
                                mCallback.onBatchModeCompleted(audioBatchBuffer);
                                totalBytesRecorded = 0;
                                audioBatchBuffer.clear();
                                mCallback.onRecordingFinished();
                                return;
                            }
                            // Copies the bytesRead bytes between audioBuffer's position and limit,
                            // and advances both buffers' positions.
                            audioBatchBuffer.put(audioBuffer);
                            totalBytesRecorded += bytesRead;
                        } else {
                            // The duplicate shares content with audioBuffer but has its own
                            // position and limit, up to bytesRead. Its bytes are overwritten by the
                            // next read.
                            ByteBuffer duplicateBuffer = audioBuffer.duplicate();
                            mCallback.onGlassMicAudioDataAvailable(duplicateBuffer);
                        }
                    } else {
                        mLog.debug("audio record failed.");
                        // Zero counts as a failure too. The recorder is released here and the
                        // thread ends.
                        mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.INTERNAL_ERROR, "result of AudioRecord.read is invalid: " + bytesRead, null));
                        performCleanupAndCallbacks();
                        return;
                    }
                    // Restores position 0 and a limit equal to capacity for the next read, undoing
                    // the limit set above.
                    audioBuffer.clear();
                }
            } catch (Exception e) {
                mLog.error("Error in recording thread: " + e.getMessage(), e);
                // The recorder is released before the error is reported.
                performCleanupAndCallbacks();
                mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.UNKNOWN, "Recording thread error: " + e.getLocalizedMessage(), e));
            }
        });
        recordingThread.start();
    }


    /**
     * Rejected when no recorder was made, or when the loop has ended and the recorder is already
     * released. After a read failure the flag is still set, so this still delivers the batch and
     * finish callbacks.
     */
    protected void stopRecording() {
        mLog.debug("stopRecording called.");

        if (!isRecording && (isCleanupAlreadyPerformed || audioRecord == null)) {
            mLog.debug("recording is already stopped");
            mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.RECORDING_NOT_STARTED, "recording is already stopped", null));
            return;
        }

        // The loop exits once its current read returns.
        isRecording = false;

        try {
            if (recordingThread != null && recordingThread.isAlive()) {
                // The join also makes the worker's writes to totalBytesRecorded and
                // audioBatchBuffer visible to this thread before they are read below.
                recordingThread.join(); // Wait for the recording thread to finish cleanly
            }
        } catch (InterruptedException e) {
            mLog.error("Recording thread interrupted during join: " + e.getMessage(), e);
            mCallback.onRecordingError(new RecordingError(RecordingError.ErrorCode.UNKNOWN, "Recording thread interrupted during join: " + e.getMessage(), e));
            // Restores the interrupt status that the catch consumed. The finally block still
            // releases the recorder, and the batch is still delivered below.
            Thread.currentThread().interrupt();
        } finally {
            // Does nothing further if the worker already released the recorder, because of the
            // flag check inside.
            performCleanupAndCallbacks();
        }

        // Delivers whatever was gathered, rewound to its start. There is no batch if its buffer could
        // not be allocated.
        if (batchMode && audioBatchBuffer != null) {
            audioBatchBuffer.position(0);
            audioBatchBuffer.limit(totalBytesRecorded);
            mCallback.onBatchModeCompleted(audioBatchBuffer);
            mLog.debug("Batch mode: Final audio data sent to callback. totalBytesRecorded: " + totalBytesRecorded);
        }
        // Sent in both modes, after any batch delivery.
        mCallback.onRecordingFinished();

        totalBytesRecorded = 0;
        if (audioBatchBuffer != null) {
            audioBatchBuffer.clear();
        }
    }

    /**
     * Stops and releases the current recorder, then sets the flag; it calls no callbacks itself.
     * With no recorder it does nothing and the flag stays false. stop is attempted even when
     * recording never began, as on the early exits of startRecording; an IllegalStateException
     * there is only logged, and release still runs.
     */
    private void performCleanupAndCallbacks() {
        if (isCleanupAlreadyPerformed) {
            mLog.debug("Cleanup already performed, skipping.");
            return;
        }

        mLog.debug("performCleanupAndCallbacks called.");
        synchronized (this) {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    mLog.error("AudioRecord stop failed (possibly already stopped): " + e.getMessage(), e);
                }
                audioRecord.release();
                mLog.debug("AudioRecord stopped and released.");
                isCleanupAlreadyPerformed = true;
            }
        }
    }
}
