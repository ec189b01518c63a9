/**
 * Decides whether a mahjong hand of tile codes 0..33 is complete and scores it; codes 0..26 form
 * three suits of nine (suit = code/9) and 27..33 are honors. A hand is counted into parallel
 * value/count arrays. canFormSets then backtracks over triplets and runs, each recursion working
 * on a compacted copy, until a single pair remains. evaluateHand uses that test, falls back to the
 * thirteen-orphans shape, and calls scoreYaku to add up points and set yaku flags in a HandScore.
 */
public class HandAnalyzer {

	public static final int handSize = 14;		//размер руки
	/**
	 * Number of used slots in tileValues and tileCounts; entries past it hold stale data.
	 */
	private int distinctCount;	
	private int[] tileValues = new int[handSize];	//Объекты в руке
	private int[] tileCounts = new int[handSize];	//Количество каждого объекта
	/**
	 * Terminal and honor codes in ascending order, matched slot by slot against the distinct
	 * values of a sorted hand.
	 */
	private static int[] orphanTiles = new int[] {0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 34};
	//опознаёт комбинации

	public HandAnalyzer()
	{
		distinctCount = 0;
	}

	//сжимает
	private static void compactInto(HandAnalyzer source, HandAnalyzer dest)
	{
		// Keeps the source order and drops entries whose count has fallen to 0, so adjacent slots
		// stay adjacent distinct values for the run check.
		dest.distinctCount = 0;
		int sourceCount=source.distinctCount;
		for(int i=0; i<sourceCount; i++) {
			if(source.tileCounts[i] > 0) {
				dest.tileValues[dest.distinctCount] = source.tileValues[i];
				dest.tileCounts[dest.distinctCount] = source.tileCounts[i];
				dest.distinctCount++;
			}
		}
	}

	//рассчитывает количество фишек каждого из 34 типов в руке
	private static void countTiles(int[] tiles, int count, HandAnalyzer dest)
	{
		// Groups equal codes in first-seen order, so sorted input gives ascending distinct values.
		// At most handSize distinct codes fit.
		dest.distinctCount = 0;
		
		for(int i=0; i<count; i++) {
			boolean matched = false;
			for(int j=0; j<dest.distinctCount; j++)
				if(tiles[i] == dest.tileValues[j]) {
					dest.tileCounts[j]++;
					matched=true;
					break;
				}
			if(matched) continue;
			
			dest.tileValues[dest.distinctCount]=tiles[i];
			dest.tileCounts[dest.distinctCount] = 1;
			dest.distinctCount++;
		}
	}

	//рекурсивная функция проверки комбинаций.
	private static boolean canFormSets(HandAnalyzer source, HandScore info)
	{
		int sourceCount = source.distinctCount;

		// Succeeds only when a single pair is left; empty input or any other leftover fails. E.g.
		// codes 0,0,0,4,4 give values [0,4] with counts [3,2]. Removing the triplet leaves [4:2],
		// which returns true and adds one meld.
		if(sourceCount == 1) {
			if(source.tileCounts[0] == 2)
				return true;
			else
				return false;
		}
		else {
			HandAnalyzer scratchHand = new HandAnalyzer();

			// For each slot it tries a triplet first, then a run made of that slot and the next
			// two. A failed branch restores the counts before the next try. On success the removed
			// set stays subtracted from source, and melds or runs grow as the recursion unwinds,
			// so info holds the sets of the first split found.
			for(int i=0; i<sourceCount; i++) {
				if(source.tileCounts[i] >= 3) {
					source.tileCounts[i]-=3;
					compactInto(source, scratchHand);
					if(canFormSets(scratchHand, info)) {
						info.melds++;
						return true;
					}
					source.tileCounts[i]+=3;
				}

				// Runs are looked for only across adjacent distinct slots, which relies on the
				// input being sorted and compacted.
				if(sourceCount > i+2 && isSequence(source.tileValues[i], source.tileValues[i+1], source.tileValues[i+2]))
				{
					source.tileCounts[i]--;
					source.tileCounts[i+1]--;
					source.tileCounts[i+2]--;
					compactInto(source, scratchHand);
					if(canFormSets(scratchHand, info)) {
						info.runs++;
						return true;
					}
					source.tileCounts[i]++;
					source.tileCounts[i+1]++;
					source.tileCounts[i+2]++;
				}
			}
		}
		return false;
	}

	//определяет комбинация ли это.
	private static boolean isSequence(int s1, int s2, int s3)
	{
		int[] access = new int[3];
		access[0]=s1;
		access[1]=s2;
		access[2]=s3;
		sortTiles(access, 3);

		// Honors (codes 27 and up) never form runs.
		if(access[2] >= 27) return false;	
		
		int[] suits = new int[3];
		suits[0]=access[0]/9;
		suits[1]=access[1]/9;
		suits[2]=access[2]/9;
		
		// Consecutive codes must also share a suit. For 7,8,9 the suits are 0,0,1, so they are not
		// a run.
		if(	(access[2]-access[1] == 1 && access[1]-access[0] == 1) &&
			(suits[0] == suits[1] && suits[1] == suits[2]))
			return true;
		else
			return false;
	}

	//сортировка
	private static void sortTiles(int[] tiles, int size)
	{
		int temp;
		for(int i=0; i<size-1; i++)
			for(int j=size-1; j>i; j--)
				if(tiles[j-1]>tiles[j])
				{
					temp = tiles[j];
					tiles[j] = tiles[j-1];
					tiles[j-1] = temp;
				}
	}

	//тринадцать сирот
	private static boolean isThirteenOrphans(HandAnalyzer source)
	{
		boolean onDouble=false;

		// Needs exactly 13 distinct codes that equal the orphan list in order, which assumes
		// sorted input, with one of them held twice.
		if(source.distinctCount != 13)
			return false;
		
		for(int i=0; i<13; i++) {
			if(orphanTiles[i] != source.tileValues[i])
				return false;
			if(source.tileCounts[i] == 2)
				onDouble = true;
		}

		if(onDouble) {
			return true;
		}
		else
			return false;
	}
	
	//рассчитывает доступные комбинации
	private static int scoreYaku(int[] allTiles, boolean selfDraw, boolean concealed, HandScore info)
	{
		HandAnalyzer source = new HandAnalyzer();
		int[] sortedTiles = new int[handSize];
		for(int i=0; i<handSize; i++)
			sortedTiles[i]=allTiles[i];
		sortTiles(sortedTiles, HandAnalyzer.handSize);
		countTiles(sortedTiles, HandAnalyzer.handSize, source);
		int triplets=0;
		int suitsUsed=0; 
		int[] kindCounts = new int[34];
		int[] suitCount = new int[4];

		for(int i=0; i<34; i++)
			kindCounts[i]=0;
		for(int i=0; i<4; i++)
			suitCount[i]=0;
		
		for(int i=0; i<handSize; i++)
			kindCounts[sortedTiles[i]]++;

		// Counts kinds held exactly three times; a kind held four times is not counted.
		for(int i=0; i<34; i++)
			if(kindCounts[i] == 3)
				triplets++;

		// Index 3 collects honors (27..33), so suitsUsed below counts only the three suits.
		for(int i=0; i<handSize; i++) 
			suitCount[sortedTiles[i]/9]++;

		for(int i=0; i<3; i++)
			if(suitCount[i]>0)
				suitsUsed++;

		int finalYakuScore=0;

		// Several checks below assign the score instead of adding to it, so a later match replaces
		// an earlier one. Three dragon triplets, for example, first set 5 and then 10.
		if(kindCounts[0]>0 && kindCounts[8]>0 && kindCounts[9]>0 && 
				kindCounts[17]>0 && kindCounts[18]>0 && kindCounts[26]>0 && 
				kindCounts[27]>0 && kindCounts[28]>0 && kindCounts[29]>0 &&
				kindCounts[30]>0 && kindCounts[31]>0 && kindCounts[32]>0 && kindCounts[33] > 0) {
			if(kindCounts[0]+kindCounts[8]+kindCounts[9]+kindCounts[17]+kindCounts[18]+
					kindCounts[26]+kindCounts[27]+kindCounts[28]+kindCounts[29]+kindCounts[30]+
					kindCounts[31]+kindCounts[32]+kindCounts[33] > 13) {
				finalYakuScore=13;
				info.inHand[13] = true;
			}
		}

		if(kindCounts[31] > 1 && kindCounts[32] > 1 && kindCounts[33] > 1) {
			finalYakuScore=5;
			info.inHand[1]=true;
		}

		if(kindCounts[31] > 2 && kindCounts[32] > 2 && kindCounts[33] > 2) {
			finalYakuScore=10;
			info.inHand[0]=true;
		}

		if(kindCounts[27] > 1 && kindCounts[28] > 1 && kindCounts[29] > 1 && kindCounts[30] > 1) {
			finalYakuScore=10;
			info.inHand[3]=true;
		}

		if(kindCounts[27] > 2 && kindCounts[28] > 2 && kindCounts[29] > 2 && kindCounts[30] > 2) {
			finalYakuScore=13;
			info.inHand[2]=true;
		}

		// The bonuses from here on add to the score. A concealed self-drawn hand of four runs and
		// a pair, all in one suit with no honors, scores 7 + 1 + 2 = 10.
		if(suitsUsed == 1 && suitCount[3] == 0) {
			finalYakuScore+=7;
			info.inHand[4]=true; 
		}

		if(suitsUsed == 1 && suitCount[3] > 0) {
			finalYakuScore+=3;
			info.inHand[12]=true;
		}

		if(triplets > 3) {
			finalYakuScore+=3;
			info.inHand[5]=true;
		}

		// runs was filled by canFormSets, so this means all four sets are runs.
		if(info.runs == 4) {
			finalYakuScore++;
			info.inHand[6]=true;
		}

		if(selfDraw) {
			if(concealed) {
				finalYakuScore+=2;
				info.inHand[11]=true;
			}
			else {
				finalYakuScore++;
				info.inHand[7]=true;
			}
		}

		// A single dragon triplet adds one point only when the hand does not already hold at least
		// a pair of every dragon.
		if(kindCounts[31] > 1 && kindCounts[32] > 1 && kindCounts[33] > 1) {
		}
		else {
			if(kindCounts[31] > 2) {
				info.inHand[8]=true;
				finalYakuScore++;
			}

			if(kindCounts[32] > 2) {
				info.inHand[9]=true;
				finalYakuScore++;
			}

			if(kindCounts[33] > 2) {
				info.inHand[10]=true;
				finalYakuScore++;
			}
		}

		return finalYakuScore;
	}
	
	/**
	 * handTiles is sorted in place and tested first; only if it splits into sets is
	 * allTiles sorted in place and scored. The thirteen-orphans check uses the counts of handTiles.
	 */
	public static int evaluateHand(int[] allTiles, int[] handTiles, int handCount, boolean selfDraw, boolean concealed, HandScore info)
	{
		HandAnalyzer source = new HandAnalyzer();
		// A throwaway HandScore takes the set counts from the first test, so info records only the
		// split of the whole hand.
		HandScore ignore = new HandScore();

		sortTiles(handTiles, handCount);

		countTiles(handTiles, handCount, source);

		if(canFormSets(source, ignore)) {
			HandAnalyzer wholeHand = new HandAnalyzer();
			
			sortTiles(allTiles, HandAnalyzer.handSize);

			countTiles(allTiles, HandAnalyzer.handSize, wholeHand);
			
			if(canFormSets(wholeHand, info))
				return scoreYaku(allTiles, selfDraw, concealed, info);
		}
		
		// A thirteen-orphans hand never splits into sets, so it is tested on its own. A self-draw
		// sets flag 7 and adds one point.
		if(isThirteenOrphans(source)) {
			info.inHand[13]=true;
			if(selfDraw) {
				info.inHand[7]=true;
				return 14;
			}
			else
				return 13;
		}
		
		return 0;
		
	}
}
