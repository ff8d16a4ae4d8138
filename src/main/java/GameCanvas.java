/*
 * Runs the game's screens as one state byte: the intro, play, dialogs over the paused game and the
 * score table, with key presses and painted frames moving between them. A play frame happens
 * inside paint, which handles the map, pickups, enemies and player in turn, while runLoop only
 * paces repaints on its own thread. startLevel builds the level that this.level names, saveState
 * and loadState stream the whole game to a single record store record, and showScores ends a game
 * in the score table. Entities reach this state through the static Entity.game that the
 * constructor sets.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The screen states: 0 the intro (Dialog mode 2), 1 play, 2 the save dialog (mode 1), 3 to 6 the
 * dialog of the same mode over the paused game, 7 the score table.
 */
public class GameCanvas extends Canvas
  {
    public final int screenWidth = 240;
    public final int screenHeight = 320;
    public final int panelWidth = 272;
    public final int panelHeight = 282;
    
    /**
     * Chooses both what paint draws and what keyPressed does with a key.
     */
    public byte screenState;
    public int level;
    public int lives;
    public int score;
    
    public boolean active = true;
    public MapView mapLayer;
    public Stage enemies;
    public LevelManager pickups;
    public Player player;
    public Dialog dialog;
    public int[] scores;
    private final String saveName = "savegame";
    public final Font font = GraphicsUtil.font;
    
    /**
     * Counts play frames since the level was built; while it is 0, the next play frame opens the
     * instructions dialog (state 3).
     */
    public int frameCounter;
    
    public boolean ignoreInput;
    
    public boolean gameStarted;
    /**
     * The thread that calls stop writes this, and runLoop's thread reads it; volatile makes the
     * write visible to the loop.
     */
    private volatile boolean stopped;
    /**
     * While false, runLoop repaints nothing.
     */
    public boolean renderEnabled;
    
    /**
     * While true, paint only blanks the screen to black.
     */
    public boolean waiting;

    public GameCanvas()
    {
      this.stopped = false;
      this.renderEnabled = true;
      this.waiting = false;

      setFullScreenMode(true);

      // Set first, because the player, enemies and pickups made below reach the game through it.
      Entity.game = this;
      SpriteList.setGame(this);
      // The dialog must exist before showIntro sets its mode.
      this.dialog = new Dialog(this);
      this.mapLayer = new MapView(this);
      this.player = new Player();
      this.enemies = new Stage();
      this.pickups = new LevelManager();
      showIntro();
    }

    private void showIntro()
    {
      this.screenState = 0;
      this.dialog.setMode((byte) 2);
    }

    public void setScreenState(byte state)
    {
      this.screenState = state;
      this.dialog.setMode(state);
    }

    public void onDialogAction(String action)
    {
      if (action.equals("开始游戏")) {
        // False starts a new game from level 1 with fresh lives and score.
        setGameStarted(false);
        startLevel();
      } else if (action.equals("保存进度返回")) {
        saveGame();
        // Goes straight back to play, without the dialog.
        this.screenState = 1;
      }
    }

    /**
     * Builds the level this.level names. Its first frame shows the instructions over it.
     */
    private void startLevel()
    {
      this.player.reset();
      this.mapLayer.initLevel();
      this.enemies.initLevel();
      this.pickups.spawnEntities();
      this.frameCounter = 0;
    }

    private void nextLevel()
    {
      // There is no level after the eighth, so the game ends in the score table.
      if (this.level >= 8) {
        showScores();
        return;
      }
      this.level++;
      // True keeps lives and score from one level to the next.
      setGameStarted(true);
      startLevel();
    }

    /**
     * Player.takeDamage calls this once it has taken a life. While lives remain, the next play
     * frame brings the player back; with none left the game is over.
     */
    public void respawn()
    {
      if (this.lives <= 0) {
        showScores();
      }
    }

    /**
     * The score goes in as the sixth entry, which ScoreStore.save bubbles into place; the five
     * that load then gives are shown.
     */
    private void showScores()
    {
      ScoreStore store = new ScoreStore();
      int[] table = new int[6];
      // Only the first five stored scores are copied, which leaves the last slot for this game's
      // score. Example: stored 50, 40, 30, 20, 10 and a score of 35 come back as 50, 40, 35, 30,
      // 20.
      System.arraycopy(store.load(), 0, table, 0, 5);
      table[5] = this.score;
      store.save(table);
      this.scores = store.load();
      this.screenState = 7;
    }

    private void saveGame()
    {
      RecordStore store = null;
      try {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saveState(new DataOutputStream(bytes));
        byte[] data = bytes.toByteArray();
        store = RecordStore.openRecordStore(this.saveName, true);
        // A new store gets the save as its first record, and later saves overwrite record 1 in
        // place, so the store holds one game.
        if (store.getNumRecords() == 0) {
          store.addRecord(data, 0, data.length);
        } else {
          store.setRecord(1, data, 0, data.length);
        }
      } catch (Exception localException) {
        localException.printStackTrace();
      } finally {
        // Closes the store whether or not the write worked.
        ScoreStore.close(store);
      }
    }

    /**
     * The saved level is built first, for its tiles, background and images, and loadState puts
     * the saved game over it. With nothing saved the intro stays.
     */
    private void continueGame()
    {
      byte[] data;
      RecordStore store = null;
      try {
        store = RecordStore.openRecordStore(this.saveName, false);
        data = store.getRecord(1);
        // Reads only the leading level int, which saveState writes first; startLevel needs it to
        // build the right map.
        this.level = new DataInputStream(new ByteArrayInputStream(data)).readInt();
      } catch (Exception localException) {
        // When there is no store or no record, the intro stays as it is.
        return;
      } finally {
        ScoreStore.close(store);
      }
      startLevel();
      // A fresh stream, so loadState reads again from the start, level included.
      loadState(new DataInputStream(new ByteArrayInputStream(data)));
      // Play goes on at once, without the instructions of a new level.
      this.frameCounter = 1;
      // True keeps the lives and score that loadState just read.
      setGameStarted(true);
    }

    /**
     * False starts a new game with 3 lives, score 0 and level 1. True keeps the current values.
     * Both go to state 1.
     */
    public void setGameStarted(boolean started) {
      this.gameStarted = started;
      if (!started) {
        this.lives = 3;
        this.score = 0;
        this.level = 1;
      }
      this.screenState = 1;
    }

    /**
     * The write order is level, lives, score, player, map, enemies, pickups. loadState must read
     * in this same order.
     */
    public final void saveState(DataOutputStream paramDataOutputStream) {
      try {
        paramDataOutputStream.writeInt(this.level);
        paramDataOutputStream.writeInt(this.lives);
        paramDataOutputStream.writeInt(this.score);
      } catch (Exception localException) {
        localException.printStackTrace();
      }
      // Each part writes its own fields to the same stream, after these three ints.
      this.player.save(paramDataOutputStream);
      this.mapLayer.save(paramDataOutputStream);
      this.enemies.save(paramDataOutputStream);
      this.pickups.save(paramDataOutputStream);
    }

    public final void loadState(DataInputStream paramDataInputStream) {
      try {
        this.level = paramDataInputStream.readInt();
        this.lives = paramDataInputStream.readInt();
        this.score = paramDataInputStream.readInt();
      } catch (Exception localException) {
        localException.printStackTrace();
      }

      this.player.load(paramDataInputStream);
      this.mapLayer.load(paramDataInputStream);
      this.enemies.load(paramDataInputStream);
      this.pickups.readEntities(paramDataInputStream);
    }

    /**
     * State 5 is also what Pickup sets when the last star is collected.
     */
    public final void endLevel()
    {
      this.screenState = 5;
    }

    /**
     * Shows one frame with waiting set and pauses one second. Then frames are capped at one per
     * 100 ms: a frame that took 30 ms sleeps 70 ms.
     */
    public boolean runLoop()
    {
      this.waiting = true;
      repaint();
      try {
        Thread.sleep(1000L);
      }catch (Exception localException) {
      }
      this.waiting = false;
      while (!this.stopped){
        if (!this.renderEnabled) continue;
        long frameTime = System.currentTimeMillis();
        repaint();
        // serviceRepaints waits until paint has run, so the measured time covers the whole frame.
        serviceRepaints();
        frameTime = System.currentTimeMillis() - frameTime;
        if (frameTime < 100L)
          try {
            Thread.sleep(100L - frameTime);
          }
          catch (Exception localException)
          {
          }
      }
      return true;
    }

    /**
     * runLoop sees this only after finishing its current frame.
     */
    public final void stop()
    {
      this.stopped = true;
    }

    public void paint(Graphics paramGraphics){
      if (this.waiting) {
        paramGraphics.setColor(0);
        paramGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        return;
      }
      if (this.screenState == 1) {
        drawPlay(paramGraphics);
        // Because of the post-increment, only the first play frame of a level sees 0, and that
        // frame opens the instructions after drawing the level beneath them.
        if (this.frameCounter++ == 0) {
          setScreenState((byte) 3);
        }
      }
      // A dialog that the frame brought up is drawn over it at once.
      switch (this.screenState) {
        case 1:
          break;
        case 7:
          drawScores(paramGraphics);
          break;
        case 5:
          // With the key, the end of a level moves on to the next one; without it, control falls
          // through and the state 5 dialog is drawn.
          if (Pickup.hasKey) {
            nextLevel();
            break;
          }
        default:
          this.dialog.paint(paramGraphics);
          break;
      }
    }

    private void drawPlay(Graphics g)
    {
      // A player who lost a life comes back on the next frame while lives remain.
      if (!this.player.active && this.lives > 0) {
        this.player.restore();
      }
      this.mapLayer.render(g);
      // render leaves the clip of its last tile behind.
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      // Each layer is drawn over the ones before it, so the HUD ends on top.
      this.pickups.renderEntities(g);
      this.enemies.render(g);
      this.player.draw(g);
      this.mapLayer.drawHud(g);
    }

    private void drawScores(Graphics g)
    {
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      String[] lines = new String[this.scores.length];
      for (int i = 0; i < lines.length; i++) {
        // Example: scores 50 and 40 give the lines "1. 50" and "2. 40".
        lines[i] = (i + 1) + ". " + this.scores[i];
      }
      GraphicsUtil.drawLines(g, lines, 0, lines.length, 100, this.font, 0xFFFFFF);
    }

    protected void keyPressed(int keyCode)
    {
      switch (this.screenState) {
        case 0:
          // -7 on the intro loads the saved game; any other key goes to the intro dialog.
          if (keyCode == -7) {
            continueGame();
          } else {
            this.dialog.handleAction(keyCode);
          }
          break;
        case 1:
          if (keyCode == -7) {
            // Opens the save dialog over the paused game.
            this.dialog.setMode((byte) 1);
            this.screenState = 2;
          } else {
            // Arrows go on as their game action, 2, 4, 6 and 8 as their key code.
            this.player.onKeyPressed(keyCode < 0 ? getGameAction(keyCode) : keyCode);
          }
          break;
        case 2:
          this.dialog.handleAction(keyCode);
          break;
        case 7:
          // Any key leaves the score table for the intro.
          showIntro();
          break;
        default:
          // A dialog closes on a key once its last page shows.
          if (!this.dialog.advance()) {
            this.screenState = 1;
          }
          break;
      }
    }

    protected void keyReleased(int keyCode)
    {
      this.player.onKeyReleased(keyCode);
    }
    
  }
