/*
 * Settings menu entry built with command 206; paint centres SCORES under RESET HIGH by shifting it
 * half their width difference, and getHeight reports two bitmap-font lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

//menu item drawn as the two-line "RESET HIGH SCORES" label
final class ResetScoresItem extends MenuItem {
    ResetScoresItem(final SettingsScreen settingsScreen, final String label, final int command) { 
        super(label, 206);
    }

    public final int paint(final Graphics g) {
        BitmapFont.drawText(g,
            "RESET HIGH",
            bounds.getX(),
            bounds.getY(),
            2
            );
        
        BitmapFont.drawText(g,
            "SCORES",
            bounds.getX() + (BitmapFont.textWidth("RESET HIGH", (byte) 2) - BitmapFont.textWidth("SCORES", (byte) 2)) / 2,
            bounds.getY() + BitmapFont.fontHeight(2),
            2
            );
        return 0;
    }

    public final int getHeight() {
        return BitmapFont.fontHeight(2) << 1;
    }
}
