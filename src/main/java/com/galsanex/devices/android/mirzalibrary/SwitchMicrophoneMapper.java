/*
 * Converts the microphone setting in both directions: out to the service as three int codes, and
 * back from its answer into MicMode and MixMode values. Going out, ON, OFF, OFF becomes 1, 0, 0
 * through getCode. Coming back, 1, 0, 0 becomes ON, OFF, OFF. Any code other than 0 or 1 throws
 * IllegalArgumentException, which is not caught here.
 */
package com.galsanex.devices.android.mirzalibrary;

import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalSwitchMicrophoneStatus;
import com.galsanex.devices.android.mirzalibrary.data.SwitchMicrophoneStatus;

/**
 * Maps the microphone setting between the library's modes and the service's raw codes. An unknown
 * code from the service throws IllegalArgumentException from fromCode.
 */
final class SwitchMicrophoneMapper {
    private SwitchMicrophoneMapper() {
        // Disable initialization with no arguments
    }

    /**
     * A null mode throws NullPointerException at its getCode call.
     */
    public static ExternalSwitchMicrophoneStatus mapToExternalSwitchMicrophoneStatus(
            SwitchMicrophoneStatus.MicMode leftMicMode, SwitchMicrophoneStatus.MicMode rightMicMode, SwitchMicrophoneStatus.MixMode mixMode) {
        return new ExternalSwitchMicrophoneStatus(leftMicMode.getCode(), rightMicMode.getCode(), mixMode.getCode());
    }

    public static SwitchMicrophoneStatus mapToSwitchMicrophoneStatus(ExternalSwitchMicrophoneStatus status) {
        return new SwitchMicrophoneStatus(
                SwitchMicrophoneStatus.MicMode.fromCode(status.getLeftMicMode()),
                SwitchMicrophoneStatus.MicMode.fromCode(status.getRightMicMode()),
                SwitchMicrophoneStatus.MixMode.fromCode(status.getMixMode()));
    }
}
