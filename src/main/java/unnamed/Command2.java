/*
 * Wraps the menu item that raised a command and returns it as the source; toString appends that
 * item's text.
 */
package unnamed;

public final class Command2 {
    private MenuItem2 item;

    public Command2(final MenuItem2 item) {
        this.item = item;
    }

    public final MenuItem2 getSource() {
        return item;
    }

    public final String toString() {
        return super.toString() + " : " + item.toString();
    }
}
