/*
 * Draws an overlay marking the area inset 10% from each canvas edge (rounded up): an opaque green
 * outline with translucent green bands over the margins outside it.
 */
package com.soltatia.followme;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SafeZone {
	public static void draw(Canvas canvas)
{

	Paint paint = new Paint();
	// On a 1920x1080 canvas the insets are 192 and 108 pixels.
	final int xsafe = (int) Math.ceil(canvas.getWidth() * .1);
	final int ysafe = (int) Math.ceil(canvas.getHeight() * .1);
	
	paint.setColor(0xff00ff00);
	canvas.drawLine(xsafe + 0, ysafe + 0, xsafe + 0, canvas.getHeight() - ysafe,   paint);
	canvas.drawLine(xsafe + 0, canvas.getHeight() - ysafe, canvas.getWidth() - xsafe, canvas.getHeight() - ysafe,   paint);
	canvas.drawLine( canvas.getWidth() - xsafe,canvas.getHeight() - ysafe, canvas.getWidth() - xsafe, ysafe + 0,   paint);
	canvas.drawLine(canvas.getWidth() - xsafe, ysafe + 0, xsafe + 0, ysafe + 0,   paint);
	
	paint.setColor(0x6600ff00);
	
	
	
	// The side bands cover the full height, and the top and bottom bands span only between them,
	// so no corner is blended twice.
	canvas.drawRect(0, 0, xsafe + 0, canvas.getHeight(),   paint);
	canvas.drawRect(canvas.getWidth() - xsafe, 0, canvas.getWidth(), canvas.getHeight(),   paint);
	canvas.drawRect(xsafe + 0, canvas.getHeight() - ysafe, canvas.getWidth() - xsafe, canvas.getHeight(),   paint);
	canvas.drawRect(xsafe + 0, 0, canvas.getWidth() - xsafe, ysafe + 0,   paint);
}
}
