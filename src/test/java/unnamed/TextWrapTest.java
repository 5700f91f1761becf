/*
 * Tests GfxUtil.wrapText for the bitmap font and TextWrapper.wrap for a system Font: a bar forces
 * a break and is dropped, a space before it stays on the line, and the bitmap wrapper breaks at
 * the last space that fits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextWrapTest {
    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    @Test
    public void bitmapFontWrapBreaksAtABarAndAtTheLastSpaceThatFits() {
        assertEquals(Arrays.asList("QUIT ", "THIS GAME?"), GfxUtil.wrapText("QUIT |THIS GAME?", 2, 234));
        // Without a space before the bar, no trailing space appears.
        assertEquals(Arrays.asList("QUIT", "THIS GAME?"), GfxUtil.wrapText("QUIT|THIS GAME?", 2, 234));
        // 234 pixels hold 14 of the font's widest letter
        assertEquals(Arrays.asList("RESET HIGH ", "SCORES?"), GfxUtil.wrapText("RESET HIGH SCORES?", 2, 234));
    }

    @Test
    public void systemFontWrapBreaksAtBarsAndSpacesAndCutsAWordTooLong() {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        assertEquals(Arrays.asList("TILE PUZZLE ", "V1.0"), TextWrapper.wrap("TILE PUZZLE |V1.0", font, 240));
        // Two bars in a row yield an empty line between them.
        assertEquals(Arrays.asList("A", "", "B"), TextWrapper.wrap("A||B", font, 240));
        // Newline and tab come out as single spaces.
        assertEquals(Arrays.asList("TILE PUZZLE V1.0"), TextWrapper.wrap("TILE\nPUZZLE\tV1.0", font, 240));

        Vector lines = TextWrapper.wrap("CLEAR THE BOARD TO REACH THE NEXT LEVEL", font, 100);
        assertTrue(lines.size() > 1);
        // Rejoining with single spaces restores the text, so a width break leaves its space on
        // neither line.
        assertEquals("CLEAR THE BOARD TO REACH THE NEXT LEVEL", String.join(" ", lines));

        // the scan for width stops on the space after CLEAR
        lines = TextWrapper.wrap("A PUZZLE GAME FOR MIDP 2.0 PHONES: CLEAR GROUPS", font, 240);
        for (Object line : lines) {
            assertTrue((String) line, font.stringWidth((String) line) <= 240);
        }

        String word = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        lines = TextWrapper.wrap(word, font, 60);
        assertTrue(lines.size() > 1);
        // The pieces joined with nothing between them rebuild the word, so a cut loses no letters.
        assertEquals(word, String.join("", lines));
    }
}
