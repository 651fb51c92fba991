/*
 * Holds a fixed list of frame resource ids and starts on the first.
 */
package com.zallalin.aplication.template.Helpers;

import android.content.Context;
import android.widget.ImageView;

/** A sticker over the frames of an animation; switchBit picks the frame that shows. */
public class GifImage extends ImageView {
    private final int[] frames;

    public GifImage(Context context, int[] frames) {
        super(context);
        this.frames = frames;
        switchBit(0);
    }

    /** Shows frame i, counted round the frames. */
    public void switchBit(int i) {
        // The index wraps: with three frames, i = 4 shows frame 1.
        setImageResource(frames[i % frames.length]);
    }
}
