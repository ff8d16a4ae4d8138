/*
 * Holds the enemies of the current level. initLevel builds them from a per-level table, load
 * rebuilds them from saved data, and render runs each enemy once per frame and drops the inactive
 * ones. Each table row is {y, kind, startX, endX} and is passed straight to the Enemy constructor.
 * The constructor loads the shared enemy images, so a Stage must exist before any enemy is drawn.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Stage extends SpriteList {
    public Stage() {
        Enemy.loadImages();
    }

    /**
     * Reads the count that SpriteList.save wrote, then fills each enemy through Enemy.load. If the
     * count cannot be read, it stays 0 and the stage stays empty.
     */
    public final void load(DataInputStream in) {
        reset();
        int count = 0;
        try {
            count = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < count; ++i) {
            Enemy enemy = new Enemy();
            enemy.load(in);
            add(enemy);
        }
    }

    public final void reset() {
        clear();
    }

    public int[][] layout = null;

    /**
     * The kind-2 chase flags are static, so each level clears them before its enemies are made;
     * otherwise a chase begun on the previous level would carry over.
     */
    public final void initLevel() {
        reset();
        switch (game.level) {
            case 1:
                Enemy.overlapping = false;
                Enemy.wasOverlapping = false;
                // Row {224, 3, 48, 112} makes a kind-3 enemy at y 224 that patrols between x 48
                // and 112. Kind-4 rows repeat one x because that kind does not move, and kind-2
                // rows use startX as the home point.
                layout = new int[][]{
                    {224, 3, 48, 112},
                    {131, 4, 192, 192},
                    {128, 8, 96, 144},
                    {64, 1, 192, 240},
                    {256, 2, 208, 272},
                    {192, 6, 224, 256},
                    {48, 6, 272, 304}
                };
                break;
            case 2:
                Enemy.overlapping = false;
                Enemy.wasOverlapping = false;
                layout = new int[][]{
                    {96, 3, 176, 224},
                    {147, 4, 64, 64},
                    {64, 8, 160, 224},
                    {32, 1, 16, 112},
                    {192, 2, 176, 192},
                    {208, 6, 64, 80},
                    {80, 6, 272, 304},
                    {304, 6, 192, 240}
                };
                break;
            case 3:
                Enemy.overlapping = false;
                Enemy.wasOverlapping = false;
                layout = new int[][]{
                    {224, 3, 64, 192},
                    {35, 4, 80, 80},
                    {80, 8, 96, 208},
                    {128, 1, 80, 192},
                    {304, 2, 160, 208},
                    {192, 6, 48, 64},
                    {160, 6, 256, 304},
                    {336, 9, 112, 128},
                    {336, 9, 288, 304}
                };
                break;
            case 4:
                Enemy.overlapping = false;
                Enemy.wasOverlapping = false;
                layout = new int[][]{
                    {128, 3, 128, 208},
                    {35, 4, 112, 112},
                    {32, 8, 48, 128},
                    {192, 1, 48, 80},
                    {304, 2, 224, 304},
                    {96, 6, 112, 160},
                    {240, 6, 208, 256},
                    {320, 9, 128, 192}
                };
                break;
            case 5:
                Enemy.overlapping = false;
                Enemy.wasOverlapping = false;
                layout = new int[][]{
                    {112, 3, 192, 288},
                    {227, 4, 272, 272},
                    {304, 8, 192, 240},
                    {32, 1, 240, 272},
                    {304, 2, 80, 112},
                    {160, 6, 48, 64},
                    {32, 6, 128, 144},
                    {256, 6, 112, 176},
                    {320, 9, 272, 304}
                };
                break;
            case 6:
                Enemy.overlapping = false;
                Enemy.wasOverlapping = false;
                layout = new int[][]{
                    {144, 3, 144, 240},
                    {243, 4, 240, 240},
                    {34, 4, 272, 272},
                    {64, 8, 48, 112},
                    {304, 2, 272, 304},
                    {176, 1, 48, 96},
                    {112, 6, 144, 160},
                    {304, 6, 112, 160},
                    {336, 9, 64, 80},
                    {336, 9, 208, 224}
                };
                break;
            case 7:
                Enemy.overlapping = false;
                Enemy.wasOverlapping = false;
                layout = new int[][]{
                    {176, 3, 96, 208},
                    {83, 4, 304, 304},
                    {208, 8, 16, 96},
                    {80, 1, 48, 144},
                    {304, 2, 272, 320},
                    {304, 6, 112, 144},
                    {144, 6, 144, 176},
                    {320, 9, 32, 48}
                };
                break;
            case 8:
                Enemy.overlapping = false;
                Enemy.wasOverlapping = false;
                layout = new int[][]{
                    {240, 3, 192, 272},
                    {179, 4, 80, 80},
                    {208, 8, 176, 208},
                    {112, 1, 224, 272},
                    {304, 2, 48, 112},
                    {304, 1, 240, 304},
                    {112, 6, 80, 112},
                    {32, 6, 80, 112},
                    {32, 6, 224, 256},
                    {304, 6, 176, 208}
                };
                break;
        }
        // Enemies are added in row order, which is also the order in which render updates and
        // draws them.
        if (layout != null && layout.length > 0) {
            for (int i = 0; i < layout.length; ++i) {
                add(new Enemy(layout[i][0], layout[i][1], layout[i][2], layout[i][3]));
            }
        }
    }

    /**
     * The index advances only when an enemy is kept, because removeAt shifts later enemies down
     * and stepping past it would skip one. Each kept enemy runs update before draw, and since draw
     * applies damage, this call is the enemy tick for the frame.
     */
    public final void render(Graphics g) {
        int i = 0;
        while (i < size()) {
            Enemy enemy = (Enemy)get(i);
            if (enemy.active) {
                enemy.update();
                enemy.draw(g);
                ++i;
            } else {
                removeAt(i);
            }
        }
    }
}
