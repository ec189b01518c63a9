/*
 * Keeps one seat's concealed hand (up to 13 sorted tile codes), its exposed melds in history, and
 * a separately held drawn tile, and runs its turn as a phase machine driven by repeated step()
 * calls. Phase 0 reacts to the board's last discard, phase 1 lets the human choose an offered
 * action with the keys, phase 2 discards, phase 3 draws and checks for four of a kind and a
 * self-drawn win, and phase 4 ends the hand with a win, since step() has no case for it. The
 * fields hints, cursor, triples, pairs and their cursors are shared between step() and
 * paintHints(), and clearState() resets them at the start of each turn. solveWith() hands the
 * tiles to HandAnalyzer and keeps its result in solution.
 */
import java.util.Random;

public class Player {

	public static final int STRIDE = 9;

	public static final int HAND_SIZE = 13;

	public static final int MODE_HUMAN = 0;

	public static final int MODE_COMPUTER = 1;

	private int mode;

	private Random random;

	public int score = 0;

	private MahjongView board;

	private int[] hand;

	private int[] history;

	/**
	 * Flags history slots that paintTiles and paintHints draw with an extra marker; markRemoved
	 * and playTriple set them.
	 */
	private boolean[] removed;

	private int drawnTile;

	private int historyCount = 0;

	private int handCount = 0;

	public static final int KIND_NONE = 0;

	public static final int KIND_INT = 1;

	public static final int KIND_CHAR = 2;

	public static final int KIND_REPEAT = 3;

	public static final int KIND_LONG = 4;

	public int phase = 0;

	// Offered actions, indexed as handled in step()
	private boolean[] hints;

	private int cursor = 0;

	private int hintCount = 0;

	private int discardCursor = -1;

	private int moveCount = 0;

	/**
	 * Each row holds up to four hand indices of one four-of-a-kind found in phase 3, with -1
	 * standing for the drawn tile.
	 */
	private int[][] triples = new int[4][4];

	private boolean placed = false;

	private boolean foundTriple = false;

	private boolean foundSet = false;

	private int tripleCount = 0;

	private int tripleCursor = 0;

	/**
	 * Each row holds two hand indices that complete a run with the discard; findRuns fills at most
	 * three rows, one for each position the discard can take in a run.
	 */
	private int[][] pairs = new int[3][2];

	private int pairCount = 0;

	private int pairCursor = 0;

	public HandScore solution = new HandScore();
	
	private static final int NO_TILE = 27;

	private int[][] LEVEL_TABLE = {

        { 0, 0, 31, 1, 2, 3, 6, 7, 8, 27, 27, 27, 30 },
        { 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 7, 8, 33 },
        { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 31, 32 },
        { 9, 10, 11, 18, 19, 20, 23, 24, 25, 14, 15, 16, 30 },
        { 9, 10, 11, 12, 12, 12, 15, 15, 15, 27, 27, 28, 29 },
        { 18, 19, 20, 12, 13, 14, 6, 7, 8, 0, 0, 18, 25 },
        { 1, 2, 3, 3, 4, 5, 12, 13, 14, 23, 24, 25, 18 },
        { 9, 10, 11, 11, 12, 12, 13, 15, 15, 16, 16, 16, 16 },
        { 10, 10, 11, 11, 12, 12, 22, 23, 24, 31, 31, 31, 18 },
        { 0, 1, 2, 5, 6, 7, 9, 10, 11, 20, 23, 30, 30 },
        { 18, 19, 20, 21, 22, 23, 23, 23, 24, 24, 25, 26, 0 },
        { 27, 27, 27, 28, 28, 28, 29, 29, 29, 9, 10, 30, 31 }, 
        { 3, 4, 5, 9, 10, 11, 14, 15, 16, 18, 19, 1, 2 },
        { 0, 4, 5, 9, 10, 11, 14, 15, 16, 18, 28, 28, 28 },
        { 1, 2, 3, 4, 5, 6, 14, 15, 16, 18, 29, 29, 29 }, 
        { 1, 1, 1, 5, 5, 5, 15, 15, 15, 31, 31, 31, 33 },
        { 9, 10, 11, 12, 13, 14, 21, 22, 23, 24, 25, 26, 0 },
        { 18, 19, 20, 21, 22, 23, 23, 15, 16, 17, 18, 19, 19 },
        { 0, 0, 0, 1, 1, 1, 3, 3, 3, 30, 30, 32, 27 },
        { 9, 10, 11, 12, 13, 14, 15, 16, 16, 16, 17, 17, 27 }, 
        { 0, 1, 2, 3, 13, 14, 15, 16, 16, 16, 17, 17, 28 },
        { 9, 10, 11, 12, 13, 14, 15, 16, 16, 16, 19, 19, 23 }, 
        { 0, 0, 0, 1, 1, 1, 3, 3, 3, 5, 7, 32, 31 },        
        { 27, 27, 27, 1, 1, 1, 32, 32, 32, 5, 5, 28, 31 },
        { 0, 0, 7, 1, 3, 4, 5, 5, 5, 30, 30, 32, 32 },
        { 0, 0, 1, 2, 0, 1, 2, 4, 5, 6, 5, 6, 32 },
        { 9, 9, 10, 11, 9, 10, 11, 27, 27, 27, 28, 28, 28 },

    };
	
	private SoundPlayer sound = new SoundPlayer();

	public Player(MahjongView b, int mode, Random r) {
		history = new int[16];
		removed = new boolean[16];
		hand = new int[HAND_SIZE];
		hints = new boolean[6];
		random = r;
		board = b;

		this.mode = mode;

		score = 8000;

		initialize();
	}

	public void initialize() {
		
		// Masking off the sign bit keeps the remainder in 0..26, one of the 27 rows of
		// LEVEL_TABLE.
		int set = (random.nextInt() & 0x7FFFFFFF) % 27;
		
		for (int i = 0; i < HAND_SIZE; i++) {
			if (mode == MODE_HUMAN)
				hand[i] = board.drawTile();
			else {
				hand[i] = LEVEL_TABLE[set][i];
				board.useTile(LEVEL_TABLE[set][i]);
			}
		}

		handCount = HAND_SIZE;

		// The hand is kept in ascending order after every change so that hand indices match the
		// painted order.
		sortHand();

		for (int i = 0; i < 16; i++)
			history[i] = -1;

		for (int i = 0; i < 16; i++)
			removed[i] = false;

		historyCount = 0;
		phase = 0;
	}

	/**
	 * Hints are not cleared here; phase 1 clears them once a choice is confirmed.
	 */
	private void clearState() {

		drawnTile = -1;
		hintCount = 0;

		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				triples[i][j] = -1;

		foundTriple = false;
		foundSet = false;
		placed = false;
		tripleCount = 0;
		moveCount = 0;

		for (int i = 0; i < 3; i++) {
			pairs[i][0] = -1;
			pairs[i][1] = -1;
		}

		pairCount = 0;
		pairCursor = 0;
	}

	// Index of the offered action under the cursor
	private int currentAction() {

		int q = cursor;
		for (int i = 0; i < 6; i++) {
			if (hints[i] && q-- == 0)
				return i;
		}

		return 0;
	}

	public void step() {

		switch (phase) {

		case 0: {
			// Drawing is the default next phase, kept unless a claim or a win on the discard is
			// offered.
			phase = 3;

			clearState();

			if (board.lastDiscard != -1) {

				if (mode == MODE_HUMAN) {
					if (hasCount(board.lastDiscard, 3)) {
						hints[0] = true;
						hintCount++;
					}

					if (hasPair(board.lastDiscard)) {
						hints[1] = true;
						hintCount++;
					}

					if (findRuns(board.lastDiscard)) {
						hints[2] = true;
						hintCount++;
					}

					if (solveWith(board.lastDiscard, false)) {
						hints[3] = true;
						hintCount++;
					}

					if (hints[0] || hints[1] || hints[2] || hints[3]) {

						// Action 4 is declining the claim, which leads on to the draw in phase 3.
						hints[4] = true;
						hintCount++;

						cursor = 0;

						phase = 1;
						sound.playSound(SoundPlayer.optionIndex);
					}
				}

				else {

					// The computer claims only a winning discard; otherwise it goes on to draw.
					if (solveWith(board.lastDiscard, false)) {

						phase = 4;
						sound.playSound(SoundPlayer.loseIndex);
					}

				}
			}
		}
			break;

		case 1: {
			// Key 2 moves the cursor left and key 3 right, both wrapping: with three hints, left
			// from 0 goes to 2.
			if (board.keyHeld[2]) {
				if (--cursor < 0)
					cursor = hintCount - 1;

			} else if (board.keyHeld[3]) {

				if (++cursor > hintCount - 1)
					cursor = 0;
			}

			else if (board.keyHeld[0]
					|| board.keyHeld[4]) {

				switch (currentAction()) {

				case 0:
					if (foundTriple) {

						hand[triples[tripleCursor][1]] = drawnTile;
						playTriple(hand[triples[tripleCursor][0]]);

					} else if (foundSet) {
						markRemoved(drawnTile);
						drawnTile = -1;
					}

					else
						playTriple(board.lastDiscard);

					// placed is passed on to HandAnalyzer by later solveWith calls, and phase 3
					// then draws a replacement tile.
					placed = true;
					foundTriple = false;
					foundSet = false;
					tripleCount = 0;

					phase = 3;
					break;

				case 1:
					playPair(board.lastDiscard);
					phase = 2;
					// After a pair or run claim there is no drawn tile, so the cursor starts on
					// the last hand tile.
					discardCursor = handCount - 1;
					break;

				case 2:
					playRun(board.lastDiscard);
					phase = 2;
					discardCursor = handCount - 1;
					break;

				case 3:
					phase = 4;
					sound.playSound(SoundPlayer.winIndex);
					break;

				case 4:
					phase = 3;
					break;

				case 5:
					phase = 2;
					// Cursor -1 selects the drawn tile rather than a hand slot.
					discardCursor = -1;
					break;
				}

				for (int i = 0; i < 6; i++)
					hints[i] = false;
			}
		}
			break;

		case 2: {

			if (mode == MODE_COMPUTER) {

				// The computer always throws away the tile it just drew.
				phase = 0;
				board.discardTile(drawnTile);
				sound.playSound(SoundPlayer.discardIndex);
				drawnTile = -1;
				break;
			}

			if (board.keyHeld[2]) {
				// Cursor -1 is reachable only while a drawn tile exists; without one, moving left
				// from 0 wraps to the last hand index.
				if (discardCursor > 0)
					discardCursor--;

				else if (discardCursor == 0)
					if (drawnTile != -1)
						discardCursor = -1;
					else
						discardCursor = handCount - 1;

				else if (discardCursor == -1)
					discardCursor = handCount - 1;
			} else if (board.keyHeld[3]) {
				discardCursor++;

				// Past the last hand index the cursor goes to the drawn tile if there is one, else
				// back to 0.
				if (discardCursor > handCount - 1)
					if (drawnTile != -1)
						discardCursor = -1;
					else
						discardCursor = 0;
			}

			else if (board.keyHeld[0]
					|| board.keyHeld[4]) {
				phase = 0;
				sound.playSound(SoundPlayer.discardIndex);
				if (discardCursor == -1)
					board.discardTile(drawnTile);
				else {
					board.discardTile(hand[discardCursor]);
					// With a drawn tile, it takes the discarded tile's slot; without one, the hand
					// shrinks by one and compact closes the gap before sorting.
					if (drawnTile != -1)
						hand[discardCursor] = drawnTile;
					else {
						hand[discardCursor] = -1;
						handCount--;
						compact();
					}
					sortHand();
				}
				drawnTile = -1;
			}
		}
			break;

		case 3: {

			drawnTile = board.drawTile();

			if (mode == MODE_HUMAN) {

				int sub = 0;
				hintCount = 0;
				// Because the hand is sorted, equal tiles are adjacent: with hand 5,5,5 and a
				// drawn 5, the row gets three indices and then -1 for the drawn tile, completing
				// it; four 5s in hand give four indices.
				for (int i = 0; i < handCount; i++) {
					if (hasCount(hand[i], 4)) {
						foundTriple = true;
						triples[tripleCount][sub] = i;

						sub++;
						if (sub == 3 && drawnTile == hand[i]) {
							triples[tripleCount][sub] = -1;
							sub++;
						}
					}

					if (sub == 4) {
						sub = 0;
						tripleCount++;
					}
				}

				// Three equal consecutive history entries mean an exposed triple that the drawn
				// tile would extend.
				if (hasTriple(drawnTile))
					foundSet = true;

				if (foundTriple || foundSet) {
					phase = 1;

					hints[0] = true;
					hintCount++;
					cursor = 0;
					tripleCursor = 0;

					// Action 5 (keep going to the discard) is added only once even when both
					// action 0 and a win are offered.
					if (!hints[5]) {
						hints[5] = true;
						hintCount++;
					}
				}

				if (solveWith(drawnTile, true)) {
					phase = 1;
					hints[3] = true;
					hintCount++;
					cursor = 0;
					if (!hints[5]) {
						hints[5] = true;
						hintCount++;
					}
				}

				// Nothing was offered, so go straight to discarding with the drawn tile selected.
				if (hintCount == 0) {
					discardCursor = -1;
					phase = 2;
				}
			} else {
				phase = 2;
				if (solveWith(drawnTile, true))
					phase = 4;
			}
		}
		}
	}

	private boolean hasCount(int tile, int cnt) {

		int match = 0;
		for (int i = 0; i < handCount; i++)
			if (hand[i] == tile)
				match++;

		// The drawn tile counts too, so a value of 3 in phase 0 uses drawnTile, which clearState
		// has reset to -1.
		if (drawnTile == tile)
			match++;

		// Requires an exact count, so hand copies plus the drawn tile must add up to cnt.
		if (match == cnt)
			return true;
		return false;
	}

	private boolean hasTriple(int tile) {

		// The bound stops before the last two slots so that i + 2 stays within the recorded melds.
		for (int i = 0; i < historyCount - 2; i++) {
			if (history[i] == tile && history[i + 1] == tile
					&& history[i + 2] == tile) {
				return true;
			}
		}
		return false;
	}

	private void markRemoved(int tile) {

		// Marks only the first matching history slot, which is the start of the meld that holds
		// this tile.
		for (int i = 0; i < historyCount - 2; i++) {
			if (history[i] == tile) {
				removed[i] = true;
				return;
			}
		}
	}

	private void playTriple(int tile) {

		// The limit is captured before the loop because handCount shrinks while copies are
		// removed.
		int ptrLimit = handCount;
		for (int i = 0; i < ptrLimit; i++)
			if (hand[i] == tile) {
				hand[i] = -1;
				handCount--;
			}

		compact();
		sortHand();

		// The marker goes on the first of the three slots about to be appended for this meld.
		removed[historyCount] = true;
		for (int j = 0; j < 3; j++) {
			history[historyCount] = tile;
			historyCount++;
		}
	}

	private boolean hasPair(int tile) {

		int match = 0;
		for (int i = 0; i < handCount; i++)
			if (hand[i] == tile)
				match++;

		if (match >= 2)
			return true;
		return false;
	}

	private void playPair(int tile) {

		int ptrLimit = handCount;
		int match = 0;
		// Clears at most two copies; the meld stored in history is those two plus the discard,
		// three copies in all.
		for (int i = 0; i < ptrLimit; i++) {
			if (hand[i] == tile) {
				match++;
				hand[i] = -1;
			}

			if (match == 2)
				break;
		}

		handCount -= 2;
		compact();
		sortHand();

		for (int j = 0; j < 3; j++) {
			history[historyCount] = tile;
			historyCount++;
		}
	}

	private boolean findRuns(int tile) {

		// Codes above 26 are outside the three nine-tile suits, so they never form runs.
		if (tile > 26)
			return false;
		
		// Rank of the tile within its suit
		int kind = tile % 9;    			

		// The discard can be the low tile (rank up to 6), the middle (1 to 7) or the high tile (2
		// or more): a rank-4 tile looks for 5 and 6, 3 and 5, and 3 and 2.
		if (kind <= 6) {
			int p = indexOfTile(tile + 1);
			int q = indexOfTile(tile + 2);
			if (p != -1 && q != -1) {
				pairs[pairCount][0] = p;
				pairs[pairCount][1] = q;
				pairCount++;
			}
		}

		if (kind >= 1 && kind <= 7) {
			int p = indexOfTile(tile - 1);
			int q = indexOfTile(tile + 1);
			if (p != -1 && q != -1) {
				pairs[pairCount][0] = p;
				pairs[pairCount][1] = q;
				pairCount++;
			}
		}

		if (kind >= 2) {
			int p = indexOfTile(tile - 1);
			int q = indexOfTile(tile - 2);
			if (p != -1 && q != -1) {
				pairs[pairCount][0] = p;
				pairs[pairCount][1] = q;
				pairCount++;
			}
		}

		if (pairCount > 0)
			return true;
		return false;
	}

	private void playRun(int tile) {

		if (pairCount == 0)
			return;

		// Uses the candidate currently highlighted by paintHints, which cycles pairCursor.
		int p = pairs[pairCursor][0];
		int q = pairs[pairCursor][1];

		history[historyCount++] = hand[p];
		history[historyCount++] = hand[q];
		history[historyCount++] = tile;

		hand[p] = -1;
		hand[q] = -1;
		handCount -= 2;

		compact();
		sortHand();
	}

    private boolean solveWith(int tile, boolean withDraw) {

        // allTiles holds concealed, exposed and candidate tiles; handTiles holds only the
        // concealed hand plus the candidate.
        int[] allTiles = new int[HandAnalyzer.handSize];

        for (int i = 0; i < handCount; i++) 
            allTiles[i] = hand[i];

        for (int i = 0; i < historyCount; i++) 
            allTiles[i + handCount] = history[i];

        allTiles[handCount + historyCount] = tile;

        int[] handTiles = new int[handCount + 1];

        for (int i = 0; i < handCount; i++)
            handTiles[i] = hand[i];

        handTiles[handCount] = tile;

        // solution is reset on every check, so it only describes the most recent successful one.
        solution.reset();

        int fanScore = HandAnalyzer.evaluateHand(allTiles, handTiles,
            handCount + 1, withDraw, placed, solution);

        if (fanScore > 0) {
        
            solution.fanCount = fanScore;
            solution.computeFanValue();
            return true;
        }
        else
            return false;
    }

	private int indexOfTile(int tile) {

		for (int i = 0; i < handCount; i++)
			if (hand[i] == tile)
				return i;
		return -1;
	}

	private void compact() {

		// Moves every tile that is not -1 to the front in order and fills the rest with -1, across
		// all HAND_SIZE slots.
		int next = 0;
		int[] tempHand = new int[HAND_SIZE];
		for (int i = 0; i < HAND_SIZE; i++)
			if (hand[i] != -1)
				tempHand[next++] = hand[i];

		for (int i = 0; i < HAND_SIZE; i++)
			hand[i] = -1;

		for (int i = 0; i < next; i++)
			hand[i] = tempHand[i];
	}

	private void sortHand() {

		boolean swap = true;
		// Bubble sort over the live part of the hand; it stops early after a pass with no swaps.
		for (int i = 0; i < handCount - 1 && swap; i++) {
			swap = false;
			int innerLimit = handCount - 1;
			for (int j = 0; j < innerLimit; j++) {
				int t1 = hand[j];
				int t2 = hand[j + 1];
				if (t1 > t2) {
					hand[j] = t2;
					hand[j + 1] = t1;
					swap = true;
				}
			}
		}
	}

	public void paintTiles(int yOffset) {

		int xOffset = 0;

		int style;
		if (mode == MODE_HUMAN)
			style = 1;
		else
			style = 3;

		// Exposed melds come first, each tile STRIDE pixels apart, and the concealed hand follows
		// right after them.
		for (int i = 0; i < historyCount; i++)
			board.drawPlayerTile(xOffset + STRIDE * i, yOffset, history[i],
					style);

		for (int i = 0; i < 16; i++)
			if (removed[i])
				board.drawCursorRight(xOffset + STRIDE * i + 4, yOffset);

		int start = historyCount * STRIDE;
		for (int i = 0; i < handCount; i++)
			board.drawPlayerTile(start + STRIDE * i, yOffset, hand[i], style);

		// In a finished hand the winning tile is shown at x 119: the drawn tile for a self-draw,
		// otherwise the claimed discard.
		if (phase == 4) {

			if (drawnTile != -1)
				board.drawPlayerTile(119, yOffset, drawnTile, style);
			else
				board.drawPlayerTile(119, yOffset, board.lastDiscard, style);
		}
	}

	public void paintHints() {

		int xOffset = 0;

		if (mode == MODE_HUMAN) {

			int yOffset = 111;

			for (int i = 0; i < historyCount; i++)
				board.drawPlayerTile(xOffset + STRIDE * i, yOffset, history[i],
						1);

			for (int i = 0; i < 16; i++)
				if (removed[i])
					board.drawCursorRight(xOffset + STRIDE * i + 4, yOffset);

			int start = historyCount * STRIDE;
			for (int i = 0; i < handCount; i++)
				board.drawPlayerTile(start + STRIDE * i, yOffset, hand[i], 0);

			if (drawnTile != -1)
				board.drawPlayerTile(119, yOffset, drawnTile, 0);

			if (phase == 2) {
				board.drawNumberIcon(historyCount, discardCursor);

			} else if (phase == 1) {
				board.drawRack(hints, currentAction());

				if (currentAction() == 0) {

					if (foundTriple) {
						for (int i = 0; i < 4; i++)
							board.drawNumberIcon(historyCount,
									triples[tripleCursor][i]);

						// moveCount rises once per paint, so after 11 paints the highlight moves
						// to the next candidate and wraps; confirming action 0 uses whichever
						// candidate is shown.
						moveCount++;
						if (moveCount > 10) {
							moveCount = 0;
							tripleCursor++;

							if (tripleCursor >= tripleCount)
								tripleCursor = 0;
						}
					}

				} else if (currentAction() == 2) {

					for (int i = 0; i < 2; i++)
						board.drawNumberIcon(historyCount, pairs[pairCursor][i]);

					moveCount++;
					if (moveCount > 10) {
						moveCount = 0;
						pairCursor++;
						if (pairCursor >= pairCount)
							pairCursor = 0;
					}
				}
			}
		} else {

			int left = 11;
			int offset = 0;

			for (int i = 0; i < historyCount; i++)
				board.drawPlayerTile(left + STRIDE * i, offset, history[i],
						3);

			for (int i = 0; i < 16; i++)
				if (removed[i])
					board.drawCursorRight(left + STRIDE * i + 4, offset);

			// Computer hand tiles are drawn with drawCursorLeft, which is given no tile values.
			for (int i = 0; i < handCount; i++)
				board.drawCursorLeft(left + STRIDE * i, offset);

			if (phase == 2) {
				if (drawnTile != -1)
					board.drawCursorLeft(0, 0);
			}
		}
	}
}
