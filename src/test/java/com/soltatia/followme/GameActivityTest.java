package com.soltatia.followme;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the game from GameActivity, by controller and by touch, reading the frames that its
 * GameThread posts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
	/**
	 * Strips in GameThread's order of lights: yellow top, blue left, green bottom, red right.
	 */
	private static final int YELLOW = 0, BLUE = 1, GREEN = 2, RED = 3;
	/**
	 * The controller key that lights each strip: Y yellow, X (U) blue, A (O) green, B (A) red.
	 */
	private static final int[] STRIP_KEYS = {KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B};
	private static final List<String> MENU = Arrays.asList("O: Random", "OR", "A: Additive");
	
	private ActivityController<GameActivity> controller;
	private GamePanel panel;
	private ShadowDisplaySurface surface;
	private ShadowDisplaySurface.Frame last;
	private final AtomicInteger tones = new AtomicInteger();
	private final ShadowAudioTrack.OnAudioDataWrittenListener toneCounter = (track, data, format) -> tones.incrementAndGet();
	
	@Before
	public void start()
	{
		Joystick.keyvalue = new int[4];
		Joystick.releasekeyvalue = new int[4];
		Mouse.unsetMouseClick();
		ShadowAudioTrack.addAudioDataListener(toneCounter);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		panel = (GamePanel) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		surface = Shadow.extract(panel);
	}
	
	/**
	 * Destroying the activity detaches the panel, which stops and joins the game thread.
	 */
	@After
	public void end()
	{
		if (!controller.get().isDestroyed())
		controller.destroy();
		ShadowAudioTrack.removeAudioDataListener(toneCounter);
	}
	
	@Test
	public void startShowsShadedStripsAroundTheMenu()
	{
		ShadowDisplaySurface.Frame frame = frames(1);
		// Inset 1 is the darkest ring, shade 20 + 50, and inset 32 the brightest, 51 + 50.
		for (int[] inset : new int[][] {{1, 70}, {32, 101}})
		{
			int t = inset[0], shade = inset[1];
			assertEquals(Color.rgb(shade, shade, 0), pixel(frame, 160, t));
			assertEquals(Color.rgb(0, 0, shade), pixel(frame, t, 100));
			assertEquals(Color.rgb(0, shade, 0), pixel(frame, 160, 199 - t));
			assertEquals(Color.rgb(shade, 0, 0), pixel(frame, 318 - t, 100));
		}
		assertEquals(MENU, frame.texts);
	}
	
	@Test
	public void controllerChoosesTheModeAndOtherKeysLeaveTheMenu()
	{
		key(KeyEvent.KEYCODE_BUTTON_Y);
		assertEquals(0, mode());
		assertEquals(MENU, frames(1).texts);
		key(KeyEvent.KEYCODE_BUTTON_A);
		assertEquals(1, mode());
		restart();
		key(KeyEvent.KEYCODE_BUTTON_B);
		assertEquals(2, mode());
	}
	
	/**
	 * A key that Joystick does not map goes on to the Activity, so Back still leaves the game.
	 */
	@Test
	public void unmappedKeysGoOnToTheActivity()
	{
		assertTrue(controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(controller.get().isFinishing());
	}
	
	@Test
	public void touchChoosesTheModeOnItsLineOnly()
	{
		touch(fieldX(160), fieldY(100));
		assertEquals(0, mode());
		assertEquals(MENU, frames(1).texts);
		touch(fieldX(150), fieldY(85));
		assertEquals(1, mode());
		restart();
		touch(fieldX(150), fieldY(117));
		assertEquals(2, mode());
	}
	
	/**
	 * Each step is lit for 26 frames; the last one's 26th frame already waits for input, unlit.
	 */
	@Test
	public void watchPlaysThreeStepsOfTwentySixFrames()
	{
		key(KeyEvent.KEYCODE_BUTTON_A);
		List<Integer> played = watch();
		List<Integer> steps = steps(played);
		List<Integer> expected = new ArrayList<>();
		for (int strip : steps)
		expected.addAll(Collections.nCopies(26, strip));
		expected.remove(expected.size() - 1);
		assertEquals(3, steps.size());
		assertEquals(expected, played);
		assertEquals(Arrays.asList("High Score  000", "This Count  003", "Mistakes     000"), last.texts);
	}
	
	@Test
	public void heldButtonLightsItsStripAndTheReleaseCommits()
	{
		key(KeyEvent.KEYCODE_BUTTON_A);
		List<Integer> steps = steps(watch());
		sendKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		assertEquals(GREEN, lit(frames(2)));
		assertEquals(GREEN, lit(frames(2)));
		sendKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
		String mistakes = steps.get(0) == GREEN ? "Mistakes     000" : "Mistakes     001";
		assertTrue(frames(1).texts.contains(mistakes));
		assertEquals(-1, lit(frames(1)));
	}
	
	/**
	 * Holding a touch lights the triangle under it as it moves; lifting commits the last one.
	 */
	@Test
	public void touchInATriangleLightsItsStripAndLiftingCommits()
	{
		key(KeyEvent.KEYCODE_BUTTON_A);
		int width = panel.getWidth(), height = panel.getHeight();
		float[][] triangles = {{width / 2, height / 8}, {width / 8, height / 2}, {width / 2, height * 7 / 8}, {width * 7 / 8, height / 2}};
		for (int step : steps(watch()))
		{
			int action = MotionEvent.ACTION_DOWN;
			for (int strip : new int[] {YELLOW, BLUE, GREEN, RED, step})
			{
				send(action, triangles[strip][0], triangles[strip][1]);
				assertEquals(strip, lit(frames(2)));
				action = MotionEvent.ACTION_MOVE;
			}
			send(MotionEvent.ACTION_UP, triangles[step][0], triangles[step][1]);
			frames(1);
		}
		assertTrue(last.texts.contains("This Count  004"));
	}
	
	@Test
	public void roundCompleteInRandomModeDealsANewSequence()
	{
		Object[][] dealt = completeRound(KeyEvent.KEYCODE_BUTTON_A);
		assertFalse(Arrays.equals(dealt[0], dealt[1]));
	}
	
	@Test
	public void roundCompleteInAdditiveModeKeepsTheSequence()
	{
		Object[][] dealt = completeRound(KeyEvent.KEYCODE_BUTTON_B);
		assertArrayEquals(dealt[0], dealt[1]);
	}
	
	/**
	 * Every sequence dealt fills all its steps and never lights the same strip twice in a row.
	 */
	@Test
	public void sequenceNeverRepeatsAStripTwiceInARow()
	{
		key(KeyEvent.KEYCODE_BUTTON_A);
		Object[] dealt = dealt();
		for (int t = 1; t < dealt.length; t++)
		{
			assertNotNull(dealt[t]);
			assertNotEquals(dealt[t - 1], dealt[t]);
		}
	}
	
	@Test
	public void mistakesReplayTheSequenceAndTheThirdAsksToPlayAgain()
	{
		key(KeyEvent.KEYCODE_BUTTON_A);
		List<Integer> steps = steps(watch());
		for (int mistakes = 1; mistakes <= 2; mistakes++)
		{
			tones.set(0);
			assertTrue(mistake(steps).texts.contains("Mistakes     00" + mistakes));
			assertEquals(20, tones.get());
			assertEquals(steps, steps(watch()));
		}
		assertEquals(Arrays.asList("Play Again?", "O: Yes                    A: No"), mistake(steps).texts);
	}
	
	@Test
	public void yesByControllerGoesBackToTheMenuKeepingTheHighScore()
	{
		key(KeyEvent.KEYCODE_BUTTON_B);
		for (int strip : steps(watch()))
		key(STRIP_KEYS[strip]);
		toPrompt();
		key(KeyEvent.KEYCODE_BUTTON_A);
		assertEquals(MENU, frames(1).texts);
		key(KeyEvent.KEYCODE_BUTTON_A);
		watch();
		assertEquals(Arrays.asList("High Score  003", "This Count  003", "Mistakes     000"), last.texts);
	}
	
	@Test
	public void yesByTouchGoesBackToTheMenu()
	{
		key(KeyEvent.KEYCODE_BUTTON_A);
		toPrompt();
		touch(fieldX(125), fieldY(100));
		assertEquals(MENU, frames(1).texts);
	}
	
	@Test
	public void noByControllerFinishesTheGameAndExits()
	{
		key(KeyEvent.KEYCODE_BUTTON_A);
		toPrompt();
		assertEquals(0, exitStatus(() -> key(KeyEvent.KEYCODE_BUTTON_B)));
		assertTrue(controller.get().isFinishing());
	}
	
	@Test
	public void noByTouchFinishesTheGameAndExits()
	{
		key(KeyEvent.KEYCODE_BUTTON_A);
		toPrompt();
		assertEquals(0, exitStatus(() ->
		{
			send(MotionEvent.ACTION_DOWN, fieldX(200), fieldY(100));
			frames(1);
		}));
		assertTrue(controller.get().isFinishing());
	}
	
	@Test
	public void aNewSurfaceGetsANewThreadAndDestroyingStopsIt()
	{
		GameThread first = panel.thread;
		frames(1);
		ViewGroup content = (ViewGroup) panel.getParent();
		content.removeView(panel);
		assertFalse(first.isAlive());
		content.addView(panel);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotSame(first, panel.thread);
		assertEquals(MENU, frames(1).texts);
		controller.destroy();
		assertFalse(panel.thread.isAlive());
	}
	
	/**
	 * Chooses a mode, answers the first round right, and returns the steps dealt before and
	 * after it.
	 */
	private Object[][] completeRound(int modeKey)
	{
		key(modeKey);
		List<Integer> steps = steps(watch());
		Object[] before = dealt();
		tones.set(0);
		for (int strip : steps)
		key(STRIP_KEYS[strip]);
		assertEquals(Arrays.asList("High Score  003", "This Count  004", "Mistakes     000"), last.texts);
		assertEquals(9, tones.get());
		List<Integer> again = steps(watch());
		assertEquals(4, again.size());
		return new Object[][] {before, dealt()};
	}
	
	/**
	 * Answers the first step wrong; returns the frame in which the mistake counted.
	 */
	private ShadowDisplaySurface.Frame mistake(List<Integer> steps)
	{
		return key(STRIP_KEYS[(steps.get(0) + 1) % 4]);
	}
	
	/**
	 * Watches the sequence and makes three mistakes, ending at the play-again prompt.
	 */
	private void toPrompt()
	{
		List<Integer> steps = steps(watch());
		mistake(steps);
		watch();
		mistake(steps);
		watch();
		mistake(steps);
	}
	
	/**
	 * Runs an answer at the play-again prompt with the process exit trapped; returns the exit
	 * status asked for, once the game thread has ended.
	 */
	@SuppressWarnings("removal")
	private int exitStatus(Runnable answer)
	{
		AtomicInteger status = new AtomicInteger(-1);
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}
			
			@Override
			public void checkExit(int code)
			{
				status.set(code);
				throw new SecurityException("exit " + code);
			}
		});
		try
		{
			answer.run();
			panel.thread.join(10000);
			assertFalse(panel.thread.isAlive());
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
		finally
		{
			System.setSecurityManager(before);
		}
		return status.get();
	}
	
	/**
	 * Takes frames until the sequence has played; returns the strip lit in each of its frames.
	 */
	private List<Integer> watch()
	{
		List<Integer> played = new ArrayList<>();
		int strip = -1;
		for (int waited = 0; strip == -1 && waited < 10; waited++)
		strip = lit(frames(1));
		while (strip != -1 && played.size() < 1000)
		{
			played.add(strip);
			strip = lit(frames(1));
		}
		return played;
	}
	
	/**
	 * The steps of a played sequence: no strip is dealt twice in a row, so each run of frames is
	 * one step.
	 */
	private static List<Integer> steps(List<Integer> played)
	{
		List<Integer> steps = new ArrayList<>();
		for (int strip : played)
		if (steps.isEmpty() || steps.get(steps.size() - 1) != strip)
		steps.add(strip);
		return steps;
	}
	
	/**
	 * The strip drawn brighter in a frame, or -1 when none is. At inset 10 a strip is 79 dark
	 * and 109 lit.
	 */
	private int lit(ShadowDisplaySurface.Frame frame)
	{
		int[][] points = {{160, 10}, {10, 100}, {160, 189}, {308, 100}};
		int strip = -1;
		for (int s = 0; s < 4; s++)
		{
			int colour = pixel(frame, points[s][0], points[s][1]);
			if (Math.max(Color.red(colour), Math.max(Color.green(colour), Color.blue(colour))) > 100)
			{
				assertEquals("one strip lit at a time", -1, strip);
				strip = s;
			}
		}
		return strip;
	}
	
	/**
	 * The colour of a point of the 320x200 field, which the game scales and centres.
	 */
	private int pixel(ShadowDisplaySurface.Frame frame, int x, int y)
	{
		return frame.pixels.getPixel((int) fieldX(x), (int) fieldY(y));
	}
	
	private int scale()
	{
		return Math.min(panel.getWidth() / 320, panel.getHeight() / 200);
	}
	
	private float fieldX(int x)
	{
		return (panel.getWidth() - scale() * 320) / 2 + scale() * x;
	}
	
	private float fieldY(int y)
	{
		return (panel.getHeight() - scale() * 200) / 2 + scale() * y;
	}
	
	/**
	 * A copy of all the steps that the game has dealt.
	 */
	private Object[] dealt()
	{
		Object[] sequence = panel.thread.Sequence;
		return sequence.clone();
	}
	
	/**
	 * The game's mode: 0 the menu, 1 random, 2 additive.
	 */
	private int mode()
	{
		return ReflectionHelpers.getField(panel.thread, "RandAdd");
	}
	
	/**
	 * Ends this game and starts GameActivity again.
	 */
	private void restart()
	{
		end();
		start();
	}
	
	/**
	 * Has the game draw the next frames: it reads input sent before the first of them in that
	 * frame, whose strips were drawn before the reading, and the strips of the second show it.
	 */
	private ShadowDisplaySurface.Frame frames(int count)
	{
		for (int t = 0; t < count; t++)
		last = surface.nextFrame();
		return last;
	}
	
	private void sendKey(int action, int keyCode)
	{
		controller.get().dispatchKeyEvent(new KeyEvent(action, keyCode));
	}
	
	/**
	 * Presses a key for two frames and releases it; returns the frame that read the release.
	 */
	private ShadowDisplaySurface.Frame key(int keyCode)
	{
		sendKey(KeyEvent.ACTION_DOWN, keyCode);
		frames(2);
		sendKey(KeyEvent.ACTION_UP, keyCode);
		return frames(1);
	}
	
	private void send(int action, float x, float y)
	{
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
	
	/**
	 * Touches a point of the panel for two frames and lifts; returns the frame that read the
	 * lift.
	 */
	private ShadowDisplaySurface.Frame touch(float x, float y)
	{
		send(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		send(MotionEvent.ACTION_UP, x, y);
		return frames(1);
	}
}
