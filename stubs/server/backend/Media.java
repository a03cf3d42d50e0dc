/* Stand-in for the media of the app's backend server (not reachable here): placeholder pictures
 * (one solid colour each, as PNG) and small video files, made in code for the names the store
 * holds; see BackendServer. */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    private static final int[] COLOURS = {0x3F51B5, 0x00897B, 0xD81B60, 0xEF6C00, 0x546E7A, 0x7CB342, 0x8E24AA, 0x039BE5};

    private Media() {
    }

    /** Placeholder bytes for a stored name: t*.png thumbnails are portrait, b*.png / ad*.png wide. */
    static byte[] generate(String name) {
        if (!name.endsWith(".png"))
            return video(name);
        int colour = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        if (name.startsWith("t"))
            return png(180, 320, colour);
        if (name.startsWith("b") || name.startsWith("ad"))
            return png(720, 200, colour);
        return png(200, 200, colour);
    }

    static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) {
        try {
            byte[] row = new byte[1 + width * 3]; // filter byte 0, then the pixels
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++)
                    z.write(row);
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** 64 KB that start like an MP4 file (ftyp box) followed by a free box of filler. */
    static byte[] video(String name) {
        byte[] b = new byte[64 * 1024];
        new Random(name.hashCode()).nextBytes(b);
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, b, 0, head.length);
        int rest = b.length - head.length;
        byte[] free = {(byte) (rest >> 24), (byte) (rest >> 16), (byte) (rest >> 8), (byte) rest, 'f', 'r', 'e', 'e'};
        System.arraycopy(free, 0, b, head.length, free.length);
        return b;
    }
}
