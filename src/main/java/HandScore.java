/**
 * Scoring result for one hand; inHand marks up to 14 hand rows to show on the score screen.
 */
public class HandScore
{
    public int runs;
    public int melds;
    public int fanCount;
    public int fanValue;
    public boolean[] inHand=new boolean[14];
    public HandScore()
    {
        reset();
    }

    public void reset()
    {
        fanValue=0;
        fanCount=0;
        melds=0;
        runs=0;
        int index=0;
        while(index<14)
        {
            inHand[index++]=false;
        }
    }

    /**
     * fanCount 1 gives 10, 3 gives 40. With 0 fan the old fanValue is left as it is, so call
     * reset() first.
     */
    public void computeFanValue()
    {
        int index=0;
        while(index<fanCount)
        {
            if(index==0)
            {
                fanValue=10;
            }
            else
            {
                fanValue*=2;
            }
            index++;
        }
    }
}
