package com.tellerel.ephoto.view;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One sheet of the album as the renderer draws it: a texture and a tint for each side.
 */
public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    Bitmap frontTexture, backTexture;
    int frontColor = Color.WHITE, backColor = Color.WHITE;

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) frontTexture = texture;
        if ((side & SIDE_BACK) != 0) backTexture = texture;
    }

    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) frontColor = color;
        if ((side & SIDE_BACK) != 0) backColor = color;
    }
}
