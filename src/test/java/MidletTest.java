import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator and presses keys on its canvas.
 */
public class MidletTest
{
	private static final int MENU = 1, GAME = 2, HELP = 3;
	/** The plain colours of the placeholder title_screen.png and title_sel.png */
	private static final int TITLE = 0x336633, CURSOR = 0xffcc00;

	private MIDlet midlet;
	private GameCanvas canvas;

	@Before
	public void start() throws Exception
	{
		Headless.main(new String[]{"--usesystemclassloader", "gameMidlet"});
		midlet = MIDletBridge.getCurrentMIDlet();
		for (int i = 0; i < 100 && !(Display.getDisplay(midlet).getCurrent() instanceof GameCanvas); i++)
			Thread.sleep(50);
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		waitFor("state", MENU);
	}

	static Object field(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Polls a field of the canvas for up to five seconds, then checks it. */
	private void waitFor(String name, int value) throws Exception
	{
		for (int i = 0; i < 100 && !field(canvas, name).equals(value); i++)
			Thread.sleep(50);
		assertEquals(name, value, field(canvas, name));
	}

	/** Waits a few frames, then reads a pixel of the canvas's off-screen buffer. */
	private int pixel(int x, int y) throws Exception
	{
		Thread.sleep(300);
		int[] rgb = new int[1];
		((Image) field(canvas, "buffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Presses and releases a key through the display, then lets the game loop run a frame. */
	void press(int keyCode) throws Exception
	{
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(150);
	}

	void pressAction(int action) throws Exception
	{
		press(canvas.getKeyCode(action));
	}

	@Test
	public void startShowsTheTitleMenu() throws Exception
	{
		assertEquals(MahjongView.MODE_FIFTH, canvas.game.phase);
		assertEquals(0, field(canvas, "menuIndex"));
		assertEquals(TITLE, pixel(60, 60));
		assertEquals(CURSOR, pixel(14, 109));
	}

	@Test
	public void menuCursorWrapsAndFirePicks() throws Exception
	{
		pressAction(Canvas.LEFT);
		waitFor("menuIndex", 2);
		pressAction(Canvas.RIGHT);
		waitFor("menuIndex", 0);
		pressAction(Canvas.RIGHT);
		waitFor("menuIndex", 1);
		pressAction(Canvas.LEFT);
		waitFor("menuIndex", 0);
		pressAction(Canvas.FIRE);
		waitFor("state", GAME);
	}

	@Test
	public void helpOpensWithLeftSoftKeyAndRightSoftKeyLeaves() throws Exception
	{
		pressAction(Canvas.RIGHT);
		press(-6);
		waitFor("state", HELP);
		assertEquals(0, pixel(60, 126));
		press(-6);
		waitFor("state", HELP);
		press(-7);
		waitFor("state", MENU);
		assertEquals(TITLE, pixel(60, 126));
	}

	@Test
	public void eitherSoftKeyLeavesAGameForTheMenu() throws Exception
	{
		pressAction(Canvas.FIRE);
		waitFor("state", GAME);
		press(-6);
		waitFor("state", MENU);
		press(-6);
		waitFor("state", GAME);
		press(-7);
		waitFor("state", MENU);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		pressAction(Canvas.LEFT);
		pressAction(Canvas.FIRE);
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(50);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof gameMidlet);
	}
}
