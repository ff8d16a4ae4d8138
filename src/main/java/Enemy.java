/*
 * Models one enemy of a numbered kind and runs it each frame. update drives the patrol movement of
 * kinds 1, 3, 6 and 8, while draw both paints the sprite and applies its attack, so damage, the
 * kind-2 chase and the timers of kinds 3 and 4 advance once per draw. The constructor sets size,
 * speed and start x per kind from a patrol range. The images are shared statics filled by
 * loadImages, which must run before the first draw. collidesWith is the common hit-box test
 * against the player, and save and load handle a fixed field order after the superclass data.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Entity {
    /**
     * Cleared by collidesWith once the player's hurtTimer drops below 18; while it is set, kind 1
     * does no damage.
     */
    public boolean wasHit = false;
    public byte mode = 0;

    private static Image angelImg;
    private static Image lightningImg;
    private static Image fireballImg;
    private static Image angelHitImg;
    private static Image swordImg;
    private static Image thunderImg;
    private static Image evilImg;
    private static Image swordIcon;
    private static Image glowImg;

    public int spawnX;
    public int frameCounter = 1;
    /**
     * Shared by every kind-2 enemy. overlapping says whether the player is in the chase zone on
     * this draw, and wasOverlapping whether he has entered it since Stage.initLevel cleared both.
     * Together the two flags choose between chasing, walking home and standing idle.
     */
    public static boolean overlapping = false;
    public static boolean wasOverlapping = false;
    public int animSpeed = 6;
    /**
     * Patrol turn points used by move. They are copied from startX and endX and are restored by
     * load.
     */
    public int leftBound;
    public int startX;
    public int rightBound;
    public int endX;
    /**
     * Home x of a kind-2 enemy. Its chase stays within 32 px to the left and 48 px to the right of
     * this point, and it walks back here after the player leaves.
     */
    public int targetX = 0;
    /**
     * While positive, move skips motion and counts down by one per call.
     */
    public int pauseTicks;
    /**
     * Counts draws for the kind-3 attack cycle and is reset only inside that attack.
     */
    public int tick = 0;

    public Enemy() {
    }

    /**
     * Writes targetX, leftBound, rightBound and y, in that order, after the superclass data, and
     * load must read the same order. An exception is printed and stops the remaining writes.
     */
    public final void save(DataOutputStream out) {
        super.save(out);
        try {
            out.writeInt(targetX);
            out.writeInt(leftBound);
            out.writeInt(rightBound);
            out.writeInt(y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the four values in save's order; if reading fails partway, the remaining fields keep
     * their current values.
     */
    public final void load(DataInputStream in) {
        super.load(in);
        try {
            targetX = in.readInt();
            leftBound = in.readInt();
            rightBound = in.readInt();
            y = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each image is loaded only while its field is null, so repeated calls, such as one per Stage,
     * reuse the images already loaded.
     */
    public static void loadImages() {
        if (angelImg == null) {
            angelImg = GraphicsUtil.loadImage("/images/tianshi.png");
        }
        if (fireballImg == null) {
            fireballImg = GraphicsUtil.loadImage("/images/daodanxing.png");
        }
        if (angelHitImg == null) {
            angelHitImg = GraphicsUtil.loadImage("/images/tianshihuan.png");
        }
        if (swordImg == null) {
            swordImg = GraphicsUtil.loadImage("/images/sword.png");
        }
        if (thunderImg == null) {
            thunderImg = GraphicsUtil.loadImage("/images/leiyun.png");
        }
        if (glowImg == null) {
            glowImg = GraphicsUtil.loadImage("/images/guang.png");
        }
        if (angelImg == null) {
            angelImg = GraphicsUtil.loadImage("/images/tianshi.png");
        }
        if (evilImg == null) {
            evilImg = GraphicsUtil.loadImage("/images/evil.png");
        }
        if (swordIcon == null) {
            swordIcon = GraphicsUtil.loadImage("/images/sword.png");
        }
        if (lightningImg == null) {
            lightningImg = GraphicsUtil.loadImage("/images/dian.png");
        }
    }

    /**
     * y is kept both as y and as posY, the position used for drawing and hit tests. startX and
     * endX become the patrol bounds, and kinds 1, 3, 6 and 8 start at a random x between them.
     */
    public Enemy(int y, int spawnType, int startX, int endX) {
        initFields();
        this.startX = startX;
        leftBound = startX;
        this.endX = endX;
        rightBound = endX;
        this.y = y;
        posY = y;
        initBounds();
        type = spawnType;
        switch (type) {
            case 1:
                x = GraphicsUtil.randomBetween(startX, endX);
                width = 31;
                height = 20;
                speed = 2;
                phase = 0;
                frame = GraphicsUtil.randomBetween(0, 1);
                pickRandomDirection();
                break;
            case 2:
                // Kind 2 starts at its home, which is also targetX; move is never called for this
                // kind, so its bounds go unused.
                targetX = startX;
                x = startX;
                speed = 1;
                phase = 0;
                width = 17;
                height = 15;
                break;
            case 3:
                x = GraphicsUtil.randomBetween(startX, endX);
                width = 41;
                height = 13;
                speed = 2;
                phase = 0;
                pickRandomDirection();
                break;
            case 4:
                // Kind 4 sits 8 px below its row position and never moves, since its speed is 0.
                posY += 8;
                width = 20;
                height = 16;
                speed = 0;
                phase = 0;
                x = startX;
                break;
            case 6:
                width = 16;
                height = 16;
                speed = 2;
                phase = 0;
                x = GraphicsUtil.randomBetween(startX, endX);
                pickRandomDirection();
                frame = GraphicsUtil.randomBetween(0, 2);
                break;
            case 8:
                width = 29;
                height = 20;
                speed = 2;
                phase = 0;
                x = GraphicsUtil.randomBetween(startX, endX);
                pickRandomDirection();
                frame = GraphicsUtil.randomBetween(0, 1);
                break;
            case 9:
                height = 16;
                x = startX;
                // Kind 9 is as wide as its range, so a row with startX 112 and endX 128 gives
                // width 16, the size of its icon.
                width = endX - startX;
                break;
        }
    }

    /**
     * The hit test runs here only for its side effect of clearing wasHit. Its result is dropped,
     * and damage is decided in draw.
     */
    public void update() {
        if (game.player.health > 0) {
            collidesWith(game.player);
        }
        switch (type) {
            case 1:
                move();
                stepFrame(1);
                break;
            case 3:
                move();
                stepFrame(2);
                break;
            case 6:
                move();
                break;
            case 8:
                move();
                stepFrame(1);
                break;
        }
    }

    /**
     * Direction 1 walks left and direction 2 walks right. Each bound is checked after the step, so
     * the enemy turns only once x has passed leftBound or rightBound.
     */
    private final void move() {
        if (pauseTicks > 0) {
            pauseTicks -= 1;
            return;
        }
        switch (direction) {
            case 1:
                moveX(-speed);
                if (x < leftBound) {
                    direction = 2;
                }
                break;
            case 2:
                moveX(speed);
                if (x > rightBound) {
                    direction = 1;
                }
                break;
        }
    }

    /**
     * Both counters advance once per call, so every timing below is counted in draws.
     */
    public final void draw(Graphics g) {
        ++frameCounter;
        ++tick;
        switch (type) {
            case 1:
                if (mapView.isVisible(this)) {
                    switch (direction) {
                        case 1:
                            // The sheet holds frames side by side, so frame n starts at width * n.
                            // Facing right uses the mirrored draw.
                            GraphicsUtil.drawRegion(g, angelImg, mapView.toViewX(x), mapView.toViewY(posY), width * frame, 0, width, height);
                            break;
                        case 2:
                            GraphicsUtil.drawRegionFlipped(g, angelImg, mapView.toViewX(x), mapView.toViewY(posY), width * frame, 0, width, height);
                            break;
                    }
                }
                if (collidesWith(game.player) && !wasHit && game.player.hurtTimer <= 0) {
                    game.player.takeDamage(1);
                }
                break;
            case 2:
                // Triggers when the player is within 32 px beyond either side of the image and
                // overlaps vertically. The player spans y minus height up to y, his feet.
                if (x - 32 < game.player.width + game.player.x && x + 32 + fireballImg.getWidth() > game.player.x && game.player.y > posY && posY + height > game.player.y - game.player.height) {
                    overlapping = true;
                    wasOverlapping = true;
                    // The later test wins: if both conditions hold, direction ends as 2.
                    if (x > game.player.x + game.player.width || game.player.direction == 2) {
                        direction = 1;
                    }
                    if (x + fireballImg.getWidth() < game.player.x || game.player.direction == 1) {
                        direction = 2;
                    }
                    switch (direction) {
                        case 1:
                            // At either edge of the chase range the enemy turns instead of
                            // stepping. The ++frame % 3 in the draw cycles the columns 0, 1 and 2,
                            // one per draw.
                            if (targetX - 32 < x) {
                                x -= speed;
                            } else {
                                direction = 2;
                            }
                            GraphicsUtil.drawRegion(g, fireballImg, mapView.toViewX(x), mapView.toViewY(posY), width * (++frame % 3), 0, width, height);
                            break;
                        case 2:
                            if (targetX + 48 > x) {
                                x += speed;
                            } else {
                                direction = 1;
                            }
                            GraphicsUtil.drawRegionFlipped(g, fireballImg, mapView.toViewX(x), mapView.toViewY(posY), width * (++frame % 3), 0, width, height);
                            break;
                    }
                    if (collidesWith(game.player) && game.player.hurtTimer <= 0) {
                        game.player.takeDamage(1);
                    }
                }
                // This test is the exact negation of the zone test above, so overlapping becomes
                // false whenever the player is outside the zone.
                if (x - 32 >= game.player.width + game.player.x || x + 32 + fireballImg.getWidth() <= game.player.x || game.player.y <= posY || posY + height <= game.player.y - game.player.height) {
                    overlapping = false;
                }
                // After the player leaves, the enemy walks back one speed step per draw. With
                // speed 1 and targetX 208, it takes 7 draws to return from x 215, and then it
                // shows standing column 1.
                if (wasOverlapping && !overlapping) {
                    if (targetX == x) {
                        GraphicsUtil.drawRegion(g, fireballImg, mapView.toViewX(x), mapView.toViewY(posY), width * 1, 0, width, height);
                    }
                    if (targetX != x) {
                        if (targetX < x) {
                            x -= speed;
                            direction = 1;
                        }
                        if (targetX > x) {
                            x += speed;
                            direction = 2;
                        }
                        switch (direction) {
                            case 1:
                                GraphicsUtil.drawRegion(g, fireballImg, mapView.toViewX(x), mapView.toViewY(posY), width * (++frame % 3), 0, width, height);
                                break;
                            case 2:
                                GraphicsUtil.drawRegionFlipped(g, fireballImg, mapView.toViewX(x), mapView.toViewY(posY), width * (++frame % 3), 0, width, height);
                                break;
                        }
                    }
                }
                // The enemy has not been chased since the level began, so it stands still on
                // column 1.
                if (!overlapping && !wasOverlapping) {
                    GraphicsUtil.drawRegion(g, fireballImg, mapView.toViewX(x), mapView.toViewY(posY), width * 1, 0, width, height);
                }
                break;
            case 3:
                if (mapView.isVisible(this)) {
                    switch (direction) {
                        case 1:
                            GraphicsUtil.drawRegion(g, angelHitImg, mapView.toViewX(x), mapView.toViewY(posY), width * frame, 0, width, height);
                            break;
                        case 2:
                            GraphicsUtil.drawRegionFlipped(g, angelHitImg, mapView.toViewX(x), mapView.toViewY(posY), width * frame, 0, width, height);
                            break;
                    }
                }
                // Attacks when all of these hold: the player overlaps the enemy horizontally, with
                // 15 px trimmed from each side of him; his top is within 80 px below posY; and
                // more than 10 draws have passed since the cycle restarted.
                if (x < game.player.x + game.player.width - 15 && x + width > game.player.x + 15 && posY + 80 > game.player.y - game.player.height && posY < game.player.y - game.player.height && tick > 10) {
                    // Draws 11 to 40 show the glow and can hurt, and draw 41 resets tick. The
                    // cycle therefore repeats every 41 draws while the player stays in range.
                    if (tick > 40) {
                        tick = 0;
                    } else {
                        // Two 33 px glow frames are stacked below the sprite; with height 13,
                        // their tops sit 6 px and 32 px below it.
                        GraphicsUtil.drawRegion(g, glowImg, mapView.toViewX(x) + 12, mapView.toViewY(posY) + 3 * height - 7, 0, 0, 17, 33);
                        GraphicsUtil.drawRegion(g, glowImg, mapView.toViewX(x) + 12, mapView.toViewY(posY) + height - 7, 0, 0, 17, 33);
                        if (game.player.hurtTimer <= 0) {
                            game.player.takeDamage(1);
                        }
                    }
                }
                break;
            case 4:
                // The cloud is drawn only while the player touches it.
                if (collidesWith(game.player)) {
                    GraphicsUtil.drawRegion(g, thunderImg, mapView.toViewX(x), mapView.toViewY(posY), 0, 0, 32, 22);
                    // Strikes fall when frameCounter is a multiple of 20, from 60 on. The strike
                    // at 220 sets the counter back to 1, so while the player stays, strikes come
                    // every 20 draws.
                    if (frameCounter >= 50 && frameCounter % 20 == 0) {
                        GraphicsUtil.drawRegion(g, lightningImg, mapView.toViewX(x + lightningImg.getWidth() - 10), mapView.toViewY(posY - lightningImg.getHeight() - 10), 0, 0, 18, 55);
                        if (frameCounter > 200) {
                            frameCounter = 1;
                        }
                        if (game.player.hurtTimer <= 0) {
                            game.player.takeDamage(1);
                        }
                    }
                }
                break;
            case 6:
                setAnimation(6);
                if (mapView.isVisible(this)) {
                    GraphicsUtil.drawRegion(g, swordImg, mapView.toViewX(x), game.mapLayer.toViewY(posY), width * (frame / 3), 0, width, height);
                }
                if (collidesWith(game.player)) {
                    // For columns 3 and later, the branch returns before any damage is applied.
                    if (frame / 3 > 2) {
                        return;
                    }
                    if (game.player.hurtTimer <= 0) {
                        game.player.takeDamage(1);
                    }
                }
                break;
            case 8:
                switch (direction) {
                    case 1:
                        GraphicsUtil.drawRegion(g, evilImg, mapView.toViewX(x), mapView.toViewY(posY), width * frame, 0, width, height);
                        break;
                    case 2:
                        GraphicsUtil.drawRegionFlipped(g, evilImg, mapView.toViewX(x), mapView.toViewY(posY), width * frame, 0, width, height);
                        break;
                }
                if (collidesWith(game.player) && game.player.hurtTimer <= 0) {
                    // Kind 8 costs 4 health per hit; every other kind here costs 1.
                    game.player.takeDamage(4);
                }
                break;
            case 9:
                GraphicsUtil.drawRegion(g, swordIcon, mapView.toViewX(x), game.mapLayer.toViewY(posY), 0, 0, 16, 16);
                // This branch makes no hurtTimer check, so takeDamage is called on every draw
                // while the player is over the range.
                if (x < game.player.x + game.player.width - 6 && x + width > game.player.x + 2 && game.player.y > posY - 6) {
                    game.player.takeDamage(1);
                }
                break;
        }
    }

    /**
     * The player's box is trimmed to x + 2 through x + width - 6 across, and runs from y - height
     * down to his feet at y. For a player at x 100 with width 20 this gives 102 to 114, and an
     * enemy at x 90 with width 16 overlaps it because 90 < 114 and 106 > 102. Every call also
     * clears wasHit once hurtTimer is below 18, even when the result is ignored.
     */
    public final boolean collidesWith(Player player) {
        boolean hit = false;
        if (player.hurtTimer < 18) {
            wasHit = false;
        }
        if (x < player.x + player.width - 6 && x + width > player.x + 2) {
            if (player.y > posY && posY + height > player.y - player.height) {
                hit = true;
            } else {
                hit = false;
            }
        }
        return hit;
    }
}
