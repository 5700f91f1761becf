/*
 * Exercises three widgets outside any screen on the running host: ItemList's wrapping selection
 * and its shared fire listener, ScrollingTextList's limits on scrolling, and FrameAnimation's
 * check of a new frame order. The host must be started so that SceneManager and images exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListsTest {
    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    @Test
    public void itemListSelectionWrapsBothWaysAndFireHandsOnTheSelectedItem() {
        // the listener is shared by every item: items built and disposed after it keep it
        List<MenuItem2> fired = new ArrayList<>();
        // Swaps SceneManager out, so FIRE only records the item instead of opening a screen.
        MenuItem2.removeListener(SceneManager.getInstance());
        MenuItem2.addListener(command -> fired.add(command.getSource()));
        ItemList list = new ItemList(null, null, new Rect(0, 0, 240, 200));
        MenuItem first = new MenuItem("PLAY", 6);
        MenuItem second = new MenuItem("ABOUT", 11);
        MenuItem last = new MenuItem("EXIT", 205);
        list.addItem(first);
        list.addItem(second);
        list.addItem(last);
        list.refresh();
        // Built and disposed after the listener was added. A single fire below shows the listener
        // survived it and was not added twice.
        new MenuItem("CREDITS", 9).dispose();

        // UP from the first item wraps to the last, and DOWN from the last wraps back to the
        // first.
        list.onSelect(Canvas.UP);
        assertSame(last, list.getSelectedItem());
        list.onSelect(Canvas.DOWN);
        assertSame(first, list.getSelectedItem());
        list.onSelect(Canvas.FIRE);
        assertEquals(1, fired.size());
        assertSame(first, fired.get(0));

        // In mode 1001, LEFT and RIGHT move the selection and wrap in the same way.
        list.setMode(1001);
        list.onSelect(Canvas.LEFT);
        assertSame(last, list.getSelectedItem());
        list.onSelect(Canvas.RIGHT);
        assertSame(first, list.getSelectedItem());
    }

    @Test
    public void scrollingTextStaysBetweenItsFirstAndLastPage() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append("LINE ").append(i).append(" |");
        }
        ScrollingTextList list = new ScrollingTextList(text.toString(), new Rect(0, 0, 240, 200));
        list.refresh();
        list.paint(Image.createImage(240, 320).getGraphics());
        // The highest top line that still fills the view is the line count minus the visible
        // lines; 30 numbered lines must need more than one page.
        int lastTop = ((String[]) Host.field(list, "lines")).length - (Integer) Host.field(list, "visibleLines");
        assertTrue(lastTop > 0);

        // Keys other than UP and DOWN are not handled.
        assertFalse(list.handleKey(Canvas.LEFT));
        // Three presses past the last page show that topIndex stops there, while DOWN still
        // reports the key as handled.
        for (int i = 0; i < lastTop + 3; i++) {
            assertTrue(list.handleKey(Canvas.DOWN));
        }
        assertEquals(lastTop, Host.field(list, "topIndex"));
        for (int i = 0; i < lastTop + 3; i++) {
            list.handleKey(Canvas.UP);
        }
        assertEquals(0, Host.field(list, "topIndex"));
    }

    @Test
    public void aFrameOrderWithAFrameOutOfRangeLeavesTheOrderAsItWas() {
        // The test treats frames 3 and below as valid and frame 4 as out of range.
        FrameAnimation animation = new FrameAnimation(Image.createImage(40, 10), 10, 10);
        animation.setFrameOrder(new int[] {3, 2});
        animation.nextFrame();
        // frame is the position in the order, not a frame number: one step through {3, 2} gives 1.
        assertEquals(1, animation.frame);
        try {
            animation.setFrameOrder(new int[] {0, 1, 4});
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
            assertEquals(1, animation.frame);
        }
        animation.nextFrame();
        // The rejected order left the two-entry one, so the next step wraps from 1 back to 0.
        assertEquals("still two frames long", 0, animation.frame);
    }
}
