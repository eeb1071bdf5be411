/*
 * Translates between plain audio settings (bits per sample, channel count) and Android AudioFormat
 * constants, in both directions. Each nested enum stores the plain values as codes. Its static
 * methods compare an int against those codes or against the AudioFormat constants, and throw
 * IllegalArgumentException on anything else. So only 16 or 24 bits and 1 or 2 channels can be
 * converted and converted back.
 */
package com.galsanex.devices.android.mirzalibrary.data;

import android.media.AudioFormat;

public class AudioFormatConst {

    public enum BitDepth {
        BIT_DEPTH_16(16),
        BIT_DEPTH_24(24);

        /**
         * Bits per sample. It is private with no getter, so outside code reaches it only through
         * convertBitDepth and revertBitDepth.
         */
        private final int code;

        BitDepth(int code) {
            this.code = code;
        }

        /**
         * Maps a bit depth in bits (16 or 24) to an Android encoding value; any other depth
         * throws. revertBitDepth maps each result back.
         */
        public static int convertBitDepth(int bitDepth) {
            if (bitDepth == BIT_DEPTH_16.code) {
                return AudioFormat.ENCODING_PCM_16BIT;
            }
            if (bitDepth == BIT_DEPTH_24.code) {
                return AudioFormat.ENCODING_PCM_24BIT_PACKED;
            }
            throw new IllegalArgumentException("Unknown code: " + bitDepth);
        }

        /**
         * Inverse of convertBitDepth: convertBitDepth(24) gives ENCODING_PCM_24BIT_PACKED and
         * revertBitDepth(ENCODING_PCM_24BIT_PACKED) gives 24.
         */
        public static int revertBitDepth(int format) {
            if (format == AudioFormat.ENCODING_PCM_16BIT) {
                return BIT_DEPTH_16.code;
            }
            if (format == AudioFormat.ENCODING_PCM_24BIT_PACKED) {
                return BIT_DEPTH_24.code;
            }
            throw new IllegalArgumentException("Unknown format: " + format);
        }
    }

    public enum Channel {
        CHANNEL_MONO(1),
        CHANNEL_STEREO(2);

        private final int code;

        Channel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Maps a channel count to an Android input channel mask: 1 gives CHANNEL_IN_MONO, 2 gives
         * CHANNEL_IN_STEREO, and any other count, including 0, throws.
         */
        public static int convertAndroidFormat(int channel) {
            if (channel == CHANNEL_MONO.code) {
                return AudioFormat.CHANNEL_IN_MONO;
            }
            if (channel == CHANNEL_STEREO.code) {
                return AudioFormat.CHANNEL_IN_STEREO;
            }
            throw new IllegalArgumentException("Unknown code: " + channel);
        }

        /**
         * Inverse of convertAndroidFormat: CHANNEL_IN_STEREO gives 2, CHANNEL_IN_MONO gives 1, and
         * any other value throws.
         */
        public static int revertFromAndroidFormat(int format) {
            if (format == AudioFormat.CHANNEL_IN_MONO) {
                return CHANNEL_MONO.code;
            }
            if (format == AudioFormat.CHANNEL_IN_STEREO) {
                return CHANNEL_STEREO.code;
            }
            throw new IllegalArgumentException("Unknown format: " + format);
        }
    }
}
