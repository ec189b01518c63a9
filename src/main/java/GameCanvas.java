/*
 * Runs the game's screen through one loop thread and a small state machine: startup, title menu,
 * game and help. Each frame is drawn into an off-screen image, and paint copies that image to the
 * display. Key events only change the state or the menu selection, or pass keys to the
 * MahjongView, so all drawing stays in the loop. The constructor must run first because it builds
 * the buffer and the Graphics that MahjongView draws into; startLoop then starts the thread.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable
{
	private gameMidlet midlet;
	
	private int width;
	private int height;
	
	private Image buffer;			//	表示用バッファ
	private Graphics graphics;		//	bufferへのGraphics
	
	private static final int initState=0;
	private static final int menuState=1;
	private static final int gameState=2;
	private static final int helpState=3;
	
	/**
	 * Written both by the loop thread and by the key handlers. It starts at initState so the
	 * game's start runs before the menu appears.
	 */
	private int state=initState;
	
	private long fps=0;
	
	private Image startupImage;
	private Image titleImage;
	private Image selectImage;
	
	public MahjongView game;
	
	private int menuIndex=0;

	public GameCanvas(gameMidlet parent)
	{
		midlet=parent;
		loadImages();
        // MahjongView gets the buffer's Graphics, so whatever it draws appears on the next paint.
        game=new MahjongView(graphics);
        // Anchor 20 is TOP|LEFT. The startup picture is drawn into the buffer once, and its
        // reference is then dropped so the garbage collector can reclaim it.
        graphics.drawImage(startupImage,4,44,20);
        startupImage=null;
        Runtime.getRuntime().gc();
	}
	
	private void loadImages()
	{
		width=this.getWidth();
		height=this.getHeight();
		buffer=Image.createImage(width,height);
		graphics=buffer.getGraphics();
		// If one image fails to load, the error is printed and the images after it are not read.
		try
		{
			startupImage=Image.createImage("/startup.png");
			titleImage=Image.createImage("/title_screen.png");
			selectImage=Image.createImage("/title_sel.png");
		}
		catch(IOException e)
		{
			System.out.println("error in load png:"+e);
		}
	}
	
	public void startLoop()
	{
		new Thread(this).start();
	}

	public void pause() 
	{    		
	}	
	public void run() {
        long[] times=new long[8];
        int count=0;
        int ws=5000;
        
        try
        {
        	while(true)
        	{
        		// Frame budget of 100 ms: the loop sleeps for whatever time remains, giving at
        		// most 10 frames per second. A frame that runs longer starts the next one at once.
        		long interval=100;
                long start = System.currentTimeMillis();
                
                switch(state)
                {
                	case initState:
                		// Stays in initState until game.phase reads 0, then starts the game and
                		// switches to the menu.
                		if(game.phase==0)
                		{
                			game.start();
                			state=menuState;
                		}
                		break;
                	case menuState:
                		drawMenu();
                		break;
                	case gameState:
                		game.update();
                		break;
                	case helpState:
                		drawHelp();
                		break;
                }
                // serviceRepaints waits until paint has copied the buffer, so the next frame does
                // not draw into it while it is being shown.
                repaint();
                serviceRepaints();
                
                long duration=System.currentTimeMillis()-start;
                if(duration<interval)
                {
                	synchronized(this)
                    {
                		Thread.sleep(interval-duration);
                    }
                }
                
                long now=System.currentTimeMillis();
                
                //fps
                if(times[count&7]!=0)
                {
                	long r =8000 / (now - times[count & 7]);
                	if(r < 30 && ws > 0)
                    {
                        ws -= 500;
                    }
                	if(r > 32)
                    {
                        ws += 500;
                    }
                	fps=r;
                }
                times[(count++ & 7)]=now;
        	}
        }
        catch(InterruptedException e)
        {
        	System.out.println("exec in run:"+e);
        }
	}
	
	private void drawFps()
	{
		graphics.setColor(0xffff00);
        graphics.drawString("fps:"+fps, 0, 0, 20);
	}
	
	private void drawMenu()
	{
		graphics.drawImage(titleImage,0,0,20);
		// Marker x positions 13, 51 and 84 at y 108 highlight items 0, 1 and 2; any other index is
		// treated as the last item.
		if(menuIndex==0)
		{
			graphics.drawImage(selectImage,13,108,20);
		}
		else if(menuIndex==1)
		{
			graphics.drawImage(selectImage,51,108,20);
		}
		else
		{
			graphics.drawImage(selectImage,84,108,20);
		}
	}
	
	private void drawHelp()
	{
		game.drawHelp();
	}
	
	public void paint(Graphics g)
	{
		// Only copies the finished buffer; the loop thread does all the drawing.
		g.drawImage(buffer,0,0,20);
	}
	
	private void handleMenuKey(int keyCode)
	{
		int action;
		// Key code -6 selects the current item at once, and the same code is then still mapped to
		// a game action below.
		if(keyCode==-6)
		{
			selectMenuItem();
		}
		// Code 0 has no game action, so the method returns before the switch.
		if(keyCode!=0)
		{
			action=getGameAction(keyCode);
		}
		else
		{
			return;
		}
		switch(action)
		{
			case Canvas.LEFT:
				// LEFT and RIGHT wrap around the three items 0..2.
				menuIndex--;
				if(menuIndex<0)
				{
					menuIndex=2;
				}
				break;
			case Canvas.FIRE:
				selectMenuItem();
				break;
			case Canvas.RIGHT:
				menuIndex++;
				if(menuIndex==3)
				{
					menuIndex=0;
				}
				break;
		}
	}
	
	private void selectMenuItem()
	{
		if(menuIndex==0)
		{
			state=gameState;
		}
		else if(menuIndex==1)
		{
			state=helpState;
		}
		else if(menuIndex==2)
		{
			// Item 2 ends the whole application through the MIDlet.
			midlet.quit();
		}
	}
	
	public void keyPressed(int keyCode)
    {
		switch(state)
		{
			case initState:
				break;
			case menuState:
				handleMenuKey(keyCode);
				break;
			case gameState:
				// Either soft key (-6 or -7) leaves the game for the menu with the first item
				// selected. Other negative codes are mapped to game actions, and non-negative
				// codes go to the game unchanged.
				if(keyCode==-6||keyCode==-7)
				{
					state=menuState;
					menuIndex=0;
				}
				else if(keyCode<0)
				{
					game.keyPressed(getGameAction(keyCode));
				}
				else
				{
					game.keyPressed(keyCode);
				}
				break;
			case helpState:
				// Only -7 leaves help, and menuIndex keeps its previous value.
				if(keyCode==-7)
				{
					state=menuState;
				}
				break;
		}
    }
		
	public void keyReleased(int key) 
	{
					    
	}

			
}//END OF CLASS
