package com.qualezo.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A 14-segment character. Codes in segment order a, b, c, d, e, f (as a 7-segment digit), g1 (middle
 * left), g2 (middle right), h (upper left diagonal), i (upper centre), j (upper right diagonal),
 * k (lower left diagonal), l (lower centre), m (lower right diagonal).
 */
public class Vfd14Seg extends VfdBase {
    private static final float G = 0.08f;
    private static final float[][] SEGS = {
            {G, 0, 1 - G, 0},                   // a
            {1, G, 1, 0.5f - G},                // b
            {1, 0.5f + G, 1, 1 - G},            // c
            {G, 1, 1 - G, 1},                   // d
            {0, 0.5f + G, 0, 1 - G},            // e
            {0, G, 0, 0.5f - G},                // f
            {G, 0.5f, 0.5f - G, 0.5f},          // g1
            {0.5f + G, 0.5f, 1 - G, 0.5f},      // g2
            {0.18f, 0.12f, 0.38f, 0.38f},       // h
            {0.5f, G, 0.5f, 0.5f - G},          // i
            {0.82f, 0.12f, 0.62f, 0.38f},       // j
            {0.38f, 0.62f, 0.18f, 0.88f},       // k
            {0.5f, 0.5f + G, 0.5f, 1 - G},      // l
            {0.62f, 0.62f, 0.82f, 0.88f},       // m
    };

    public Vfd14Seg(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSegments(canvas, SEGS, 0.6f);
    }
}
