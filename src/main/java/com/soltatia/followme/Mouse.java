/*
 * Holds one static pointer position and click flag, which other code sets and the game thread
 * reads. The move methods step the position by MouseDistance and clamp it to the min/max bounds,
 * keeping the CursorWidth square inside the right and bottom edges. DrawCursor paints that square.
 * The click flag is a level rather than an event, so callers must detect a release themselves.
 */
package com.soltatia.followme;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Mouse
{
		
		static int MouseX;
		static int MouseY;
		static int MouseMinX = 0;
		static int MouseMinY = 0;
		static int MouseMaxX = 0;
		static int MouseMaxY = 0;
		static boolean Hidden = false;
		static int MouseDistance = 10;
		static int CursorWidth   = 10;
		/**
		 * Stays true from setMouseClick until unsetMouseClick; GameThread treats the change from
		 * true to false as a press.
		 */
		static boolean MouseClick = false;
		static void   setMouseX(int value) { MouseX=value;};
		static void   setMouseY(int value) { MouseY=value;};
		static void   setMouseClick(){MouseClick=true;}
		static void   unsetMouseClick(){MouseClick=false;}
	    static boolean  isMouseClick(){return MouseClick;}
		static void   setMouseMaxX(int value) { MouseMaxX=value;};
		static void   setMouseMaxY(int value) { MouseMaxY=value;};
		static void   setMouseMinX(int value) { MouseMinX=value;};
		static void   setMouseMinY(int value) { MouseMinY=value;};
		
		static int   MouseX()                 { return MouseX;};
		static int   MouseY()                 { return MouseY;};
		
		
		
		static void   MouseMoveLeft()  { MouseX -= MouseDistance; MouseX = MouseX < MouseMinX ? MouseMinX : MouseX;};
		/**
		 * Right and down clamp to the maximum minus CursorWidth: with MouseMaxX 1280 and MouseX
		 * 1265, a step gives 1275, which is clamped to 1270 so the 10-pixel square ends at the
		 * edge. All bounds are 0 until set.
		 */
		static void   MouseMoveRight() { MouseX += MouseDistance; MouseX = MouseX > (MouseMaxX - CursorWidth) ? (MouseMaxX - CursorWidth) : MouseX; };
		static void   MouseMoveUp()    { MouseY -= MouseDistance; MouseY = MouseY < MouseMinY ? MouseMinY : MouseY;};
		static void   MouseMoveDown()  { MouseY += MouseDistance; MouseY = MouseY > (MouseMaxY - CursorWidth) ? (MouseMaxY - CursorWidth): MouseY;};
		static void   HideMouse(boolean value) { Hidden = value;};
		
		
		/**
		 * Allocates a new Paint on each call and draws a light grey square with its top-left
		 * corner at the pointer.
		 */
		static void DrawCursor(Canvas canvas)
		{
				Paint paint = new Paint();
				paint.setColor(0xffeeeeee);
				canvas.drawRect(MouseX, MouseY, MouseX + CursorWidth, MouseY + CursorWidth, paint);
		}
}
