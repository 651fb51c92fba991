/*
 * Decodes the photo whose Uri arrives as the intent data and shows it under a frame, and each Add
 * click stacks another animated sticker into the gifs layout while recording it in the shared
 * static list. Done turns the screen into bitmaps left in static fields. With no stickers that is
 * one flattened bitmap; otherwise the photo and the frame stay apart, joined by the frame count
 * and timing the stickers need. The sticker views are handed over through gifoviZaFinish, and
 * onResume puts them back when fromFinish was set.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallalin.aplication.template.Helpers.GifImage;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows the picked photo under a frame and takes animated stickers. Done leaves the result in the
 * static fields that FinishActivity reads.
 */
public class EditorActivity extends AppCompatActivity {
    static final int[] GIF_FRAMES = {R.drawable.gif_1, R.drawable.gif_2, R.drawable.gif_3};
    static final int GIF_FRAME_MS = 200;
    static final int STICKER_SIZE = 96;
    /**
     * Hand-off fields for the next screen; which of them Done sets depends on whether there are
     * stickers.
     */
    public static Bitmap finishBitmap, underFrameBitmap, frameBitmap;
    public static int hasGifs, noGifs, durationGif;
    public static ArrayList<GifImage> gifoviZaFinish = new ArrayList<>();
    public static boolean fromFinish, fromEditGif;
    RelativeLayout picture, gifs;
    ImageView photo, frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        picture = (RelativeLayout) findViewById(R.id.picture);
        gifs = (RelativeLayout) findViewById(R.id.gifs);
        photo = (ImageView) findViewById(R.id.photo);
        frame = (ImageView) findViewById(R.id.frame);
        // The list is static, so each new editor empties it to drop the stickers of an earlier
        // session.
        gifoviZaFinish = new ArrayList<>();
        Bitmap bmp = null;
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // decodeStream yields null for bytes that are not an image, and the catch leaves null when
        // the Uri can't be opened; either way the editor closes.
        if (bmp == null) {
            Toast.makeText(this, "Can't read this photo.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        photo.setImageBitmap(bmp);
        findViewById(R.id.addGif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifImage gif = new GifImage(EditorActivity.this, GIF_FRAMES);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(STICKER_SIZE, STICKER_SIZE);
                // Each sticker starts half a sticker further down and right than the last: the
                // first at 48, the second at 96, the third at 144.
                params.leftMargin = params.topMargin = STICKER_SIZE / 2 * (gifoviZaFinish.size() + 1);
                gifs.addView(gif, params);
                gifoviZaFinish.add(gif);
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasGifs = gifoviZaFinish.size();
                if (hasGifs == 0) {
                    finishBitmap = draw(picture);
                } else {
                    // With stickers, the photo and frame are kept as separate bitmaps, and the
                    // sticker views are then detached, since a view that has a parent can't be
                    // added to another layout.
                    underFrameBitmap = draw(photo);
                    frameBitmap = draw(frame);
                    noGifs = GIF_FRAMES.length;
                    durationGif = GIF_FRAME_MS;
                    // FinishActivity adds the stickers to its own layout.
                    gifs.removeAllViews();
                }
                startActivity(new Intent(EditorActivity.this, FinishActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromFinish) {
            fromFinish = false;
            for (GifImage gif : gifoviZaFinish) {
                gifs.addView(gif);
            }
        }
    }

    /**
     * Renders a laid-out view at its current size; before layout the width or height is 0 and
     * createBitmap throws.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
