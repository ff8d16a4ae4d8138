/*
 * Controls the player character as a small state machine held in type: 1 standing, 2 walking, 3
 * airborne and 4 the state set by startSlide. Key presses and releases switch states, while draw,
 * called once per frame, applies movement and falling, records a restore point while grounded,
 * paints the matching sprite cell and counts down the hurt and cooldown timers. takeDamage uses
 * hurtTimer as a grace period, and save and load append health, stateTimer and hurtTimer after the
 * Entity fields in a fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends Entity
{
  /**
   * runImage holds 23 by 20 walking cells side by side; flyImage holds three 23 by 21 airborne
   * cells.
   */
  private Image runImage;
  private Image flyImage;
  
  public int health;
  /**
   * Airborne frame counter: draw adds one per frame, and the airborne state ends only once it is 0
   * or more.
   */
  public int stateTimer;
  /**
   * Grace frames after a hit: while above 0 takeDamage does nothing, and the standing and state 4
   * sprites skip every frame where it is a multiple of 3, so the player blinks.
   */
  public int hurtTimer;
  /**
   * True while a direction key is held in the airborne state, which then moves the player sideways
   * and lands into walking instead of standing.
   */
  private boolean flapping;
  private int cooldown = 0;
  
  /**
   * These are refreshed every idle or walking frame for restore.
   */
  private int savedX;
  private int savedY;
  private int savedCameraX;
  private int savedCameraY;
  
  /**
   * Only the images are set here; position, health and state come from reset or restore.
   */
  public Player(){
	  if (this.runImage == null) {
		  this.runImage = GraphicsUtil.loadImage("/images/role_go.png");
	  } 
	  if (this.flyImage==null) {
		  this.flyImage =  GraphicsUtil.loadImage("/images/rolefly.png");	 
	  }
  }

  /**
   * Writes the three ints after the Entity fields, the same order load reads them back in.
   */
  public final void save(DataOutputStream paramDataOutputStream){//存档
    super.save(paramDataOutputStream);
    try
    {
      paramDataOutputStream.writeInt(this.health);
      paramDataOutputStream.writeInt(this.stateTimer);
      paramDataOutputStream.writeInt(this.hurtTimer);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  public final void load(DataInputStream paramDataInputStream){//读档
    super.load(paramDataInputStream);
    try {
      this.health = paramDataInputStream.readInt();
      this.stateTimer = paramDataInputStream.readInt();
      this.hurtTimer = paramDataInputStream.readInt();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  public void reset(){//重置为初始状态
    resetDefaults();
  }

  /**
   * Spawn state: standing at (130, 170), facing right, 10 health and 25 grace frames.
   */
  private final void resetDefaults(){
    this.hurtTimer = 25;
    this.stateTimer = 0;
    this.flapping = false;
    this.active = true;
    this.type = 1;
    this.x = 130;
    this.y = 170;
    this.health = 10;
    setFacingRight();
  }

  /**
   * Spawns as reset does, then moves the player back to the last grounded spot.
   */
  public void restore(){//恢复到最近记录的位置
    resetDefaults();
    this.x = this.savedX;
    this.y = this.savedY;
    // Camera position and target are both set, so the view jumps to the saved spot instead of
    // panning.
    this.mapView.cameraTargetX = (this.mapView.cameraX = this.savedCameraX);
    this.mapView.cameraTargetY = (this.mapView.cameraY = this.savedCameraY);
  }

  public void draw(Graphics paramGraphics)
  {
    if (!this.active) {
      return;
    }
    
    // Each 50 collected stars grant a life, capped at 99, and the count restarts.
    if(Pickup.explodeCount>=50){ // 爆炸计数，用来重新给命的
    	Pickup.explodeCount = 0;
    	if(game.lives<99){
    		game.lives++;
    	}
    }
    // The hit box is forced to one sprite cell every frame.
    this.width = 23;
    this.height = 20;
    
    // Clamping y to at least 26 keeps the tile row below from going negative: (26 - 20 - 6) >> 4
    // is row 0.
    if (y < this.height + 6) {
    	this.y = this.height + 6;
    }    
    // Tiles are 16 pixels. This tests the row 6 pixels above the head at x + 6, x + 10 and x + 16;
    // a solid tile there sets stateTimer to 0, so a rise begun at -10 by startHover is cut short.
    if(game.mapLayer.tiles[(game.player.y - game.player.height-6) >> 4][(game.player.x+6) >> 4] != 0
    		|| game.mapLayer.tiles[(game.player.y - game.player.height-6) >> 4][(game.player.x+10) >> 4] != 0
		    	|| game.mapLayer.tiles[(game.player.y - game.player.height-6) >> 4][(game.player.x+16) >> 4] != 0	){
		game.player.stateTimer =0;
	}
    
    switch (this.type) {
    case 1: 
    	fallIfUnsupported();
        // fallIfUnsupported may have switched to hovering, and only grounded states record the
        // restore point.
        if (this.type == 1) {
	        this.savedX = this.x;
	        this.savedY = this.y;
	        this.savedCameraX = this.mapView.cameraX;
	        this.savedCameraY = this.mapView.cameraY;
        }
        // Blink rule: with hurtTimer 24 the sprite is skipped, with 23 or 22 it is drawn, and from
        // 0 down it is always drawn.
        if ((this.hurtTimer % 3 > 0) || (this.hurtTimer <= 0)){
        	switch (this.facing) {
        	case 1: 
        		GraphicsUtil.drawImage(paramGraphics, this.runImage,this.mapView.toViewX(this.x) 
        		,this.mapView.toViewY(this.y) - this.height, 0, 0, this.width, this.height); break;
        	case 2:
        		GraphicsUtil.drawImageMirrored(paramGraphics, this.runImage
        		,this.mapView.toViewX(this.x) ,this.mapView.toViewY(this.y) - this.height, 0, 0, this.width, this.height); break;
        	}}
    	 break;
        
    case 2: 
        fallIfUnsupported();
        applyGravity(3);
        moveHorizontal();
        if (this.type == 2){
          this.savedX = this.x;
          this.savedY = this.y;
          this.savedCameraX = this.mapView.cameraX;
          this.savedCameraY = this.mapView.cameraY;
        }
    	// Frames 0 to 3 map to cells 0, 1, 2 and 1, so the walk plays back and forth over three
    	// cells.
    	switch (this.facing) {
    	case 1: 
    		switch (this.frame) {
    		case 0: 
    			GraphicsUtil.drawImage(paramGraphics, this.runImage, this.mapView.toViewX(this.x), 
    					this.mapView.toViewY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height); break;
    		case 1: 
    			GraphicsUtil.drawImage(paramGraphics, this.runImage, this.mapView.toViewX(this.x), 
    					this.mapView.toViewY(this.y) - this.height, this.width * this.frame, 0,this.width, this.height); break;
    		case 2: 
    			GraphicsUtil.drawImage(paramGraphics, this.runImage, this.mapView.toViewX(this.x), 
    					this.mapView.toViewY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height); break;
    		case 3: 
    			GraphicsUtil.drawImage(paramGraphics, this.runImage, this.mapView.toViewX(this.x), 
    					this.mapView.toViewY(this.y) - this.height, this.width * (this.frame - 2), 0,this.width, this.height); break;
   		} break;
   		case 2: 
   			switch (this.frame) {
   			case 0: GraphicsUtil.drawImageMirrored(paramGraphics, this.runImage, this.mapView.toViewX(this.x)
   					, this.mapView.toViewY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height); break;
   			case 1: GraphicsUtil.drawImageMirrored(paramGraphics, this.runImage, this.mapView.toViewX(this.x)
   					, this.mapView.toViewY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height); break;		
   			case 2: GraphicsUtil.drawImageMirrored(paramGraphics, this.runImage, this.mapView.toViewX(this.x)
   					, this.mapView.toViewY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height); break;
   			case 3: GraphicsUtil.drawImageMirrored(paramGraphics, this.runImage, this.mapView.toViewX(this.x)
   					, this.mapView.toViewY(this.y) - this.height, this.width * (this.frame - 2), 0, this.width, this.height); break;
    		} break;
    	} break;
 
   	case 3: 
        this.stateTimer += 1;
        hover(this.stateTimer);
        // A count started at -10 reaches 0 after ten frames; once then the vertical collision test
        // is false, the player lands, walking if flapping is set and standing otherwise.
        if ((this.stateTimer >= 0) && (!game.mapLayer.collideVertically(this))) {
          if (!this.flapping){
            this.flapping = false;
            setIdle();
          } else{
            this.flapping = true;
            this.type = 2;
            onStateChanged();
          }
        }

        if (this.flapping){
          moveHorizontal();
        }
        switch (this.facing) {
          case 1: GraphicsUtil.drawImage(paramGraphics, this.flyImage, this.mapView.toViewX(this.x), 
		     this.mapView.toViewY(this.y) - this.height, this.width * (++this.frame % 3), 0, this.width, this.height + 1); break;
          case 2: GraphicsUtil.drawImageMirrored(paramGraphics, this.flyImage, this.mapView.toViewX(this.x)
             , this.mapView.toViewY(this.y) - this.height, this.width * (++this.frame % 3), 0, this.width, this.height + 1); break;
        } break;
    case 4: 
    	fallIfUnsupported();
        // State 4 shows the third airborne cell, at source x 46, and blinks as the standing sprite
        // does.
        if ((this.hurtTimer % 3 > 0) || (this.hurtTimer <= 0)){
            switch (this.facing) {
              case 1: GraphicsUtil.drawImage(paramGraphics, this.flyImage, this.mapView.toViewX(this.x), 
                 this.mapView.toViewY(this.y) - this.height, this.width * 2, 0, this.width, this.height + 1); break;
              case 2: GraphicsUtil.drawImageMirrored(paramGraphics, this.flyImage, this.mapView.toViewX(this.x)
                   , this.mapView.toViewY(this.y) - this.height, this.width * 2, 0, this.width, this.height + 1); break;
            }}break;
      }
      // Both timers count down once per drawn frame while active, never below 0.
      if (this.hurtTimer > 0)
        this.hurtTimer -= 1;
      if (this.cooldown > 0)
        this.cooldown -= 1;
  }
    
  /**
   * A true result from the map's vertical collision test starts a fall.
   */
  private final void fallIfUnsupported() {
    if (game.mapLayer.collideVertically(this))
          startFall();
    
  }


  /**
   * Moves 6 pixels toward the facing side and clamps to the map. For a map 40 tiles wide, 640
   * pixels, the right move happens while x + 29 is below 640, and x is then held at 617 at most.
   */
  private final void moveHorizontal() {
    if (mapView.canMoveHorizontally(this))
      switch (this.facing){
        case 1: 
          if (this.x >= 6)
            move(-6);
          else {
            this.x = 0;
          }
          break;
        case 2: 
          if (this.x + 6 + this.width < 16 * game.mapLayer.tiles[0].length) {
            move(6);
          }
          if (this.x + this.width >= game.mapLayer.tiles[0].length * 16) {
            this.x = (game.mapLayer.tiles[0].length * 16 - this.width);
          }
          break;
    }
  }

  /**
   * Ignored during grace frames; otherwise health drops by damage, and at 0 or below a life is
   * lost and game.respawn runs. Either way 25 grace frames start.
   */
  public final void takeDamage(int damage)
  {
    if (this.hurtTimer > 0) {
      return;
    }
    this.health -= damage;
    if (this.health <= 0) {
      game.lives -= 1;
      game.respawn();
      this.hurtTimer = 25;
      onHit();
    } else {
      this.hurtTimer = 25;
    }
    
  }

  private void setIdle() {
    this.type = 1;
  }

  /**
   * Only standing and airborne states react: standing turns and walks, rises or enters state 4,
   * while airborne turns and sets flapping; presses while walking are ignored.
   */
  public final void onKeyPressed(int key) {
    if (!this.active)
      return;
    switch (this.type) {
    case 1: 
      switch (key){
        case Canvas.LEFT: 
        case Canvas.KEY_NUM4: 
            setFacingLeft(); this.type = 2; onStateChanged(); break;
        case Canvas.RIGHT: 
        case Canvas.KEY_NUM6: 
          setFacingRight(); this.type = 2; onStateChanged(); break;
        case Canvas.UP: 
        case Canvas.KEY_NUM2: 
          startHover(); break;
        case Canvas.DOWN: 
        case Canvas.KEY_NUM8: 
          startSlide(); break;
      } break;
    case 3: 
      switch (key) {
        case Canvas.UP: 
        case Canvas.KEY_NUM2: 
          // Up while airborne restarts the count at -10, so holding the air state needs repeated
          // presses.
          this.stateTimer = -10; break;
        case Canvas.LEFT: 
        case Canvas.KEY_NUM4: 
          setFacingLeft();
          this.flapping = true; break;
        case Canvas.RIGHT: 
        case Canvas.KEY_NUM6: 
          setFacingRight();
          this.flapping = true; break;
      } break;
    }
  }

  /**
   * Any key release returns walking and state 4 to standing, and stops sideways movement in the
   * air.
   */
  public final void onKeyReleased(int key){
    if (!this.active)
      return;
    switch (this.type) {
      case 2: 
        this.type = 1; break;
      case 3: 
        this.flapping = false; break;
      case 4: 
        this.type = 1; break;
    }
  }

  private final void startSlide(){
    this.type = 4;
  }

  private final void startHover(){
    this.flapping = false;
    this.type = 3;
    this.stateTimer = -10;
    onStateChanged();
  }

  /**
   * Starts at 2 rather than -10, so the fall can end on its first frame once the collision test
   * turns false.
   */
  private final void startFall(){
    this.flapping = false;
    this.type = 3;
    this.stateTimer = 2;
    onStateChanged();
  }
}
