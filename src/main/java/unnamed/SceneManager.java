/*
 * Routes UI actions to screen changes and owns the stack of shown screens, through one shared
 * instance tied to the MIDlet's display. Construction loads the localized strings, builds the
 * canvas, passes a ConfirmScreen through onAction and makes the canvas current. onAction switches
 * on the getOrder value of the event's source and then pushes a new screen, pops, clears the
 * stack, changes the game screen's state, or flips the static sound and vibration flags. pushScene
 * and popScene keep the canvas showing the top screen, calling onExit, onEnter, refresh and
 * dispose around each change.
 */
package unnamed;

import com.elsalio.midlet.GameMIDlet;

import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public final class SceneManager implements ActionListener {
  private static SceneManager instance = null;
  private GameMIDlet midlet;
  private Stack sceneStack = null;
  private Display display;
  public PlayScreen gameScreen = null;
  private GameCanvas canvas = null;
  private Screen currentScene;
  private int unusedCounter = 0;
  public static boolean soundOn = true;
  public static boolean vibrationOn = true;
  public static boolean touchMode = false;
  private boolean inDialog;

  public static SceneManager getInstance() {
    if (instance == null) {
      instance = new SceneManager(GameMIDlet.getInstance());
    }
    return instance;
  }

  private SceneManager(GameMIDlet midlet) {
    this.midlet = midlet;
    this.display = Display.getDisplay(this.midlet);
    this.sceneStack = new Stack();
    // Strings load before the first screen exists, since screens such as SettingsScreen fetch
    // labels by id as they are built.
    LocaleManager.getInstance().load();
    if (this.canvas == null) {
      this.canvas = new GameCanvas();
    }

    this.onAction(new Command2(new ConfirmScreen(this)));
    this.display.setCurrent(this.canvas);
  }

  public final void pauseGame() {
    if (this.gameScreen != null) {
      this.gameScreen.onExit();
    }
  }

  public final void resumeGame() {
  }

  /**
   * An existing PlayScreen is reused; only the hint flag is reset and the level intro restarted
   * before it becomes the top screen.
   */
  public final void startGame() {
    if (this.gameScreen == null) {
      this.gameScreen = new PlayScreen(this);
    }

    PlayScreen.hintShowing = false;
    this.gameScreen.startLevelIntro();
    this.gameScreen.onEnter();
    // Replace a game screen that is already on top of the stack
    if (this.currentScene instanceof PlayScreen) {
      this.currentScene = null;
      Screen previous = (Screen)this.sceneStack.pop();
      previous.dispose();
    }

    this.currentScene = this.gameScreen;
    this.pushScene(this.currentScene);
  }

  public final Canvas getCanvas() {
    return this.canvas;
  }

  /**
   * The previous top gets onExit but stays on the stack; the new screen is refreshed before the
   * canvas starts drawing it.
   */
  private void pushScene(Screen scene) {
    if (this.sceneStack.size() > 0) {
      Screen top = (Screen)this.sceneStack.peek();
      top.onExit();
    }

    try {
      this.sceneStack.push(scene);
    } catch (Exception e) {
    }

    scene.refresh();
    if (this.canvas != null) {
      this.canvas.setScreen(scene);
    }

  }

  /**
   * The last screen is never popped. Example: with [TitleScreen, SettingsScreen], SettingsScreen
   * is disposed and TitleScreen becomes current, gets onEnter and refresh, and is handed back to
   * the canvas.
   */
  public final void popScene() {
    if (this.sceneStack.size() > 1) {
      Screen removed = (Screen)this.sceneStack.pop();
      removed.dispose();
      Screen top = (Screen)this.sceneStack.peek();
      this.currentScene = top;
      top.onEnter();
      top.refresh();
      if (this.canvas != null) {
        this.canvas.setScreen(top);
      }
    }

    try {
      // Runs even when nothing was popped, to reclaim what dispose released.
      System.gc();
    } catch (Exception e) {
    }

  }

  public final void onAction(Command2 event) {
    // Ids from 205 upward reach the nested switch under default; ids with no case do nothing.
    int actionId = event.getSource().getOrder();

    try {
      switch(actionId) {
      case 0:
        this.currentScene = (TitleScreen2)event.getSource();
        this.pushScene(this.currentScene);
        return;
      // Every stacked screen is disposed, so popScene cannot go back below the new screen.
      case 1:
        this.currentScene = (IntroScreen)event.getSource();
        Screen next = this.currentScene;

        // Clear the whole stack before showing the new screen
        while(this.sceneStack.size() > 0) {
          Screen top = (Screen)this.sceneStack.pop();
          top.dispose();
        }

        this.pushScene(next);
        return;
      case 3:
        this.currentScene = new SettingsScreen(this);
        this.pushScene(this.currentScene);
        return;
      case 4:
        this.currentScene = new TitleScreen(this);
        this.pushScene(this.currentScene);
        return;
      case 6:
        this.currentScene = new MenuScreen(this);
        this.pushScene(this.currentScene);
        return;
      // Puts the running game back into the state it saved in previousState.
      case 7:
        this.gameScreen.setState(this.gameScreen.previousState);
        return;
      case 8:
        this.currentScene = new HighScoreScreen(this);
        PlayScreen.hintShowing = false;
        this.pushScene(this.currentScene);
        return;
      case 9:
        this.currentScene = new CreditsScreen(this);
        this.pushScene(this.currentScene);
        return;
      case 10:
        this.currentScene = (ConfirmScreen)event.getSource();
        this.pushScene(this.currentScene);
        return;
      case 11:
        this.currentScene = new AboutScreen(this);
        this.pushScene(this.currentScene);
        return;
      case 100:
        this.popScene();
        return;
      case 101:
        if (this.gameScreen != null) {
          this.gameScreen.onExit();
        }

        return;
        // Starts a new game: pops the top screen, drops the old board and PlayScreen, and resets
        // bonus threshold to 200, score to 0, lives to 5, level index to 0 and level number to 1
        // before startGame builds a fresh PlayScreen.
        case 102:
          PlayScreen.bonusThreshold = 200;
          this.popScene();
          if (this.gameScreen != null) {
            this.gameScreen.disposeBoard();
          }

          this.gameScreen = null;
          PlayScreen.score = 0;
          MatrixEngine.lives = 5;
          PlayScreen.levelIndex = 0;
          PlayScreen.levelNumber = 1;
          this.startGame();
          return;
      case 103:
        this.popScene();
        return;
      // Sound on uses string 27 as its label and sound off (106) uses 28; both then push a
      // TitleScreen2.
      case 105:
        soundOn = true;
        SettingsScreen.soundLabel = LocaleManager.getInstance().getString(27);
        this.currentScene = new TitleScreen2(this);
        this.pushScene(this.currentScene);
        return;
      case 106:
        soundOn = false;
        SettingsScreen.soundLabel = LocaleManager.getInstance().getString(28);
        this.currentScene = new TitleScreen2(this);
        this.pushScene(this.currentScene);
        return;
      case 107:
        return;
      // Acts only while the dialog pushed by 205 is open, quitting the MIDlet; otherwise it breaks
      // and does nothing, as does 109.
      case 108:
        if (this.inDialog) {
          GameMIDlet.getInstance().quit();
          this.inDialog = false;
          return;
        }
        break;
      case 109:
        if (this.inDialog) {
          this.popScene();
          this.inDialog = false;
          return;
        }
        break;
      // Clears the high scores, hides the question, pops the top screen and shows a new
      // HighScoreScreen in its place.
      case 110:
        SettingsScreen.resetProgress();
        SettingsScreen.setResetQuestionVisible(false);
        this.popScene();
        this.currentScene = new HighScoreScreen(this);
        PlayScreen.hintShowing = false;
        this.pushScene(this.currentScene);
        return;
      case 111:
        SettingsScreen.setResetQuestionVisible(false);
        return;
      case 112:
        this.popScene();
        return;
      // 113 closes the game menu and 213 opens it; both need an existing game screen.
      case 113:
        this.gameScreen.setMenuOpen(false);
        return;
      default:
        switch(actionId) {
        case 205:
          this.inDialog = true;
          this.currentScene = new ConfirmScreen2(this);
          this.pushScene(this.currentScene);
          return;
        // Only shows the question; the yes button sends 110 and the no button 111.
        case 206:
          SettingsScreen.setResetQuestionVisible(true);
          return;
        case 207:
          // Toggle the item's value between the two option strings
          if (event.getSource().value.equals(LocaleManager.getInstance().getString(27))) {
            event.getSource().value = LocaleManager.getInstance().getString(28);
            SettingsScreen.vibrationLabel = LocaleManager.getInstance().getString(28);
            vibrationOn = false;
          } else {
            event.getSource().value = LocaleManager.getInstance().getString(27);
            SettingsScreen.vibrationLabel = LocaleManager.getInstance().getString(27);
            vibrationOn = true;
          }

          return;
        case 208:
          // Same toggle as 207, but it drives soundOn and soundLabel instead of vibrationOn and
          // vibrationLabel.
          if (event.getSource().value.equals(LocaleManager.getInstance().getString(27))) {
            event.getSource().value = LocaleManager.getInstance().getString(28);
            SettingsScreen.soundLabel = LocaleManager.getInstance().getString(28);
            soundOn = false;
          } else {
            event.getSource().value = LocaleManager.getInstance().getString(27);
            SettingsScreen.soundLabel = LocaleManager.getInstance().getString(27);
            soundOn = true;
          }

          return;
        case 209:
        case 210:
        case 211:
        case 212:
        default:
          break;
        case 213:
          this.gameScreen.setMenuOpen(true);
          return;
        }
      }
    } catch (Exception e) {
      // An exception from any branch, such as a wrong-typed cast of the source, is printed and the
      // action dropped.
      e.printStackTrace();
    }

  }
}
