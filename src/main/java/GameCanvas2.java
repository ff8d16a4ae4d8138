import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas2 extends Canvas
  {
    public final int screenWidth = 240;
    public final int screenHeight = 320;
    public final int panelWidth = 272;
    public final int panelHeight = 282;
    
    public byte screenState;
    public int level;
    public int lives;
    public int score;
    
    public boolean active = true;
    public MapView mapLayer;
    public Stage enemies;
    public LevelManager portalData;
    public Player player;
    public EffectList effects;
    public final Font font = GraphicsUtil.font;
    
    public int frameCounter;
    
    public boolean ignoreInput;
    
    public boolean gameStarted;
    private boolean stopped;
    public boolean renderEnabled;
    
    public boolean waiting;

    public GameCanvas2()
    {
      this.stopped = false;
      this.renderEnabled = true;
      this.waiting = false;

      setFullScreenMode(true);

      this.screenState = 0;
    }

    /**
     * False starts a new game with 3 lives, score 0 and level 1. True keeps the current values.
     * Both go to state 1.
     */
    public void setGameStarted(boolean paramBoolean) {
      this.gameStarted = paramBoolean;
      if (!paramBoolean) {
        this.lives = 3;
        this.score = 0;
        this.level = 1;
      }
      this.screenState = 1;
    }

    /**
     * The write order is level, lives, score, player, map, enemies, portals. loadState must read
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
      this.player.save(paramDataOutputStream);
      this.mapLayer.save(paramDataOutputStream);
      this.enemies.save(paramDataOutputStream);
      this.portalData.save(paramDataOutputStream);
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
      this.portalData.readEntities(paramDataInputStream);
    }

    /**
     * State 5 is also what Pickup sets when the last star is collected.
     */
    public final void setGameOver()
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
        long l = System.currentTimeMillis();
        repaint();
        serviceRepaints();
        l = System.currentTimeMillis() - l;
        if (l < 100L)
          try {
            Thread.sleep(100L - l);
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
     
    }
    
  }
