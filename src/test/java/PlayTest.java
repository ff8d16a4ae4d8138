/*
 * Plays level 1 through Phone one frame at a time to check what the player meets: building a
 * level, walking into walls, hovering, stars, the key and the door, the HUD, the lightning,
 * teleports and a chasing enemy. Each test starts from Phone.newGame, so the level is fresh, while
 * statics on Pickup are set by hand wherever a test needs a known value.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest
{
    @Test
    public void aNewLevelIsBuiltBehindTheInstructionsWhichAKeyCloses() throws Exception
    {
        GameCanvas game = Phone.start();
        game.onDialogAction("开始游戏");
        // Level 1 holds 62 pickups and 7 enemies, and the player starts at 48, 208.
        assertEquals(62, game.pickups.size());
        assertEquals(7, game.enemies.size());
        assertEquals(48, game.player.x);
        assertEquals(208, game.player.y);
        Phone.frame();
        assertEquals(3, game.screenState);
        game.keyPressed(-5);
        assertEquals(1, game.screenState);
    }

    @Test
    public void walkingLeftStopsAtTheWallWithTheWalkCellsRunning() throws Exception
    {
        GameCanvas game = Phone.newGame();
        // Key 52 walks left 6 px a frame, from 48 to 24 in four frames, while move counts the
        // frame 1, 2, 3, 0.
        game.keyPressed(52);
        int[] frames = new int[4];
        for (int i = 0; i < 4; i++)
        {
            Phone.frame();
            frames[i] = game.player.frame;
        }
        assertEquals(24, game.player.x);
        assertArrayEquals(new int[] {1, 2, 3, 0}, frames);
        Phone.frames(6);
        // Six more frames end at 12 instead of going further, because the wall stops the walk.
        assertEquals(12, game.player.x);
        assertEquals(208, game.player.y);
        game.keyReleased(52);
        Phone.frame();
        assertEquals(1, game.player.type);

        // The largest x that keeps the player's box inside the map: the number of columns times
        // 16, minus the width.
        int rightEdge = 16 * game.mapLayer.tiles[0].length - game.player.width;
        game.player.x = rightEdge;
        game.keyPressed(54);
        Phone.frame();
        assertEquals(rightEdge, game.player.x);
        game.keyReleased(54);
    }

    @Test
    public void aHoverRisesForAboutTenFramesThenLandsOnTheFloor() throws Exception
    {
        GameCanvas game = Phone.newGame();
        game.keyPressed(-1);
        game.keyReleased(-1);
        int top = 208;
        int risingFrames = 0;
        for (int i = 0; i < 30; i++)
        {
            int before = game.player.y;
            Phone.frame();
            if (game.player.y < before)
            {
                risingFrames++;
            }
            top = Math.min(top, game.player.y);
        }
        // Nine rising frames reach 45 px above the floor at 208, and the player is back on it
        // within the 30 frames.
        assertEquals(9, risingFrames);
        assertEquals(208 - 45, top);
        assertEquals(208, game.player.y);
        assertEquals(1, game.player.type);

        // Under a map whose top row is open, the hover reaches the top and stays inside the map.
        game.mapLayer.tiles[0] = new byte[game.mapLayer.tiles[0].length];
        game.mapLayer.tiles[1] = new byte[game.mapLayer.tiles[0].length];
        game.player.y = 40;
        game.keyPressed(-1);
        game.keyPressed(-4);
        Phone.frames(3);
        assertTrue(game.player.y < 26);
        game.keyReleased(-4);
    }

    @Test
    public void aStarCountsTheLastBringsTheKeyAndTheKeyOpensTheDoor() throws Exception
    {
        GameCanvas game = Phone.newGame();
        game.keyPressed(-4);
        // Walks right until the first star is taken, for at most ten frames; one star leaves 56.
        for (int i = 0; i < 10 && game.score == 0; i++)
        {
            Phone.frame();
        }
        game.keyReleased(-4);
        assertEquals(1, game.score);
        assertEquals(56, Pickup.starsLeft);
        assertEquals(1, game.screenState);

        // With one star left, touching it ends the stars and shows state 5 over the game.
        Pickup.starsLeft = 1;
        Phone.standOn(Phone.pickup(3), 15);
        Phone.frame();
        assertEquals(5, game.screenState);
        game.keyPressed(-5);
        assertEquals(1, game.screenState);

        // Touching the key pickup (type 2) sets hasKey and shows state 6.
        Phone.standOn(Phone.pickup(2), 15);
        Phone.frame();
        assertTrue(Pickup.hasKey);
        assertEquals(6, game.screenState);
        game.keyPressed(-5);
        assertEquals(1, game.screenState);
    }

    @Test
    public void theHudShowsTheLostHealthAndTheKey() throws Exception
    {
        GameCanvas game = Phone.newGame();
        int[] pixel = new int[1];
        // The pixels at 222, 8 and at 70, 7 change colour once the key is held and health drops to
        // 6.
        Phone.frame().getRGB(pixel, 0, 1, 222, 8, 1, 1);
        assertEquals(0x141E46, pixel[0] & 0xFFFFFF);
        Phone.frame().getRGB(pixel, 0, 1, 70, 7, 1, 1);
        assertEquals(0xC81E1E, pixel[0] & 0xFFFFFF);

        Pickup.hasKey = true;
        game.player.health = 6;
        Phone.frame().getRGB(pixel, 0, 1, 222, 8, 1, 1);
        assertEquals(0x966432, pixel[0] & 0xFFFFFF);
        Phone.frame().getRGB(pixel, 0, 1, 70, 7, 1, 1);
        assertEquals(1875391, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void theBigMapAsksForTheKeyOnceATouchAndWithTheKeyStartsTheNextLevel() throws Exception
    {
        GameCanvas game = Phone.newGame();
        Pickup map = Phone.pickup(4);
        Phone.standOn(map, 32);
        Phone.frame();
        // Without the key, touching the big map (type 4) shows state 4.
        assertEquals(4, game.screenState);
        game.keyPressed(-5);
        // Touching it again after the dialog closes does not bring the dialog back.
        Phone.standOn(map, 32);
        Phone.frame();
        assertEquals(1, game.screenState);

        Pickup.hasKey = true;
        game.lives = 2;
        Phone.standOn(map, 32);
        Phone.frame();
        // With the key, the next level starts: lives are kept, there are 66 stars to collect, the
        // player is at 32, and its first frame opens the instructions.
        assertEquals(2, game.level);
        assertEquals(2, game.lives);
        assertEquals(66, Pickup.starsLeft);
        assertEquals(32, game.player.x);
        Phone.frame();
        assertEquals(3, game.screenState);
    }

    @Test
    public void theLightningFreezesThePatrolsForFiftyFrames() throws Exception
    {
        GameCanvas game = Phone.newGame();
        game.enemies.initLevel();
        // Touching the lightning pickup (type 1) holds the patrols still for the next 48 frames;
        // two frames later, 5 of them move again.
        Phone.standOn(Phone.pickup(1), 17);
        Phone.frame();
        int[] x = new int[game.enemies.size()];
        for (int i = 0; i < x.length; i++)
        {
            x[i] = ((Enemy) game.enemies.get(i)).x;
        }
        Phone.frames(48);
        for (int i = 0; i < x.length; i++)
        {
            assertEquals(x[i], ((Enemy) game.enemies.get(i)).x);
        }
        Phone.frames(2);
        int moved = 0;
        for (int i = 0; i < x.length; i++)
        {
            if (x[i] != ((Enemy) game.enemies.get(i)).x)
            {
                moved++;
            }
        }
        assertEquals(5, moved);
    }

    @Test
    public void aTeleportSendsThePlayerToTheOther() throws Exception
    {
        GameCanvas game = Phone.newGame();
        // With teleportTick at 0, touching a teleport (type 5) moves the player to the x of the
        // second teleport position.
        Pickup.teleportTick = 0;
        Phone.standOn(Phone.pickup(5), 32);
        Phone.frame();
        assertEquals(LevelManager.teleportPositions[1][0], game.player.x);
    }

    @Test
    public void theChaserFollowsThePlayerWithinReachAndWalksBackWhenHeLeaves() throws Exception
    {
        GameCanvas game = Phone.newGame();
        Enemy chaser = new Enemy(200, 2, 60, 100);
        game.enemies.add(chaser);
        // The chaser steps from 60 to 55 in five frames towards the nearby player; with the player
        // out at 300, it is back at 60 within ten frames.
        Phone.frames(5);
        assertEquals(55, chaser.x);
        game.player.x = 300;
        Phone.frames(10);
        assertEquals(60, chaser.x);
    }
}
