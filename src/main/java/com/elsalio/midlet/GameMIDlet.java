/*
 * Hosts the game as a MIDlet. The constructor stores the single instance for getInstance, takes
 * the Display and the shared SceneManager, and the platform's pause and start callbacks pause and
 * resume that manager.
 */
package com.elsalio.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.SceneManager;

public class GameMIDlet extends MIDlet {
    private static GameMIDlet instance;
    public Display display;

    private SceneManager game;

    public GameMIDlet() {
        instance = this;

        display = Display.getDisplay(this);

        game = SceneManager.getInstance();
    }
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    protected void pauseApp() {
        game.pauseGame();
    }

    protected void startApp() {
        game.resumeGame();
    }

    /**
     * destroyApp is empty here, so quit only tells the platform the MIDlet is destroyed; the catch
     * exists because destroyApp declares MIDletStateChangeException.
     */
    public void quit(){
        try {
            destroyApp(true);
            notifyDestroyed();
        } catch (MIDletStateChangeException ex) {
        }
    }

    public static GameMIDlet getInstance() {
        return instance;
    }
}
