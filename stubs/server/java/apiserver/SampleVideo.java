// Part of the stand-in API server: the small real video it serves as /files/sample.mp4.
package apiserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a valid MP4 (ISO base media file) holding one H.264 Baseline video track: 16x16 pixels,
 * FRAMES frames of FRAME_MS each (10 s), every frame an IDR picture made of one I_PCM macroblock
 * (mid grey). About 1 KB; any player that reads MP4/H.264 plays it.
 */
final class SampleVideo {

    static final int FRAMES = 2;
    static final int FRAME_MS = 5000;

    private SampleVideo() {
    }

    static byte[] mp4() {
        byte[] sps = nal(0x67, new Bits().u(8, 66).u(8, 0xC0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(0).ue(0).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing());
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                .se0().se0().se0().u(1, 1).u(1, 0).u(1, 0).trailing());
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int[] sizes = new int[FRAMES];
        for (int i = 0; i < FRAMES; i++) {
            // I slice: first_mb 0, type 7, pps 0, frame_num 0, idr_pic_id, marking 0 0, qp delta 0,
            // deblocking off; then the one macroblock as I_PCM (mb_type 25), byte aligned.
            Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(i % 2).u(1, 0).u(1, 0).se0().ue(1).ue(25).align();
            for (int s = 0; s < 384; s++)
                slice.u(8, 0x80);
            byte[] nal = nal(0x65, slice.trailing());
            sizes[i] = 4 + nal.length;
            samples.writeBytes(int32(nal.length));
            samples.writeBytes(nal);
        }
        byte[] media = samples.toByteArray();
        int duration = FRAMES * FRAME_MS;

        byte[] ftyp = box("ftyp", cat("isom".getBytes(StandardCharsets.US_ASCII), int32(0x200),
                "isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII)));
        byte[] mdat = box("mdat", media);
        int mediaOffset = ftyp.length + 8;

        byte[] matrix = cat(int32(0x10000), new byte[12], int32(0x10000), new byte[12], int32(0x40000000));
        byte[] mvhd = full("mvhd", 0, cat(new byte[8], int32(1000), int32(duration), int32(0x10000),
                int16(0x100), new byte[10], matrix, new byte[24], int32(2)));
        byte[] tkhd = full("tkhd", 3, cat(new byte[8], int32(1), new byte[4], int32(duration), new byte[8],
                new byte[8], matrix, int32(16 << 16), int32(16 << 16)));
        byte[] mdhd = full("mdhd", 0, cat(new byte[8], int32(1000), int32(duration), int16(0x55c4), int16(0)));
        byte[] hdlr = full("hdlr", 0, cat(new byte[4], "vide".getBytes(StandardCharsets.US_ASCII), new byte[12],
                "VideoHandler\0".getBytes(StandardCharsets.US_ASCII)));
        byte[] avcC = box("avcC", cat(new byte[] {1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1},
                int16(sps.length), sps, new byte[] {1}, int16(pps.length), pps));
        byte[] avc1 = box("avc1", cat(new byte[6], int16(1), new byte[16], int16(16), int16(16),
                int32(0x480000), int32(0x480000), new byte[4], int16(1), new byte[32], int16(0x18), int16(0xFFFF), avcC));
        byte[] stsz = cat(int32(0), int32(FRAMES));
        for (int size : sizes)
            stsz = cat(stsz, int32(size));
        byte[] stbl = box("stbl", cat(
                full("stsd", 0, cat(int32(1), avc1)),
                full("stts", 0, cat(int32(1), int32(FRAMES), int32(FRAME_MS))),
                full("stsc", 0, cat(int32(1), int32(1), int32(FRAMES), int32(1))),
                full("stsz", 0, stsz),
                full("stco", 0, cat(int32(1), int32(mediaOffset)))));
        byte[] minf = box("minf", cat(full("vmhd", 1, new byte[8]),
                box("dinf", full("dref", 0, cat(int32(1), full("url ", 1, new byte[0])))), stbl));
        byte[] moov = box("moov", cat(mvhd, box("trak", cat(tkhd, box("mdia", cat(mdhd, hdlr, minf))))));
        return cat(ftyp, mdat, moov);
    }

    /** A NAL unit: header byte, then the payload with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros == 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[] body) {
        return cat(int32(8 + body.length), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] full(String type, int flags, byte[] body) {
        return box(type, cat(int32(flags), body));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[] {(byte) (v >>> 8), (byte) v};
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts)
            out.writeBytes(p);
        return out.toByteArray();
    }

    /** An RBSP bit writer: fixed-width and Exp-Golomb fields. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int width, int value) {
            for (int i = width - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int v = value + 1;
            int width = 32 - Integer.numberOfLeadingZeros(v);
            return u(width - 1, 0).u(width, v);
        }

        /** se(v) of 0. */
        Bits se0() {
            return ue(0);
        }

        Bits align() {
            while (count != 0)
                u(1, 0);
            return this;
        }

        /** rbsp_trailing_bits, then the bytes. */
        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }
}
