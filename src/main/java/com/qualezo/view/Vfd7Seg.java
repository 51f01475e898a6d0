package com.qualezo.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A 7-segment digit. Codes in segment order a (top), b (upper right), c (lower right), d (bottom),
 * e (lower left), f (upper left), g (middle).
 */
public class Vfd7Seg extends VfdBase {
    private static final float G = 0.08f;
    private static final float[][] SEGS = {
            {G, 0, 1 - G, 0},               // a
            {1, G, 1, 0.5f - G},            // b
            {1, 0.5f + G, 1, 1 - G},        // c
            {G, 1, 1 - G, 1},               // d
            {0, 0.5f + G, 0, 1 - G},        // e
            {0, G, 0, 0.5f - G},            // f
            {G, 0.5f, 1 - G, 0.5f},         // g
    };

    public Vfd7Seg(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSegments(canvas, SEGS, 0.55f);
    }
}
