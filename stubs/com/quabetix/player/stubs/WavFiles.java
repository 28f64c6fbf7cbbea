// Test/start helper, no device counterpart: writes small PCM WAV files (a sine tone) and tags them,
// optionally with a solid-colour cover picture, so a run has real audio files for the stand-ins to serve.
package com.quabetix.player.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.imageio.ImageIO;

public final class WavFiles {
    private static final int SAMPLE_RATE = 44_100;

    private WavFiles() {
    }

    /** Writes [seconds] of a mono 16-bit 44.1 kHz sine tone at [frequencyHz]. */
    public static File writeTone(File file, double seconds, double frequencyHz) throws IOException {
        int samples = (int) Math.round(seconds * SAMPLE_RATE);
        int dataLength = samples * 2;
        ByteBuffer out = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength);
        out.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        out.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        out.putShort((short) 1); // PCM
        out.putShort((short) 1); // mono
        out.putInt(SAMPLE_RATE);
        out.putInt(SAMPLE_RATE * 2); // byte rate
        out.putShort((short) 2); // block align
        out.putShort((short) 16); // bits per sample
        out.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        int fade = SAMPLE_RATE / 100; // 10 ms ramps, no clicks at the ends
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            double value = Math.sin(2 * Math.PI * frequencyHz * i / SAMPLE_RATE) * 0.3 * envelope;
            out.putShort((short) Math.round(value * Short.MAX_VALUE));
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) Files.createDirectories(parent.toPath());
        Files.write(file.toPath(), out.array());
        return file;
    }

    /**
     * Writes a tone and tags it (ID3 and INFO chunks); null tags are left out, so
     * {@code writeSong(f, 2, 440, null, null, null)} gives a file without tags.
     */
    public static File writeSong(File file, double seconds, double frequencyHz, String title,
            String artist, String album) throws Exception {
        writeTone(file, seconds, frequencyHz);
        if (title != null || artist != null || album != null) {
            AudioTags.write(file, title, artist, album, null, null, null);
        }
        return file;
    }

    /** As {@link #writeSong}, with a 16x16 PNG of the solid colour [coverRgb] (0xRRGGBB) as its cover. */
    public static File writeSong(File file, double seconds, double frequencyHz, String title,
            String artist, String album, int coverRgb) throws Exception {
        writeSong(file, seconds, frequencyHz, title, artist, album);
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) image.setRGB(x, y, coverRgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        AudioTags.writeCover(file, png.toByteArray());
        return file;
    }
}
