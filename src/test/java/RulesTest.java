/*
 * Scores fixed 14-tile hands with HandAnalyzer and checks both the fan total and the flags in
 * HandScore.inHand. It also checks the fan-to-value doubling, the drawn round after sixty discards
 * in MahjongView, and the printed output of StringSplitter.main.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Tiles 0..26 are three suits of nine, 27..30 winds and 31..33 dragons.
 */
public class RulesTest
{
	/**
	 * Holds the breakdown from the latest call to score, so inHand assertions refer to the hand
	 * scored just before them.
	 */
	private HandScore info;

	/** Scores a concealed 14-tile hand the way Player.solveWith hands it over. */
	private int score(int[] tiles, boolean selfDraw, boolean concealed)
	{
		info = new HandScore();
		// Both arrays are clones, so the analyzer can reorder them without changing the test's
		// literals; the result is the fan count, and 0 means no win.
		return HandAnalyzer.evaluateHand(tiles.clone(), tiles.clone(), 14, selfDraw, concealed, info);
	}

	@Test
	public void aWinNeedsSetsAPairAndAFan()
	{
		// Four runs plus a pair of tile 30 give the single all-runs fan, flagged at index 6.
		int[] allRuns = {0, 1, 2, 9, 10, 11, 18, 19, 20, 3, 4, 5, 30, 30};
		assertEquals(1, score(allRuns, false, false));
		assertEquals(4, info.runs);
		assertTrue(info.inHand[6]);
		// Changing 5 to 6 breaks the last run; the next hand completes as a triplet, but with no
		// runs-only fan it scores 0.
		assertEquals(0, score(new int[]{0, 1, 2, 9, 10, 11, 18, 19, 20, 3, 4, 6, 30, 30}, false, false));
		assertEquals(0, score(new int[]{0, 1, 2, 9, 10, 11, 18, 19, 20, 4, 4, 4, 30, 30}, false, false));
	}

	@Test
	public void selfDrawAddsTwoFanConcealedAndOneOpen()
	{
		int[] allRuns = {0, 1, 2, 9, 10, 11, 18, 19, 20, 3, 4, 5, 30, 30};
		// Self-draw adds 2 when concealed (1 + 2 = 3, index 11) and 1 when open (1 + 1 = 2, index
		// 7).
		assertEquals(3, score(allRuns, true, true));
		assertTrue(info.inHand[11]);
		assertEquals(2, score(allRuns, true, false));
		assertTrue(info.inHand[7]);
	}

	@Test
	public void tripletsAndHonourSets()
	{
		// four triplets 3, a dragon triplet 1
		assertEquals(4, score(new int[]{0, 0, 0, 10, 10, 10, 20, 20, 20, 31, 31, 31, 33, 33}, false, false));
		assertTrue(info.inHand[5] && info.inHand[8]);
		// small three dragons 5; the single dragon triplets are not added
		assertEquals(5, score(new int[]{31, 31, 31, 32, 32, 32, 33, 33, 0, 1, 2, 9, 10, 11}, false, false));
		assertTrue(info.inHand[1] && !info.inHand[8]);
		// big three dragons 10
		assertEquals(10, score(new int[]{31, 31, 31, 32, 32, 32, 33, 33, 33, 0, 1, 2, 9, 9}, false, false));
		assertTrue(info.inHand[0]);
		// big four winds 13, four triplets 3
		assertEquals(16, score(new int[]{27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 31, 31}, false, false));
		assertTrue(info.inHand[2] && info.inHand[5]);
	}

	@Test
	public void oneSuitWithAndWithoutHonours()
	{
		// full flush 7, all runs 1
		assertEquals(8, score(new int[]{0, 1, 2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 4, 4}, false, false));
		assertTrue(info.inHand[4]);
		// half flush 3, a dragon triplet 1
		assertEquals(4, score(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 31, 31, 31, 4, 4}, false, false));
		assertTrue(info.inHand[12] && info.inHand[8]);
	}

	@Test
	public void thirteenOrphansOnADiscardAndSelfDrawn()
	{
		// One of each terminal and honour plus a second 33 scores 13 on a discard and 14 when
		// self-drawn; swapping the spare 33 for tile 1 scores 0.
		int[] orphans = {0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 33};
		assertEquals(13, score(orphans, false, false));
		assertTrue(info.inHand[13] && !info.inHand[7]);
		assertEquals(14, score(orphans, true, false));
		assertTrue(info.inHand[7]);
		assertEquals(0, score(new int[]{0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 1}, true, false));
	}

	@Test
	public void oneFanIsTenAndEachMoreDoubles()
	{
		HandScore score = new HandScore();
		// The value is 10 doubled for each fan beyond the first: 1 fan gives 10 and 4 fans give 10
		// × 2³ = 80.
		score.fanCount = 1;
		score.computeFanValue();
		assertEquals(10, score.fanValue);
		score.fanCount = 4;
		score.computeFanValue();
		assertEquals(80, score.fanValue);
	}

	@Test
	public void sixtyDiscardsEndTheRoundAsADraw()
	{
		// A null Graphics is enough because only phase and discardTile are used.
		MahjongView view = new MahjongView(null);
		view.phase = MahjongView.MODE_ROUND;
		// Fifty-nine discards cycling through the 34 tile values leave the round going; the
		// sixtieth turns it into a draw.
		for (int i = 0; i < 59; i++)
			view.discardTile(i % 34);
		assertEquals(MahjongView.MODE_ROUND, view.phase);
		view.discardTile(0);
		assertEquals(MahjongView.MODE_DRAW_GAME, view.phase);
	}

	@Test
	public void splitterMainPrintsCountAndItemsWithTheEmptyField()
	{
		// System.out is restored in finally so a failure cannot leave later tests printing into
		// the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			StringSplitter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Removing "\r" makes the comparison independent of the platform line separator; the empty
		// line is the empty field.
		assertEquals("Count : 5\n0123\n5\n78\n\n1\n", printed.toString().replace("\r", ""));
	}
}
