/*
 * Saves through the save dialog and continues with the intro's -7 key, then compares the game with
 * what was saved, pickup statics and chaser targets included. A last test checks that the intro
 * stays when no save exists.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest
{
    private static void save(GameCanvas game)
    {
        // -7 in play opens the save dialog (state 2); a frame draws it, and -5 picks the action
        // that saves and returns to play.
        game.keyPressed(-7);
        assertEquals(2, game.screenState);
        Phone.frame();
        game.keyPressed(-5);
        assertEquals(1, game.screenState);
    }

    private static void continueOnTheIntro(GameCanvas game)
    {
        // Starting a new game first resets lives, score and level, so the checks below pass only
        // if the continue restores them.
        game.onDialogAction("开始游戏");
        game.screenState = 0;
        game.keyPressed(-7);
        assertEquals(1, game.screenState);
    }

    @Test
    public void aSavedGameComesBackOnTheIntrosRightSoftKey() throws Exception
    {
        GameCanvas game = Phone.newGame();
        // Puts the level's enemies back, since newGame removed them.
        game.enemies.initLevel();
        game.keyPressed(-4);
        for (int i = 0; i < 10 && game.score == 0; i++)
        {
            Phone.frame();
        }
        game.keyReleased(-4);
        Phone.frame();
        game.lives = 2;
        game.player.health = 7;
        int x = game.player.x;
        int cameraX = game.mapLayer.cameraX;
        int pickups = game.pickups.size();
        int[] enemyX = new int[game.enemies.size()];
        for (int i = 0; i < enemyX.length; i++)
        {
            enemyX[i] = ((Enemy) game.enemies.get(i)).x;
        }
        save(game);

        continueOnTheIntro(game);
        assertEquals(1, game.level);
        assertEquals(2, game.lives);
        assertEquals(1, game.score);
        assertEquals(x, game.player.x);
        assertEquals(208, game.player.y);
        assertEquals(7, game.player.health);
        assertEquals(cameraX, game.mapLayer.cameraX);
        assertEquals(pickups, game.pickups.size());
        // One star was taken before the save, which left 56.
        assertEquals(56, Pickup.starsLeft);
        assertFalse(Pickup.hasKey);
        for (int i = 0; i < enemyX.length; i++)
        {
            Enemy enemy = (Enemy) game.enemies.get(i);
            assertEquals(enemyX[i], enemy.x);
            if (enemy.type == 2)
            {
                // A chaser's target comes back too, 208 here.
                assertEquals(208, enemy.targetX);
            }
        }
        // A continued game opens no instructions, because frameCounter is 1.
        Phone.frame();
        assertEquals(1, game.screenState);

        // With every star gone and starsLeft at 0, the key pickup is taken and saved, to check
        // that hasKey and starsLeft both come back.
        for (Pickup star = Phone.pickup(3); star != null; star = Phone.pickup(3))
        {
            star.active = false;
        }
        Pickup.starsLeft = 0;
        Phone.standOn(Phone.pickup(2), 15);
        Phone.frame();
        game.keyPressed(-5);
        save(game);
        continueOnTheIntro(game);
        assertTrue(Pickup.hasKey);
        assertEquals(0, Pickup.starsLeft);
    }

    @Test
    public void withNothingSavedTheIntroStays() throws Exception
    {
        GameCanvas game = Phone.start();
        try
        {
            // Removes any earlier save; an exception here only means there was none.
            RecordStore.deleteRecordStore("savegame");
        }
        catch (Exception nothingSaved)
        {
        }
        game.screenState = 0;
        game.keyPressed(-7);
        assertEquals(0, game.screenState);
    }
}
