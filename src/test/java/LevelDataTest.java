/*
 * Builds each of the eight levels in turn and checks its pickups and tiles: how many pickups of
 * each type it has, that its border is solid, and that the start gives a clear standing place.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelDataTest
{
    @Test
    public void everyLevelHoldsItsStarsKeyMapTeleportsAndAFloorUnderTheStart() throws Exception
    {
        GameCanvas game = Phone.start();
        for (int level = 1; level <= 8; level++)
        {
            game.level = level;
            game.mapLayer.initLevel();
            game.pickups.spawnEntities();
            // Indexed by pickup type, so every type must lie between 0 and 5.
            int[] count = new int[6];
            for (int i = 0; i < game.pickups.size(); i++)
            {
                count[((Pickup) game.pickups.get(i)).type]++;
            }
            assertEquals("stars of level " + level, Pickup.starTotal, count[3]);
            assertEquals(1, count[1]);
            assertEquals(1, count[2]);
            assertEquals(1, count[4]);
            assertEquals(2, count[5]);

            byte[][] tiles = game.mapLayer.tiles;
            for (int col = 0; col < tiles[0].length; col++)
            {
                // The top and bottom rows are solid in every column.
                assertTrue(tiles[0][col] != 0 && tiles[tiles.length - 1][col] != 0);
            }
            for (int row = 0; row < tiles.length; row++)
            {
                assertTrue(tiles[row][0] != 0 && tiles[row][tiles[0].length - 1] != 0);
            }
            int x = game.mapLayer.startPositions[level - 1][0];
            int y = game.mapLayer.startPositions[level - 1][1];
            // Probes x + 6, x + 11 and x + 16: each needs a solid tile at the feet and open tiles
            // 1 and 20 px above them. Example: a start at 48, 208 checks columns 3, 3 and 4 in
            // rows 13, 12 and 11.
            for (int probe = x + 6; probe <= x + 16; probe += 5)
            {
                assertTrue(tiles[y >> 4][probe >> 4] != 0);
                assertEquals(0, tiles[(y - 1) >> 4][probe >> 4]);
                assertEquals(0, tiles[(y - 20) >> 4][probe >> 4]);
            }
        }
    }
}
