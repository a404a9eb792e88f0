/*
 * Holds one falling snowflake with a random size, starting point, fall speed and spin, plus a
 * scaled bitmap taken from a static cache. UpdateListener moves its fields each frame and calls
 * resetX when the flake respawns.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.graphics.Bitmap;

import java.util.HashMap;

class Snowflake
{

	public Bitmap		bitmap;

	public int			width;
	public int			height;
	public float		snowX;
	public float		snowY;
	public float		fallSpeed;
	public float		spinSpeed;
	public float		angle;
	public int			alpha;
	public float		fadeInEnd;
	public float		fadeOutStart;

	/**
	 * Kept so that resetX can pick a new column that keeps the whole flake inside the area.
	 */
	private float		areaWidth		= 0;

	static HashMap	bitmapCache	= new HashMap();

	private Snowflake()
	{
	}

	public static Snowflake create(float areaWidth, float areaHeight, Bitmap base, float density)
	{
		Snowflake flake = new Snowflake();
		flake.areaWidth = areaWidth;
		flake.alpha = 255;
		flake.fadeInEnd = areaHeight / 6 + (float) Math.random() * (areaHeight / 3) / 2;
		flake.fadeInEnd = areaHeight / 3 * 2 - (float) Math.random() * (areaHeight / 3) / 2;
		// Width is 30 to 50 units times density; at density 2 it ranges from 60 to 100 pixels.
		int snowHeight = (int) ((30 + (float) Math.random() * 20) * density);
		flake.width = snowHeight;
		// Height keeps the base bitmap's aspect ratio: a 40x60 base at width 60 gives height 90.
		flake.height = (int) (((float) base.getHeight() / base.getWidth()) * flake.width);
		flake.snowX = (float) Math.random() * (areaWidth - flake.width) - 0;
		// Starts above the top edge by its own height plus up to two thirds of the area height, so
		// flakes enter at staggered times.
		flake.snowY = 0 - ((float) Math.random() * areaHeight * 2 / 3 + flake.height);
		// Pixels per second, between 100 and 300 times density, truncated to a whole number.
		flake.fallSpeed = (int) ((100 + (float) Math.random() * 200) * density);
		// Starting tilt is -90 to 90 degrees; spin is -45 to 45 degrees per second.
		flake.angle = (float) Math.random() * 180 - 90;
		flake.spinSpeed = (float) Math.random() * 90 - 45;
		flake.bitmap = (Bitmap) bitmapCache.get(flake.height);
		if (flake.bitmap == null)
		{
			flake.bitmap = Bitmap.createScaledBitmap(base, flake.width, flake.height, true);
			bitmapCache.put(flake.width, flake.bitmap);
		}
		return flake;
	}

	public void resetX()
	{
		this.snowX = (float) Math.random() * (areaWidth - width);
	}
}
