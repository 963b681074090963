/*
 * Checks Joystick's static key state from two directions: player 1's keys are set down and up from
 * code, and player 0's platform key events go through buttonDown and buttonUp, whose controller
 * key codes map onto Joystick's own button names.
 */
package com.soltatia.followme;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoystickTest
{
	@Before
	public void clear()
	{
		// Joystick's state lives in static arrays shared by every test, so each test starts from
		// fresh four-slot arrays.
		Joystick.keyvalue = new int[4];
		Joystick.releasekeyvalue = new int[4];
	}
	
	@Test
	public void keysSetFromCodeAreHeldUntilReleasedOnce()
	{
		Joystick.setKeyDown(Joystick.BUTTON_O, 1);
		Joystick.setKeyDown(Joystick.BUTTON_Y, 1);
		assertTrue(Joystick.isPressed(Joystick.BUTTON_Y, 1));
		assertFalse(Joystick.isPressed(Joystick.BUTTON_A, 1));
		// Releasing Y clears only Y, and O, set down earlier, stays held.
		Joystick.setKeyUp(Joystick.BUTTON_Y, 1);
		assertFalse(Joystick.isPressed(Joystick.BUTTON_Y, 1));
		assertTrue(Joystick.isPressed(Joystick.BUTTON_O, 1));
		assertFalse(Joystick.isPressed(Joystick.BUTTON_A, 1));
		assertTrue(Joystick.wasPressed(Joystick.BUTTON_Y, 1));
		assertFalse(Joystick.wasPressed(Joystick.BUTTON_Y, 1));
	}
	
	/**
	 * A release is read once, and any later key event, mapped or not, discards an unread one.
	 */
	@Test
	public void aReleaseIsReadOnceAndLostToTheNextKey()
	{
		assertTrue(Joystick.buttonDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertTrue(Joystick.buttonUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
		// The controller's A key is Joystick's BUTTON_O, so its release is read under O, not A.
		assertFalse(Joystick.wasPressed(Joystick.BUTTON_A, 0));
		assertTrue(Joystick.wasPressed(Joystick.BUTTON_O, 0));
		assertFalse(Joystick.wasPressed(Joystick.BUTTON_O, 0));
		
		Joystick.buttonUp(KeyEvent.KEYCODE_BUTTON_B, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
		// Q is unmapped, so buttonDown returns false, yet B's unread release, Joystick's A, is
		// gone after it.
		assertFalse(Joystick.buttonDown(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q)));
		assertFalse(Joystick.wasPressed(Joystick.BUTTON_A, 0));
	}
}
