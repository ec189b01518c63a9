/*
 * Stand-in for the Nokia UI API's sound device, which no registry here serves.
 * It keeps what it was given and whether it plays; it makes no audio.
 */
package com.nokia.mid.sound;

public class Sound
{
	private int freq;
	private long duration;
	private byte[] data;
	private int type;
	private boolean playing;

	public Sound(int freq, long duration)
	{
		this.freq = freq;
		this.duration = duration;
	}

	public void init(byte[] data, int type)
	{
		this.data = data;
		this.type = type;
	}

	/**
	 * The loop count is ignored here; Nokia's Sound repeats by it.
	 */
	public void play(int loop)
	{
		playing = true;
	}

	public void stop()
	{
		playing = false;
	}
}
