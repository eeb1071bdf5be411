package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;

import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Stand-in for the MiRZA glass microphone, which these machines lack; test class path only. It
 * makes Robolectric's audio manager list one input device of type TYPE_IP that is a source and
 * has the given product name, and it makes every AudioRecord read return a 440 Hz tone of 16-bit
 * little-endian samples, keeping a copy of every byte it delivered. Reads take as long as the audio
 * they return, unless realTime is cleared.
 */
public final class GlassMicrophone {
    private static final int ROLE_SOURCE = 1;

    public volatile boolean realTime = true;
    private final ByteArrayOutputStream produced = new ByteArrayOutputStream();
    private long sampleIndex;

    public static GlassMicrophone install(Context context, String productName) {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_IP).build();
        Object port = ReflectionHelpers.getField(device, "mPort");
        ReflectionHelpers.setField(port, "mName", productName);
        ReflectionHelpers.setField(port, "mRole", ROLE_SOURCE);
        shadowOf(context.getSystemService(AudioManager.class)).setInputDevices(List.of(device));
        GlassMicrophone microphone = new GlassMicrophone();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                return microphone.read(record, buffer, sizeInBytes);
            }
        });
        return microphone;
    }

    /**
     * Every byte that reads have delivered so far, in order.
     */
    public synchronized byte[] produced() {
        return produced.toByteArray();
    }

    private int read(AudioRecord record, ByteBuffer buffer, int sizeInBytes) {
        int bytesPerSecond = record.getSampleRate() * record.getChannelCount() * 2;
        try {
            if (realTime) Thread.sleep(1000L * sizeInBytes / bytesPerSecond);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return AudioRecord.ERROR;
        }
        synchronized (this) {
            for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * sampleIndex++ / record.getSampleRate()));
                byte low = (byte) sample;
                byte high = (byte) (sample >> 8);
                buffer.put(low).put(high);
                produced.write(low);
                produced.write(high);
            }
        }
        return sizeInBytes;
    }
}
