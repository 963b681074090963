/*
 * Stand-in for the console's controller API, which no registry serves: only the call that
 * Joystick makes, answered from the platform's input devices.
 */
package tv.ouya.console.api;

import android.view.InputDevice;

public class OuyaController
{
		/**
		 * The player slot of a device: its controller number (1-based; 0 for a device that is no
		 * game controller) less one, or -1 where there is no such device or number.
		 */
		public static int getPlayerNumByDeviceId(int deviceId)
		{
				InputDevice device = InputDevice.getDevice(deviceId);
				if (device == null)
				return -1;
				return device.getControllerNumber() - 1;
		}
}
