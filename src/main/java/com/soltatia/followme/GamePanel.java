package com.soltatia.followme;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's surface: each time the surface is created a new GameThread draws on it, and when it
 * is destroyed that thread is stopped and joined. Touches go to Mouse.
 */
public class GamePanel extends SurfaceView implements SurfaceHolder.Callback
{
		GameThread thread;
		
		public GamePanel(Context context)
		{
				super(context);
				getHolder().addCallback(this);
		}
		
		/**
		 * A Thread starts only once, so each new surface gets a new GameThread; running is set
		 * before start() so that run() does not return at once.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
				thread = new GameThread(holder, this);
				thread.setRunning(true);
				thread.start();
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
		}
		
		/**
		 * Stops the loop and waits for the thread, so that it draws no more on the surface.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
				thread.setRunning(false);
				boolean retry = true;
				while (retry)
				{
						try
						{
								thread.join();
								retry = false;
						}
						catch (InterruptedException e)
						{
						}
				}
		}
		
		/**
		 * The surface fills the panel, so the touch's view coordinates are canvas pixels. The click
		 * is held from down through move and released on up or cancel.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
				Mouse.setMouseX((int) event.getX());
				Mouse.setMouseY((int) event.getY());
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				Mouse.unsetMouseClick();
				else
				Mouse.setMouseClick();
				return true;
		}
}
