/*
 * Converts one ExternalDeviceStatus into a GlassStatus, passing the battery level through
 * unchanged and looking up each status code with fromCode. For example charge 1, display 0 and
 * spaces mode 1 give CHARGING, OFF and ON. A code such as 2 throws IllegalArgumentException, which
 * this mapper does not catch.
 */
package com.galsanex.devices.android.mirzalibrary;

import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalDeviceStatus;
import com.galsanex.devices.android.mirzalibrary.data.ChargeStatus;
import com.galsanex.devices.android.mirzalibrary.data.DisplayStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassStatus;
import com.galsanex.devices.android.mirzalibrary.data.SpacesModeStatus;

/**
 * Maps the service's raw glass status to the library's GlassStatus. An unknown code throws
 * IllegalArgumentException from its fromCode.
 */
final class GlassStatusMapper {
    private GlassStatusMapper() {
        // Disable initialization with no arguments
    }

    /**
     * A null status throws NullPointerException at the first getter.
     */
    public static GlassStatus mapToGlassStatus(ExternalDeviceStatus status) {
        return new GlassStatus(
                status.getBatteryLevel(),
                ChargeStatus.fromCode(status.getChargeStatus()),
                DisplayStatus.fromCode(status.getDisplayStatus()),
                SpacesModeStatus.fromCode(status.getSpacesModeStatus()));
    }
}
