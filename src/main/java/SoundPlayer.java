/*
 * Plays short sound effects through one shared Nokia Sound object. The first construction loads
 * four clips of up to 50 bytes each from resources into static buffers. playSound then stops the
 * current sound, loads the chosen buffer into the player and starts it.
 */
import java.io.InputStream;

import com.nokia.mid.sound.Sound;

class SoundPlayer 
{
	private static Sound player;
	
	private static final int bufferSize=50;
	private static byte[] discardSound = new byte[bufferSize];
	private static byte[] optionSound = new byte[bufferSize];
	private static byte[] winSound = new byte[bufferSize];
	private static byte[] loseSound = new byte[bufferSize];
	
	public static final int discardIndex=0;
	public static final int optionIndex=1;
	public static final int winIndex=2;
	public static final int loseIndex=3;

	SoundPlayer()
	{
		// The player and buffers are static, so loading happens only once and later instances skip
		// this block.
		if(player == null)
		{
			player = new Sound(0, 1L);
			InputStream in=null;
			try
			{
				(in=getClass().getResourceAsStream("/discard.rng")).read(discardSound,0,bufferSize);
				in.close();
				(in=getClass().getResourceAsStream("/option.rng")).read(optionSound,0,bufferSize);
				in.close();
				(in=getClass().getResourceAsStream("/win.rng")).read(winSound,0,bufferSize);
				in.close();
				(in=getClass().getResourceAsStream("/lose.rng")).read(loseSound,0,bufferSize);
				in.close();
			}
			catch(Exception e)
			{
				// When a resource fails, the open stream is closed and the clips after it are not
				// read.
				System.out.println("EXEC IN toneplayer."+e);
				try { if(in!=null) in.close(); } catch(Exception ignored) {}
			}
		}
	}
	
	public void playSound(int index)
	{
		try
		{
			player.stop();
			// An index outside the four constants skips init, so whatever the player last held
			// plays again.
			switch(index)
			{
				case discardIndex:
					player.init(discardSound,1);
					break;
				case optionIndex:
					player.init(optionSound,1);
					break;
				case winIndex:
					player.init(winSound,1);
					break;
				case loseIndex:
					player.init(loseSound,1);
					break;
			}
			player.play(1);
		}
		catch(Exception e)
		{
			System.out.println("exc in playFireSound:"+e);
		}
	}

}// END OF CLASS
