/*
 * Drives whole frames through Phone to check three things: how hits lower health, how an empty bar
 * costs a life and brings the player back, and how the last life ends the game in the score table.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LivesTest
{
    @Test
    public void hitsCostHealthOutsideTheGraceAndEightHitsForFour() throws Exception
    {
        GameCanvas game = Phone.newGame();
        // hurtTimer 0 lets the very next hit count.
        game.player.hurtTimer = 0;
        game.enemies.add(new Enemy(200, 9, 40, 80));
        Phone.frame();
        assertEquals(9, game.player.health);
        // The next 24 frames fall inside the grace after a hit, so health stays at 9; the hit on
        // the 25th frame takes one more.
        for (int i = 0; i < 24; i++)
        {
            Phone.frame();
            assertEquals(9, game.player.health);
        }
        Phone.frame();
        assertEquals(8, game.player.health);

        game.enemies.clear();
        game.enemies.add(new Enemy(188, 8, 40, 40));
        game.player.hurtTimer = 0;
        Phone.frame();
        // This enemy takes 4 in a single hit, from 8 down to 4.
        assertEquals(4, game.player.health);
    }

    @Test
    public void anEmptyBarCostsALifeAndThePlayerComesBackWhereHeLastStood() throws Exception
    {
        GameCanvas game = Phone.newGame();
        // Walking right from 48 ends at 60, the spot the player comes back to later.
        game.keyPressed(-4);
        Phone.frames(2);
        game.keyReleased(-4);
        Phone.frame();
        assertEquals(60, game.player.x);
        game.player.hurtTimer = 0;
        game.player.health = 1;
        game.enemies.add(new Enemy(200, 9, 60, 100));
        Phone.frame();
        assertEquals(2, game.lives);
        assertFalse(game.player.active);
        // On the frame after the life is lost, drawPlay restores the player with a full bar of 10
        // where he last stood.
        Phone.frame();
        assertTrue(game.player.active);
        assertEquals(10, game.player.health);
        assertEquals(60, game.player.x);
        assertEquals(208, game.player.y);

        // With explodeCount at 49, one more star gives a life back, from 2 to 3.
        Pickup.explodeCount = 49;
        Phone.standOn(Phone.pickup(3), 15);
        Phone.frame();
        assertEquals(3, game.lives);
    }

    @Test
    public void theLastLifeLostPutsTheScoreInTheTableAndAKeyGoesBackToTheIntro() throws Exception
    {
        GameCanvas game = Phone.newGame();
        new ScoreStore().save(new int[] {50, 40, 30, 20, 10});
        game.lives = 1;
        game.score = 35;
        game.player.hurtTimer = 0;
        game.player.health = 1;
        game.enemies.add(new Enemy(200, 9, 40, 80));
        Phone.frame();
        assertEquals(7, game.screenState);
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, game.scores);
        assertArrayEquals(new ScoreStore().load(), game.scores);

        // Any key leaves the table; another key on the intro goes to its dialog, which starts a
        // new game.
        game.keyPressed(-5);
        assertEquals(0, game.screenState);
        game.keyPressed(-6);
        assertEquals(3, game.lives);
        assertEquals(1, game.level);
    }

    @Test
    public void theDoorOfLevelEightEndsTheGame() throws Exception
    {
        GameCanvas game = Phone.newGame();
        game.level = 8;
        Pickup.hasKey = true;
        Phone.standOn(Phone.pickup(4), 32);
        Phone.frame();
        assertEquals(7, game.screenState);
    }
}
