/*
 * Holds the position, size, animation and movement state shared by the game's sprites, with small
 * steps that each change one or two fields. Two statics link every entity to the running canvas
 * and to the map whose tiles applyGravity reads. save and load stream eleven ints and one boolean
 * in a fixed order, so a subclass that adds fields must write and read its own after these, in the
 * same order on both sides.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Base of Player, Enemy and Pickup. direction and facing are 1 for left and 2 for right; y is
 * the player's feet, while enemies draw at posY.
 */
public class Entity
{
    /**
     * Set by the GameCanvas constructor before it makes any entity.
     */
    public static GameCanvas game;
    /**
     * applyGravity indexes its tiles, so it must be set before any entity falls.
     */
    public static MapView mapView;

    /**
     * Pixel coordinates; shifting right by 4 turns them into indices of 16 px tiles.
     */
    public int x;
    public int y;
    public int posY;
    public int width;
    public int height;
    public int type;
    public int direction;
    public int facing;
    public int frame;
    public int speed;
    public int phase;
    public boolean active;

    /**
     * Writes every field above; load reads them back in the same order.
     */
    public void save(DataOutputStream out)
    {
        try
        {
            out.writeInt(x);
            out.writeInt(y);
            out.writeInt(posY);
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(type);
            out.writeInt(direction);
            out.writeInt(facing);
            out.writeInt(frame);
            out.writeInt(speed);
            out.writeInt(phase);
            out.writeBoolean(active);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void load(DataInputStream in)
    {
        try
        {
            // A read that fails leaves this field and the ones after it as they were.
            x = in.readInt();
            y = in.readInt();
            posY = in.readInt();
            width = in.readInt();
            height = in.readInt();
            type = in.readInt();
            direction = in.readInt();
            facing = in.readInt();
            frame = in.readInt();
            speed = in.readInt();
            phase = in.readInt();
            active = in.readBoolean();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void resetEntity()
    {
        initFields();
        initBounds();
    }

    public final void initFields()
    {
        active = true;
        frame = 0;
        // 2 is right, so a reset entity looks and walks right.
        direction = 2;
        facing = 2;
    }

    public final void initBounds()
    {
        width = 16;
        height = 16;
    }

    /**
     * A patrolling sprite starts looking, and moving, to a random side.
     */
    public final void pickRandomDirection()
    {
        direction = GraphicsUtil.randomBetween(1, 2);
    }

    public final void onHit()
    {
        active = false;
    }

    public final void onStateChanged()
    {
        // A new animation then starts at its first cell.
        frame = 0;
    }

    public final void setFacingLeft()
    {
        facing = direction = 1;
    }

    public final void setFacingRight()
    {
        facing = direction = 2;
    }

    /**
     * A walking step: frame runs 0 to 3, which the walk cells show as 0, 1, 2, 1.
     */
    public final void move(int dx)
    {
        moveX(dx);
        frame = (frame + 1) % 4;
    }

    public final void moveX(int dx)
    {
        x += dx;
    }

    /**
     * Falls dy while the tile under the middle of the feet is empty.
     */
    public final void applyGravity(int dy)
    {
        // Example: feet at y 208 and x 48 with width 16 read row 208 >> 4 = 13 and column (48 + 8)
        // >> 4 = 3; the entity only moves down while that tile is 0.
        if (mapView.tiles[y >> 4][(x + width / 2) >> 4] == 0)
        {
            y += dy;
        }
    }

    /**
     * Below 0 the timer lifts, above 0 it drops, by at most one tile a frame.
     */
    public final void hover(int timer)
    {
        // Example: timer -5 moves up 5 px, while timer 20 moves down only 16.
        y += timer < 16 ? timer : 16;
    }

    /**
     * Steps the animation through cells 0 to lastFrame.
     */
    public final void stepFrame(int lastFrame)
    {
        // Example: with lastFrame 3 the frame runs 0, 1, 2, 3 and then back to 0.
        frame = frame < lastFrame ? frame + 1 : 0;
    }

    /**
     * Steps through cells frame / 3, each shown three frames, of a strip of cells.
     */
    public final void setAnimation(int cells)
    {
        // Example: cells 2 gives frames 0 to 5, showing cell 0 for frames 0 to 2 and cell 1 for
        // frames 3 to 5.
        frame = (frame + 1) % (cells * 3);
    }
}
