// Stand-in for Fresco's com.facebook.animated.webp.WebPImage, whose native code cannot load on the
// JVM. Only what the app calls; the frames are counted by TwelveMonkeys' pure-Java WebP reader.
package com.facebook.animated.webp;

import com.twelvemonkeys.imageio.plugins.webp.WebPImageReaderSpi;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

/** A decoded WebP file: a still image has one frame, an animated one a frame per ANMF chunk. */
public class WebPImage {
    private final int frameCount;

    private WebPImage(int frameCount) {
        this.frameCount = frameCount;
    }

    /** Throws IllegalArgumentException when the bytes are not a WebP file. */
    public static WebPImage createFromByteArray(byte[] bytes) {
        try {
            ImageReader reader = new WebPImageReaderSpi().createReaderInstance();
            reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes)));
            return new WebPImage(reader.getNumImages(true));
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("Not a WebP image", e);
        }
    }

    public int getFrameCount() {
        return frameCount;
    }

    /** Frees the decoded image; this one holds no native memory. */
    public void dispose() {
    }
}
