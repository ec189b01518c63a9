/**
 * Keeps ten name and score pairs that persist in a record store named BW_MJ. The constructor first
 * fills defaults, then loads the stored string, so missing or short data leaves the remaining
 * slots as Com and 0. saveScores writes every pair back as one semicolon-joined string into record
 * 1. MahjongView uses slots 0 and 1 directly for the computer and human totals, while addScore
 * treats the array as a table sorted in ascending order.
 */
public class ScoreTable
{
    private static final int SCORE_SLOTS=10;
    private static final String RECORD_NAME="BW_MJ";
    /**
     * These are parallel arrays: names[i] belongs to scores[i].
     */
    public String[] names=new String[SCORE_SLOTS];
    public int[] scores=new int[SCORE_SLOTS];

    public ScoreTable()
    {
        loadScores();
    }

    public void clearScores()
    {
        int index=0;
        while(index<SCORE_SLOTS)
        {
            names[index]="Com";
            scores[index]=0;
            index++;
        }
    }

    /**
     * Replaces the lowest entry, held in slot 0 after sorting, only when the new score is strictly
     * higher, and then re-sorts. For example, with slot 0 at 0, a score of 20 enters as You and
     * moves up past every smaller score.
     */
    public void addScore(int score)
    {
        if(score>scores[0])
        {
            scores[0]=score;
            names[0]="You";
            sortScores();
        }
    }

    /**
     * Bubble sort into ascending order. It runs at most 9 passes of neighbour swaps and stops
     * early after a pass with no swap; equal scores keep their order.
     */
    private void sortScores()
    {
        boolean swapped=true;
        for(int pass=0;pass<9&&swapped;pass++)
        {
            swapped=false;
            int last=9;
            for(int index=0;index<last;index++)
            {
                int scoreA=scores[index];
                String nameA=names[index];
                int scoreB=scores[index+1];
                String nameB=names[index+1];
                if(scoreA>scoreB)
                {
                    scores[index]=scoreB;
                    names[index]=nameB;
                    scores[index+1]=scoreA;
                    names[index+1]=nameA;
                    swapped=true;
                }
            }
        }
    }

    public void saveScores()
    {
        // Builds "name;score" pairs with no trailing separator, such as
        // "Com;120;You;-120;Com;0..." for the ten slots.
        String data="";
        int index=0;
        while(index<SCORE_SLOTS)
        {
            data=data+names[index]+";"+scores[index];
            if(index!=SCORE_SLOTS-1)
            {
                data=data+";";
            }
            index++;
        }
        try
        {
            RecordStoreWrapper store=new RecordStoreWrapper(RECORD_NAME);
            // Adds a placeholder record when the store is empty, so that record 1 exists to be
            // overwritten.
            if(store.getRecordCount()==0)
            {
                store.addRecord("");
            }
            store.setRecord(1,data);
            store.deleteIfEmpty();
        }
        catch(Exception e)
        {
            System.out.println("exe in ScoreMgr.save:"+e);
        }
    }

    public void loadScores()
    {
        int index=0;
        // Defaults are filled first, so slots the stored data does not reach keep Com and 0.
        clearScores();
        try
        {
            RecordStoreWrapper store=new RecordStoreWrapper(RECORD_NAME);
            if(store.getRecordCount()!=0)
            {
                String data=new String(store.getRecord(1));
                StringSplitter splitter=new StringSplitter(data,";");
                while(splitter.hasNext())
                {
                    // Reads tokens two at a time as a name then a score. A score that fails to
                    // parse, or more than ten pairs, throws into the catch below and keeps the
                    // slots already read.
                    names[index]=splitter.next();
                    scores[index]=Integer.parseInt(splitter.next());
                    index++;
                }
            }
            store.deleteIfEmpty();
        }
        catch(Exception e)
        {
            System.out.println("exe in MDateMgr.load:"+e);
        }
    }
}
