/*
 * Full-screen canvas that runs the game loop on its own thread and passes painting, key, pointer
 * and visibility events to the current Screen. Each loop pass calls update with the milliseconds
 * since the previous pass, asks for a repaint, then sleeps to hold about 30 passes a second. When
 * the platform does not double-buffer, the screen paints into an off-screen image that is then
 * copied to the display. setScreen swaps the screen that all of these paths use; the loop, paint
 * and the key and pointer handlers skip it while it is null.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private long frameDurationMillis; 
    private long lastFrameTimeMillis;
    private Screen currentScreen = null;
    private Image backBuffer;
    private Graphics backBufferGraphics;
    private int framesThisSecond;
    private long fpsWindowStart = 0;
    private boolean running;
    private static boolean drawEnabled = true;

    public GameCanvas() {
        setFullScreenMode(true);

        if (hasPointerEvents()) {
            // Tells the rest of the game whether the device reports pointer events.
            SceneManager.touchMode = true;
        } else {
            SceneManager.touchMode = false;
        } 
        final Thread thread = new Thread(this);
        running = true;
        thread.start();
        backBuffer = Image.createImage(getWidth(), getHeight());
        
        // Only without platform double buffering does paint draw through this image and its
        // Graphics.
        if (!isDoubleBuffered()) {
            backBuffer = Image.createImage(getWidth(), getHeight());
            backBufferGraphics = backBuffer.getGraphics();
        }

    }

    public final void paint(final Graphics g) {

        if (!isDoubleBuffered()) {
            if (currentScreen != null && GameCanvas.drawEnabled) {
                this.currentScreen.paintScreen(backBufferGraphics);
            }
            
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(backBuffer, 0, 0, 0);
            return;
        }

        g.setColor(0);
        g.fillRect(0, 0, 240, 320);

        if (currentScreen != null && GameCanvas.drawEnabled) {
            currentScreen.paintScreen(g);
        }

    }

    public final void setScreen(final Screen screen) {
        this.currentScreen = screen;
    }

    //main game loop
    public final void run() {
        try {
            while (running) {
                final long startTime = System.currentTimeMillis();
                // Skipped on the first pass, when no previous frame time exists yet, so the first
                // update comes on the second pass.
                if (lastFrameTimeMillis > 0) {
                    final long delta = System.currentTimeMillis() - lastFrameTimeMillis;
                    if (this.currentScreen != null) {                        
                        this.currentScreen.update((int) delta);
                    }
                }
                //frame counters
                lastFrameTimeMillis = System.currentTimeMillis();
                repaint();
                // framesThisSecond counts passes since the window opened and returns to zero each
                // time more than a second has gone by.
                if ((System.currentTimeMillis() - fpsWindowStart) > 1000) {
                    fpsWindowStart = System.currentTimeMillis();
                    framesThisSecond = 0;
                } else {
                    framesThisSecond++;
                }

                frameDurationMillis = System.currentTimeMillis() - startTime;
                // 1000 / 30 is 33 in integer math, so a pass that took 10 ms sleeps 23 ms, and one
                // of 33 ms or more goes straight on.
                if (frameDurationMillis < (1000 / 30)) {
                    try {
                        Thread.sleep((1000 / 30) - frameDurationMillis);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    public final void keyPressed(final int keyCode) {
        try {
            if (currentScreen != null) {
                // A press goes to onFire and its release to onSelect, so screens that act on
                // release do so in onSelect.
                currentScreen.onFire(keyCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    public final void keyReleased(final int keyCode) {
        try {
            if (currentScreen != null) {
                this.currentScreen.onSelect(keyCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void keyRepeated(final int action) {
        if (currentScreen != null) {
            currentScreen.onAction(action);
        }
    }

    
    //handles the pointer pressing
    public final void pointerPressed(final int x, final int y) {
        // Exceptions from the screen's press handling are dropped without a trace.
        try {
            if (currentScreen != null) {
                currentScreen.pointerPressed(x, y);
            }
        } catch (Exception e) {
            
        }
    }

    //handles the pointer release
    public final void pointerReleased(final int x, final int y) {
        if (currentScreen != null) {
            currentScreen.pointerReleased(x, y);
        }
    }

    //handles the pointer drag
    public final void pointerDragged(final int x, final int y) {
        if (currentScreen != null) {
            currentScreen.pointerDragged(x, y);
        }
    } 
    
    public final void hideNotify() {
        currentScreen.onExit();
    }

    public final void showNotify() {
        currentScreen.onEnter();
    }
}
