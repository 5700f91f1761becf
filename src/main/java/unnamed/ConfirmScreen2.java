/*
 * Shows a yes/no confirmation screen: a black 240 by 320 background, a centred bitmap-font text
 * box holding localized string 24, and YES and NO text buttons. refresh must run before
 * paintScreen, because it creates the text box and registers the screen's listener with
 * TextButton. A key press (onFire) puts the matching button into its pressed look, and the key
 * release (onSelect) then lets the buttons act on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConfirmScreen2 extends Screen {
    private TextButton noButton = new TextButton("NO", 109, -7);
    private TextButton yesButton = new TextButton("YES", 108, -6);
    private ActionListener listener;
    private ScrollingTextList messageBox;
    private String title;

    public ConfirmScreen2(final ActionListener listener) {
        super(listener);
        this.listener = listener;
    }

    //initialiases resources
    public final void refresh() {
        title = LocaleManager.getInstance().getString(24);
        TextButton.addListener(listener);

        messageBox = new ScrollingTextList(title, new Rect(0, 130, 240, 210));
        messageBox.setBitmapFont((byte) 2); 
        messageBox.setCaption(null);
        messageBox.setCentered(2);
        messageBox.refresh();

    }

    //paints the buttons and text box
    public final void paintScreen(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        
        noButton.paint(g);
        yesButton.paint(g);
        
        messageBox.paint(g);
    }

    public final void update(final int delta) { 
    }

    public final boolean onFire(final int action) {
        if (action == -6) {
            yesButton.alignment = -6;
            yesButton.hoverState = -6;
        } else
        if (action == -7) {
            noButton.alignment = -7;
            noButton.hoverState = -7;
        }
        
        // The result is always false, so a press is never reported as consumed here.
        return false;
    }

    //checks to see of a button has been pushed
    public final boolean onSelect(final int action) {
        // YES is asked first, and NO only sees the key when YES did not handle it.
        boolean handled = yesButton.onFire(action);

        if (handled) {
            return handled;
        }

        return noButton.onFire(action);
    }

    public final boolean onAction(final int action) {
        return false;
    }

    public final void dispose() {
        listener = null;
        font = null;    
    }

    public final int getScreenId() {
        return 10;
    }
}
