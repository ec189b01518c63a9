/*
 * Entry point of the application. Field initializers create the display and the game canvas when
 * the MIDlet is constructed. startApp puts the canvas on screen and starts its loop thread, and
 * quit lets the canvas end the application.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class gameMidlet extends MIDlet implements CommandListener
{
		private Display display=Display.getDisplay(this);
		private GameCanvas game=new GameCanvas(this);

		protected void startApp() throws MIDletStateChangeException 
		{	
			 System.out.println("In StartApp0 00");	
			 display.setCurrent(game);
			 game.startLoop();	
			 
		}
	    protected void pauseApp()
	    {
	    	game.pause();
	    }
		protected void destroyApp(boolean unconditional) 
			throws MIDletStateChangeException {
		     System.out.println("In destoryApp");
			 game.pause();
		}	
		public void commandAction(Command command, Displayable displayable) {
		
		}
		

		public void quit() 
		 {
		  try 
		  {
		   // A refused destroy is ignored, and notifyDestroyed runs regardless.
		   this.destroyApp(false);
		  } 
		  catch (MIDletStateChangeException e)
		  {

		  }
		  this.notifyDestroyed();
		 }

}
