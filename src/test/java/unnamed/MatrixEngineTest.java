/*
 * Each test gets a freshly populated PlayScreen and calls the engine's methods directly, without
 * host key events. It reads the board array by reflection and advances time by calling update by
 * hand. The cursor's cell is marked by isActive, and countSelected counts the lit cells. lives is
 * static, shared with the running game, and reset before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board rules on a board that the game's own populate builds and whose piece types the test
 * then sets: a checkerboard of two types, so that no two joined pieces match, plus the group under
 * test. The cursor starts in the bottom-left cell.
 */
public class MatrixEngineTest {
    private static final int N = 8;
    private MatrixEngine engine;
    private GameObject[][] cells;

    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    @Before
    public void checkerboard() throws Exception {
        // Reset because the static count may have been changed by an earlier test or by the
        // running game.
        MatrixEngine.lives = 5;
        PlayScreen play = new PlayScreen(SceneManager.getInstance());
        play.refresh();
        engine = play.board;
        cells = (GameObject[][]) Host.field(engine, "board");
        for (int row = 0; row < N; row++) {
            for (int col = 0; col < N; col++) {
                // Types alternate 102 and 103, since side neighbours always differ in (row + col)
                // parity; e.g. (0,0) is 102, while (0,1) and (1,0) are 103.
                cells[row][col].setDepth(102 + (row + col) % 2);
            }
        }
    }

    private void type(int type, int[][] at) {
        for (int[] cell : at) {
            cells[cell[0]][cell[1]].setDepth(type);
        }
    }

    /**
     * Each poll advances the engine 33 ms, repeating until the condition holds or the wait times
     * out.
     */
    private void tickUntil(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        Host.waitFor(what, () -> {
            engine.update(33);
            return done.call();
        });
    }

    private void assertCursorAt(int row, int col) {
        // With no matching neighbours, only the cursor's cell is lit.
        assertTrue(row + "," + col, cells[row][col].isActive());
        assertEquals(1, engine.countSelected());
    }

    @Test
    public void eachSetDrawsItsPiecesInTheirOwnCells() throws Exception {
        // Both piece sets place cell (2,5) at (150, 60), 30 pixels per column and row.
        for (int variant = 1; variant <= 2; variant++) {
            MatrixEngine.variant = variant;
            checkerboard();
            engine.update(33);
            assertEquals(150, cells[2][5].getX());
            assertEquals(60, cells[2][5].getY());
        }
    }

    @Test
    public void theCursorWrapsAtEachEdge() {
        // Row 7 is the bottom, so DOWN from the start wraps to row 0 and UP wraps back.
        engine.handleCommand(Canvas.DOWN);
        assertCursorAt(0, 0);
        engine.handleCommand(Canvas.UP);
        assertCursorAt(7, 0);
        engine.handleCommand(Canvas.LEFT);
        assertCursorAt(7, 7);
        engine.handleCommand(Canvas.RIGHT);
        assertCursorAt(7, 0);
    }

    @Test
    public void aTouchMovesTheCursorOnlyInsideTheBoard() {
        // x 239 falls in column 7 (239 / 30 is 7) and y 71 in row 0. The cursor moves there, yet
        // the call returns false.
        assertFalse(engine.handlePress(239, 56 + 15));
        assertCursorAt(0, 7);
        // x 240 is past column 7, so the cursor stays put.
        assertFalse("the right edge is outside", engine.handlePress(240, 56 + 45));
        assertCursorAt(0, 7);
    }

    @Test
    public void selectionSpreadsToJoinedPiecesOfTheCursorsType() throws Exception {
        // The first four cells join side by side; (4,2) only meets (5,1) at a corner.
        type(104, new int[][] {{7, 0}, {6, 0}, {5, 0}, {5, 1}, {4, 2}});
        // Ten updates give the selection time to spread over several frames.
        for (int i = 0; i < 10; i++) {
            engine.update(33);
        }
        assertEquals(4, engine.countSelected());
        assertTrue(cells[5][1].isActive());
        assertFalse("only touching a corner", cells[4][2].isActive());
        assertTrue(engine.hasMatchingNeighbour());
    }

    @Test
    public void piecesAboveAClearedGroupFall() throws Exception {
        type(104, new int[][] {{7, 0}, {6, 0}});
        GameObject[] above = new GameObject[6];
        for (int row = 0; row < 6; row++) {
            above[row] = cells[row][0];
        }
        // Both cells of the pair must be lit before FIRE clears them.
        tickUntil("the pair to light up", () -> engine.countSelected() == 2);
        engine.handleCommand(Canvas.FIRE);
        tickUntil("the pair to go", () -> engine.countActors() == N * N - 2);
        assertNull(cells[0][0]);
        assertNull(cells[1][0]);
        // The six pieces above drop two rows, leaving the top two cells of the column empty.
        for (int row = 0; row < 6; row++) {
            assertSame(above[row], cells[row + 2][0]);
        }
    }

    @Test
    public void columnsCloseUpOverAClearedColumn() throws Exception {
        GameObject[][] before = new GameObject[N][];
        for (int row = 0; row < N; row++) {
            // A full column of type 105 in column 7; the row copies are taken before the clear.
            cells[row][7].setDepth(105);
            before[row] = cells[row].clone();
        }
        // LEFT from column 0 wraps to column 7.
        engine.handleCommand(Canvas.LEFT);
        tickUntil("the column to light up", () -> engine.countSelected() == N);
        engine.handleCommand(Canvas.FIRE);
        tickUntil("the column to go", () -> engine.countActors() == N * N - N);
        for (int row = 0; row < N; row++) {
            assertNull(cells[row][0]);
            for (int col = 0; col < 7; col++) {
                // The columns close up to the right: each piece ends one column further right, and
                // column 0 empties.
                assertSame(before[row][col], cells[row][col + 1]);
            }
        }
    }

    @Test
    public void aSingleClearSpendsALifeAndNeedsOne() {
        // On the checkerboard the cursor's piece stands alone.
        assertFalse(engine.hasMatchingNeighbour());
        MatrixEngine.lives = 1;
        // Clearing a lone piece with one life marks it dirty and spends the life.
        engine.handleCommand(Canvas.FIRE);
        assertTrue(cells[7][0].dirty);
        assertEquals(0, MatrixEngine.lives);

        engine.handleCommand(Canvas.UP);
        // With no lives left, FIRE on a lone piece leaves it untouched.
        engine.handleCommand(Canvas.FIRE);
        assertFalse(cells[6][0].dirty);
        assertEquals(0, MatrixEngine.lives);
    }
}
