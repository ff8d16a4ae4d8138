/*
 * Owns the level's tile grid and the camera over it. initLevel loads the background, the shared
 * sprite sheets and the tile grid, puts the player at the level's start and places the camera;
 * drawMap then eases the camera toward the player and draws only the on-screen tiles. The same
 * grid backs collision: collideVertically and canMoveHorizontally probe cells around the player,
 * and drawHud paints lives, health, score, stars and the key flag over the view. Cells are 16
 * pixels, so pixel coordinates become cells with >> 4.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapView
{
    /**
     * Player start pixel {x, y} per level, indexed by game.level - 1, so levels 1 to 8 are
     * covered.
     */
    public int[][] startPositions = new int[][]{{48, 208}, {32, 320}, {240, 224}, {144, 112}, {128, 176}, {256, 128}, {64, 224}, {64, 272}};
    /**
     * Indexed [row][col]; 0 is empty, and any other value is a 1-based index into the 8-wide tile
     * sheet and is solid to the collision probes.
     */
    public byte[][] tiles;
    private boolean horizontalMoveAllowed = true;
    public int cameraX;
    private boolean canMoveVertically = true;
    private Image backgroundImage;
    private Image healthBarImage;
    private Image digitImage;
    /**
     * cameraTargetX is the x that drawMap eases cameraX toward each frame.
     */
    public int cameraY, cameraTargetX;
    private GameCanvas game;
    public int cameraTargetY;
    public Image mapImage;
    private final int tileSize = 32;
    private final int offsetX = 0;
    private final int offsetY = 0;
    private final int hudLeft = 28;
    private final int hudTop = 4;
    private final int barLength = 86;
    private final int hudPadding = 4;

    /**
     * World pixel to screen pixel: x 200 with cameraX 150 draws at 50.
     */
    public final int toViewX(int x)
    {
        return x - cameraX;
    }

    public final int toViewY(int y)
    {
        return y - cameraY;
    }

    /**
     * Tests horizontal overlap only, so an entity spanning 100..116 counts as visible with cameraX
     * 110 even when it is above or below the screen.
     */
    public boolean isVisible(Entity entity)
    {
        if((entity.x + entity.width) > cameraX && entity.x < cameraX + game.screenWidth)
        {
            return true;
        }
        return false;
    }

    /**
     * Only cameraX is saved; drawMap recomputes cameraY from the player every frame, and the
     * loaded cameraX is only where the next easing step starts.
     */
    public void save(DataOutputStream dataoutputstream)
    {
        try
        {
            dataoutputstream.writeInt(cameraX);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void load(DataInputStream datainputstream)
    {
        try
        {
            cameraX = datainputstream.readInt();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Backgrounds cycle back1, back2, back3 across levels 1 to 8 and are reloaded on every call,
     * while the sheets are loaded once and kept. Needs game.player set, and the grid loaded here
     * feeds the camera clamps below.
     */
    public void initLevel()
    {
        backgroundImage = null;
        switch (game.level)
        {
            case 1:
                backgroundImage = GraphicsUtil.loadImage("/images/back1.png");
                break;

            case 2:
                backgroundImage = GraphicsUtil.loadImage("/images/back2.png");
                break;

            case 3:
                backgroundImage = GraphicsUtil.loadImage("/images/back3.png");
                break;

            case 4:
                backgroundImage = GraphicsUtil.loadImage("/images/back1.png");
                break;

            case 5:
                backgroundImage = GraphicsUtil.loadImage("/images/back2.png");
                break;

            case 6:
                backgroundImage = GraphicsUtil.loadImage("/images/back3.png");
                break;

            case 7:
                backgroundImage = GraphicsUtil.loadImage("/images/back1.png");
                break;

            case 8:
                backgroundImage = GraphicsUtil.loadImage("/images/back2.png");
                break;

            default:
                break;
        }

        if (mapImage == null)
        {
            mapImage = GraphicsUtil.loadImage("/images/map.png");
        }

        if (healthBarImage == null)
        {
            healthBarImage = GraphicsUtil.loadImage("/images/xuetiao.png");
        }

        if (digitImage == null)
        {
            digitImage = GraphicsUtil.loadImage("/images/number.png");
        }

        loadTileMap(game.level);
        game.player.x = startPositions[game.level - 1][0];
        game.player.y = startPositions[game.level - 1][1];
        game.player.direction = 2;
        // direction was set to 2 just above, so case 2 runs and the camera starts 32 px left of
        // the player: for level 1 that is 48 - 32 = 16, before clamping.
        switch (game.player.direction)
        {
            case 1:
                cameraTargetX = cameraX = game.player.x - 112;
                break;

            case 2:
                cameraTargetX = cameraX = game.player.x - 32;
                break;
        }

        // Clamps cameraX to 0 .. map width - screen width; a 40-column map (640 px) on a 240 px
        // screen allows at most 400.
        if (cameraX < 0)
        {
            cameraX = 0;
        }
        if (cameraX > (tiles[0].length * 16) - game.screenWidth)
        {
            cameraX = (tiles[0].length * 16) - game.screenWidth;
        }
        cameraTargetX = cameraX;
        // The camera sits 100 px above the player, clamped to the map height in the same way.
        cameraY = game.player.y - 100;
        if (cameraY < 0)
        {
            cameraY = 0;
        }
        else if (cameraY > (tiles.length * 16) - game.screenHeight)
        {
            cameraY = (tiles.length * 16) - game.screenHeight;
        }
    }

    /**
     * Entity.mapView is static, so the last MapView built is the one every entity sees.
     */
    public MapView(GameCanvas g)
    {
        game = g;
        Entity.mapView = this;
    }

    /**
     * Same layout as the object map: a row-count byte, a cell-count byte, then the cells row by
     * row. Level 3 reads /level30.map.
     */
    public void loadTileMap(int level)
    {
        try
        {
            String mapName = "/level"+level+"0.map";
            DataInputStream datainputstream = new DataInputStream(Class.forName("GameMIDlet").getResourceAsStream(mapName));
            byte rows = datainputstream.readByte();
            byte tilesPerRow = datainputstream.readByte();
            tiles = null;
            tiles = new byte[rows][tilesPerRow];
            for (int row = 0; row < rows; row++)
            {
                for (int col = 0; col < tilesPerRow; col++)
                {
                    tiles[row][col] = datainputstream.readByte();
                }

            }

            datainputstream.close();
        }
        catch (Exception e)
        {
            System.out.println("File Not Found");
        }
    }

    public void render(Graphics g)
    {
        drawMap(g);
    }

    private void drawMap(Graphics g)
    {
        // Facing 1 puts the player 57 px inside the right edge (target = x + 57 - screenWidth);
        // facing 2 keeps the player 32 px from the left edge.
        switch (game.player.direction)
        {
            case 1:
                cameraTargetX = (game.player.x + 25 + 32) - game.screenWidth;
                break;

            case 2:
                cameraTargetX = game.player.x - 32;
                break;
        }
        // move the camera halfway toward its target each frame
        cameraX = cameraTargetX + cameraX >> 1;
        // Easing example: from 0 toward 100 the camera goes to 50, 75, 87, and the clamps below
        // keep it inside the map.
        if (cameraX < 0)
        {
            cameraX = 0;
        }
        if (cameraX > (tiles[0].length * 16) - game.screenWidth)
        {
            cameraX = (tiles[0].length * 16) - game.screenWidth;
        }
        cameraY = game.player.y - 100;
        if (cameraY < 0)
        {
            cameraY = 0;
        }
        else if (cameraY > (tiles.length * 16) - game.screenHeight)
        {
            cameraY = (tiles.length * 16) - game.screenHeight;
        }
        g.drawImage(backgroundImage, 0, 0, 0);
//draw map
        int firstCol = cameraX >> 4;
        int firstRow = cameraY >> 4;
        // Draws at most screenWidth/16 + 1 columns and screenHeight/16 + 1 rows from the cell
        // under the camera; the extra one covers a partly visible cell. A 240 px wide screen gives
        // 16 columns.
        for (int col = firstCol; col < tiles[0].length; col++)
        {
            if (col - firstCol >= (game.screenWidth >> 4) + 1)
            {
                break;
            }
            for (int row = firstRow; row < tiles.length; row++)
            {
                if (row - firstRow >= (game.screenHeight >> 4) + 1)
                {
                    break;
                }
                if (tiles[row][col] == 0)
                {
                    continue;
                }
                // The clip limits drawing to this cell, and the whole sheet is shifted so tile v
                // lands in it, at sheet column (v-1)%8 and row (v-1)/8. For v = 10 that is column
                // 1, row 1, so the sheet moves 16 px left and 16 px up.
                g.setClip((col << 4) - cameraX, (row << 4) - cameraY, 16, 16);
                g.drawImage(mapImage, (col << 4) - cameraX - (16 * ((tiles[row][col] - 1) % 8)), (row << 4) - cameraY - (16 * ((tiles[row][col] - 1) / 8)), Graphics.TOP | Graphics.LEFT);
            }

        }

    }

    public final void drawHud(Graphics g)
    {
        g.drawImage(healthBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // A width of 1 shows only the last digit of the lives.
        drawNumber(g, game.lives, 1, hudLeft, hudTop);
        // Paints over the lost part of the bar, from (11 + health) * 4 up to 84: with health 7 the
        // rect starts at 72 and is 12 wide, and health 10 gives width 0.
        if (game.player.active && game.player.health > 0)
        {
            g.setColor(1875391);
            g.fillRect((11 + game.player.health) * 4, hudTop + 1, 4 * (10 - game.player.health), 6);
        }
        // Score and star total show two digits each; higher digits are dropped.
        drawNumber(g, game.score, 2, 112, hudTop);
        drawNumber(g, Pickup.starTotal, 2, 136, hudTop);
        // Shows a 16x16 piece of the tile sheet at x 220 while Pickup.hasKey is set.
        if (Pickup.hasKey)
        {
            GraphicsUtil.drawRegion(g, mapImage, 220, 0, 80, 16, 16, 16);
        }
    }

    /**
     * Probes the rows at y + 0, 16, ... up to stateTimer, at columns x+6, x+10 and x+16.
     * stateTimer above 16 is cut to 15, so only offset 0 is probed unless it is exactly 16. On a
     * hit the player snaps to the top of that row and stateTimer becomes 0, which also ends the
     * loop; y 100 hitting at offset 0 becomes 96. Returns false after a hit.
     */
    public boolean collideVertically(Player player)
    {
        canMoveVertically = true;
        if (player.stateTimer > 16)
        {
            player.stateTimer = 15;
        }
        for (int yOffset = 0; yOffset <= player.stateTimer; yOffset += 16)
        {
            if (yOffset > player.stateTimer)
            {
                yOffset = player.stateTimer;
            }
            if (tiles[(player.y + yOffset) >> 4][(player.x + 6) >> 4] != 0
                    || tiles[(player.y + yOffset) >> 4][(player.x + 10) >> 4] != 0
                    || tiles[(player.y + yOffset) >> 4][(player.x + 16) >> 4] != 0)
            {
                player.y = ((player.y + yOffset) >> 4) << 4;
                player.stateTimer = 0;
                canMoveVertically = false;
            }
        }

        return canMoveVertically;
    }

    /**
     * Probes three rows, the head (y - height - 6), y - 12 and y - 6, in the column just past the
     * leading side: (x - 2) >> 4 facing 1, (x + width) >> 4 facing 2. Edge checks use the player
     * argument, while the probes read game.player and game.mapLayer. Any other direction returns
     * true.
     */
    public final boolean canMoveHorizontally(Player player)
    {
        horizontalMoveAllowed = true;
        // A hover may rise above the row the head probes can read.
        if (player.y - player.height - 6 < 0)
        {
            return false;
        }
        switch(player.direction)
        {
            case 1 :
                if (player.x - 6 < 0)
                {
                    return false;
                }
                if (game.mapLayer.tiles[(game.player.y - game.player.height - 6) >> 4][(game.player.x - 2) >> 4] != 0
                        || game.mapLayer.tiles[(game.player.y - 12) >> 4][(game.player.x - 2) >> 4] != 0
                        || game.mapLayer.tiles[(game.player.y - 6) >> 4][(game.player.x - 2) >> 4] != 0)
                {
                    horizontalMoveAllowed = false;
                    break;
                }
                break;
            case 2 :
                if (player.x + player.width >= 16 * game.mapLayer.tiles[0].length)
                {
                    return false;
                }
                if (game.mapLayer.tiles[(game.player.y - game.player.height - 6) >> 4][(game.player.x + game.player.width) >> 4] != 0
                        || game.mapLayer.tiles[(game.player.y - 12) >> 4][(game.player.x + game.player.width) >> 4] != 0
                        || game.mapLayer.tiles[(game.player.y - 6) >> 4][(game.player.x + game.player.width) >> 4] != 0)
                {
                    horizontalMoveAllowed = false;
                    break;
                }
                break;
        }
        return horizontalMoveAllowed;
    }

    /**
     * Cuts the digit's 7x9 cell from the strip at x = digit * 7.
     */
    private final void drawDigit(Graphics g, int x, int y, int digit)
    {
        GraphicsUtil.drawRegion(g, digitImage, x, y, digit * 7, 0, 7, 9);
    }

    /**
     * Fills digits least significant first, then draws from the highest index at the left,
     * zero-padded to fieldWidth with higher digits dropped: 7 at width 2 draws 07, and 123 draws
     * 23.
     */
    private void drawNumber(Graphics g, int value, int fieldWidth, int x, int y)
    {
        int[] digits = new int[fieldWidth];
        for (int i = digits.length - 1; i >= 0; i--)
        {
            digits[i] = 0;
        }

        for (int digitIndex = 0; value != 0 && digitIndex < digits.length; digitIndex++)
        {
            digits[digitIndex] = value % 10;
            value /= 10;
        }

        for (int i = digits.length; --i >= 0;)
        {
            drawDigit(g, x + 7 * (digits.length - 1 - i), y, digits[i]);
        }

    }

}
