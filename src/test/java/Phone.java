/*
 * Every test class shares one GameCanvas through these statics, so whatever a test leaves in the
 * game carries into the next test unless that test resets it. Once the loop has ended, frame is
 * the only thing that moves the game on. pickup and standOn set up a touch by placing the player.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in MicroEmulator's headless device, ends its 100 ms loop through
 * destroyApp, and then drives the real GameCanvas frame by frame.
 */
final class Phone
{
    static GameMIDlet midlet;
    static GameCanvas game;
    static Thread loop;

    static synchronized GameCanvas start() throws InterruptedException
    {
        if (game == null)
        {
            // The in-memory RMS keeps saves inside the test run. The system class loader makes the
            // MIDlet's classes the same ones the tests use, so the casts below work.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "GameMIDlet"});
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
            // Polls every 10 ms until a thread with GameMIDlet.run on its stack is found and the
            // canvas is on the display.
            while (loop == null || Display.getDisplay(midlet).getCurrent() == null)
            {
                for (Thread t : Thread.getAllStackTraces().keySet())
                {
                    for (StackTraceElement e : t.getStackTrace())
                    {
                        if (e.getClassName().equals("GameMIDlet") && e.getMethodName().equals("run"))
                        {
                            loop = t;
                        }
                    }
                }
                Thread.sleep(10);
            }
            // Ends runLoop so that no second thread paints while tests call frame; join waits up
            // to 5 s for it.
            midlet.destroyApp(true);
            loop.join(5000);
            game = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        }
        return game;
    }

    static Image frame()
    {
        Image image = Image.createImage(240, 320);
        // One paint is one game frame, drawn into an off-screen 240 by 320 image whose pixels
        // tests can read.
        game.paint(image.getGraphics());
        return image;
    }

    static void frames(int count)
    {
        for (int i = 0; i < count; i++)
        {
            frame();
        }
    }

    /** A new game on level 1, the instructions closed, no enemies unless a test wants them. */
    static GameCanvas newGame() throws InterruptedException
    {
        start();
        game.onDialogAction("开始游戏");
        // This first play frame opens the instructions, and -5 then closes them.
        frame();
        game.keyPressed(-5);
        game.enemies.clear();
        return game;
    }

    static Pickup pickup(int type)
    {
        for (int i = 0; i < game.pickups.size(); i++)
        {
            Pickup pickup = (Pickup) game.pickups.get(i);
            if (pickup.type == type && pickup.active)
            {
                return pickup;
            }
        }
        // Returns null once every pickup of that type is gone.
        return null;
    }

    /** Puts the player's feet at the bottom of the entity's box, so the two touch. */
    static void standOn(Entity entity, int height)
    {
        game.player.x = entity.x;
        game.player.y = entity.y + height;
    }
}
