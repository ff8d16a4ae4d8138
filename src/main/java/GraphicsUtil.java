/*
 * Static helpers for loading images, drawing centred text lines and image cells (plain or
 * mirrored, anchored top-left), and picking random numbers. Several classes call them.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loading and drawing shared by every class, for a screen 240 px wide.
 */
public class GraphicsUtil
{
    public static final Font defaultFont = Font.getDefaultFont();
    /**
     * GameCanvas.font and the score table text use this font.
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * The whole game shares this one generator.
     */
    private static final Random random = new Random();

    public static Image loadImage(String name)
    {
        try
        {
            return Image.createImage(name);
        }
        catch (Exception e)
        {
            // A failure is only printed; callers get null and must check for it.
            System.out.println("Image Not Found: " + name);
            return null;
        }
    }

    /**
     * Draws count lines from lines[first], centred, the first with its top at y.
     */
    public static void drawLines(Graphics g, String[] lines, int first, int count, int y, Font font, int colour)
    {
        g.setFont(font);
        g.setColor(colour);
        for (int i = 0; i < count; i++)
        {
            // 120 is half of the 240 px width, so HCENTER centres each line. Example: with a font
            // 20 px high and y 100, three lines have their tops at 100, 120 and 140.
            g.drawString(lines[first + i], 120, y + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h)
    {
        drawRegion(g, image, x, y, srcX, srcY, w, h);
    }

    public static void drawImageMirrored(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h)
    {
        drawRegionFlipped(g, image, x, y, srcX, srcY, w, h);
    }

    /**
     * Copies the w by h cell at (srcX, srcY) of image to (x, y) on the screen.
     */
    public static void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h)
    {
        g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawRegionFlipped(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h)
    {
        // TRANS_MIRROR flips the cell left to right, for a sprite that faces the other way.
        g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Both ends included.
     */
    public static int randomBetween(int low, int high)
    {
        // Example: (1, 2) calls nextInt(2), which gives 0 or 1, so the result is 1 or 2. If high
        // is below low, nextInt gets a bound of 0 or less and throws.
        return low + random.nextInt(high - low + 1);
    }
}
