// Part of the stand-in backend (see BackendServer): the AR showcase's resource package
// (/files/ar/ar_f22.zip), not the real one. It is built in code with the layout DownLoadState,
// HomeState and ArState read after unpacking: Assets/Game (game.cfg for the native game
// stand-in), Assets/Target (the recognition target of the tire label, in the format of the
// native-lib stand-in), Assets/Resource/Video (placeholder files, not real videos) and
// Assets/Resource/Launch/Audio (short silent MP3s).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ArModelZip {
    /** Size of the label picture in the target file. */
    static final int LABEL_WIDTH = 32;
    static final int LABEL_HEIGHT = 18;
    /** Wheel points with a picture (show_image_N) and narration (audio_aniN.mp3). */
    static final int HOTSPOTS = 3;

    private ArModelZip() {
    }

    public static byte[] build() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String dir : new String[]{"Assets/", "Assets/Game/", "Assets/Target/", "Assets/Resource/",
                        "Assets/Resource/Video/", "Assets/Resource/Launch/", "Assets/Resource/Launch/Audio/"}) {
                    zip.putNextEntry(new ZipEntry(dir));
                    zip.closeEntry();
                }
                put(zip, "Assets/Game/game.cfg", ("hotspots=" + HOTSPOTS
                        + "\nwheel_ms=12000\nframe_ms=6000\nbrake_ms=4000\nenergy_ms=4000\n").getBytes(StandardCharsets.UTF_8));
                put(zip, "Assets/Target/ar_f22.db", target().getBytes(StandardCharsets.UTF_8));
                for (String video : new String[]{"frame1", "frame2", "frame3", "giti"}) {
                    put(zip, "Assets/Resource/Video/" + video + ".mp4",
                            ("placeholder for the video " + video + ".mp4\n").getBytes(StandardCharsets.UTF_8));
                }
                String audio = "Assets/Resource/Launch/Audio/";
                put(zip, audio + "performance.mp3", silentMp3(40));
                put(zip, audio + "ani_wheel.mp3", silentMp3(40));
                for (int i = 1; i <= HOTSPOTS; i++) {
                    put(zip, audio + "audio_ani" + i + ".mp3", silentMp3(20));
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** Grey level of the label at (x, y): blocks of 4 x 3 in three levels, in a fixed irregular pattern. */
    static int labelPixel(int x, int y) {
        int[] levels = {40, 140, 230};
        int bx = x / 4;
        int by = y / 3;
        return levels[(bx * 7 + by * 13 + (bx * by) % 5) % 3];
    }

    private static String target() {
        StringBuilder pixels = new StringBuilder();
        for (int y = 0; y < LABEL_HEIGHT; y++) {
            for (int x = 0; x < LABEL_WIDTH; x++) {
                pixels.append(String.format("%02x", labelPixel(x, y)));
            }
        }
        return "# tire label ar_f22\nid=ar_f22\nname=ar_f22\nwidth=" + LABEL_WIDTH + "\nheight=" + LABEL_HEIGHT
                + "\npixels=" + pixels + "\n";
    }

    /**
     * A camera frame (NV21, grey) with the label in its middle, share of the frame's width across,
     * on a mid-grey ground; for tests that show the label to the camera.
     */
    public static byte[] labelFrame(int width, int height, double share) {
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        int labelWidth = (int) (width * share);
        int labelHeight = labelWidth * LABEL_HEIGHT / LABEL_WIDTH;
        int left = (width - labelWidth) / 2;
        int top = (height - labelHeight) / 2;
        for (int y = Math.max(0, top); y < Math.min(height, top + labelHeight); y++) {
            for (int x = Math.max(0, left); x < Math.min(width, left + labelWidth); x++) {
                frame[y * width + x] = (byte) labelPixel((x - left) * LABEL_WIDTH / labelWidth,
                        (y - top) * LABEL_HEIGHT / labelHeight);
            }
        }
        return frame;
    }

    /** Frames of MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono, with no sound in them (26 ms each). */
    private static byte[] silentMp3(int frames) {
        byte[] data = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            data[i * 417] = (byte) 0xFF;
            data[i * 417 + 1] = (byte) 0xFB;
            data[i * 417 + 2] = (byte) 0x90;
            data[i * 417 + 3] = (byte) 0xC0;
        }
        return data;
    }
}
