/*
 * Makes the game canvas once and runs its frame loop on a thread of its own until the platform
 * destroys the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the game and runs its loop on a thread of its own.
 */
public class GameMIDlet extends MIDlet implements Runnable
{
    private GameCanvas canvas;

    protected void startApp()
    {
        // startApp comes again after a pause; the game and its loop are made once.
        if (canvas == null)
        {
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(this).start();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        // stop lets runLoop return after its current frame, which ends that thread.
        canvas.stop();
    }

    public void run()
    {
        canvas.runLoop();
    }
}
