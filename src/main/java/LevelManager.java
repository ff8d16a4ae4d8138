/*
 * Keeps the level's pickups as a sprite list and fills it in one of two ways: readEntities
 * rebuilds it from a saved stream, while spawnEntities builds fresh pickups from the level's
 * object map read by readLevelObjects. Both paths clear the list first, so pickups never carry
 * over between levels. readEntities resets the Pickup counters itself and spawnEntities calls
 * Pickup.initLevel, and both reassign the static teleportPositions while loading. renderEntities
 * then draws the list each frame and drops pickups that have gone inactive.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class LevelManager extends SpriteList
{
    /**
     * Holds at most two teleports; level data with a third teleport raises
     * ArrayIndexOutOfBoundsException.
     */
    public static int[][] teleportPositions;

    /**
     * Expects an int count followed by that many pickup records, as Pickup.load reads them. If the
     * count cannot be read it stays 0, so the list stays empty, no stars are left and the key
     * counts as held.
     */
    public final void readEntities(DataInputStream inputStream)
    {
        clear();
        int entityCount = 0;
        try
        {
            entityCount = inputStream.readInt();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Teleports are reset before loading so entries from an earlier level are not kept.
        teleportPositions = new int[2][2];
        int teleportCount = 0;
        // The stars left and the key state are counted from what was saved: the key is taken
        // once no key is left.
        Pickup.starsLeft = 0;
        Pickup.hasKey = true;
        for (int i = 0; i < entityCount; i++)
        {
            Pickup pickup = new Pickup();
            pickup.load(inputStream);
            // Only active pickups count, so a star already collected (inactive type 3) adds
            // nothing; three active and two inactive type 3 records give starsLeft 3.
            if (pickup.active && pickup.type == 3)
            {
                Pickup.starsLeft++;
            }
            if (pickup.active && pickup.type == 2)
            {
                Pickup.hasKey = false;
            }
            // Type 5 pickups are teleports and are also recorded in teleportPositions.
            if (pickup.type == 5)
            {
                // Teleports are recorded whether active or not, in load order: the first type 5
                // record fills slot 0 and the second fills slot 1.
                teleportPositions[teleportCount][0] = pickup.x;
                teleportPositions[teleportCount][1] = pickup.y;
                teleportCount++;
            }
            // Every pickup is added, active or not; renderEntities drops the inactive ones later.
            add(pickup);
        }

    }

    /**
     * Each positions row is {x, y, type} and becomes one Pickup; if readLevelObjects returns null
     * the list stays empty.
     */
    public final void spawnEntities()
    {
        clear();
        Pickup.initLevel();
        int[][] positions = readLevelObjects(game.level);
        if (positions != null)
        {
            for (int i = 0; i < positions.length; i++)
            {
                spawnEntity(positions[i][0], positions[i][1], positions[i][2]);
            }

        }
    }

    /**
     * Reads the map in two passes: the first loads the grid (a row-count byte, a per-row
     * cell-count byte, then one byte per cell, row by row) and counts non-zero cells, and the
     * second turns recognised codes into {x, y, type} rows. Level 2 reads /images/level21.map. Any
     * exception prints a message and returns whatever positions held, null if the failure came
     * before it was allocated.
     */
    public int[][] readLevelObjects(int level)
    {
        int[][] positions = null;
        try
        {
            String mapName = "/images/level"+level+"1.map";
            DataInputStream datainputstream = new DataInputStream(Class.forName("GameMIDlet").getResourceAsStream(mapName));
            int[][] entityMap = null;
            int count = 0;
            byte rows = datainputstream.readByte();
            byte tilesPerRow = datainputstream.readByte();
            entityMap = new int[rows][tilesPerRow];
            for (int row = 0; row < rows; row++)
            {
                for (int col = 0; col < tilesPerRow; col++)
                {
                    entityMap[row][col] = datainputstream.readByte();
                    if (entityMap[row][col] != 0)
                    {
                        count++;
                    }
                }

            }

            datainputstream.close();
            teleportPositions = new int[2][2];
            int teleportCount = 0;
            // Sized by every non-zero cell, but only the five codes in the switch fill a row, so
            // rows left over for other codes stay {0, 0, 0} at the end.
            positions = new int[count][3];
            int index = 0;
            for (int row = 0; row < rows; row++)
            {
                for (int col = 0; col < tilesPerRow; col++)
                {
                    // Maps cell codes to pickup types: 13 to 1, 14 to 2, 12 to 3, 20 to 4, and 41
                    // to 5, the teleport. Cell (col,row) becomes pixel (col*16,row*16).
                    switch (entityMap[row][col])
                    {
                        case 12:
                            positions[index][0] = col << 4;
                            positions[index][1] = row << 4;
                            positions[index][2] = 3;
                            index++;
                            break;

                        case 13:
                            positions[index][0] = col << 4;
                            positions[index][1] = row << 4;
                            positions[index][2] = 1;
                            index++;
                            break;

                        case 14:
                            positions[index][0] = col << 4;
                            positions[index][1] = row << 4;
                            positions[index][2] = 2;
                            index++;
                            break;

                        case 41:
                            positions[index][0] = col << 4;
                            positions[index][1] = row << 4;
                            teleportPositions[teleportCount][0] = col << 4;
                            teleportPositions[teleportCount][1] = row << 4;
                            positions[index][2] = 5;
                            teleportCount++;
                            index++;
                            break;

                        case 20:
                            positions[index][0] = col << 4;
                            positions[index][1] = row << 4;
                            positions[index][2] = 4;
                            index++;
                            break;
                    }
                }

            }

        }
        catch (Exception e)
        {
            System.out.println("File Not Found");
        }
        return positions;
    }

    public final void spawnEntity(int x, int y, int type)
    {
        addEntity(new Pickup(x, y, type));
    }

    private final void addEntity(Pickup pickup)
    {
        add(pickup);
    }

    /**
     * index advances only when a pickup is kept, because after removeAt the next pickup shifts
     * into the same index. For [active, inactive, active] the second is removed at index 1, and
     * the third is then drawn at index 1.
     */
    public final void renderEntities(Graphics graphics)
    {
        int index = 0;
        while (index < size())
        {
            Pickup pickup = (Pickup)get(index);
            if (pickup.active)
            {
                pickup.draw(graphics);
                index++;
            }
            else
            {
                removeAt(index);
            }
        }

    }

}
