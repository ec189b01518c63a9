/*
 * Runs a two-player mahjong table on a 128x128 MIDP screen, with one human and one computer
 * Player. start() cuts images from sprite sheets, resets the tile pool and builds the players and
 * the saved score table; after that, update() is called once per frame to advance the phase, step
 * whichever side holds the turn, clear the key flags and repaint. The round state shared with the
 * players is the pool in tileCounts, the discard list and the turn. Players change that state
 * through drawTile, useTile and discardTile, and paint through the public draw helpers. start must
 * run before the first update, because update uses the players and the score table.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MahjongView
{
    /**
     * Tile kinds are indexed 0 to 33 throughout: in tileCounts, in tileImages and in the values
     * that drawTile returns and discards stores.
     */
    public static final int TILE_KINDS=34;
    /**
     * Capacity of discards. discardTile ends the round as a draw at 60 entries, well under this
     * size.
     */
    public static final int HISTORY_SIZE=110;
    public static final int HAND_SIZE=14;
    private static final int SCREEN_WIDTH=128;
    private static final int SCREEN_HEIGHT=128;

    Random random;

    public static final int MODE_NONE=0;
    public static final int MODE_ROUND=1;
    public static final int MODE_RESULT=2;
    public static final int MODE_DRAW_GAME=3;
    public static final int MODE_HAND_SCORE=4;
    public static final int MODE_SCORE_BOARD=5;
    /**
     * Phase cycle driven by update(): SCORE_BOARD (30 frames) -> ROUND (play) -> RESULT (win/lose,
     * 40 frames) -> HAND_SCORE (60 frames) -> SCORE_BOARD; or ROUND -> DRAW_GAME (40 frames) ->
     * SCORE_BOARD.
     */
    public int phase=MODE_NONE;

    private Graphics graphics;
    private Image[] tileImages=new Image[TILE_KINDS];
    private Image[] tileImagesAlt=new Image[TILE_KINDS];
    private Image cursorLeft;
    private Image cursorRight;
    private Image tileTopEdge;
    private Image tileBottomEdge;
    private Image wallTile;
    private Image rackBackground;
    private Image rackCursor;
    private Image winImage;
    private Image loseImage;
    private Image drawGameImage;
    private Image unitSign;
    private Image scoreLabel;
    private Image comLabel;
    private Image youLabel;

    private Image background;

    private Image minusSign;

    private Image[] smallTilesA=new Image[6];
    private Image[] smallTilesB=new Image[6];
    private Image[] numberIcons=new Image[9];
    private Image[] handTiles=new Image[HAND_SIZE];
    private Image[] digitImages=new Image[10];

    /**
     * Copies of each kind still available. resetRound sets every entry to 4, giving 136 tiles, and
     * drawTile and useTile each remove one copy.
     */
    private int[] tileCounts=new int[TILE_KINDS];
    /**
     * Kinds discarded this round, in order. Only the first discardCount entries are set;
     * resetRound fills the rest with -1.
     */
    private int[] discards=new int[HISTORY_SIZE];

    public int discardCount=0;
    /**
     * Stays -1 until the first discard of a round.
     */
    public int lastDiscard=-1;

    private static final int SIDE_COM=1;
    private static final int SIDE_YOU=0;
    /**
     * Whose step runs next; SIDE_YOU drives humanPlayer.
     */
    private int turn=SIDE_YOU;

    private Player humanPlayer;
    private Player computerPlayer;

    public static final int RESULT_NONE=0;
    public static final int RESULT_WIN=1;
    public static final int RESULT_LOSE=2;
    public static final int RESULT_DRAW=3;

    /**
     * Five flag slots. keyPressed sets slots 0, 2, 3 and 4, and update clears every slot after
     * each frame's step.
     */
    private final int keyCount=5;
    public boolean[] keyHeld=new boolean[keyCount];

    /**
     * Selects the next numberIcons entry that drawNumberIcon paints. It wraps from 8 to 0, so
     * successive calls cycle through 1.png to 9.png whatever their arguments.
     */
    private int iconIndex=0;

    private ScoreTable scoreTable;

    /**
     * Counts frames in the timed phases. ROUND never increments it and resetRound zeroes it, so
     * RESULT and DRAW_GAME both start counting from 0.
     */
    private int frameCounter;

    public MahjongView(Graphics graphics)
    {
        phase=MODE_NONE;
        this.graphics=graphics;
        // A single Random is handed to both Player constructors and is also used by drawTile.
        random=new Random();
    }

    /**
     * Images must load before anything paints. The players and score table are built here, after
     * resetRound, and phase SCORE_BOARD then shows the board for 30 frames before the first deal.
     */
    public void start()
    {
        loadImages();
        resetRound();
        // The players are built after the pool has been reset; each receives this view and the
        // shared Random.
        computerPlayer=new Player(this,Player.MODE_COMPUTER,random);
        humanPlayer=new Player(this,Player.MODE_HUMAN,random);
        scoreTable=new ScoreTable();
        // Saved totals replace the players' starting score only when both are nonzero; a saved
        // 0 for either side keeps both defaults.
        if(scoreTable.scores[0]!=0&&scoreTable.scores[1]!=0)
        {
            computerPlayer.score=scoreTable.scores[0];
            humanPlayer.score=scoreTable.scores[1];
        }
        phase=MODE_SCORE_BOARD;
    }

    private void loadImages()
    {
        try
        {
            Runtime runtime=Runtime.getRuntime();
            Image dest=Image.createImage("/mj.png");
            int currentIndex=0;
            while(currentIndex<TILE_KINDS)
            {
                tileImages[currentIndex]=Image.createImage(9,13);
                // Cuts a 9x13 cell by drawing the whole sheet at a negative offset with anchor 20
                // (TOP|LEFT). Kind i sits at column i%9, row i/9, so kind 10 is copied from
                // (9,13).
                tileImages[currentIndex].getGraphics().drawImage(dest,currentIndex%9*-9,currentIndex/9*-13,20);
                currentIndex++;
            }
            currentIndex=0;
            while(currentIndex<TILE_KINDS)
            {
                tileImagesAlt[currentIndex]=Image.createImage(9,13);
                tileImagesAlt[currentIndex].getGraphics().drawImage(dest,currentIndex%9*-9,currentIndex/9*-13,20);
                currentIndex++;
            }
            rackBackground=Image.createImage(67,12);
            rackBackground.getGraphics().drawImage(dest,0,-104,20);
            currentIndex=0;
            while(currentIndex<6)
            {
                smallTilesA[currentIndex]=Image.createImage(10,10);
                // The small icons are 10x10 cells spaced 11 pixels apart from x=1. Row A comes
                // from y=116 and row B from y=105.
                smallTilesA[currentIndex].getGraphics().drawImage(dest,-(1+currentIndex*11),-116,20);
                currentIndex++;
            }
            currentIndex=0;
            while(currentIndex<6)
            {
                smallTilesB[currentIndex]=Image.createImage(10,10);
                smallTilesB[currentIndex].getGraphics().drawImage(dest,-(1+currentIndex*11),-105,20);
                currentIndex++;
            }
            cursorLeft=Image.createImage(9,17);
            cursorLeft.getGraphics().drawImage(dest,-1,-126,20);
            cursorRight=Image.createImage(9,17);
            cursorRight.getGraphics().drawImage(dest,-10,-126,20);
            tileTopEdge=Image.createImage(9,4);
            tileTopEdge.getGraphics().drawImage(dest,-19,-126,20);
            tileBottomEdge=Image.createImage(9,4);
            tileBottomEdge.getGraphics().drawImage(dest,-28,-126,20);
            wallTile=Image.createImage(9,21);
            wallTile.getGraphics().drawImage(dest,-37,-126,20);
            // Releases the first sheet before the second one is loaded.
            dest=null;
            runtime.freeMemory();
            Image dest2=Image.createImage("/mj3.png");
            currentIndex=0;
            while(currentIndex<HAND_SIZE)
            {
                handTiles[currentIndex]=Image.createImage(45,10);
                // Each hand-score row is a 45x10 strip in the second sheet; row i is copied from
                // y=10*i.
                handTiles[currentIndex].getGraphics().drawImage(dest2,0,currentIndex*-10,20);
                currentIndex++;
            }
            minusSign=Image.createImage(10,10);
            minusSign.getGraphics().drawImage(dest2,-10,-40,20);
            currentIndex=0;
            while(currentIndex<10)
            {
                digitImages[currentIndex]=Image.createImage(10,10);
                // Digits sit five per row. Digit 7 is at column 2, row 1, so it is copied from
                // (20,150).
                digitImages[currentIndex].getGraphics().drawImage(dest2,currentIndex%5*-10,-140+currentIndex/5*-10,20);
                currentIndex++;
            }
            unitSign=Image.createImage(10,10);
            unitSign.getGraphics().drawImage(dest2,0,-160,20);
            scoreLabel=Image.createImage(10,10);
            scoreLabel.getGraphics().drawImage(dest2,-10,-160,20);
            comLabel=Image.createImage(32,11);
            comLabel.getGraphics().drawImage(dest2,0,-170,20);
            youLabel=Image.createImage(32,10);
            youLabel.getGraphics().drawImage(dest2,0,-182,20);
            dest2=null;
            runtime.freeMemory();
            rackCursor=Image.createImage("/mj1.png");
            winImage=Image.createImage("/win.png");
            loseImage=Image.createImage("/lose.png");
            drawGameImage=Image.createImage("/drawGame.png");
            background=Image.createImage("/bg.png");
            currentIndex=0;
            while(currentIndex<9)
            {
                // Loads 1.png through 9.png into numberIcons[0] to numberIcons[8].
                numberIcons[currentIndex]=Image.createImage("/"+(currentIndex+1)+".png");
                currentIndex++;
            }
        }
        catch(Exception e)
        {
            // Any failure stops loading at that point, and every image not yet created stays null.
            System.out.println("error in load png:"+e);
        }
    }

    /**
     * Refills the pool, clears the discard history and zeroes the frame counter for a new round.
     * turn is left as it was, so the side to move carries over from the previous round.
     */
    private void resetRound()
    {
        int currentIndex=0;
        while(currentIndex<TILE_KINDS)
        {
            tileCounts[currentIndex]=4;
            currentIndex++;
        }
        currentIndex=0;
        while(currentIndex<HISTORY_SIZE)
        {
            discards[currentIndex]=-1;
            currentIndex++;
        }
        discardCount=0;
        lastDiscard=-1;
        frameCounter=0;
    }

    public void update()
    {
        if(phase==MODE_ROUND)
        {
            // A player phase of 4 ends play. No further steps run, and the view switches to RESULT
            // on this frame.
            if(humanPlayer.phase!=4&&computerPlayer.phase!=4)
            {
                // Only the side holding the turn steps, and the turn changes only inside
                // discardTile.
                if(turn==SIDE_YOU)
                {
                    humanPlayer.step();
                }
                else
                {
                    computerPlayer.step();
                }
            }
            else
            {
                phase=MODE_RESULT;
            }
        }
        else if(phase==MODE_DRAW_GAME)
        {
            frameCounter++;
            // The draw-game banner shows for 40 frames, then the score board follows with no
            // points moved.
            if(frameCounter==40)
            {
                phase=MODE_SCORE_BOARD;
                frameCounter=0;
            }
        }
        else if(phase==MODE_RESULT)
        {
            frameCounter++;
            if(frameCounter==40)
            {
                phase=MODE_HAND_SCORE;
                frameCounter=0;
            }
        }
        else if(phase==MODE_HAND_SCORE)
        {
            frameCounter++;
            if(frameCounter==60)
            {
                phase=MODE_SCORE_BOARD;
                frameCounter=0;
                // Points move from loser to winner. The player in phase 4 gains its solution's
                // fanValue and the other side loses the same amount, so the two totals keep a
                // constant sum. If the human is not in phase 4, the computer is treated as the
                // winner.
                if(humanPlayer.phase==4)
                {
                    humanPlayer.score+=humanPlayer.solution.fanValue;
                    computerPlayer.score-=humanPlayer.solution.fanValue;
                }
                else
                {
                    computerPlayer.score+=computerPlayer.solution.fanValue;
                    humanPlayer.score-=computerPlayer.solution.fanValue;
                }
                // Table slots 0 and 1 are overwritten with the two totals; these are the same
                // slots that start() reads back.
                scoreTable.names[0]="Com";
                scoreTable.scores[0]=computerPlayer.score;
                scoreTable.names[1]="You";
                scoreTable.scores[1]=humanPlayer.score;
                scoreTable.saveScores();
            }
        }
        else if(phase==MODE_SCORE_BOARD)
        {
            frameCounter++;
            if(frameCounter==30)
            {
                phase=MODE_ROUND;
                frameCounter=0;
                // The pool and discards are restored before either player is initialized for the
                // new round.
                resetRound();
                computerPlayer.initialize();
                humanPlayer.initialize();
            }
        }
        // Flags are cleared after the step, so each key press is seen by at most one step and is
        // not reported again until keyPressed runs again.
        int currentIndex=0;
        while(currentIndex<keyCount)
        {
            keyHeld[currentIndex]=false;
            currentIndex++;
        }
        // Painting runs every frame, after the state change, so the new phase appears on this same
        // frame.
        drawPhase();
    }

    /**
     * Records kind index as discarded and passes the turn to the other side. The 60th call brings
     * discardCount to 60 and switches to DRAW_GAME.
     */
    public void discardTile(int index)
    {
        lastDiscard=index;
        discards[discardCount]=index;
        discardCount++;
        toggleTurn();
        if(discardCount>=60)
        {
            phase=MODE_DRAW_GAME;
        }
    }

    private void toggleTurn()
    {
        if(turn==SIDE_YOU)
        {
            turn=SIDE_COM;
        }
        else
        {
            turn=SIDE_YOU;
        }
    }

    /**
     * Tries random kinds and retries any that are empty, so it returns only while some count is
     * above zero. The mask clears the sign bit so the remainder falls in 0..33, and one copy of
     * the chosen kind is removed.
     */
    public int drawTile()
    {
        while(true)
        {
            int currentIndex=(random.nextInt()&0x7fffffff)%TILE_KINDS;
            if(tileCounts[currentIndex]>0)
            {
                tileCounts[currentIndex]--;
                return currentIndex;
            }
        }
    }

    /**
     * Removes one copy of a given kind without checking its count, so the caller must know that a
     * copy remains.
     */
    public void useTile(int index)
    {
        tileCounts[index]--;
    }

    /**
     * Computes a to the power b in a long by repeated multiplication; drawScore needs values up to
     * 10^8.
     */
    private long power(int a,int b)
    {
        if(b==0)
        {
            return 1L;
        }
        long result=1L;
        int currentIndex=0;
        while(currentIndex<b)
        {
            result*=a;
            currentIndex++;
        }
        return result;
    }

    private void drawPhase()
    {
        switch(phase)
        {
            case MODE_ROUND:
                graphics.setColor(10735809);
                graphics.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
                graphics.drawImage(background,0,50,20);
                computerPlayer.paintHints();
                drawWallBacks();
                drawDiscardPile();
                humanPlayer.paintHints();
                break;
            case MODE_RESULT:
                graphics.setColor(10735809);
                graphics.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
                graphics.drawImage(background,0,50,20);
                computerPlayer.paintTiles(0);
                drawWallBacks();
                drawDiscardPile();
                humanPlayer.paintTiles(111);
                // The banner is chosen by humanPlayer's win; any other end in RESULT shows the
                // lose image.
                if(humanPlayer.phase==4)
                {
                    drawWinScreen();
                    break;
                }
                drawLoseScreen();
                break;
            case MODE_DRAW_GAME:
                graphics.setColor(10735809);
                graphics.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
                graphics.drawImage(background,0,50,20);
                computerPlayer.paintTiles(0);
                drawWallBacks();
                drawDiscardPile();
                humanPlayer.paintTiles(111);
                drawDrawScreen();
                break;
            case MODE_HAND_SCORE:
                graphics.setColor(6684774);
                graphics.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
                // The score screen shows the winner's hand: the human's if it is in phase 4,
                // otherwise the computer's.
                if(humanPlayer.phase==4)
                {
                    humanPlayer.paintTiles(0);
                    drawScoreScreen(humanPlayer.solution.inHand,humanPlayer.solution.fanCount,humanPlayer.solution.fanValue);
                    break;
                }
                computerPlayer.paintTiles(0);
                drawScoreScreen(computerPlayer.solution.inHand,computerPlayer.solution.fanCount,computerPlayer.solution.fanValue);
                break;
            case MODE_SCORE_BOARD:
                graphics.setColor(6684774);
                graphics.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
                drawPlayerNames();
                drawScore(computerPlayer.score,20,30);
                drawScore(humanPlayer.score,20,80);
                break;
        }
    }

    /**
     * Paints two fixed rows of eight wall backs, 9 pixels apart from x=40, at y=20 and y=88. The
     * picture does not change with the number of tiles left in the pool.
     */
    public void drawWallBacks()
    {
        int x=40,y=20,index=0;
        while(index<8)
        {
            graphics.drawImage(wallTile,x,y,20);
            x+=9;
            index++;
        }
        x=40;
        y=88;
        index=0;
        while(index<8)
        {
            graphics.drawImage(wallTile,x,y,20);
            x+=9;
            index++;
        }
    }

    /**
     * Sides 0 and 2 put the 4-pixel top edge above the face, with the face at y+4. Sides 1 and 3
     * draw the face first and the bottom edge at y+13. Sides 0 and 1 use tileImages, 2 and 3 use
     * tileImagesAlt, and any other side paints nothing.
     */
    public void drawPlayerTile(int x,int y,int index,int side)
    {
        if(side==0)
        {
            graphics.drawImage(tileTopEdge,x,y,20);
            graphics.drawImage(tileImages[index],x,y+4,20);
        }
        else if(side==2)
        {
            graphics.drawImage(tileTopEdge,x,y,20);
            graphics.drawImage(tileImagesAlt[index],x,y+4,20);
        }
        else if(side==1)
        {
            graphics.drawImage(tileImages[index],x,y,20);
            graphics.drawImage(tileBottomEdge,x,y+13,20);
        }
        else if(side==3)
        {
            graphics.drawImage(tileImagesAlt[index],x,y,20);
            graphics.drawImage(tileBottomEdge,x,y+13,20);
        }
    }

    public void drawCursorLeft(int x,int y)
    {
        graphics.drawImage(cursorLeft,x,y,20);
    }

    public void drawCursorRight(int x,int y)
    {
        graphics.drawImage(cursorRight,x,y,20);
    }

    /**
     * Places the icon at x=9*(x+selected)+2 on row y=107; for example, x=3 and selected=2 give 47.
     * A selected value of -1 pins it at 122. Which icon is drawn depends on iconIndex, not on the
     * arguments.
     */
    public void drawNumberIcon(int x,int selected)
    {
        int y=107,index;
        if(selected==-1)
        {
            index=122;
        }
        else
        {
            index=9*(x+selected)+2;
        }
        graphics.drawImage(numberIcons[iconIndex++],index,y,20);
        if(iconIndex==9)
        {
            iconIndex=0;
        }
    }

    /**
     * Draws the six-slot rack at (50,88), skipping each slot whose used flag is true, then draws
     * the cursor over slot offset at 11 pixels per slot. used must have at least six entries.
     */
    public void drawRack(boolean[] used,int offset)
    {
        int x=50,y=88,index=0;
        graphics.drawImage(rackBackground,x,y,20);
        while(index<6)
        {
            if(!used[index])
            {
                graphics.drawImage(smallTilesA[index],x+1+index*11,y+1,20);
            }
            index++;
        }
        graphics.drawImage(rackCursor,x+offset*11,y,20);
    }

    /**
     * Paints a full-screen legend of the small icons and the tile suits. drawPhase never calls it,
     * so it has to be painted separately.
     */
    public void drawHelp()
    {
        graphics.setColor(0,0,0);
        graphics.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
        graphics.setColor(255,255,255);
        graphics.drawImage(smallTilesB[0],1,1,20);
        graphics.drawString("- 4 of a kind",20,1,20);
        graphics.drawImage(smallTilesB[1],1,13,20);
        graphics.drawString("- 3 of a kind",20,13,20);
        graphics.drawImage(smallTilesB[2],1,25,20);
        graphics.drawString("- 3 in series",20,25,20);
        graphics.drawImage(smallTilesB[3],1,37,20);
        graphics.drawString("- winning tile",20,37,20);
        graphics.drawImage(smallTilesB[4],1,49,20);
        graphics.drawString("- draw a tile",20,49,20);
        graphics.drawImage(smallTilesB[5],1,61,20);
        graphics.drawString("- discard a tile",20,61,20);
        graphics.drawImage(tileImages[0],1,73,20);
        graphics.drawString("- character",20,73,20);
        graphics.drawImage(tileImages[9],1,85,20);
        graphics.drawString("- circle",20,85,20);
        graphics.drawImage(tileImages[18],1,97,20);
        graphics.drawString("- bamboo",20,97,20);
        graphics.drawImage(tileImages[32],1,109,20);
        graphics.drawString("- fan ji",20,109,20);
        graphics.setColor(255,100,100);
        graphics.drawString("Exit",106,116,20);
    }

    /**
     * Lays the discards out 14 per row, 9 pixels wide, with rows 13 pixels apart from y=35;
     * discard 15 lands at (9,48). Side 1 adds the bottom edge under each tile.
     */
    private void drawDiscardPile()
    {
        int index=0;
        while(index<discardCount)
        {
            int xPos=9*(index%14);
            int yPos=35+13*(index/14);
            drawPlayerTile(xPos,yPos,discards[index],1);
            index++;
        }
    }

    private void drawWinScreen()
    {
        graphics.drawImage(winImage,40,40,20);
    }

    private void drawLoseScreen()
    {
        graphics.drawImage(loseImage,40,40,20);
    }

    private void drawDrawScreen()
    {
        graphics.drawImage(drawGameImage,40,40,20);
    }

    /**
     * Shows the fan count as one or two digits followed by the unit sign, then the value through
     * drawScore, then each selected hand row in two columns at x=15 and x=72. The third selected
     * row (counter 2) goes to (15,60). fanCount must be below 100, since its tens digit indexes
     * digitImages.
     */
    public void drawScoreScreen(boolean[] sel,int fanCount,int value)
    {
        int counter=0;
        int x=15,y=50;
        int posX=5,posY=30;
        if(fanCount/10>0)
        {
            graphics.drawImage(digitImages[fanCount/10],posX,posY,20);
        }
        graphics.drawImage(digitImages[fanCount%10],posX+10,posY,20);
        graphics.drawImage(unitSign,posX+20,posY,20);
        drawScore(value,40,posY);
        int index=0;
        while(index<HAND_SIZE)
        {
            if(sel[index])
            {
                graphics.drawImage(handTiles[index],x+counter%2*57,y+counter/2*10,20);
                counter++;
            }
            index++;
        }
    }

    private void drawPlayerNames()
    {
        graphics.drawImage(comLabel,50,18,20);
        graphics.drawImage(youLabel,50,68,20);
    }

    /**
     * Values are shown mod 10^8 with a minus sign first for negatives. Integer.MIN_VALUE stays
     * negative after *= -1 and would give a negative digit.
     */
    private void drawScore(int value,int x,int y)
    {
        graphics.drawImage(scoreLabel,x,y,20);
        int index=x+20;
        if(value<0)
        {
            graphics.drawImage(minusSign,index,y,20);
            index+=10;
            value*=-1;
        }
        // up to eight digits, leading zeros skipped
        boolean flag=false;
        int exponent=8;
        while(exponent>0)
        {
            // Takes digit exponent-1 of value: for value=305 and exponent 3, 305%1000/100 = 3.
            int numerator=(int)(value%power(10,exponent));
            int divisor=(int)(power(10,exponent-1));
            int digit=numerator/divisor;
            if(digit!=0)
            {
                flag=true;
            }
            // The last digit is always drawn, so a value of 0 shows a single 0 rather than
            // nothing.
            if(flag||exponent==1)
            {
                graphics.drawImage(digitImages[digit],index,y,20);
                index+=10;
            }
            exponent--;
        }
    }

    /**
     * Maps up or 2 to slot 0, left or 4 to slot 2, right or 6 to slot 3, and fire or 5 to slot 4;
     * any other code is ignored.
     */
    public void keyPressed(int index)
    {
        switch(index)
        {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                keyHeld[0]=true;
                break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                keyHeld[2]=true;
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                keyHeld[3]=true;
                break;
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                keyHeld[4]=true;
                break;
        }
    }

    /**
     * Clears the same slots that keyPressed sets; update also clears every slot each frame.
     */
    public void keyReleased(int index)
    {
        switch(index)
        {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                keyHeld[0]=false;
                break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                keyHeld[2]=false;
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                keyHeld[3]=false;
                break;
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                keyHeld[4]=false;
                break;
        }
    }
}
