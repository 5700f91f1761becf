/*
 * Shows the stored high-score table over a background with four falling sprites, and first saves
 * the last game's score if it is still pending. The constructor builds the back button, and
 * refresh() then loads the scores, records any pending result from PlayScreen's static fields, and
 * creates the sprites. Because update() and paintScreen() use scores and fallingItems without null
 * checks, refresh() must run before them. Soft keys and pointer presses go to the back button,
 * while fire keys do nothing. dispose() releases the background and the sprite images.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Display high scores.
 * 
 */
public final class HighScoreScreen extends Screen 
{
    /**
     * Title
     */
    private String title;
    /**
     * Back button
     */
    private TextButton backButton;
    /**
     * Listener
     */
    private ActionListener listener;
    /**
     * High scores
     */
    private HighScores scores;
    /**
     * Whether the last score has been saved
     */
    public static boolean scoreSaved = true;

    /**
     * Running y position of the rows being drawn; paintScreen() resets it to 90 and advances it
     * past the header and each row.
     */
    private int rowY;
    private int margin;
    /**
     * Menu background image.
     */
    private Image background;
    
    private FallingSprite[] fallingItems;
    /**
     * New rank
     */
    private int newRank = 0;
    
    /**
     * Constructs HighScoreScreen object.
     * @param actionListener 
     */
    public HighScoreScreen(ActionListener actionListener) 
    {
        super(actionListener);
        listener = actionListener;
        // The label is chosen only once, here: string 35 replaces string 34 if
        // PlayScreen.hintShowing is true when the screen is built.
        backButton = new TextButton(
        		LocaleManager.getInstance().getString(34), 100, -7);
        
        if (PlayScreen.hintShowing)
        {
        	backButton.label = LocaleManager.getInstance().getString(35);
        }
    }

    /**
     *
     * @see Screen#refresh()
     */
    public final void refresh() 
    {
        scores = new HighScores();
        background = Resources.getInstance().getImage(Resources.BACKGROUND);
        
        // Any exception from loading or adding is swallowed. If it occurs before scoreSaved is
        // set, the score stays pending and the next refresh() tries again.
        try
        {
            // A pending score of zero is never added, and scoreSaved then stays false.
            if (!scoreSaved && PlayScreen.score != 0)
            {
                // This load is needed so getRecordCount() counts the stored entries before the new
                // rank is worked out.
                scores.load();

                // The new rank is one past the current entries, or maxEntries + 1 when the table
                // is full; where that entry ends up depends on HighScores.addScore().
                if (scores.getRecordCount() < scores.maxEntries)
                {
                   newRank = scores.getRecordCount() + 1;
                } 
                else 
                {
                   newRank = scores.maxEntries + 1;
                }
                
                // save the player's score
                if (PlayScreen.playerName != null)
                {
                   scores.addScore(newRank, PlayScreen.playerName, PlayScreen.score);
                   // Clearing the name stops the same entry being added again. If the name was
                   // already null, no score is added, but scoreSaved is still set to true below.
                   PlayScreen.playerName = null;
                }
            
                scoreSaved = true;
            }
            
            // Reloading after addScore() lets the table show the new entry; when no score is
            // pending, this is the only load.
            scores.load();
        }
        catch (Exception ex)
        {
        }
        
        // This font is used for the score rows and the empty-table message.
        font = Font.getFont(
            Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, 
            Font.SIZE_SMALL);
        // set the event listener for the TextButton
        
        TextButton.addListener(listener);
        title = LocaleManager.getInstance().getString(2);
        
        fallingItems = new FallingSprite[4];
        
        fallingItems[0] = new FallingSprite(20,1);
        fallingItems[0].loadImage();
        fallingItems[1] = new FallingSprite(25,2);
        fallingItems[1].loadImage();
        fallingItems[2] = new FallingSprite(30,3);
        fallingItems[2].loadImage();
        fallingItems[3] = new FallingSprite(35,4);
        fallingItems[3].loadImage();
    }

    /**
     *
     * @see Screen#update(int)
     */
    public final void update(int delta) 
    {

        for (int i = 0; i < fallingItems.length; i++) {
          fallingItems[i].update(delta);
        }
    }

    /**
     * Draws scores.
     * @param g
     * @see Screen#paintScreen(javax.microedition.lcdui.Graphics)
     */
    public final void paintScreen(Graphics g) 
    {
        rowY = 90;
        margin = 10;
        if (background != null)
        {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < fallingItems.length; i++) 
        {
          fallingItems[i].paint(g);
        }
        // draw title
        BitmapFont.drawText(
            g, title, 
            (240 - BitmapFont.textWidth(title, (byte) 2)) / 2, 
            10, 
            2);
        // draw table header
        BitmapFont.drawText(
            g, 
            "NAME", 
            margin, 
            10 + rowY, 
            2);
        // Right-aligned at x = 240 - margin - width, so it ends 10 pixels from the right edge.
        BitmapFont.drawText(
            g, 
            "SCORE", 
            240 - margin - BitmapFont.textWidth(
                "SCORE", 
                (byte) 2), 
            10 + rowY, 
            2);
        // draw scores table
        g.setFont(font);
        g.setColor(16448434);
        // The first row starts at 90 + 10 + fontHeight(2) + 5, which is below the header drawn at
        // 100.
        rowY += (10 + BitmapFont.fontHeight(2)) + 5;
        int i = 0;
        // Both limits apply, so at most maxEntries rows are drawn even if more records are loaded.
        for (; i < scores.getRecordCount() && i < scores.maxEntries; i++) 
        {
            g.drawString(scores.getName(i), margin + 3, rowY, 0);
            g.drawString(scores.getScoreText(i), 
                240 - margin - font.stringWidth(scores.getScoreText(i)) - 3, 
                rowY, 0);
            // Rows are spaced two system-font heights apart.
            rowY += 2 * font.getHeight();
        }
        if (scores.getRecordCount() == 0)
        {
            rowY = 160;
            // Each paint with an empty table also resets the static HighScores.recordCount to 0.
            HighScores.recordCount = 0;
            
            g.setFont(font);
            g.drawString(
                "You are the first player", 
                (240 - font.stringWidth(
                    "You are the first player"))/2, rowY, 0);
        }
        
        backButton.paint(g);
    }

    /**
     *
     * @see Screen#onFire(int)
     */
    public final boolean onFire(int keyCode) 
    {
        // Fire keys are ignored; the back button is reached through onSelect().
        return false;
    }
    
    /**
     * Deals with soft key selection.
     *
     * @param keyCode
     * @return
     */
    public final boolean onSelect(int keyCode)
    {
        // Soft keys go only to the back button, and its result is passed back.
        return backButton.onFire(keyCode);
    }
    
    /**
     * Handles pointer pressed events.
     *
     * @param x
     * @param y
     */
    public final void pointerPressed(int x, int y) 
    {
        backButton.pointerPressed(x, y);
    }

    /**
     * Handles pointer released events.
     *
     * @param x
     * @param y
     */
    public final void pointerReleased(int x, int y) 
    {
        backButton.pointerReleased(x, y);
    }

    /**
     *
     * @see Screen#pointerDragged(int, int)
     */
    public final void pointerDragged(int x, int y) 
    {
        // override abstract method
    }

    /**
     *
     * @see Screen#dispose()
     */
    public final void dispose() 
    {
        background = null;
        Resources.getInstance().releaseImage(Resources.BACKGROUND);
        if (fallingItems != null)
        {
        
            for (int i = 0; i < fallingItems.length; i++)
            {
                 if (fallingItems[i] != null)
                 {
                     fallingItems[i].releaseImage();
                 }
            }
        }
    }
	
	/**
	 * 
	 * @see unnamed.Screen#getOrder()
	 */
	public final int getOrder()
	{
		return 8;
	}
}
