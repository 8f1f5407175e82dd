package com.vallenor.standin;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * The media of the sample churches (logos, banners, photos, thumbnails, sermon audio, videos):
 * <pre>
 * GET /media/{path...}
 * </pre>
 * A file under data/media is served as it is (the videos: a 2 s 64x64 H.264 test pattern, made with
 * ffmpeg, as .mp4 and as an HLS playlist with one .ts segment). Otherwise a picture (.png, .jpg, .jpeg) is drawn for
 * the name: a gradient in colours that follow from the path, so each address always gives the
 * same picture ("logo"/"avatar"/"icon" names and "thumbs/" are square); a .wav is silent audio
 * (8 kHz mono, 60 s, or ?seconds=n up to 600). Other missing media give 404.
 */
public final class Media {

    private final DataFiles data;

    public Media(DataFiles data) {
        this.data = data;
    }

    public void register(Router router) {
        router.get("/media/{path*}", this::media);
    }

    private void media(Exchange ex) throws IOException {
        String path = "media/" + ex.param("path");
        byte[] bytes = data.bytes(path);
        String type = DataFiles.contentType(path);
        if (bytes != null) {
            ex.send(200, type != null ? type : "application/octet-stream", bytes);
            return;
        }
        String name = path.toLowerCase();
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            ex.send(200, type, picture(path, name.endsWith(".png") ? "png" : "jpg"));
        } else if (name.endsWith(".wav")) {
            int seconds = Math.max(1, Math.min(600, ex.queryInt("seconds", 60)));
            ex.send(200, "audio/wav", silence(seconds));
        } else {
            throw new HttpError(404, "No such media: /" + path);
        }
    }

    static byte[] picture(String path, String format) throws IOException {
        String name = path.toLowerCase();
        boolean square = name.contains("logo") || name.contains("avatar") || name.contains("icon") || name.contains("/thumbs/");
        int w = square ? 256 : 640;
        int h = square ? 256 : 360;
        int hash = path.hashCode();
        Color a = Color.getHSBColor(((hash >>> 8) & 0xff) / 255f, 0.55f, 0.85f);
        Color b = Color.getHSBColor(((hash >>> 16) & 0xff) / 255f, 0.65f, 0.45f);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(0, 0, a, w, h, b));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(255, 255, 255, 90));
            int r = Math.min(w, h) / 3;
            g.fillOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
            g.setColor(new Color(255, 255, 255, 60));
            g.fillOval((hash & 0x7f) % w, h / 5, r, r);
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out)) throw new IOException("No image writer for " + format);
        return out.toByteArray();
    }

    /**
     * A RIFF/WAVE file of silence: 8 kHz, 8-bit unsigned, mono.
     */
    static byte[] silence(int seconds) {
        int rate = 8000;
        int dataSize = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(dataSize);
        for (int i = 0; i < dataSize; i++) b.put((byte) 0x80);
        return b.array();
    }
}
