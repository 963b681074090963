package com.soltatia.followme;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeZoneTest
{
	/**
	 * On a white 200x100 canvas the inset is 20 by 10: translucent green over the margins, an
	 * opaque green outline at the inset, greener than the margins where it is smoothed over two
	 * pixels, and nothing inside.
	 */
	@Test
	public void drawsTheOuterTenthOfEachEdge()
	{
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		SafeZone.draw(canvas);
		assertEquals(Color.rgb(153, 255, 153), bitmap.getPixel(5, 50));
		int outline = bitmap.getPixel(20, 50);
		assertEquals(255, Color.green(outline));
		assertEquals(Color.red(outline), Color.blue(outline));
		assertTrue(Color.red(outline) < 153);
		assertEquals(Color.WHITE, bitmap.getPixel(100, 50));
	}
}
