/*
 * Stand-in for com.waynejo.androidndkgif.GifEncoder, a native Android library that is not served
 * and can't run here. Only the members the app calls; it writes a real animated GIF by handing the
 * frames on to animated-gif-lib (com.madgag), so it runs on a JVM host such as Robolectric.
 */
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;

/**
 * Writes a looping animated GIF to a file: init opens it, encodeFrame appends each bitmap with its
 * delay, and close finishes it.
 */
public class GifEncoder {
    public enum EncodingType {
        ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private AnimatedGifEncoder encoder;

    public void init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        encoder = new AnimatedGifEncoder();
        if (!encoder.start(path)) {
            throw new FileNotFoundException(path);
        }
        encoder.setRepeat(0);
        encoder.setSize(width, height);
    }

    public void encodeFrame(Bitmap bitmap, int delayMs) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        frame.setRGB(0, 0, width, height, argb, 0, width);
        encoder.setDelay(delayMs);
        encoder.addFrame(frame);
    }

    public void close() {
        encoder.finish();
    }
}
