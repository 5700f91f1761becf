/*
 * Title screen that shows a blank splash for its first three counted seconds, then the full splash
 * with a prompt that blinks every half second, playing the title music when sound is on. update
 * keeps two remainder counters, one for whole seconds and one for 500 ms blinks, and
 * secondsElapsed stops at 5. A key release (onSelect) after the third second stops the music and
 * passes the scene manager a command that opens the intro screen. titleMusicActive is a static
 * flag raised in refresh and lowered on that switch.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen2 extends Screen {
    private ActionListener listener;
    private Image splashImage;
    private Image blankImage;
    private MusicPlayer musicPlayer;
    private int elapsedMillis = 0;
    private int blinkMillis = 0;
    private int secondsElapsed = 0;
    private boolean promptVisible;
    public static boolean titleMusicActive;
    private String prompt;

    public TitleScreen2(final ActionListener listener) {
        super(listener);
        this.listener = listener;
    }
    
    //loads the graphics and midi resources
    public final void refresh() {
        TitleScreen2.titleMusicActive = true;
        musicPlayer = MusicPlayer.getInstance();
        splashImage = Resources.getInstance().getImage(Resources.SPLASH);
        blankImage = Resources.getInstance().getImage(Resources.SPLASH_BLANK);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        prompt = LocaleManager.getInstance().getString(33);

        if (SceneManager.soundOn) {
            System.out.println("title sound");
            // A new source and player are set up only when another track is loaded, so coming back
            // here keeps the existing title player.
            if (!musicPlayer.getResourcePath().equals("title.mid")) { 
                System.out.println("title");     
                musicPlayer.setSource("title.mid", "audio/midi"); 
                musicPlayer.createPlayer();
            }
       }
    }
    
    //Paints the Graphics...
    public final void paintScreen(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        
        if (secondsElapsed <= 2) {
            if (blankImage != null) {
                g.drawImage(blankImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else {
                if (splashImage != null) {
                    g.drawImage(splashImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                    // play is called on every paint while the splash is shown.
                    musicPlayer.play();
                }
            
                //Prompts the player to click through on a blinking prompt
                if (promptVisible) {
                    // The prompt is centred on x 120 and sits two bitmap-font lines above the
                    // 320-pixel bottom edge.
                    BitmapFont.drawText(g, prompt, 120 - (BitmapFont.textWidth(prompt, (byte) 2) / 2), 320 - (2 * BitmapFont.fontHeight(2)), 2);
                }
        }
    }

    //updates the timer
    public final void update(final int delta) {
        // Only the remainder is kept: 900 ms carried plus a 250 ms tick gives s = 1 and leaves
        // 150.
        long s = (elapsedMillis + delta) / 1000;
        long blinks = (blinkMillis + delta) / 500;
        blinkMillis += delta - (blinks * 500);
        
        // The prompt toggles once per tick that holds at least one 500 ms step, even when the tick
        // spanned more.
        if (blinks > 0) {
            if (promptVisible) {
                promptVisible = false;
            } else {
                promptVisible = true;
            }
        }

        elapsedMillis += delta - (s * 1000);
        if (s > 0) {
            secondsElapsed++;
            // Capped at 5 so the counter stops growing; the checks here only compare against 2 and
            // 3.
            if (secondsElapsed >= 5) {
                secondsElapsed = 5;
            }
        }
    }

    public final boolean onFire(final int action) {
          return false;
    }

//switches to the intro screen
    public final boolean onSelect(final int action) {
        boolean handled = false;

        // Releases before the third second are ignored, and the method returns false either way.
        if (secondsElapsed >= 3) {
            if (SceneManager.soundOn) {
                musicPlayer.stop();
            }

            TitleScreen2.titleMusicActive = false;
            SceneManager.getInstance().onAction(new Command2(new IntroScreen(listener)));
        }

        return handled;
    }

    public final boolean onAction(final int action) {
        return false;
    }

    //cleans up
    public final void dispose() {
        blankImage = null;
        splashImage = null;   
        Resources.getInstance().releaseImage(Resources.SPLASH_BLANK);
        Resources.getInstance().releaseImage(Resources.SPLASH);
        listener = null;
        font = null;        
    }

    public final int getScreenId() {
        return 0;
    }
}
