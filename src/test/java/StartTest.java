/*
 * Drives the game through Phone, which starts a GameCanvas and renders frames on demand, after
 * forcing screenState 0 and dialog mode 2. Pixel checks read each 240 by 320 frame as ARGB ints;
 * state checks read screenState, level and lives.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
    @Test
    public void theIntroScrollsUpInRedAndTheLeftSoftKeyStartsANewGame() throws Exception
    {
        GameCanvas game = Phone.start();
        game.screenState = 0;
        game.dialog.setMode((byte) 2);
        Image first = Phone.frame();
        int[] rgb = new int[240 * 320];
        first.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int red = 0;
        int top = 320;
        for (int i = 0; i < rgb.length; i++)
        {
            // Masking with 0xFFFF keeps green and blue, so every pixel may carry only red and
            // alpha.
            assertEquals(0, rgb[i] & 0xFFFF);
            if ((rgb[i] & 0xFF0000) != 0)
            {
                red++;
                // i / 240 is the pixel's row, so top ends as the highest row holding any red.
                top = Math.min(top, i / 240);
            }
        }
        assertTrue(red > 100);
        Phone.frames(10);
        Phone.frame().getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int later = 320;
        for (int i = 0; i < rgb.length; i++)
        {
            if ((rgb[i] & 0xFF0000) != 0)
            {
                later = Math.min(later, i / 240);
            }
        }
        // Ten frames must lift the red top edge by exactly 22 rows.
        assertEquals(top - 22, later);

        game.keyPressed(-6);
        assertEquals(1, game.screenState);
        assertEquals(1, game.level);
        assertEquals(3, game.lives);
    }

    @Test
    public void theIntroStartsANewGameOnceItHasScrolledOut() throws Exception
    {
        GameCanvas game = Phone.start();
        game.screenState = 0;
        game.dialog.setMode((byte) 2);
        game.level = 5;
        // The 400-frame cap ends the loop if screenState never changes, and level 5 must come back
        // as 1.
        for (int i = 0; i < 400 && game.screenState == 0; i++)
        {
            Phone.frame();
        }
        assertEquals(1, game.screenState);
        assertEquals(1, game.level);
    }

    @Test
    public void destroyAppStopsTheLoop() throws Exception
    {
        Phone.start();
        // The loop thread must already have ended once start returns.
        assertFalse(Phone.loop.isAlive());
    }
}
