/*
 * Stand-in for the display surface under Robolectric, compiled with the tests only. Robolectric's
 * own SurfaceView holder gives no canvas and never reports a surface, so this shadow reports the
 * surface as created once the view is laid out after being attached and as destroyed when it is
 * detached, hands out a Canvas on a Bitmap of the view's size, and keeps each posted frame: its
 * pixels and the strings drawn on it. While the surface is attached the game draws a frame only
 * when the test asks for one, and posts it to the test, so input sent between two frames is read
 * in the next.
 */
package com.soltatia.followme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurface extends ShadowSurfaceView
{
	/**
	 * One posted frame: its pixels and the strings drawn on it, in order.
	 */
	public static class Frame
	{
		public final Bitmap pixels;
		public final List<String> texts = new ArrayList<>();
		
		Frame(Bitmap pixels)
		{
			this.pixels = pixels;
		}
	}
	
	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();
	private final SynchronousQueue<Frame> posted = new SynchronousQueue<>();
	private final Semaphore asked = new Semaphore(0);
	private volatile boolean attached;
	
	/**
	 * The first layout after the view is attached gives the surface its size.
	 */
	private final View.OnLayoutChangeListener created = new View.OnLayoutChangeListener()
	{
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			view.removeOnLayoutChangeListener(this);
			attached = true;
			for (SurfaceHolder.Callback callback : holder.getCallbacks())
			{
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
			}
		}
	};
	
	@Implementation
	@Override
	protected SurfaceHolder getHolder()
	{
		return holder;
	}
	
	@Implementation
	@Override
	protected void onAttachedToWindow()
	{
		view.addOnLayoutChangeListener(created);
	}
	
	/**
	 * Frees a thread waiting to draw or post before the callbacks are told, so that they can join
	 * it.
	 */
	@Implementation
	protected void onDetachedFromWindow()
	{
		view.removeOnLayoutChangeListener(created);
		if (attached)
		{
			attached = false;
			for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
		}
	}
	
	/**
	 * Lets the game draw one frame and returns it; fails when none comes within ten seconds.
	 */
	public Frame nextFrame()
	{
		Frame frame = null;
		asked.release();
		try
		{
			frame = posted.poll(10, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		if (frame == null)
		throw new IllegalStateException("no frame was posted");
		return frame;
	}
	
	private class Holder extends FakeSurfaceHolder
	{
		private Frame drawing;
		
		/**
		 * Waits while the surface is attached until the test asks for a frame.
		 */
		@Override
		public Canvas lockCanvas()
		{
			try
			{
				while (attached && !asked.tryAcquire(10, TimeUnit.MILLISECONDS))
				{
				}
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			final Frame frame = new Frame(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
			drawing = frame;
			return new Canvas(frame.pixels)
			{
				@Override
				public void drawText(String text, float x, float y, Paint paint)
				{
					frame.texts.add(text);
					super.drawText(text, x, y, paint);
				}
			};
		}
		
		/**
		 * Waits while the surface is attached until the test takes the frame.
		 */
		@Override
		public void unlockCanvasAndPost(Canvas canvas)
		{
			try
			{
				while (attached && !posted.offer(drawing, 10, TimeUnit.MILLISECONDS))
				{
				}
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}
}
