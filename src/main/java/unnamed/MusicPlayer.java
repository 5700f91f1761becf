/*
 * Plays one audio resource with a MIDP media Player on a background thread, through a lazily
 * created shared instance. Callers set the resource path and MIME type, then call play: an
 * existing player is simply started again, otherwise any running playback thread is told to finish
 * and awaited before a new thread creates, realizes, prefetches and starts the player. The thread
 * polls the finished flag every 100 ms, then closes the player and notifies threadLock so a
 * waiting stopAndWait can return.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer implements Runnable {
  private static MusicPlayer instance;
  private Player player;
  private boolean finished;
  private boolean stopRequested;
  private Object stateLock = new Object();
  private Object threadLock = new Object();
  private Thread playerThread;
  private String resourcePath = " ";
  private String mimeType;

  public static MusicPlayer getInstance() {
    if (instance == null) {
      instance = new MusicPlayer();
    }

    return instance;
  }

  public final void setSource(String resourcePath, String mimeType) {
    this.resourcePath = resourcePath;
    this.mimeType = mimeType;
  }

  public final void play() {
    if (this.player != null) {
      synchronized (this.stateLock) {
        this.stopRequested = false;
        this.stateLock.notify();
      }

      try {
        this.player.start();
      } catch (MediaException e) {
        e.printStackTrace();
      }
    } else {
      synchronized (this.threadLock) {
        // Calling stopAndWait while holding threadLock works because the monitor is re-entrant,
        // and its wait releases the lock so the old thread can clear playerThread.
        this.stopAndWait();
        this.finished = false;
        this.stopRequested = false;
        this.playerThread = new Thread(this);
        this.playerThread.start();
      }
    }
  }

  private void stopAndWait() {
    synchronized (this.threadLock) {
      try {
        this.finished = true;
        synchronized (this.stateLock) {
          this.stateLock.notify();
        }
        // Wait until the playback thread has released the player
        if (this.playerThread != null) {
          this.threadLock.wait();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  private MusicPlayer() {
  }

  public final String getResourcePath() {
    return this.resourcePath;
  }

  public final void createPlayer() {
    try {
      this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.resourcePath), this.mimeType);
      // Title music loops without end (-1); every other track plays once.
      if (TitleScreen2.titleMusicActive) {
        this.player.setLoopCount(-1);
      } else {
        this.player.setLoopCount(1);
      }

      this.player.realize();
      this.player.prefetch();
    } catch (Exception e) {
      // A partly built player is closed and nulled, so run sees no player and releases waiters
      // without starting playback.
      if (this.player != null) {
        this.player.close();
        this.player = null;
        return;
      }
    }

  }

  public final void run() {
    // The new-thread path of play resets only the flags, so the player is built here, on the
    // playback thread.
    if (this.player == null) {
      this.createPlayer();
    }

    if (this.player == null) {
      synchronized (this.threadLock) {
        this.playerThread = null;
        this.threadLock.notify();
      }

    } else {
      try {
        this.player.start();
      } catch (Exception e) {
        e.printStackTrace();
      }

      while (!this.finished) {
        try {
          Thread.sleep(100L);
        } catch (Exception e) {
          e.printStackTrace();
        }

        synchronized (this.stateLock) {
        }
      }

      this.player.close();
      this.player = null;
      synchronized (this.threadLock) {
        this.playerThread = null;
        this.threadLock.notify();
      }

    }
  }

  public final void stop() {
    this.stopAndWait();

    try {
      this.player.close();
      this.player = null;
    } catch (Exception e) {
    }
  }
}
