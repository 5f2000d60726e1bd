// The phone's video decoder for the console device, a stand-in: H.264 in, one blank frame of the video's size out per sample.
package device;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;
import java.nio.ByteBuffer;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

public final class Decoders {
    private static final String NAME = "device.avc.decoder";

    private Decoders() {
    }

    /** Registers the decoder with the phone's codec list (Robolectric's is empty). */
    public static void install() {
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileHigh;
        level.level = CodecProfileLevel.AVCLevel51;
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(NAME).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        // Each player configures and feeds its codec on its own playback thread: the frame size is kept per thread.
        ThreadLocal<Integer> frame = ThreadLocal.withInitial(() -> 0);
        ShadowMediaCodec.addDecoder(NAME, new ShadowMediaCodec.CodecConfig(1 << 20, 1280 * 720 * 3 / 2, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void onConfigured(MediaFormat f, Surface surface, MediaCrypto crypto, int flags) {
                frame.set(f.getInteger(MediaFormat.KEY_WIDTH) * f.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2);
            }

            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                if (!in.hasRemaining()) return; // the end of the stream: no frame
                in.position(in.limit());
                out.put(new byte[Math.min(frame.get(), out.remaining())]);
            }
        }));
    }
}
