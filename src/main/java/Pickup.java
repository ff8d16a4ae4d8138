/*
 * Manages the collectable objects on a level: lightning, key, star, map and teleport pads, as
 * labelled in draw. Static counters and images are shared by every instance; initLevel must run at
 * level start to load the images and set the star count before any pickup is drawn. Each frame,
 * draw first runs the contact check against game.player and then paints the sprite. Collecting
 * stars lowers starsLeft; only at zero does the key show and count, the key sets hasKey, and only
 * then does touching the map end the level.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pickup extends Entity {
	/**	每关剩余需收集的星星数 */
	public static int starsLeft=0; 
	/**	传送点计数 */
	public static int teleportTick = 0;
	/**	每关需收集的星星总数 */
	public static int starTotal = 0;
	
	/**	道具开关 */
	public static boolean hasKey = false;
	
	/**	是否开始的第一帧 */
	public static boolean firstFrame = true;	
	
	/**
	 * Set when the map shows screen state 4 without the key, and cleared on any frame the player
	 * is not overlapping, so that screen opens once per touch rather than every frame.
	 */
	private boolean hitLatched;
	/**
	 * Keeps the star whose contact brings starsLeft to zero from setting screen state 5 again on
	 * later overlapping frames.
	 */
	private boolean explodeLatched;
	/**
	 * Per key instance, so screen state 6 is set only on the first frame the key is collected.
	 */
	private boolean keyLatched;
	
	/**
	 * Static and shared by all pickups; initLevel loads each only while it is still null, so later
	 * levels reuse the loaded images.
	 */
	public static Image xingImage ;
	public static Image yaoshiImage;
	public static Image shandianImage;
	public static Image mapAltImage;
	public static Image mapImage;
	public static Image explodeImage;
	
	/** 爆炸计数，用来重新给命的 */
	public static int explodeCount = 0; 

	public Pickup() {
		super();
		
		hitLatched = false;
		explodeLatched = false;
		keyLatched = false;
	}

	public Pickup(int xPos, int yPos, int kind) {
		this();
		setupAt(xPos, yPos, kind);
	}
	
	
	/**	关卡开始时，加载图片 */
	public static void initLevel() {
		if (xingImage == null) {
			xingImage = GraphicsUtil.loadImage("/images/xingxing.png");
		}

		if (yaoshiImage == null) {
			yaoshiImage = GraphicsUtil.loadImage("/images/yaoshi.png");
		}
		
		if (shandianImage == null) {
			shandianImage = GraphicsUtil.loadImage("/images/shandian.png");
		}
		if (mapImage == null) {
			mapImage = GraphicsUtil.loadImage("/images/map.png");
		}
		if (mapAltImage == null) {
			mapAltImage = GraphicsUtil.loadImage("/images/map.png");
		}
		if (explodeImage == null) {
			explodeImage = GraphicsUtil.loadImage("/images/xingExplode.png");
		}
		
		// Every listed level also clears the key, re-arms the first teleport move and resets the
		// score before starTotal copies the count.
		switch (game.level) {
		// A level outside 1 to 8 keeps the previous count, and starTotal then copies that
		// stale value.
		case 1: firstFrame = true; hasKey = false; starsLeft = 57 ;game.score=0;break;  
		case 2: firstFrame = true; hasKey = false; starsLeft = 66 ;game.score=0;break; 
		case 3: firstFrame = true; hasKey = false; starsLeft = 72 ;game.score=0;break; 
		case 4: firstFrame = true; hasKey = false; starsLeft = 68 ;game.score=0;break; 
		case 5: firstFrame = true; hasKey = false; starsLeft = 70 ;game.score=0;break;
		case 6: firstFrame = true; hasKey = false; starsLeft = 77 ;game.score=0;break;
		case 7: firstFrame = true; hasKey = false; starsLeft = 65 ;game.score=0;break;
		case 8: firstFrame = true; hasKey = false; starsLeft = 67 ;game.score=0;break;
		}
		starTotal = starsLeft;
	}

	public final void save(DataOutputStream stream) {
		super.save(stream);
	}

	public final void load(DataInputStream stream) {
		super.load(stream);
	}

	/**
	 * Resets the entity, then places it and sizes its hit box in pixels by kind; a kind outside 1
	 * to 5 keeps whatever size resetEntity leaves.
	 */
	public final void setupAt(int xPos, int yPos, int kind) {
		resetEntity();
		x = xPos;
		y = yPos;
		type = kind;
		switch (type) {
		   case 1 : width = 13 ; height = 17 ;break;      
		   case 2 : width = 10 ; height = 15 ;break; 
		   case 3 : width = 17 ; height = 15 ;break; 
		   case 4 : width = 32 ; height = 32 ;break; 
		   case 5 : width = 26 ; height = 32 ;break; 
		}
		
	}

	/**
	 * Contact is checked before drawing, so collection only happens while the pickup is being
	 * drawn; the key is neither drawn nor collectable until starsLeft is 0.
	 */
	public final void draw(Graphics paramGraphics) {
		switch (type) {
		case 1: // 闪电
			checkPlayerContact(game.player, paramGraphics);
			GraphicsUtil.drawImage(paramGraphics, shandianImage, mapView.toViewX(this.x), mapView.toViewY(this.y), 0 , 0, this.width , this.height);
			break;
		case 2: // 钥匙
			if(starsLeft==0){ // 只有收集到一定数量后，钥匙才会出现
				checkPlayerContact(game.player, paramGraphics);
				GraphicsUtil.drawImage(paramGraphics, yaoshiImage, mapView.toViewX(this.x), mapView.toViewY(this.y), 0 , 0, width , height);
			}
			break;
		case 3: // 星星
			checkPlayerContact(game.player, paramGraphics);
			GraphicsUtil.drawImage(paramGraphics, xingImage, mapView.toViewX(this.x), mapView.toViewY(this.y), 0 , 0, width , height);
			break;
		case 4: // 大地图
			checkPlayerContact(game.player, paramGraphics);
            // The map draws the 32 by 32 region starting at (48, 32) of its sheet.
            GraphicsUtil.drawImage(paramGraphics, mapImage, mapView.toViewX(this.x), mapView.toViewY(this.y), 48, 32, this.width , this.height);
			break;
		case 5: // 传送点
			checkPlayerContact(game.player, paramGraphics);
            // Each draw advances frame, so the source x cycles 0, 32, 64, 96 along row 80, one 32
            // by 32 cell per frame.
            GraphicsUtil.drawImage(paramGraphics, mapAltImage, mapView.toViewX(this.x), mapView.toViewY(this.y), ++this.frame % 4 * 32, 80, 32, 32);
			break;
		}
	}

	/**
	 * Player x and y are the left edge and the feet, so its box spans x to x + width - 2 and y -
	 * height to y, while the pickup spans x to x + width and y to y + height. For a player at x
	 * 100 with width 23, a pickup overlaps only when its x is below 121 and its right edge passes
	 * 100.
	 */
	private final void checkPlayerContact(Player paramPlayer, Graphics paramGraphics) {
		if ((paramPlayer.active) && (paramPlayer.health > 0)) {
			if (((this.x >= paramPlayer.x + paramPlayer.width - 2) || (this.x + this.width <= paramPlayer.x) || (paramPlayer.y <= this.y) || (this.y + this.height <= paramPlayer.y - paramPlayer.height))) {
				this.hitLatched = false;
				return;
			}

			switch (this.type) {
			case 1://闪电
				// Lightning freezes every enemy for 50 ticks of pauseTicks.
				for (int i = 0; i < game.enemies.size(); i++){
					((Enemy)game.enemies.get(i)).pauseTicks = 50;
				}
				onHit();
				break;
			case 2: // 钥匙
				if(starsLeft==0){
					hasKey  = true;
					if (!keyLatched) {
						game.setScreenState((byte) 6);
						keyLatched = true;
					}
				}
				onHit();
				break;
			case 3: // 星星
				// Each star contact also adds to the score and to explodeCount, which Player.draw
				// turns into an extra life at 50.
				starsLeft--;
				if(starsLeft==0 && explodeLatched==false){
					game.setScreenState((byte) 5);
					explodeLatched = true;
				}
				game.score++;
				explodeCount++;
				onHit();
				// Burst effect from cell (56, 0), 28 by 29, drawn 10 pixels up and shifted right
				// by 0, 5 or 10 pixels by frame % 3.
				GraphicsUtil.drawImage(paramGraphics, explodeImage, mapView.toViewX(this.x+ 5*(frame%3)),
						mapView.toViewY(this.y - 10), 56, 0, 28, 29);
				break;
			case 4: // 大地图
				// Without the key the map only shows screen state 4; with it, endLevel is called
				// on every overlapping frame.
				if(hasKey == false && hitLatched == false ){
					game.setScreenState((byte) 4);
					hitLatched = true;
				}
				if(hasKey == true){
					game.endLevel();
				}
				break;
			case 5: // 传送点
				teleportTick++;
				// The first teleport contact after initLevel moves the player at once. After that,
				// a move happens only when the shared teleportTick is a multiple of 30. It wraps at
				// 300, which is itself a multiple of 30.
				if(firstFrame==true){
		    		// The two teleport entries form a pair, and a teleport at either x sends the player
		    		// to the other, 20 pixels lower in y.
		    		if(this.x == LevelManager.teleportPositions[0][0]){
						game.player.x = LevelManager.teleportPositions[1][0];
						game.player.y = LevelManager.teleportPositions[1][1]+20;
					}
		    		if(this.x == LevelManager.teleportPositions[1][0]){
		    			game.player.x = LevelManager.teleportPositions[0][0];
						game.player.y = LevelManager.teleportPositions[0][1]+20;
					}
		    		firstFrame = false;
				} else{
					// Both pads test the same shared tick, so a player standing on either pad is
					// moved every 30 contact frames, and frames spent on both pads add to one
					// count.
					if(teleportTick%30==0 && this.x == LevelManager.teleportPositions[0][0]){
						game.player.x = LevelManager.teleportPositions[1][0];
						game.player.y = LevelManager.teleportPositions[1][1]+20;
					}
					if(this.x == LevelManager.teleportPositions[1][0] && teleportTick%30 == 0 ){
						game.player.x = LevelManager.teleportPositions[0][0];
						game.player.y = LevelManager.teleportPositions[0][1]+20;
					}
				}
				if(teleportTick >= 300){
					teleportTick = 0;
				}
				break;
			}
		}
	}
}
