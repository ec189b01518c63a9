/*
 * Boots the game MIDlet headlessly in MicroEmulator, waits until its current screen is a
 * GameCanvas in the menu state, then drives it with key presses sent through the emulator's
 * display. Private fields and off-screen buffer pixels are read by reflection. Key events are
 * handled on the game's own thread, so checks poll with waitFor or sleep first rather than
 * asserting right after a press. A few tests use ScoreTable and MahjongView directly, outside the
 * running canvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator and presses keys on its canvas.
 */
public class MidletTest
{
	/**
	 * Values compared against the canvas's private state field.
	 */
	private static final int MENU = 1, GAME = 2, HELP = 3;
	/** The plain colours of the placeholder title_screen.png and title_sel.png */
	private static final int TITLE = 0x336633, CURSOR = 0xffcc00;

	/**
	 * Both are set afresh by start before every test.
	 */
	private MIDlet midlet;
	private GameCanvas canvas;

	@Before
	public void start() throws Exception
	{
		// Loading the MIDlet through the system class loader is what lets the casts to GameCanvas
		// and gameMidlet in this class match the MIDlet's own classes.
		Headless.main(new String[]{"--usesystemclassloader", "gameMidlet"});
		midlet = MIDletBridge.getCurrentMIDlet();
		// Polls for up to 100 × 50 ms = 5 s; if the canvas never becomes current, the cast or the
		// wait below fails the setup.
		for (int i = 0; i < 100 && !(Display.getDisplay(midlet).getCurrent() instanceof GameCanvas); i++)
			Thread.sleep(50);
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		// Every test therefore starts from the title menu with the cursor on item 0.
		waitFor("state", MENU);
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, not its superclasses; primitive
	 * fields come back boxed, so an int field returns an Integer.
	 */
	static Object field(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Polls a field for up to ten seconds, then checks it. */
	private static void waitFor(Object owner, String name, int value) throws Exception
	{
		// 200 × 50 ms = 10 s; equals compares the boxed field with a boxed int, so a field of
		// another numeric type never matches and the assertion fails after the timeout.
		for (int i = 0; i < 200 && !field(owner, name).equals(value); i++)
			Thread.sleep(50);
		assertEquals(name, value, field(owner, name));
	}

	private void waitFor(String name, int value) throws Exception
	{
		waitFor(canvas, name, value);
	}

	/** Waits a few frames, then reads a pixel of the canvas's off-screen buffer. */
	private int pixel(int x, int y) throws Exception
	{
		// The sleep gives the game loop time to redraw after the last key press.
		Thread.sleep(300);
		int[] rgb = new int[1];
		((Image) field(canvas, "buffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masking drops the alpha byte, so results compare directly with 0xRRGGBB constants.
		return rgb[0] & 0xffffff;
	}

	/** Presses and releases a key through the display, then lets the game loop run a frame. */
	private void press(int keyCode) throws Exception
	{
		// Sending keys through the emulator's display access makes them reach the canvas like real
		// key events.
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		Thread.sleep(150);
	}

	private void pressAction(int action) throws Exception
	{
		press(canvas.getKeyCode(action));
	}

	@Test
	public void startShowsTheTitleMenu() throws Exception
	{
		assertEquals(MahjongView.MODE_SCORE_BOARD, canvas.game.phase);
		assertEquals(0, field(canvas, "menuIndex"));
		// Item 0 puts the cursor at (14, 109), over the title background.
		assertEquals(TITLE, pixel(60, 60));
		assertEquals(CURSOR, pixel(14, 109));
	}

	@Test
	public void menuCursorWrapsAndFirePicks() throws Exception
	{
		// The menu has three items, so LEFT from 0 wraps to 2 and RIGHT from 2 wraps back to 0.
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
		// Soft key -6 picks the item under the cursor, so on item 1 it opens help, where pixel
		// (60, 126) is black; a second -6 stays in help and only -7 returns.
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
		// Back on the menu with the cursor still on item 0, -6 starts a game again, just as FIRE
		// does.
		press(-6);
		waitFor("state", GAME);
		press(-7);
		waitFor("state", MENU);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		// LEFT wraps the cursor to item 2, and FIRE on it ends the MIDlet; the loop then waits up
		// to 5 s for the current MIDlet to change.
		pressAction(Canvas.LEFT);
		pressAction(Canvas.FIRE);
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(50);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof gameMidlet);
	}

	@Test
	public void aRoundIsPlayedToItsEndScoredAndItsTotalsSaved() throws Exception
	{
		pressAction(Canvas.FIRE);
		waitFor("state", GAME);
		// Seeded while the score board shows, the deal is one that you win by taking every offer
		// and otherwise discarding the drawn tile.
		canvas.game.random.setSeed(109);
		// Capped at 400 presses of about 150 ms each, so a deal that never ends fails the test
		// within about a minute.
		for (int i = 0; i < 400 && canvas.game.phase != MahjongView.MODE_RESULT; i++)
			pressAction(Canvas.FIRE);
		Player you = (Player) field(canvas.game, "humanPlayer");
		Player com = (Player) field(canvas.game, "computerPlayer");
		assertEquals(MahjongView.MODE_RESULT, canvas.game.phase);
		assertEquals(4, you.phase);
		int value = you.solution.fanValue;
		// One fan is worth 10, so the win carries at least one fan.
		assertTrue(value >= 10);
		// Totals are compared only after the phase has passed through hand score back to the score
		// board.
		waitFor(canvas.game, "phase", MahjongView.MODE_HAND_SCORE);
		waitFor(canvas.game, "phase", MahjongView.MODE_SCORE_BOARD);
		// The round moves value from one 8000 start to the other, e.g. a value of 20 gives 8020
		// and 7980.
		assertEquals(8000 + value, you.score);
		assertEquals(8000 - value, com.score);
		// A fresh ScoreTable reads the saved store; slot 0 holds the computer's total and slot 1
		// yours.
		ScoreTable saved = new ScoreTable();
		assertEquals(com.score, saved.scores[0]);
		assertEquals(you.score, saved.scores[1]);
	}

	@Test
	public void youPickTheTileToDiscardWithTheKeypad() throws Exception
	{
		pressAction(Canvas.FIRE);
		waitFor("state", GAME);
		canvas.game.random.setSeed(109);
		Player you = (Player) field(canvas.game, "humanPlayer");
		// Waits for the human player's phase 2, when it is that player's turn to discard.
		waitFor(you, "phase", 2);
		// The cursor starts on the drawn tile (-1) and wraps over the thirteen in the hand.
		waitFor(you, "discardCursor", -1);
		// Key 4 moves left, so -1 wraps to 12; key 6 moves right, from 12 to -1 and then to 0.
		press(Canvas.KEY_NUM4);
		waitFor(you, "discardCursor", 12);
		press(Canvas.KEY_NUM6);
		waitFor(you, "discardCursor", -1);
		press(Canvas.KEY_NUM6);
		waitFor(you, "discardCursor", 0);
		// The expected hand is the old hand with the tile at index 0 replaced by the drawn tile,
		// then sorted.
		int[] kept = ((int[]) field(you, "hand")).clone();
		int first = kept[0];
		kept[0] = (Integer) field(you, "drawnTile");
		Arrays.sort(kept);
		press(Canvas.KEY_NUM5);
		waitFor(canvas.game, "discardCount", 1);
		assertEquals(first, canvas.game.lastDiscard);
		assertArrayEquals(kept, (int[]) field(you, "hand"));
	}

	@Test
	public void theNextStartTakesSavedTotalsWhenBothAreNonzero() throws Exception
	{
		ScoreTable table = new ScoreTable();
		table.scores[0] = 7960;
		table.scores[1] = 8040;
		table.saveScores();
		// Uses a separate view drawn on a 128 × 128 off-screen image, not tied to the running
		// canvas.
		MahjongView next = new MahjongView(Image.createImage(128, 128).getGraphics());
		next.start();
		assertEquals(7960, ((Player) field(next, "computerPlayer")).score);
		assertEquals(8040, ((Player) field(next, "humanPlayer")).score);

		// Once either saved slot is 0, start gives both players 8000.
		table.scores[0] = 0;
		table.saveScores();
		next.start();
		assertEquals(8000, ((Player) field(next, "computerPlayer")).score);
		assertEquals(8000, ((Player) field(next, "humanPlayer")).score);
	}

	@Test
	public void highScoresKeepTenAscendingAndSurviveASave() throws Exception
	{
		ScoreTable table = new ScoreTable();
		// Ten adds fill the table; 5 is below all of them and is dropped, while 55 pushes out the
		// lowest entry, 10, and is placed in ascending order.
		for (int score = 10; score <= 100; score += 10)
			table.addScore(score);
		table.addScore(5);
		table.addScore(55);
		assertArrayEquals(new int[]{20, 30, 40, 50, 55, 60, 70, 80, 90, 100}, table.scores);
		table.names[0] = "Com";
		table.saveScores();
		ScoreTable loaded = new ScoreTable();
		assertArrayEquals(table.scores, loaded.scores);
		assertArrayEquals(table.names, loaded.names);

		// This wrapper is never opened, so addRecord must throw instead of silently passing as a
		// save.
		RecordStoreWrapper closed = new RecordStoreWrapper("BW_MJ");
		closed.deleteIfEmpty();
		try {
			closed.addRecord("lost");
			fail("adding to a closed store must not pass as saved");
		} catch (RecordStoreNotOpenException expected) {
		}
	}
}
