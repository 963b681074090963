/*
 * Runs a colour-sequence memory game on its own thread, redrawing a SurfaceHolder canvas in a loop
 * with no pause between frames. Each frame scales a fixed 320x200 layout to the canvas and draws
 * four shaded strips: yellow on top, blue on the left, green at the bottom and red on the right.
 * It then advances whichever game state the fields hold: the mode menu, sequence playback, player
 * input or the play-again prompt. Input is polled every frame from the static Joystick and Mouse
 * state. Feedback tones come from Sound.play, which holds this thread until each tone ends.
 */
package com.soltatia.followme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

public class GameThread extends Thread
{
	
	
	/**
	 * Pixel offsets that centre the scaled layout on the canvas; they are recomputed every frame
	 * together with scale.
	 */
	private int padx;
	private int pady;
	/**
	 * Whole-number magnification of the 320x200 layout, so each logical unit is an exact square
	 * block of pixels.
	 */
	private int scale;
	/**
	 * None marks a frame in which no colour was committed; the four colours are the values
	 * NewSequence draws from.
	 */
	private enum Lights { Yellow, Blue, Green, Red, None };
		private Paint paint 			= new Paint();
		public static GameActivity game	= new GameActivity();
		private int origWidth			= 320;
		private int origHeight			= 200;
		/**
		 * Colours the player must repeat; a round uses only the first ThisLen entries.
		 */
		Lights[] Sequence               = new Lights[1000];
		/**
		 * Game mode: 0 shows the mode menu, 1 (Random) draws a fresh sequence after each cleared
		 * round, and 2 (Additive) keeps the sequence so each round repeats it with one more light.
		 */
		private int RandAdd				= 0;
		private int HighScore			= 0;
		/**
		 * Length of the current round; it starts at 3 and grows by one for each cleared round.
		 */
		private int ThisLen				= 3;
		private int Mistakes			= 0;
		/**
		 * Position in Sequence, shared by playback (which light is lit) and input (which light the
		 * next press must match); each phase resets it to 0 when it ends.
		 */
		private int CurrentBlinkSeq;
		/**
		 * Frames the current light has been lit during playback, compared with BlinkLength.
		 */
		private int BlinkLen;
		/**
		 * Blink and BlinkColor choose the strip drawn bright this frame, whether it comes from
		 * playback or from a held button or touch.
		 */
		private boolean Blink;
		private Lights BlinkColor;
		/**
		 * Playback advances when BlinkLen reaches this value, so each light stays lit for 26
		 * frames (BlinkLen 0 through 25).
		 */
		private int BlinkLength			= 25;
		/**
		 * Phase flags; every branch that assigns them leaves at most one of playsequence,
		 * waitsequence and playagain true.
		 */
		private boolean playsequence;
		private boolean waitsequence;
		private boolean playagain;
		/**
		 * Colour committed this frame, or None; it is compared against Sequence[CurrentBlinkSeq].
		 */
		private Lights Button;
		/**
		 * Set while a touch is held, so that its release can be treated as a press.
		 */
		private boolean MouseWasPressed = false;
		
		private SurfaceHolder surfaceHolder;
		private boolean running;
		
		
		
		
		/**
		 * Clearing the flag makes run() return once the frame in progress is posted.
		 */
		public void setRunning(boolean run)
		{
				running = run;
		}
		
		/**
		 * The thread is created not running, so setRunning(true) must be called before start(), or
		 * run() exits at once.
		 */
		public GameThread(SurfaceHolder sh, GamePanel panel)
		{
				surfaceHolder = sh;
				running = false;
		}
		
		
		@Override
		public void run()
		{
				Canvas c;
				while (running)
				{
						c = null;
						try
						{
								c = surfaceHolder.lockCanvas();
								synchronized(surfaceHolder)
								{
										// Both divisions are integer divisions, so floor changes
										// nothing: a 1280x720 canvas gives min(4, 3) = 3. A canvas
										// smaller than 320x200 gives scale 0, which collapses the
										// whole layout onto the padding point.
										scale   = (int) Math.min(Math.floor(c.getWidth() / origWidth),
										                         Math.floor(c.getHeight() / origHeight));
										
										
										// With scale 3 on a 1280x720 canvas the layout is 960x600,
										// so padx = 160 and pady = 60.
										pady    = (c.getHeight() - scale * origHeight) / 2;
										padx    = (c.getWidth() - scale * origWidth) / 2;
										
										paint.setTextSize(10 * scale);
										
										// The whole canvas is cleared, including the padding,
										// because nothing from the previous frame is kept.
										paint.setColor(Color.BLACK);
										c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);
										
										// clr rises by one per ring from 20 to 51 at ring 32, then
										// falls back to 20 at ring 63, so each strip is brightest
										// midway in.
										int clr = 20;
										
										int cav = 1;
										int t;
										int intensityoff = 50;
										int intensityon = 80;
										// Draw the four coloured border strips, shading brighter towards the middle
										for (t = 1; t <= 63; t++)
										{
											
											// Adding to opaque black sets colour channels: a shift
											// of 16 sets red, 8 sets green, both together make
											// yellow and no shift sets blue. Each channel is clr +
											// 50 when dim and clr + 80 when lit.
											if (BlinkColor == Lights.Yellow && Blink)
												paint.setColor(Color.BLACK + ((clr + intensityon) << 16) + ((clr + intensityon) << 8));
												else
												paint.setColor(Color.BLACK + ((clr + intensityoff) << 16) + ((clr + intensityoff) << 8));
												// Ring t draws one scale-thick line per side, inset
												// t units from the edge; the 63 rings nest into four
												// trapezoids that meet along the diagonals.
												c.drawRect(scale * t + padx, scale * t + pady, (319 - t) * scale + padx, scale * t + pady + scale, paint);
												
												
												if (BlinkColor == Lights.Blue && Blink)
												paint.setColor(Color.BLACK + (clr + intensityon));
												else
												paint.setColor(Color.BLACK + (clr + intensityoff));
												c.drawRect(scale * t + padx, scale * t + pady, scale * t + padx + scale, (199 - t) * scale + pady, paint);
												
												if (BlinkColor == Lights.Green && Blink)
												paint.setColor(Color.BLACK + ((clr + intensityon) << 8));
												else
												paint.setColor(Color.BLACK + ((clr + intensityoff) << 8));
												c.drawRect(scale * t + padx, (199 - t) * scale + pady, (319 - t) * scale + padx, (199 - t) * scale + pady + scale, paint);
												
												if (BlinkColor == Lights.Red && Blink)
												paint.setColor(Color.BLACK + ((clr + intensityon) << 16));
												else
												paint.setColor(Color.BLACK + ((clr + intensityoff) << 16));
												c.drawRect((319 - t) * scale + padx - scale, scale * t + pady, (319 - t) * scale + padx, (199 - t) * scale + pady, paint);
												
												if (t == 32)
												cav = -cav;
												clr = clr + cav;
										}
										// Mode menu. Picking a mode starts playback in this same
										// frame, because the RandAdd > 0 block below runs next.
										if (RandAdd == 0)
										{
												paint.setColor(Color.WHITE);
												
												c.drawText("O: Random", padx + (scale * 120), pady + (scale * 88), paint);
												c.drawText("OR", padx + (scale * 120), pady + (scale * 104), paint);
												c.drawText("A: Additive", padx + (scale * 120), pady + (scale * 120), paint);
												
												if (Joystick.wasPressed(Joystick.BUTTON_O, 0))
												{
														NewSequence(1000);
														RandAdd = 1;
														playsequence = true;
														waitsequence = false;
														playagain = false;
												}
												
												if (Joystick.wasPressed(Joystick.BUTTON_A, 0))
												{
														NewSequence(1000);
														RandAdd = 2;
														playsequence = true;
														waitsequence = false;
														playagain = false;
												}
												
												// Touch hit boxes span logical x from 120 to 200,
												// and from 14 units above to 4 units below each
												// label's text baseline.
												if (Mouse.isMouseClick() && Mouse.MouseX() > padx + (scale * 120) && Mouse.MouseX() < padx + (scale * 200))
												{
														if (Mouse.MouseY() > pady + (scale * 88) - (scale * 14) && Mouse.MouseY() < pady + (scale * 88) + (scale * 4))
														{
																NewSequence(1000);
																RandAdd = 1;
																playsequence = true;
																waitsequence = false;
																playagain = false;
														}
														if (Mouse.MouseY() > pady + (scale * 120) - (scale * 14) && Mouse.MouseY() < pady + (scale * 120) + (scale * 4))
														{
																NewSequence(1000);
																RandAdd = 2;
																playsequence = true;
																waitsequence = false;
																playagain = false;
														}
												}
												
										}
										if (RandAdd > 0)
										{
												
												// Playback lights Sequence[CurrentBlinkSeq] and
												// moves to the next light after 26 frames.
												if (playsequence)
												{
														Blink = true;
														BlinkColor = Sequence[CurrentBlinkSeq];
														
														if (BlinkLen >= BlinkLength)
														{
																BlinkLen = 0;
																CurrentBlinkSeq++;
														}
														else
														BlinkLen++;
														
														// Once the last light (index ThisLen - 1) has had
														// its frames, control passes to input with the index
														// back at 0.
														if (CurrentBlinkSeq >= ThisLen)
														{
																CurrentBlinkSeq = 0;
																Blink = false;
																playsequence = false;
																waitsequence = true;
														}
														
												}
												
												// Button is reset every frame, so a colour counts
												// only on the frame it is committed. isPressed
												// lights a strip while its button is held;
												// wasPressed reports the release once. O maps to
												// green, A to red, Y to yellow and U to blue.
												if (waitsequence)
												{
														Button = Lights.None;
														if (Joystick.isPressed(Joystick.BUTTON_O, 0))
														{
																Blink = true;
																BlinkColor = Lights.Green;
														}
														
														if (Joystick.wasPressed(Joystick.BUTTON_O, 0))
														{
																Button = Lights.Green;
																Blink = false;
														}
														
														if (Joystick.isPressed(Joystick.BUTTON_A, 0))
														{
																Blink = true;
																BlinkColor = Lights.Red;
														}
														
														if (Joystick.wasPressed(Joystick.BUTTON_A, 0))
														{
																Button = Lights.Red;
																Blink = false;
														}
														
														if (Joystick.isPressed(Joystick.BUTTON_Y, 0))
														{
																Blink = true;
																BlinkColor = Lights.Yellow;
														}
														
														if (Joystick.wasPressed(Joystick.BUTTON_Y, 0))
														{
																Button = Lights.Yellow;
																Blink = false;
														}
														
														if (Joystick.isPressed(Joystick.BUTTON_U, 0))
														{
																Blink = true;
																BlinkColor = Lights.Blue;
														}
														
														if (Joystick.wasPressed(Joystick.BUTTON_U, 0))
														{
																Button = Lights.Blue;
																Blink = false;
														}
														
														// Touches are split by the canvas diagonals, not by
														// the padded layout. rules_of_three_x is the x of
														// the top-left to bottom-right diagonal at row y,
														// and rules_of_three_y is the y of the other
														// diagonal at column x. On 1280x720, a touch at
														// (640, 100) gives 177 and 360, so x > 177 and y <
														// 360 selects the top (yellow). A point exactly on a
														// diagonal matches no case and leaves BlinkColor
														// unchanged.
														if (Mouse.isMouseClick())
														{
																int width = c.getWidth();
																int height = c.getHeight();
																
																int half_width = (width + 1) / 2;
																int half_height = (height + 1) / 2;
																int x = Mouse.MouseX();
																int y = Mouse.MouseY();
																int rules_of_three_x = y * half_width / half_height;
																int rules_of_three_y = (width - x) * half_height / half_width;
																
																// top
																if(x > rules_of_three_x && y < rules_of_three_y)
																{
																	Blink = true;
																	BlinkColor = Lights.Yellow;
																}
																// bottom
																if(x < rules_of_three_x && y > rules_of_three_y)
																{
																	Blink = true;
																	BlinkColor = Lights.Green;
																}
																// right
																if(x > rules_of_three_x && y > rules_of_three_y)
																{
																	Blink = true;
																	BlinkColor = Lights.Red;
																}
																// left
																if(x < rules_of_three_x && y < rules_of_three_y)
																{
																	Blink = true;
																	BlinkColor = Lights.Blue;
																}
																
																MouseWasPressed = true;
														}
														// Releasing a touch commits whichever colour was
														// highlighted last.
														if (!Mouse.isMouseClick() && MouseWasPressed)
														{
																Button = BlinkColor;
																Blink = false;
																MouseWasPressed = false;
																Log.v("Mouse Release:", "Was Here" + Button + BlinkColor);
														}
														
														// A correct press moves CurrentBlinkSeq on to the
														// next expected light; matching the last light
														// clears the round.
														if (Button != Lights.None && Sequence[CurrentBlinkSeq] == Button)
														{
																// Random mode redraws the whole sequence; Additive
																// keeps it, so the next round repeats the same
																// lights plus one more.
																if (CurrentBlinkSeq >= ThisLen - 1)
																{
																		if(HighScore<ThisLen)
																		HighScore = ThisLen;
																		CurrentBlinkSeq = 0;
																		BlinkLen = 0;
																		if (RandAdd == 1)
																		NewSequence(1000);
																		ThisLen++;
																		playsequence = true;
																		waitsequence = false;
																		// Each Sound.play call waits for its tone to finish,
																		// so these nine tones stall this thread, and the
																		// frame, for about 0.45 s.
																		for (t = 1; t <= 3; t++)
																		{
																				Sound.play(240, 0.05);
																				Sound.play(340, 0.05);
																				Sound.play(440, 0.05);
																		}
																		
																}
																else
																CurrentBlinkSeq++;
														}
														else
														if (Button != Lights.None && Sequence[CurrentBlinkSeq] != Button)
														{
																// A wrong colour replays the same round from its
																// start. The third mistake leaves playback off and
																// opens the play-again prompt instead.
																Mistakes++;
																CurrentBlinkSeq = 0;
																BlinkLen = 0;
																playsequence = true;
																waitsequence = false;
																if (Mistakes == 3)
																{
																		playsequence = false;
																		playagain = true;
																}
																// Twenty tones of 0.025 s each stall the frame for
																// about 0.5 s.
																for (t = 1; t <= 10; t++)
																{
																		
																		Sound.play(440, 0.025);
																		Sound.play(340, 0.025);
																}
														}
												}
												
												if (playagain)
												{
														paint.setColor(Color.WHITE);
														c.drawText("Play Again?", padx + (scale * 128), pady + (scale * 88), paint);
														c.drawText("O: Yes                    A: No", padx + (scale * 104), pady + (scale * 104), paint);
														
														// Yes returns to the mode menu with the mistakes and
														// the round length reset; HighScore is kept.
														if (Joystick.wasPressed(Joystick.BUTTON_O, 0))
														{
																playagain = false;
																RandAdd = 0;
																Mistakes = 0;
																ThisLen = 3;
														}
														
														// No stops this loop, asks the activity to finish
														// and ends the process.
														if (Joystick.wasPressed(Joystick.BUTTON_A, 0))
														{
																setRunning(false);
																game.myfinish();
																System.exit(0);
														}
														
														// Translucent white boxes mark the touch areas for
														// Yes and No, matching the hit tests below.
														paint.setColor(0xccffffff);
														c.drawRect(padx + (scale * 100), pady + (scale * 104) - (scale * 14), padx + (scale * 150), pady + (scale * 104) + (scale * 4), paint);
														c.drawRect(padx + (scale * 175), pady + (scale * 104) - (scale * 14), padx + (scale * 225), pady + (scale * 104) + (scale * 4), paint);
														
														if (Mouse.isMouseClick())
														{
																if (Mouse.MouseY() > pady + (scale * 104) - (scale * 14) && Mouse.MouseY() < pady + (scale * 104) + (scale * 4))
																{
																		if (Mouse.MouseX() > padx + (scale * 100) && Mouse.MouseX() < padx + (scale * 150))
																		{
																				playagain = false;
																				RandAdd = 0;
																				Mistakes = 0;
																				ThisLen = 3;
																		}
																		if (Mouse.MouseX() > padx + (scale * 175) && Mouse.MouseX() < padx + (scale * 225))
																		{
																				setRunning(false);
																				game.myfinish();
																				System.exit(0);
																		}
																}
														}
														
														
														
												}
												else
												{
														// While no prompt is shown, the scoreboard is drawn
														// in every mode, including during playback and
														// input.
														paint.setColor(Color.WHITE);
														c.drawText("High Score  " + padNum(HighScore), padx + (scale * 120), pady + (scale * 88), paint);
														c.drawText("This Count  " + padNum(ThisLen), padx + (scale * 120), pady + (scale * 104), paint);
														c.drawText("Mistakes     " + padNum(Mistakes), padx + (scale * 120), pady + (scale * 120), paint);
												}
										}
								}
						}
						
						finally
						{
								// Unlocking in finally posts the frame even if drawing threw an
								// exception; it is skipped when no canvas was obtained.
								if (c != null)
								surfaceHolder.unlockCanvasAndPost(c);
						}
				}
				
		}
		
		/**
		 * Fills Sequence[0..SeqLen-1] with random colours, drawing again whenever a colour equals
		 * the one before it. lrv starts at 5, outside 0..3, so the first draw is always kept.
		 * Playback shows lights back to back, so this stops two equal neighbours from looking like
		 * one long blink.
		 */
		private void NewSequence(int SeqLen)
		{
				int rv, lrv = 5;
				for (int t = 0; t < SeqLen; t++)
				{
						do
						{
								rv = (int) Math.floor(Math.random() * 4);
						} while (rv == lrv);
						lrv = rv;
						
						switch (rv)
						{
								case 0:
								Sequence[t] = Lights.Yellow;
								break;
								case 1:
								Sequence[t] = Lights.Blue;
								break;
								case 2:
								Sequence[t] = Lights.Green;
								break;
								case 3:
								Sequence[t] = Lights.Red;
								break;
								
						}
						
				}
		}
		/**
		 * Left-pads with zeros to at least three digits: 7 becomes "007", while 1234 stays "1234".
		 */
		private String padNum(int num)
		{
				String out = Integer.toString(num);
				for (int t = out.length(); t < 3; t++)
				out = "0" + out;
				return out;
		}
		
}
