package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import com.elsalio.midlet.GameMIDlet;

/**
 * Runs the real GameMIDlet once in MicroEmulator's headless host and drives it through the host's
 * own event path, one event at a time between paints, as a phone would.
 */
final class Host {
    /**
     * Key codes the host reports for the left and right soft keys.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    private static GameMIDlet midlet;

    private Host() {
    }

    /**
     * Synchronized, so test classes sharing one JVM start the host only once; later calls return
     * the same MIDlet.
     */
    static synchronized GameMIDlet start() throws Exception {
        if (midlet == null) {
            // The 240 by 320 screen is the size the tap coordinates in the tests assume.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                "com.elsalio.midlet.GameMIDlet", "--propertiesjad", System.getProperty("suite.descriptor")});
            // SceneManager's lazy singleton must be built by the MIDlet, not raced from here: it
            // shows the canvas as the last step of its constructor.
            waitFor("the MIDlet to start", () -> GameMIDlet.getInstance() != null
                && GameMIDlet.getInstance().display != null && GameMIDlet.getInstance().display.getCurrent() != null);
            midlet = GameMIDlet.getInstance();
        }
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Canvas canvas() {
        return SceneManager.getInstance().getCanvas();
    }

    /**
     * A Class owner reads a static field. Any other owner reads an instance field.
     * getDeclaredField sees only fields declared on that exact class, not inherited ones.
     */
    static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /** The screen the game canvas shows: nothing outside the canvas holds it. */
    static Screen screen() throws Exception {
        // Null until SceneManager has a canvas.
        return canvas() == null ? null : (Screen) field(canvas(), "currentScreen");
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Runs on the host's event thread after every event posted before it. */
    static void onEventThread(Runnable task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially queues the task behind the events already posted, so the latch opening
        // means those events have been handled.
        midlet.display.callSerially(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        // Bounded, so a stuck event thread fails the test instead of hanging it.
        if (!done.await(15, TimeUnit.SECONDS)) {
            fail("the event thread did not run the task");
        }
    }

    static void sync() throws Exception {
        onEventThread(() -> { });
    }

    static void press(int keyCode) throws Exception {
        // Both halves of the key are sent, then sync waits until the screen has handled them
        // before the caller checks.
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        sync();
    }

    static void pressAction(int gameAction) throws Exception {
        press(canvas().getKeyCode(gameAction));
    }

    /** A touch held for a tenth of a second, as a finger does. */
    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        sync();
        Thread.sleep(100);
        display().pointerReleased(x, y);
        sync();
    }

    static void command(String label) throws Exception {
        Vector<?> commands = display().getCurrentUI().getCommandsUI();
        for (Object ui : commands) {
            Command command = ((CommandUI) ui).getCommand();
            // The first command with the label wins.
            if (command.getLabel().equals(label)) {
                display().commandAction(command, current());
                sync();
                return;
            }
        }
        fail("no command " + label);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 20 seconds. The condition runs on the test thread, not the
        // event thread.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static <T extends Screen> T waitForScreen(Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
        return type.cast(screen());
    }

    /**
     * Shows the main menu, through the same call the title screen makes, unless an earlier job
     * left it showing; a new menu ignores releases in its first second.
     */
    static void mainMenu() throws Exception {
        if (!(screen() instanceof IntroScreen)) {
            long shown = System.currentTimeMillis();
            // Built and shown on the event thread, so it is serialized with key handling.
            onEventThread(() -> SceneManager.getInstance().onAction(
                new Command2(new IntroScreen(SceneManager.getInstance()))));
            // 1100 ms leaves a tenth of a second over the menu's first second.
            waitFor("the menu's first second", () -> System.currentTimeMillis() - shown > 1100);
        }
    }

    /** Opens the main menu's entry at the index, PLAY being 0, with DOWN and FIRE. */
    static <T extends Screen> T openEntry(int index, Class<T> type) throws Exception {
        mainMenu();
        for (int i = 0; i < index; i++) {
            pressAction(Canvas.DOWN);
        }
        pressAction(Canvas.FIRE);
        return waitForScreen(type);
    }

    static void back() throws Exception {
        press(RIGHT_SOFT);
        waitForScreen(IntroScreen.class);
    }

    /** From the main menu, through the game type screen, to the board after the level intro. */
    static PlayScreen newGame() throws Exception {
        openEntry(0, MenuScreen.class);
        press(LEFT_SOFT);
        PlayScreen play = waitForScreen(PlayScreen.class);
        waitFor("the level intro to end", () -> playing(play));
        return play;
    }

    static boolean playing(PlayScreen play) throws Exception {
        // True once the level intro has handed over to play.
        return field(play, "state").equals(field(PlayScreen.class, "statePlay"));
    }
}
