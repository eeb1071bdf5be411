/*
 * Listener for recording from the glass microphone, reporting start, finish, errors, each chunk of
 * audio as a ByteBuffer, and one buffer when batch mode completes. All five methods are abstract,
 * so implementers must supply each.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.RecordingError;

import java.nio.ByteBuffer;

public interface GlassMicAudioCallback {

    void onRecordingStarted();

    void onRecordingFinished();

    void onRecordingError(RecordingError error);

    void onGlassMicAudioDataAvailable(ByteBuffer byteBuffer);

    void onBatchModeCompleted(ByteBuffer allBuffer);
}
