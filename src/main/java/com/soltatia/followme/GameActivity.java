package com.soltatia.followme;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Launcher activity: shows the game panel full screen and hands the controller's key events to
 * Joystick.
 */
public class GameActivity extends Activity
{
		/**
		 * The activity that Android started; GameThread holds an instance of its own, and myfinish
		 * reaches the running one through this.
		 */
		private static GameActivity started;
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
				super.onCreate(savedInstanceState);
				started = this;
				setContentView(new GamePanel(this));
		}
		
		/**
		 * Keys that Joystick maps are consumed; any other key goes on to the Activity.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
				return Joystick.buttonDown(keyCode, event) || super.onKeyDown(keyCode, event);
		}
		
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
				return Joystick.buttonUp(keyCode, event) || super.onKeyUp(keyCode, event);
		}
		
		/**
		 * Finishes the GameActivity that Android started, whichever instance it is called on.
		 */
		public void myfinish()
		{
				started.finish();
		}
}
