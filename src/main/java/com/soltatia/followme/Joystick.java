/*
 * Keeps per-player button state as bit flags in static arrays that key handlers write and the game
 * thread polls. buttonDown and buttonUp translate Android key codes into these flags, picking the
 * player slot from the Ouya controller's device id. setKeyDown and setKeyUp do the same for a flag
 * that is already translated. keyvalue holds every button currently down. releasekeyvalue holds
 * only the most recent release, until wasPressed consumes it or another key goes down.
 */
package com.soltatia.followme;

import android.view.KeyEvent;

import tv.ouya.console.api.OuyaController;

public class  Joystick
{
		/**
		 * Each constant is a distinct single bit, so any set of held buttons fits in one int.
		 */
		public static final int BUTTON_O		= 16;
		public static final int BUTTON_U		= 32;
		public static final int BUTTON_Y		= 64;
		public static final int BUTTON_A		= 128;
		public static final int BUTTON_R1     	= 512;
		public static final int BUTTON_L1     	= 256;
		public static final int BUTTON_L3       = 1024;
		public static final int BUTTON_R3     	= 2048;
		public static final int BUTTON_MENU	= 4096;
		
		public static final int DPAD_UP		= 4;
		public static final int DPAD_DOWN 		= 8;
		public static final int DPAD_RIGHT		= 2;
		public static final int DPAD_LEFT 	    = 1;
		
		/**
		 * Each mask is the complement of its flag, limited to 16 bits; ANDing with it clears only
		 * that button, e.g. BUTTON_O_MASK is 0xFFEF. Every flag sits below bit 16, so no other
		 * flag is lost.
		 */
		public static final int BUTTON_O_MASK       = ~BUTTON_O & 0xFFFF;
		public static final int BUTTON_U_MASK		= ~BUTTON_U & 0xFFFF;
		public static final int BUTTON_Y_MASK		= ~BUTTON_Y & 0xFFFF;
		public static final int BUTTON_A_MASK		= ~BUTTON_A & 0xFFFF;
		public static final int BUTTON_R1_MASK    	= ~BUTTON_R1 & 0xFFFF;
		public static final int BUTTON_L1_MASK    	= ~BUTTON_L1 & 0xFFFF;
		public static final int BUTTON_L3_MASK      = ~BUTTON_L3 & 0xFFFF;
		public static final int BUTTON_R3_MASK		= ~BUTTON_R3 & 0xFFFF;
		public static final int BUTTON_MENU_MASK	= ~BUTTON_MENU & 0xFFFF;
		
		public static final int DPAD_UP_MASK		= ~DPAD_UP & 0xFFFF;
		public static final int DPAD_DOWN_MASK	= ~DPAD_DOWN & 0xFFFF;
		public static final int DPAD_RIGHT_MASK		= ~DPAD_RIGHT & 0xFFFF;
		public static final int DPAD_LEFT_MASK		= ~DPAD_LEFT & 0xFFFF;
		
		
		/**
		 * Indexed by player number, 0 to 3.
		 */
		public static int[]  keyvalue 			= new int[4];
		public static int[]  releasekeyvalue 	= new int[4];
		
		
		void genericEvent()
		{
				
		}
		
		/**
		 * Any key going down discards a pending release, so wasPressed will not report that
		 * release afterwards.
		 */
		public static void setKeyDown(int key, int player)
		{
				releasekeyvalue[player] = 0;
				keyvalue[player] |= key;
		}
		
		/**
		 * Records only this key as the latest release, replacing any earlier one.
		 */
		public static void setKeyUp(int key, int player)
		{
				releasekeyvalue[player] = key;
				keyvalue[player] &= ~key;
		}
		
		/**
		 * Level check: true for as long as the key is held.
		 */
		public static boolean isPressed(int key, int player)
		{
				return (keyvalue[player] & key) != 0;
		}
		
		/**
		 * Edge check: true once after this key's release, then the slot is cleared, so asking
		 * again returns false until the next release. A query for a different button leaves the
		 * pending release in place.
		 */
		public static boolean wasPressed(int key, int player)
		{
				if((releasekeyvalue[player] & key) != 0)
				{
						releasekeyvalue[player] = 0;
						return true;
				}
				
				return false;
		}
		
		/**
		 * Returns true only for the mapped keys. Any other key leaves keyvalue unchanged but still
		 * discards a pending release.
		 */
		static boolean buttonDown(int keyCode, KeyEvent keyEvent)
		{
				boolean handled = false;
				// A device with no player number (-1) is treated as player 0.
				int player = OuyaController.getPlayerNumByDeviceId(keyEvent.getDeviceId() );
				if(player == -1)
				player = 0;
				
				releasekeyvalue[player] = 0;
				
				switch (keyCode)
				{
						// The controller's A key sets BUTTON_O, X sets U, Y sets Y and B sets A;
						// buttonUp uses the same mapping.
						case KeyEvent.KEYCODE_BUTTON_A:
						handled = true;
						keyvalue[player] |= BUTTON_O;
						break;
						case KeyEvent.KEYCODE_BUTTON_X:
						handled = true;
						keyvalue[player] |= BUTTON_U;
						break;
						case KeyEvent.KEYCODE_BUTTON_Y:
						handled = true;
						keyvalue[player] |= BUTTON_Y;
						break;
						case KeyEvent.KEYCODE_BUTTON_B:
						handled = true;
						keyvalue[player] |= BUTTON_A;
						break;
						case KeyEvent.KEYCODE_DPAD_DOWN:
						handled = true;
						keyvalue[player] |= DPAD_DOWN;
						break;
						case KeyEvent.KEYCODE_DPAD_UP:
						handled = true;
						keyvalue[player] |= DPAD_UP;
						break;
						case KeyEvent.KEYCODE_DPAD_LEFT:
						handled = true;
						keyvalue[player] |= DPAD_LEFT;
						break;
						case KeyEvent.KEYCODE_DPAD_RIGHT:
						handled = true;
						keyvalue[player] |= DPAD_RIGHT;
						break;
						case KeyEvent.KEYCODE_MENU:
						handled = true;
						keyvalue[player] |= BUTTON_MENU;
						break;
						case KeyEvent.KEYCODE_BUTTON_L1:
						handled = true;
						keyvalue[player] |= BUTTON_L1;
						break;
						case KeyEvent.KEYCODE_BUTTON_R1:
						handled = true;
						keyvalue[player] |= BUTTON_R1;
						break;
						case KeyEvent.KEYCODE_BUTTON_THUMBL:
						handled = true;
						keyvalue[player] |= BUTTON_L3;
						break;
						case KeyEvent.KEYCODE_BUTTON_THUMBR:
						handled = true;
						keyvalue[player] |= BUTTON_R3;
						break;
				}
				
				return handled;
				
		}
		
		/**
		 * Records the released flag and clears its held bit. An unmapped key still clears the
		 * pending release and returns false.
		 */
		static boolean buttonUp(int keyCode, KeyEvent keyEvent)
		{
				boolean handled = false;
				int player = OuyaController.getPlayerNumByDeviceId(keyEvent.getDeviceId() );
				if(player == -1)
				player = 0;
				releasekeyvalue[player] = 0;
				switch (keyCode)
				{
						case KeyEvent.KEYCODE_BUTTON_A:
						handled = true;
						
						releasekeyvalue[player] =  BUTTON_O;
						keyvalue[player] &= BUTTON_O_MASK;
						break;
						
						case KeyEvent.KEYCODE_BUTTON_X:
						handled = true;
						releasekeyvalue[player] =  BUTTON_U;
						keyvalue[player] &= BUTTON_U_MASK;
						break;
						case KeyEvent.KEYCODE_BUTTON_Y:
						handled = true;
						releasekeyvalue[player] =  BUTTON_Y;
						keyvalue[player] &= BUTTON_Y_MASK;
						break;
						case KeyEvent.KEYCODE_BUTTON_B:
						handled = true;
						releasekeyvalue[player] = BUTTON_A;
						keyvalue[player] &= BUTTON_A_MASK;
						
						break;
						case KeyEvent.KEYCODE_DPAD_DOWN:
						handled = true;
						releasekeyvalue[player] = DPAD_DOWN;
						keyvalue[player] &= DPAD_DOWN_MASK;
						
						break;
						case KeyEvent.KEYCODE_DPAD_UP:
						handled = true;
						releasekeyvalue[player] = DPAD_UP;
						keyvalue[player] &= DPAD_UP_MASK;
						break;
						case KeyEvent.KEYCODE_DPAD_LEFT:
						handled = true;
						releasekeyvalue[player] = DPAD_LEFT;
						keyvalue[player] &= DPAD_LEFT_MASK;
						break;
						case KeyEvent.KEYCODE_DPAD_RIGHT:
						handled = true;
						releasekeyvalue[player] = DPAD_RIGHT;
						keyvalue[player] &= DPAD_RIGHT_MASK;
						break;
						case KeyEvent.KEYCODE_MENU:
						handled = true;
						releasekeyvalue[player] = BUTTON_MENU;
						keyvalue[player] &= BUTTON_MENU_MASK;
						break;
						case KeyEvent.KEYCODE_BUTTON_L1:
						handled = true;
						releasekeyvalue[player] = BUTTON_L1;
						keyvalue[player] &= BUTTON_L1_MASK;
						
						break;
						case KeyEvent.KEYCODE_BUTTON_R1:
						handled = true;
						releasekeyvalue[player] = BUTTON_R1;
						keyvalue[player] &= BUTTON_R1_MASK;
						
						break;
						case KeyEvent.KEYCODE_BUTTON_THUMBL:
						handled = true;
						releasekeyvalue[player] = BUTTON_L3;
						keyvalue[player] &= BUTTON_L3_MASK;
						
						
						break;
						case KeyEvent.KEYCODE_BUTTON_THUMBR:
						handled = true;
						
						releasekeyvalue[player] = BUTTON_R3;
						keyvalue[player] &= BUTTON_R3_MASK;
						break;
				}
				
				return handled;
				
		}
		
}
