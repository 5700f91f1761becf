/*
 * Starts the real MIDlet once and walks it through each player-facing job as one ordered story.
 * The tests run in name order, and each one leaves the app where the next can begin, mostly on the
 * main menu. They share one running MIDlet, the game's static fields (score, lives, variant, sound
 * and vibration flags), the high-score record store and lastFire, so no test can run alone past
 * job01. The helpers group, fill and find redo the board's grouping rule on the board array read
 * by reflection. clear uses them to touch a group, fire it and wait until the board stops moving.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.elsalio.midlet.GameMIDlet;

/**
 * One test a job of the running MIDlet, in the order a player meets them: the sound question only
 * shows at the start and Exit ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    /**
     * The board is square, so this serves as both the row and the column count.
     */
    private static final int ROWS = 8;
    /**
     * Static, so the gap before the next FIRE holds across test methods that drive the same
     * running game.
     */
    private static long lastFire;

    @BeforeClass
    public static void startGame() throws Exception {
        // Later test classes calling Host.start reuse this same MIDlet.
        Host.start();
    }

    @Test
    public void job01SoundQuestionNoTurnsSoundOff() throws Exception {
        assertTrue(Host.screen() instanceof ConfirmScreen);
        // RIGHT_SOFT answers No; both the flag and the settings label must reflect it.
        Host.press(Host.RIGHT_SOFT);
        Host.waitForScreen(TitleScreen2.class);
        assertFalse(SceneManager.soundOn);
        assertEquals("OFF", SettingsScreen.soundLabel);
    }

    @Test
    public void job02TitleScreenOpensTheMenuOnceTheSplashShows() throws Exception {
        Host.waitForScreen(TitleScreen2.class);
        // This first press lands before the splash shows and must leave the title screen in place.
        Host.pressAction(Canvas.DOWN);
        assertTrue("a release during the blank start is ignored", Host.screen() instanceof TitleScreen2);
        // Each poll presses DOWN again, until a release arrives once the splash is up and opens
        // the menu.
        Host.waitFor("the splash", () -> {
            Host.pressAction(Canvas.DOWN);
            return Host.screen() instanceof IntroScreen;
        });
        assertFalse(TitleScreen2.titleMusicActive);
    }

    @Test
    public void job03MainMenuIgnoresItsFirstSecondThenOpensEntries() throws Exception {
        Host.waitForScreen(IntroScreen.class);
        // A FIRE within the menu's first second must be ignored.
        Host.pressAction(Canvas.FIRE);
        assertTrue(Host.screen() instanceof IntroScreen);
        Host.waitFor("the play entry to open", () -> {
            Host.pressAction(Canvas.FIRE);
            return Host.screen() instanceof MenuScreen;
        });
        Host.back();
        // Three DOWN presses reach index 3, the settings entry, which LEFT_SOFT opens just as FIRE
        // would.
        for (int i = 0; i < 3; i++) {
            Host.pressAction(Canvas.DOWN);
        }
        Host.press(Host.LEFT_SOFT);
        Host.waitForScreen(SettingsScreen.class);
        Host.back();
    }

    @Test
    public void job04GameTypeChoosesThePieceSetOfTheNewGame() throws Exception {
        Host.openEntry(0, MenuScreen.class);
        // The game type screen starts on variant 2, and RIGHT moves it to 1. The first cell's
        // class then shows which piece set the new game uses.
        assertEquals(2, MatrixEngine.variant);
        Host.pressAction(Canvas.RIGHT);
        assertEquals(1, MatrixEngine.variant);
        Host.press(Host.LEFT_SOFT);
        PlayScreen play = Host.waitForScreen(PlayScreen.class);
        // A fresh game fills all 64 cells and starts at score 0 with 5 lives.
        assertEquals(ROWS * ROWS, play.board.countActors());
        assertTrue(cells(play)[0][0] instanceof AnimatedSprite);
        assertEquals(0, PlayScreen.score);
        assertEquals(5, MatrixEngine.lives);
    }

    @Test
    public void job05PlayClearsGroupsForPointsAndSinglesForALife() throws Exception {
        PlayScreen play = Host.newGame();
        int[] pair = find(cells(play), true);
        int n = group(cells(play), pair[0], pair[1]);
        clear(play, pair);
        // A group of n pieces scores n * (n - 1); a group of 3 gives 6. Polling is needed because
        // the points reach the score over time.
        Host.waitFor("the points to reach the score", () -> PlayScreen.score == n * (n - 1));
        assertEquals(ROWS * ROWS - n, play.board.countActors());

        int[] single = find(cells(play), false);
        clear(play, single);
        // Clearing a lone piece costs one life (5 to 4) and removes just that piece.
        assertEquals(4, MatrixEngine.lives);
        assertEquals(ROWS * ROWS - n - 1, play.board.countActors());
    }

    @Test
    public void job06PauseMenuResumesTogglesAndQuits() throws Exception {
        PlayScreen play = Host.newGame();
        // Pausing the MIDlet from the host opens the pause menu.
        MIDletBridge.getMIDletAccess(GameMIDlet.getInstance()).pauseApp();
        assertEquals(PlayScreen.stateMenu, Host.field(play, "state"));
        // The first pause entry, RESUME, returns to play.
        Host.pressAction(Canvas.FIRE);
        assertTrue("RESUME", Host.playing(play));

        Host.press(Host.RIGHT_SOFT);
        assertEquals(PlayScreen.stateMenu, Host.field(play, "state"));
        String vibration = SettingsScreen.vibrationLabel;
        // The second entry toggles vibration; the label and the SceneManager flag must then agree.
        Host.pressAction(Canvas.DOWN);
        Host.pressAction(Canvas.FIRE);
        assertNotEquals(vibration, SettingsScreen.vibrationLabel);
        assertEquals(SettingsScreen.vibrationLabel.equals("ON"), SceneManager.vibrationOn);

        // Two more DOWN presses reach the fourth entry, QUIT, which opens a question before
        // anything ends.
        Host.pressAction(Canvas.DOWN);
        Host.pressAction(Canvas.DOWN);
        Host.pressAction(Canvas.FIRE);
        assertTrue("QUIT asks", (Boolean) Host.field(play, "menuOpen"));
        Host.press(Host.RIGHT_SOFT);
        assertFalse("NO keeps the game", (Boolean) Host.field(play, "menuOpen"));
        // Asks again, and LEFT_SOFT answers yes, ending the game and returning to the main menu.
        Host.pressAction(Canvas.FIRE);
        Host.press(Host.LEFT_SOFT);
        Host.waitForScreen(IntroScreen.class);
    }

    @Test
    public void job07GameOverAsksANameAndStoresABlankOneAsAnonymous() throws Exception {
        PlayScreen play = Host.newGame();
        // Each pass either follows a new level's screen or clears one group, or a lone piece when
        // no group is left. This repeats until the name box replaces the canvas.
        for (int moves = 0; !(Host.current() instanceof TextBox); moves++) {
            assertTrue("a game ends within 300 moves", moves < 300);
            PlayScreen level = SceneManager.getInstance().gameScreen;
            if (level != play) {
                // a cleared board starts the next level on a new screen
                play = level;
                Host.waitFor("the next level", () -> Host.playing(level) || Host.current() instanceof TextBox);
                continue;
            }
            int[] pair = find(cells(play), true);
            // With no group and no lives, a lone piece can't be cleared either, so the test waits
            // for the game to end.
            if (pair == null && MatrixEngine.lives == 0) {
                Host.waitFor("the name box", () -> Host.current() instanceof TextBox);
                break;
            }
            // Clearing lone pieces while lives last drains them, so the game is bound to end.
            clear(play, pair != null ? pair : find(cells(play), false));
        }
        // Read now to match the stored row after Submit.
        int score = PlayScreen.score;
        // The box starts empty, and submitting it blank must store the name Anonymous.
        assertEquals("", ((TextBox) Host.current()).getString());
        Host.command("Submit");
        Host.waitForScreen(HighScoreScreen.class);
        // The high-score screen is drawn on the game canvas, which takes the display back from the
        // box.
        assertSame(Host.canvas(), Host.current());

        HighScores table = new HighScores();
        table.load();
        boolean stored = false;
        // Every row is searched, since the new score's place depends on the rows already stored.
        for (int i = 0; i < HighScores.getRecordCount(); i++) {
            stored |= table.getName(i).equals("Anonymous") && table.getScoreText(i).equals("" + score);
        }
        assertTrue(stored);
        Host.back();
    }

    @Test
    public void job08HighScoresShowTheStoredTable() throws Exception {
        // Written straight to the store, so the screen's record count is checked against the store
        // itself.
        storeScore("ADA", 7);
        Host.openEntry(2, HighScoreScreen.class);
        // Opened without creating it; this throws if the store doesn't exist.
        RecordStore store = RecordStore.openRecordStore("PlayersRecordStore", false);
        assertEquals(store.getNumRecords(), HighScores.getRecordCount());
        store.closeRecordStore();
        Host.back();
    }

    @Test
    public void job09SettingsToggleAndResetTheHighScores() throws Exception {
        // Makes sure the table has a row, so the reset has something to remove.
        storeScore("BOB", 30);
        Host.openEntry(3, SettingsScreen.class);
        String vibration = SettingsScreen.vibrationLabel;
        Host.pressAction(Canvas.FIRE);
        assertNotEquals(vibration, SettingsScreen.vibrationLabel);
        // The second entry is sound; it was turned off by job01, so FIRE turns it on and the next
        // FIRE turns it off again.
        Host.pressAction(Canvas.DOWN);
        Host.pressAction(Canvas.FIRE);
        assertTrue(SceneManager.soundOn);
        assertEquals("ON", SettingsScreen.soundLabel);
        Host.pressAction(Canvas.FIRE);
        assertFalse(SceneManager.soundOn);

        // The third entry, reset, asks first; RIGHT_SOFT says No.
        Host.pressAction(Canvas.DOWN);
        Host.pressAction(Canvas.FIRE);
        assertTrue((Boolean) Host.field(SettingsScreen.class, "showResetQuestion"));
        Host.press(Host.RIGHT_SOFT);
        assertFalse((Boolean) Host.field(SettingsScreen.class, "showResetQuestion"));
        assertNotNull("NO keeps the table", RecordStore.listRecordStores());
        // Asks again, and LEFT_SOFT says yes; the high-score screen that follows shows zero rows.
        Host.pressAction(Canvas.FIRE);
        Host.press(Host.LEFT_SOFT);
        Host.waitForScreen(HighScoreScreen.class);
        assertEquals(0, HighScores.getRecordCount());
        Host.back();
    }

    @Test
    public void job10InstructionsScroll() throws Exception {
        // Entry 1, the instructions, is shown by TitleScreen.
        TitleScreen instructions = Host.openEntry(1, TitleScreen.class);
        Object text = Host.field(instructions, "textList");
        Host.pressAction(Canvas.DOWN);
        // One DOWN scrolls the text by one line.
        assertEquals(1, Host.field(text, "topIndex"));
        Host.pressAction(Canvas.UP);
        assertEquals(0, Host.field(text, "topIndex"));
        Host.back();
    }

    @Test
    public void job11AboutShowsTheSuiteVersion() throws Exception {
        Properties descriptor = new Properties();
        descriptor.load(new FileInputStream(System.getProperty("suite.descriptor")));
        AboutScreen about = Host.openEntry(4, AboutScreen.class);
        // The version comes from the same descriptor file the host was started with.
        String text = (String) Host.field(Host.field(about, "textList"), "text");
        assertTrue(text, text.contains("V" + descriptor.getProperty("MIDlet-Version")));
        Host.back();
    }

    @Test
    public void job12CreditsHighlightTheRoleLines() throws Exception {
        CreditsScreen credits = Host.openEntry(5, CreditsScreen.class);
        Object box = Host.field(credits, "creditsBox");
        String[] lines = (String[]) Host.field(box, "lines");
        // selectedLines holds indexes into lines; the first five must point at the role headings,
        // in this order.
        int[] selected = (int[]) Host.field(box, "selectedLines");
        String[] roles = {"PROGRAM MANAGER", "GAME PRODUCER", "GAME ENGINEERS", "GAME TESTING", "GAME ARTIST"};
        for (int i = 0; i < roles.length; i++) {
            assertEquals(roles[i], lines[selected[i]]);
        }
        Host.back();
    }

    @Test
    public void job13ExitAsksThenEndsTheMIDlet() throws Exception {
        GameMIDlet midlet = GameMIDlet.getInstance();
        Host.mainMenu();
        // UP from the first entry wraps to the last one, EXIT.
        Host.pressAction(Canvas.UP);
        Host.pressAction(Canvas.FIRE);
        Host.waitForScreen(ConfirmScreen2.class);
        // Answers No, which returns to the main menu.
        Host.back();
        Host.pressAction(Canvas.UP);
        Host.pressAction(Canvas.FIRE);
        Host.waitForScreen(ConfirmScreen2.class);
        // the host's event thread ends with the MIDlet, so this press is not followed by a sync
        Host.display().keyPressed(Host.LEFT_SOFT);
        Host.display().keyReleased(Host.LEFT_SOFT);
        // The MIDlet's context is gone once it has been destroyed.
        Host.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    private static void storeScore(String name, int score) {
        HighScores table = new HighScores();
        table.load();
        // Appends a row after those already stored, passing one past the current count as the
        // first argument.
        table.addScore(HighScores.getRecordCount() + 1, name, score);
    }

    private static GameObject[][] cells(PlayScreen play) throws Exception {
        // The board's private array, read by reflection; cleared cells hold null.
        return (GameObject[][]) Host.field(play.board, "board");
    }

    /** The size of the cell's same-type group, counted on the test's own copy of the rule. */
    private static int group(GameObject[][] cells, int row, int col) {
        // The piece type is read from getDepth, the same value MatrixEngineTest sets to choose
        // types.
        return fill(cells, row, col, cells[row][col].getDepth(), new boolean[ROWS][ROWS]);
    }

    private static int fill(GameObject[][] cells, int row, int col, int type, boolean[][] seen) {
        // Cells off the board, already counted, empty or of another type add nothing, so each cell
        // is counted once.
        if (row < 0 || row >= ROWS || col < 0 || col >= ROWS || seen[row][col] || cells[row][col] == null
            || cells[row][col].getDepth() != type) {
            return 0;
        }
        seen[row][col] = true;
        // Only the four side neighbours join a group; diagonal ones don't.
        return 1 + fill(cells, row - 1, col, type, seen) + fill(cells, row + 1, col, type, seen)
            + fill(cells, row, col - 1, type, seen) + fill(cells, row, col + 1, type, seen);
    }

    /** A cell in a group of two or more, or a lone one; null when there is none. */
    private static int[] find(GameObject[][] cells, boolean pair) {
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < ROWS; col++) {
                // Parsed as (group > 1) == pair. The scan goes row by row from the top left and
                // returns the first cell that fits.
                if (cells[row][col] != null && group(cells, row, col) > 1 == pair) {
                    return new int[] {row, col};
                }
            }
        }
        return null;
    }

    /** No piece above a gap and no empty bottom cell right of a column that holds pieces. */
    private static boolean settled(GameObject[][] cells) {
        boolean pieceLeft = false;
        for (int col = 0; col < ROWS; col++) {
            boolean piece = false;
            // Row 0 is the top, so an empty cell below a piece means pieces are still falling into
            // that column.
            for (int row = 0; row < ROWS; row++) {
                if (cells[row][col] != null) {
                    piece = true;
                } else if (piece) {
                    return false;
                }
            }
            // Empty columns must all lie to the left. A piece column followed by an empty one
            // means the columns haven't closed up yet.
            if (pieceLeft && !piece) {
                return false;
            }
            pieceLeft |= piece;
        }
        return true;
    }

    /**
     * Touches the cell to move the cursor there (unless its group is already lit), waits for the
     * group to light up, then presses FIRE; the game reads FIRE only 350 ms after the last one.
     */
    private static void clear(PlayScreen play, int[] cell) throws Exception {
        GameObject[][] cells = cells(play);
        int n = group(cells, cell[0], cell[1]);
        int before = play.board.countActors();
        // An active cell is already lit as part of the cursor's group, so no touch is needed.
        if (!cells[cell[0]][cell[1]].isActive()) {
            // Touches the centre of the cell, with 30-pixel cells and the board's top at y 56; row
            // 2, column 5 gives (165, 131).
            Host.tap(cell[1] * 30 + 15, 56 + cell[0] * 30 + 15);
        }
        Host.waitFor("the group to light up", () -> play.board.countSelected() == n);
        Host.waitFor("the FIRE key to be read again", () -> System.currentTimeMillis() - lastFire > 400);
        Host.pressAction(Canvas.FIRE);
        lastFire = System.currentTimeMillis();
        // a board cleared to the last piece goes on to the next level
        Host.waitFor("the board to settle", () -> SceneManager.getInstance().gameScreen != play
            || before > n && play.board.countActors() == before - n && settled(cells(play)));
    }
}
