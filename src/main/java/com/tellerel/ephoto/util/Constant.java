package com.tellerel.ephoto.util;

public class Constant {
	/** What AlbumActivity.setZoom is asked to do. */
	public static final int ZOOM_IN = 1;
	public static final int ZOOM_OUT = 2;

	/** The zoom view's scales, from no zoom to the largest step. */
	public static final float NO_ZOOM = 1f;
	public static final float ZOOM_1 = 1.5f;
	public static final float ZOOM_2 = 2f;
	public static final float ZOOM_3 = 3f;
}
