/*
 * Synthesises one sine tone and plays it to the end before returning.
 */
package com.soltatia.followme;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class Sound {
	public static void play(double freq, double durationSeconds)
{
	// Samples at 8000 Hz mono: 440 Hz for 0.05 s gives 400 samples (800 bytes), with one period
	// every 8000 / 440 ≈ 18.2 samples.
	int bufSiz = (int) Math.ceil(8000 * durationSeconds);
	double[] sample = new double[bufSiz];
	byte[] generatedSnd = new byte[2 * bufSiz];
	
	for (int i = 0; i < bufSiz; i++)
	{
		sample[i] = Math.sin(2 * Math.PI * i / (8000 / freq));
	}
	
	// Convert to 16-bit little-endian PCM
	int idx = 0;
	short val;
	for(double dVal: sample)
		{
			// Scales the sine to full 16-bit amplitude and stores each sample low byte first.
			val =(short)(dVal * 32767);
			generatedSnd[idx++]= (byte)(val & 0x00ff);
			generatedSnd[idx++]= (byte)((val & 0xff00)>>>8);
		}
			
	
	// MODE_STATIC needs the whole buffer written before play() is called, and the buffer size is
	// given in bytes.
	AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,  generatedSnd.length, AudioTrack.MODE_STATIC);
	if (audioTrack.getState() == AudioTrack.STATE_NO_STATIC_DATA)
	{
		audioTrack.write(generatedSnd, 0, generatedSnd.length);
		if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
		{
			audioTrack.play();
			// Busy-waits until the playback head reaches the sample count (bytes / 2 for 16-bit
			// mono), blocking the caller for the whole tone.
			while (audioTrack.getPlaybackHeadPosition() < generatedSnd.length / 2)
			{
			}
			audioTrack.flush();
			audioTrack.release();
		}
	}
}	
}
