/*
 * Shows one of several modal screens chosen by setMode: a centered save image, a story text on
 * black that scrolls upward and then starts play, or short messages in a box. setMode must run
 * before paint, since it fills lines and resets the page and scroll position. paint then lays out
 * the current page through drawText. Key presses go to handleAction, which reports the chosen
 * action back to the game canvas as a string, and advance steps through pages and says whether
 * another page exists.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Dialog {
    private byte lineIndex = 0;
    private byte mode;
    private String[][] lines;
    private Font font = GraphicsUtil.defaultFont;
    private GameCanvas game;
    private int scrollY;

    private Image saveImage;
    private Image bgImage;

    public Dialog(GameCanvas game) {
        this.game = game;
        if (bgImage == null) {
            saveImage = GraphicsUtil.loadImage("/images/save.png");
        }
    }

    /**
     * Mode 1 sets no text, since drawText shows only the save image for it, and a mode without a
     * case keeps whatever lines the previous mode left. For mode 2 the text starts three quarters
     * of the way down the screen: a screen 320 px high gives scrollY 320 - 80 = 240.
     */
    public final void setMode(byte mode) {
        this.mode = mode;
        lineIndex = 0;
        
        switch (this.mode) {
            case 2:
                scrollY = game.screenHeight - game.screenHeight / 4;
                lines = new String[][]{
                    {"T游戏背景介绍", "魔鬼撒旦的小儿子路", "西斯从小就对天堂的", "生活充满了幻想，并",
                     "且在1000年一届的地", "狱与天堂的运动会上", "见到了美丽的天使艾",
                     "米丽并深深的爱上了", "她，于是他跑出了地", "狱为了见到自己心目", "中的女神，无视进入",
                     "天堂的警告，随意潜", "进了天堂中..."}
                };
                break;
            case 3:
                lines = new String[][]{{"吃完星星并拿", "到钥匙打开大", "门进入下一关."}};
                break;
            case 4:
                lines = new String[][]{{"D2您还没有拿到", "钥匙!"}};
                break;
            case 5:
                lines = new String[][]{{"D2去寻找吧!钥匙", "已经出现了."}};
                break;
            case 6:
                lines = new String[][]{{"D2大门打开了继", "续前进吧!"}};
                break;
        }
        lineIndex = 0;
    }

    public final void paint(Graphics g) {
        drawText(g, lines);
    }

    /**
     * Fills a black rounded rectangle with arc 10, then outlines it in white so the border is
     * drawn over the fill.
     */
    private final void drawBox(Graphics g, int x, int y, int width, int height) {
        g.setColor(0);
        g.fillRoundRect(x, y, width, height, 10, 10);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x, y, width, height, 10, 10);
    }

    /**
     * The box is sized to the current page. Its height is one font height per line plus one spare
     * line, so 3 lines at 16 px give 64 px. Its width is a fixed sample string's width plus 20, so
     * every message gets the same width, and the box is centered on both axes.
     */
    public final void drawText(Graphics g, String[][] text) {
        switch (mode) {
            case 1:
                g.drawImage(saveImage, (game.screenWidth - saveImage.getWidth()) / 2, (game.screenHeight - saveImage.getHeight()) / 2, 0);
                break;
            default:
                int boxHeight = font.getHeight() * (text[lineIndex].length + 1);
                int boxWidth = font.stringWidth("成这次的任务你") + 20;
                int boxX = (game.screenWidth - boxWidth) / 2;
                int boxY = (game.screenHeight - font.getHeight() * (text[lineIndex].length + 1)) / 2;
                if (mode == 2) {
                    g.setColor(0);
                    g.fillRect(0, 0, game.screenWidth, game.screenHeight);
                    GraphicsUtil.drawLines(g, text[lineIndex], 0, text[lineIndex].length, scrollY + font.getHeight() / 2, font, 16711680);
                    // Each paint moves the story up 2 px, so how often paint is called sets the
                    // scroll speed.
                    scrollY -= 2;
                    // Once the bottom of the text is within 20 px of the top, the -6 key is
                    // simulated to leave the story and start the game.
                    if (scrollY + lines[lineIndex].length * font.getHeight() <= 20) {
                        handleAction(-6);
                    }
                } else {
                    drawBox(g, boxX, boxY, boxWidth, boxHeight);
                    GraphicsUtil.drawLines(g, text[lineIndex], 0, text[lineIndex].length, boxY + font.getHeight() / 2, font, 16711680);
                }
                break;
        }
    }

    /**
     * Mode 1 reacts to any key, and mode 2 only to -6; other modes ignore keys here.
     */
    public final void handleAction(int key) {
        switch (mode) {
            case 1:
                game.onDialogAction("保存进度返回");
                break;
            case 2:
                if (key == -6) {
                    game.onDialogAction("开始游戏");
                }
                break;
        }
    }

    /**
     * Returns false without moving when the current page is the last one. Each page set built in
     * setMode holds a single page.
     */
    public final boolean advance() {
        if (lineIndex >= lines.length - 1) {
            return false;
        }
        ++lineIndex;
        return true;
    }
}
