/*
 * Runs the in-game screen of a tile-matching board game. It loads the level art and HUD, steps the
 * board and the level's background animation each frame, and routes key and pointer input either
 * to the board or to the pause menu. The screen moves through intro, play, menu and game-over
 * states, and setState stamps the start time that update reads to end the intro after two seconds.
 * refresh must run before paintScreen or update, because it creates the board, the sprite arrays
 * and the overlays those methods use. Static fields such as score, levelIndex and levelNumber
 * carry over when SceneManager starts a fresh screen for the next level.
 */
package unnamed;

import com.elsalio.midlet.GameMIDlet;

import java.util.EmptyStackException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class PlayScreen extends Screen implements CommandListener {

    /**
     * Each state constant takes the next value of this counter, giving intro 1, play 2, menu 3,
     * hold 4 and game over 5, with init fixed at 0.
     */
    private static int stateIndex = 0;
    private static int stateInit =           0;
    private static int stateIntro =          ++stateIndex;
    private static int statePlay =           ++stateIndex;
    public  static final int stateMenu =         ++stateIndex;
    public  static final int stateHold =         ++stateIndex;
    private static int stateGameOver =       ++stateIndex;
    /**
     * Created in refresh only while null, so the same board survives repeated refresh calls until
     * disposeBoard clears it.
     */
    public MatrixEngine board;
    private Image levelBackground;
    private Image background;
    private Image foreground;
    private Image hintImage;
    private Image livesIcon;
    /**
     * Milliseconds carried from one update to the next while whole seconds of the game-over hint
     * are counted.
     */
    private int tickRemainder = 0;
    /**
     * Counts up only while hintShowing; once it passes 2, the menu button replaces the hint image
     * and the name box opens.
     */
    private int elapsedSeconds = 0;
    /**
     * activeButton starts as menuButton and is reset to it on a level change; yesButton and
     * noButton are painted and fed keys only while the pause menu's confirmation is open.
     */
    private TextButton menuButton = new TextButton(LocaleManager.getInstance().getString(37), 101, -7);
    private TextButton yesButton = new TextButton(LocaleManager.getInstance().getString(29), 112, -6);
    private TextButton noButton = new TextButton(LocaleManager.getInstance().getString(30), 113, -7);
    private TextButton activeButton;
    private MusicPlayer beepPlayer;
    /**
     * Four sprites animated on the falling level and also drawn behind the pause menu on every
     * level.
     */
    private FallingSprite[] fallingItems;
    private BouncingSprite[] bouncers;
    private ItemList menu;
    public static boolean initialized = false;
    /**
     * Area handed to the pause menu ItemList built in onExit.
     */
    private Rect menuBounds = new Rect(15, 95, 225, 130);
    /**
     * Level kinds in play order; levelIndex walks this array and wraps back to 0 after the third
     * entry.
     */
    private static int[] levelOrder = {Resources.LEVEL_FALLING, Resources.LEVEL_FRAMES, Resources.LEVEL_MOVING};
    public static int levelIndex = 0;
    /**
     * Serves both as the image id of the level background and as the switch that picks which
     * animation update and paintScreen run.
     */
    public static int currentLevel = Resources.LEVEL_FALLING;
    private int state;
    /**
     * State that onEnter restores; onExit saves it before switching to the menu.
     */
    public int previousState = stateIntro;
    public static int score;
    private static int lives;
    public static int levelNumber = 1;
    private String levelText = "";
    private TextBox nameBox;
    private Command exitCommand;
    private Command submitCommand;
    public static String playerName;
    private String levelTitle = LocaleManager.getInstance().getString(22);
    private String instructionText = LocaleManager.getInstance().getString(38);
    public static boolean vibrationPending = false;
    /**
     * Set on game over; while true, update counts seconds and the pointer handlers ignore input.
     */
    public static boolean hintShowing = false;
    public boolean nameBoxOpened = false;
    private ActionListener listener;
    private Vector overlays;
    private ScorePopup scoreHud;
    private ScorePopup lifeHud;
    /**
     * Raised elsewhere and consumed in processKey after a FIRE action, where at most one beep
     * plays per request.
     */
    public static boolean beepRequested = false;
    private long lastKeyTime = 0;
    private int scoreX = 225;
    private int scoreY = 5;
    /**
     * Time since stateStartTime, which setState records; update uses it to end the intro.
     */
    private long stateElapsed;
    private long stateStartTime;
    /**
     * bonusThreshold rises by 200 each time a life award is armed, so awards fall at 200, 400, 600
     * points and so on.
     */
    public static boolean bonusActive = false;
    public static int bonusThreshold = 200;
    /**
     * True while an extra-life award is pending; it holds off the level advance and the game-over
     * check, and it makes lifeHud paint and update.
     */
    private boolean bonusReady;
    private boolean menuOpen = false;
    private String footerText;
    public String livesText = "";
    public String scoreText = "";
    private int ticks;
    /**
     * Cut from spriteSheet as a grid of 4 columns by 2 rows, so eight frames.
     */
    private Image[] frames;
    private Image spriteSheet;
    private int frameWidth = 3;
    private int frameHeight = 3;
    /**
     * One frame index per position in drawBackdrop's pattern; updateFrames allocates it after
     * drawBackdrop has counted the positions.
     */
    private int[] frameOrder;
    private int drawX;
    private int drawY;
    private Random random = new Random();
    private int stepSize;
    private int frameIndex = 0;
    private int frameTimer;
    /**
     * Only while true does processKey take its timed FIRE path.
     */
    public static boolean running = true;
    /**
     * Time of the last accepted FIRE; pressDelta is measured against it for the 350 ms guard.
     */
    private long lastPressTime;
    private long pressDelta;
    /**
     * Makes commandAction act at most once for each name box opened.
     */
    private boolean commandHandled = false;

    /**
     * Starts in the init state with the menu button active, and clears the high-score saved flag
     * so this game's score can be saved.
     */
    public PlayScreen(ActionListener listener) {
        super(listener);
        this.listener = listener;
        setState(stateInit);
        activeButton = menuButton;
        HighScoreScreen.scoreSaved = false;
    }

    /**
     * Loads everything the screen paints and updates for currentLevel, then builds the board if
     * none exists and resets the score overlays and lives text; it must run before the first
     * update or paint.
     */
    public final void refresh() {
        try {
            switch (MatrixEngine.variant) {

                // The lives icon depends on the board variant; any other variant leaves livesIcon
                // as it was.
                case 1:
            		livesIcon = Resources.getInstance().getImage(Resources.ICON_ONE);
                    break;

                case 2:
            		livesIcon = Resources.getInstance().getImage(Resources.ICON_TWO);
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            System.out.println("SquareActor : init() : " + e);
        }
        // Cached images are released first, then the level background, play background, foreground
        // and hint image are fetched for currentLevel.
        Resources.getInstance().releaseAll();
        levelBackground = Resources.getInstance().getImage(currentLevel);
        background = Resources.getInstance().getImage(Resources.BACKGROUND_PLAY);
        foreground = Resources.getInstance().getImage(Resources.FOREGROUND_PLAY);
        hintImage = Resources.getInstance().getImage(Resources.HINT_IMAGE);
        fallingItems = new FallingSprite[4];
        fallingItems[0] = new FallingSprite(20, 1);
        fallingItems[0].loadImage();
        fallingItems[1] = new FallingSprite(25, 2);
        fallingItems[1].loadImage();
        fallingItems[2] = new FallingSprite(30, 3);
        fallingItems[2].loadImage();
        fallingItems[3] = new FallingSprite(35, 4);
        fallingItems[3].loadImage();
        if (currentLevel == Resources.LEVEL_FRAMES) {
            // The sheet is loaded and split only once; each frame is a quarter of its width and
            // half its height, so a 160 by 80 sheet gives 40 by 40 frames.
            if (spriteSheet == null) {
                spriteSheet = Resources.getInstance().getImage(Resources.FRAME_SHEET);
                frameWidth = spriteSheet.getWidth() / 4;
                frameHeight = spriteSheet.getHeight() / 2;
                if (frames == null) {
                    frames = GfxUtil.splitImage(spriteSheet, 0, 0, spriteSheet.getWidth(), spriteSheet.getHeight(), spriteSheet.getWidth() / 4, spriteSheet.getHeight() / 2);
                }
            }
        } else if (currentLevel == Resources.LEVEL_MOVING) {
        	System.out.println("here inmoving object.");
            // Bouncing sprites exist only for the moving level; paintScreen and update read them
            // only there.
            bouncers = new BouncingSprite[5];
            bouncers[0] = new BouncingSprite(20, 1);
            bouncers[0].loadImage();
            bouncers[1] = new BouncingSprite(30, 2);
            bouncers[1].loadImage();
            bouncers[2] = new BouncingSprite(40, 3);
            bouncers[2].loadImage();
            bouncers[3] = new BouncingSprite(25, 4);
            bouncers[3].loadImage();
            bouncers[4] = new BouncingSprite(45, 5);
            bouncers[4].loadImage();
        }
        // Built only when none exists, so a kept board is reused rather than refilled;
        // setController links it back to this screen before populate runs.
        if (board == null) {
            board = new MatrixEngine(8, 8, new BlockSprite(30, 30));
            board.setController(this);
            board.resetLayout(0, 56);
            board.populate();
        }
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        beepPlayer = MusicPlayer.getInstance();
        bonusActive = false;
        // overlays starts with only scoreHud; lifeHud is kept out of it and painted on its own
        // while bonusReady, and addScore reads a size of 1 as no extra popups left.
        overlays = new Vector();
        scoreHud = new ScorePopup(this, 1);
        overlays.addElement(scoreHud);
        board.refreshCursor();
        lifeHud = new ScorePopup(this, 2);
        // The life count comes from the board's lives rather than from a field of this
        // class.
        lives = MatrixEngine.getLives();
        // With 3 lives the text becomes "3x ".
        livesText = "x ";
        livesText = lives + livesText;
        running = true;
        footerText = LocaleManager.getInstance().getString(26);
    }

    /**
     * Draws onto a 240 by 320 area; the layout depends on the state, and the HUD is painted last
     * so it sits on top.
     */
    public final void paintScreen(Graphics g) {
        if (state == stateIntro || state == stateInit) {
            if (background != null) {
                g.drawImage(background, 0, 0, 0);
            }
            // Title and level number are centered horizontally, with "LEVEL  n" set two font
            // heights above the title.
            BitmapFont.drawText(g, levelTitle, 120 - BitmapFont.textWidth(levelTitle, (byte) 2) / 2, 160 - BitmapFont.fontHeight(2) / 2, 2);
            levelText = "LEVEL  ";
            levelText = levelText + levelNumber;
            BitmapFont.drawText(g, levelText, 120 - BitmapFont.textWidth(levelText, (byte) 2) / 2, 160 - BitmapFont.fontHeight(2) / 2 - 2 * BitmapFont.fontHeight(2), 2);
            return;
        }
        // The paused board is not drawn; the falling sprites run behind the menu, and either the
        // confirmation with yes and no or the footer line is shown.
        if (state == stateMenu) {
            if (background != null) {
                g.drawImage(background, 0, 0, 0);
            }
            for (int j = 0; j < fallingItems.length; j++) {
                fallingItems[j].paint(g);
            }
            menu.paintList(g);
            if (menuOpen) {
                GfxUtil.drawMessage(g, instructionText, 2, 0, 240, 320);
                yesButton.paint(g);
                noButton.paint(g);
                return;
            }
            BitmapFont.drawText(g, footerText, 2, 320 - BitmapFont.fontHeight(2) - 3, 2);
            return;
        }
        // Play and game-over draw order: level background, the level's animation, foreground
        // pinned to the bottom edge, board, popups, then the buttons and HUD text.
        if (levelBackground != null) {
            g.drawImage(levelBackground, 0, 0, 0);
        }
        if (currentLevel == Resources.LEVEL_FALLING) {
            for (int k = 0; k < fallingItems.length; k++) {
                fallingItems[k].paint(g);
            }
        } else if (currentLevel == Resources.LEVEL_FRAMES) {
            drawBackdrop(g, 0, 0, 240, 275);
        } else {
            for (int m = 0; m < bouncers.length; m++) {
                bouncers[m].paint(g);
            }
        }
        if (foreground != null) {
            g.drawImage(foreground, 0, 320 - foreground.getHeight(), 0);
        }
        board.paint(g);
        for (int i = 0; i < overlays.size(); i++) {
            ((ScorePopup) overlays.elementAt(i)).paint(g);
        }
        // For the first seconds of the game-over hint the image is centered in place of the menu
        // button.
        if (elapsedSeconds > 2 || !hintShowing) {
        	g.setColor(16711680);
            if (menuButton != null && state != stateMenu) {
                menuButton.paint(g);
            }
        } else {
            g.drawImage(hintImage, (240 - hintImage.getWidth()) / 2, (320 - hintImage.getHeight()) / 2, 0);
        }
        if (bonusReady) {
            lifeHud.paint(g);
        }
        // Score is right-aligned so it ends at x 225; the lives icon sits just right of the lives
        // text.
        BitmapFont.drawText(g, scoreText, 225 - BitmapFont.textWidth(scoreText, (byte) 1), 9, 1);
        BitmapFont.drawText(g, livesText, 7, 9, 1);
        g.drawImage(livesIcon, 7 + BitmapFont.textWidth(livesText, (byte) 1), 9, 0);
    }

    /**
     * Advances one frame by delta milliseconds: rebuilds the HUD strings, steps the level
     * animation in every state, then runs the state's own logic; the board is stepped only outside
     * the intro and menu.
     */
    public final void update(int delta) {
        this.scoreText = "";
        this.scoreText += score;
        lives = MatrixEngine.getLives();
        this.livesText = "x ";
        this.livesText = lives + this.livesText;
        // Popups are targeted at the HUD spots, so for score 1234 the score popup heads for the
        // point where that text begins, left of x 225.
        this.scoreX = 225 - BitmapFont.textWidth(this.scoreText, (byte) 1);
        this.scoreY = 9;
        this.scoreHud.setTarget(this.scoreX, this.scoreY);
        this.lifeHud.setTarget(7, 9);
        if (currentLevel == Resources.LEVEL_FALLING) {
            for (int j = 0; j < this.fallingItems.length; j++) {
                this.fallingItems[j].update(delta);
            }
        } else if (currentLevel == Resources.LEVEL_FRAMES) {
            updateFrames(delta);
        } else {
            for (int k = 0; k < this.bouncers.length; k++) {
                this.bouncers[k].update(delta);
            }
        }
        // The intro ends once more than 2000 ms have passed since setState; the return skips the
        // board for that frame.
        if (this.state == stateIntro) {
           this.stateElapsed = System.currentTimeMillis() - this.stateStartTime;
            if (this.stateElapsed > 2000L) {
                setState(statePlay);
                TextButton.addListener(this.listener);
                return;
            }
        } else {
            // The menu pauses the board and popups; only the falling sprites and the menu animate.
            if (this.state == stateMenu) {
                for (int i = 0; i < this.fallingItems.length; i++) {
                    this.fallingItems[i].update(delta);
                }
                this.menu.update(delta);
                return;
            }
            this.board.update(delta);
            for (int m = 0; m < this.overlays.size(); m++) {
                ((ScorePopup) this.overlays.elementAt(m)).update(delta);
            }
            if (this.bonusReady) {
                this.lifeHud.update(delta);
            }
            if (hintShowing) {
                // Whole seconds come from delta plus the carried remainder: with 700 carried and
                // delta 400, ticks is 1 and the remainder becomes 100; elapsedSeconds grows by at
                // most one per call.
                this.ticks = (delta + this.tickRemainder) / 1000;
                this.tickRemainder += delta - this.ticks * 1000;
                if (this.ticks > 0) {
                    this.elapsedSeconds += 1;
                }
                // After the hint has been shown for a while, ask for the player's name
                if (this.elapsedSeconds > 2 && !this.nameBoxOpened) {
                    // Name entry allows up to 10 characters; commandAction tells the two commands
                    // apart by their labels "Exit" and "Submit", and nameBoxOpened stops the box
                    // from opening again.
                    this.nameBox = new TextBox("Player Name", "", 10, TextField.ANY);
                    exitCommand = new Command("Exit", Command.EXIT, 0); 
                    submitCommand = new Command("Submit", Command.SCREEN, 0);
                    commandHandled = false;
                    this.nameBox.addCommand(exitCommand);
                    this.nameBox.addCommand(submitCommand);
                    this.nameBox.setCommandListener(this);
                    GameMIDlet.getInstance().display.setCurrent(nameBox);
                    this.nameBoxOpened = true;
                }
            }
            // Board cleared: advance to the next level
            if (this.board.countActors() <= 0 && !bonusActive && !this.bonusReady) {
    			// levelNumber keeps growing while levelIndex wraps, so after the third level the
    			// index returns to 0 and the level number goes on to 4.
    			levelIndex += 1;
    			levelNumber += 1;
    			if (levelIndex > levelOrder.length - 1) {
    				levelIndex = 0;
    			}		
    			currentLevel = levelOrder[levelIndex];
    			levelBackground = Resources.getInstance().getImage(currentLevel);
    			hintShowing = false;
    			// The game screen reference is cleared before startGame, and the next level takes
    			// its values from the static fields set just above.
    			SceneManager.getInstance().gameScreen = null;
    			activeButton = menuButton;
    			SceneManager.getInstance().startGame();
            }
        }
    }

    /**
     * Switches the menu view between the item list and the yes/no confirmation, and decides which
     * of them processKey feeds.
     */
    public final void setMenuOpen(boolean open) {
        this.menuOpen = open;
    }

    // Scatters the animated frames over the play area on a growing step pattern
    private void drawBackdrop(Graphics graphics, int x, int y, int width, int height) {
        // The pattern is fixed: value runs 0, 200, 433, 699 and on, each step 33 larger, giving
        // points (0,0), (0,200), (1,177), (2,187), so each call visits the same positions in the
        // same order.
        stepSize = 200;
        frameIndex = 0;
        for (int value = 0; value < 65536; value += stepSize) {
            drawX = value / 256;
            drawY = value % 256;
            // Positions outside the 240 by 275 area are skipped, but frameIndex still advances so
            // every position keeps its own slot in frameOrder.
            if (drawX > -frameWidth && drawX < 240 && drawY > -frameHeight && drawY < 275 && frames != null && frameOrder != null) {
                // The 45 pixel offset places the pattern below the top HUD row.
                graphics.drawImage(frames[frameOrder[frameIndex]], drawX, drawY + 45, Graphics.TOP | Graphics.LEFT);
            }
            frameIndex++;
            stepSize += 33;
        }
    }

    /**
     * Uses the same remainder arithmetic as the hint timer, with 300 ms steps; frameOrder is sized
     * from the slot count that drawBackdrop left in frameIndex, and each whole step picks a fresh
     * random frame for every slot.
     */
    private void updateFrames(int delta) {
        ticks = (delta + frameTimer) / 300;
        frameTimer += delta - ticks * 300;
        if (frameOrder == null && frameIndex > 10) {
            frameOrder = new int[frameIndex];
        }
        if (ticks > 0 && frameOrder != null && frames != null) {
            for (int slot = 0; slot < frameOrder.length; slot++) {
                frameOrder[slot] = Math.abs(random.nextInt()) % frames.length;
            }
        }
    }

    /**
     * Ends the game only when no life award is pending, the board still has actors, no matching
     * neighbour remains and lives have run out; hintShowing then starts the hint timer in update.
     */
    public final void checkGameOver() {
        if (!this.bonusReady && !bonusActive && this.board.countActors() > 0 && !this.board.hasMatchingNeighbour()) {
            lives = MatrixEngine.getLives();
            if (lives <= 0) {
                hintShowing = true;
                setState(stateGameOver);
                TextButton.removeListener(this.listener);
            }
        }
    }

    /**
     * Points are added only while the score is under 99999, so a final add can pass it, for
     * example 99990 plus 50 gives 100040.
     */
    public final void addScore(int points) {
        if (score < 99999) {
            score += points;
        }
        // Arms one life award per 200-point step while lives are under 99: with the threshold at
        // 200 and score 230, the threshold moves to 400, and lifeHud starts at 225,9 and flies
        // toward the lives text.
        if (score >= bonusThreshold && MatrixEngine.getLives() < 99) {
            bonusThreshold += 200;
            this.bonusReady = true;
            this.lifeHud.setPosition(225, 9);
        }
        this.board.resetMatchCount(0);
        this.board.refreshCursor();
        // Finished popups are released and dropped from the list.
        for (int i = 0; i < this.overlays.size(); i++) {
            if (((ScorePopup) this.overlays.elementAt(i)).done) {
                ((ScorePopup) this.overlays.elementAt(i)).release();
                this.overlays.removeElementAt(i);
            }
        }
        // One entry left means only the current scoreHud remains, which ends the bonus run.
        if (this.overlays.size() == 1) {
            bonusActive = false;
        }
        // The game-over check waits while a life award is pending, since that life may still
        // count.
        if (!this.bonusReady) {
            checkGameOver();
        }
    }

    /**
     * Grants the pending life, capped at 99, then arms another award if the score already passed
     * the next threshold: with the threshold at 400 and score 450, it moves to 600 and bonusReady
     * stays true.
     */
    public final void advanceBonusStage() {
        this.bonusReady = false;
        if (MatrixEngine.getLives() < 99) {
            this.board.setLives(MatrixEngine.getLives()+1);
        }
        if (score >= bonusThreshold && MatrixEngine.getLives() < 99) {
            bonusThreshold += 200;
            this.bonusReady = true;
            this.lifeHud.setPosition(225, 9);
        }
    }

    /**
     * Key -10 is ignored, and only the play state passes the key to the active button.
     */
    public final boolean onFire(int keyCode) {
        if (keyCode == -10) {
            return false;
        }
        boolean handled = false;
        if (state == statePlay) {
            handled = activeButton.onFire(keyCode);
        }
        return handled;
    }

    public final boolean onSelect(int keyCode) {
        return processKey(keyCode);
    }

    private boolean processKey(int keyCode) {
        // Keys -10 and -1000 are dropped before any game action is looked up.
        if (keyCode == -10 || keyCode == -1000) {
            return false;
        }
        // KEY_NUM0 is used as the action when getGameAction fails.
        int action = Canvas.KEY_NUM0;
        try {
            action = SceneManager.getInstance().getCanvas().getGameAction(keyCode);
        } catch (Exception e) {
            System.out.println("GameScreen : keyPressed() : Exception : " + e);
        }
        boolean handled = false;
        if (state == statePlay) {
            // Passes every game action except FIRE at once; FIRE goes through the 350 ms repeat
            // guard below.
            if (action != Canvas.FIRE || action == 0) {
                handled = this.board.handleCommand(action);
            }
            // The cursor is redrawn after every key in play, whether or not the board handled it.
            this.board.refreshCursor();
            if (running) {
                this.pressDelta = System.currentTimeMillis() - this.lastPressTime;
                // Presses of FIRE closer together than 350 ms are dropped so one press is not
                // read twice.
                if (this.pressDelta > 350L) {
                    this.lastPressTime = System.currentTimeMillis();
                    if (action == Canvas.FIRE) {
                        handled = this.board.handleCommand(action);
                        // The flag is cleared even when sound is off or the player fails, so one
                        // request never plays later.
                        if (beepRequested) {
                            if (this.beepPlayer != null && SceneManager.soundOn) {
                                try {
                                    this.beepPlayer.play();
                                } catch (EmptyStackException e) {
                                } catch (Exception e) {
                                }
                            }
                            beepRequested = false;
                        }
                        // During a bonus run, a FIRE that selects more than one item closes the
                        // current popup and adds a new one, so several popups can be on screen
                        // until addScore removes the finished ones.
                        if ((bonusActive) && (this.board.countSelected() > 1)) {
                            this.scoreHud.pending = true;
                            this.scoreHud = new ScorePopup(this, 1);
                            this.overlays.addElement(this.scoreHud);
                            this.board.refreshCursor();
                        }
                    }
                }
            }
            if (!handled) {
                return handled;
            }
        } else if (state == stateMenu) {
            // With the confirmation open, both yes and no see the key; otherwise the menu gets the
            // game action, and key -6 also sends the action of key -5.
            if (menuOpen) {
                this.yesButton.onFire(keyCode);
                this.noButton.onFire(keyCode);
            } else {
                this.menu.onSelect(action);
                if (keyCode == -6) {
                   this.menu.onSelect(SceneManager.getInstance().getCanvas().getGameAction(-5));
                }
            }
        }
        return handled;
    }

    public final boolean onAction(int keyCode) {
        return onFire(keyCode);
    }

    /**
     * Moves the current score popup to the pointer.
     */
    public final void onPointerMove(int x, int y) {
        this.scoreHud.setPosition(x, y);
    }

    public final void pointerDragged(int x, int y) {
    }

    /**
     * Ignored while the hint shows; a press is forwarded as a fire with KEY_NUM0's key code only
     * if more than 79 ms passed since the last forwarded pointer event, and the active button gets
     * the press either way.
     */
    public final void pointerPressed(int x, int y) {
        if (!hintShowing) {
            try {
        		if (System.currentTimeMillis() - this.lastKeyTime > 79) {
        	       onFire(SceneManager.getInstance().getCanvas().getKeyCode(Canvas.KEY_NUM0));
        			this.lastKeyTime = System.currentTimeMillis();
        		}
            } catch (Exception e) {
            }
            this.activeButton.pointerPressed(x, y);
        }
    }

    /**
     * Shares lastKeyTime with pointerPressed: after a press forwarded at 1000 ms, a release at
     * 1050 is not forwarded but one at 1100 is; the active button still gets every release.
     */
    public final void pointerReleased(int x, int y) {
        if (!hintShowing) {
            try {
        		if (System.currentTimeMillis() - this.lastKeyTime > 79) {
        	       // A release on the board is sent as a select with FIRE; anywhere else it is
        	       // sent as a fire.
        	       if (this.board.handlePress(x, y)) {
        	        onSelect(SceneManager.getInstance().getCanvas().getKeyCode(Canvas.FIRE));
        	       } else {
        	        onFire(SceneManager.getInstance().getCanvas().getKeyCode(Canvas.KEY_NUM0));
        	       }
        			this.lastKeyTime = System.currentTimeMillis();
        		}
            } catch (Exception e) {
            }
            this.activeButton.pointerReleased(x, y);
        }
    }

    /**
     * Every state change restarts the clock that the intro's two-second wait reads.
     */
    public final void setState(int newState) {
        state = newState;
        stateStartTime = System.currentTimeMillis();
    }

    /**
     * Returns to the saved state; while the state is still the menu, it stays in the menu.
     */
    public final void onEnter() {
        if(state == stateMenu) {
        	return;
        }
        setState(previousState);
    }

    /**
     * Rebuilds the pause menu on every call: the highlight image is loaded only outside touch
     * mode, and the item list is refreshed after all four items are added.
     */
    public final void onExit() {
    	FrameAnimation indicator = null;
    	if (!SceneManager.touchMode) {
    		Image image = Resources.getInstance().getImage(Resources.IMAGE_MENU_BG);
    		indicator = new FrameAnimation(image, image.getWidth(), image.getHeight());
    	}
    	menu = new ItemList(" ", indicator, menuBounds);
    	menu.setMode(1000);
    	menu.setCentered(2);
    	menu.setSpacing(-1);
    	MenuItem firstItem = new MenuItem(LocaleManager.getInstance().getString(8), 7);
    	MenuItem.addListener(listener);
    	menu.addItem(firstItem);
    	// The vibration and sound rows show the labels currently held by SettingsScreen.
    	LabelItem secondItem = new LabelItem(LocaleManager.getInstance().getString(16) + " ", SettingsScreen.vibrationLabel, 207);
    	LabelItem.addListener(listener);
    	menu.addItem(secondItem);
    	LabelItem thirdItem = new LabelItem(LocaleManager.getInstance().getString(15) + " ", SettingsScreen.soundLabel, 208);
    	LabelItem.addListener(listener);
    	menu.addItem(thirdItem);
    	MenuItem lastItem = new MenuItem(LocaleManager.getInstance().getString(36), 213);
    	MenuItem.addListener(listener);
    	menu.addItem(lastItem);
    	menu.refresh();
    	// A repeat call while already paused keeps the saved previousState rather than overwriting
    	// it with the menu state.
    	if (state == stateMenu) {
    		return;
    	}
    	previousState = state;
    	setState(stateMenu);
    }

    public final void startLevelIntro() {
        setState(stateIntro);
    }

    /**
     * Drops this screen's image references and releases the level, foreground, HUD and frame-sheet
     * images, along with each bouncer's image; the board is left for disposeBoard.
     */
    public final void dispose() {
        levelBackground = null;
        foreground = null;
        livesIcon = null;
        Resources.getInstance().releaseImage(Resources.IMAGE_HUD_A);
        Resources.getInstance().releaseImage(Resources.IMAGE_HUD_B);
        Resources.getInstance().releaseImage(currentLevel);
        Resources.getInstance().releaseImage(Resources.FOREGROUND_PLAY);
        Resources.getInstance().releaseImage(Resources.IMAGE_HUD_C);
        if (bouncers != null) {
            for (int i = 0; i < bouncers.length; i++) {
                if (bouncers[i] != null) {
                    bouncers[i].releaseImage();
                }
            }
        }
        spriteSheet = null;
        Resources.getInstance().releaseImage(Resources.FRAME_SHEET);
        frames = null;
    }

    /**
     * Lets the board free its own resources, then clears the reference so the next refresh builds
     * a new board.
     */
    public final void disposeBoard() {
        if (board != null) {
            board.dispose();
        }
        board = null;
    }

    /**
     * Handles the name box: either command stores a player name, using "Anonymous" for an empty or
     * single-space name, then pops the scene, marks game over, opens the high score screen and
     * puts the game canvas back on the display.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (this.commandHandled) {
            return;
        }
        // Exit keeps any name already stored from an earlier game.
        if (command.getLabel().equals("Exit")) {
            this.commandHandled = true;
            if ((playerName == null) || (playerName.length() == 0) || (playerName.equals(" "))) {
                playerName = "Anonymous";
            }
            SceneManager.getInstance().popScene();
        	state = stateGameOver;
        	hintShowing = true;
            SceneManager.getInstance().onAction(new Command2(new HighScoreScreen(this.listener)));
            GameMIDlet.getInstance().display.setCurrent(SceneManager.getInstance().getCanvas());
            return;
        }
        if (command.getLabel().equals("Submit")) {
            this.commandHandled = true;
            // The typed text is trimmed, so a name of only spaces becomes empty and falls back to
            // "Anonymous".
            playerName = this.nameBox.getString();
            playerName = playerName.trim();
            if ((playerName == null) || (playerName.length() == 0) || (playerName.equals(" "))) {
                playerName = "Anonymous";
            }
            SceneManager.getInstance().popScene();
        	state = stateGameOver;
        	hintShowing = true;
            SceneManager.getInstance().onAction(new Command2(new HighScoreScreen(this.listener)));
            GameMIDlet.getInstance().display.setCurrent(SceneManager.getInstance().getCanvas());
            GameMIDlet.getInstance().display.setCurrent(SceneManager.getInstance().getCanvas());
        }
    }

    /**
     * Vibrates for 50 ms; an IllegalArgumentException from vibrate is ignored.
     */
    public static void vibrateDevice() {
        try {
            GameMIDlet.getInstance().display.vibrate(50);
        } catch (IllegalArgumentException e) {
        }
    }
}
