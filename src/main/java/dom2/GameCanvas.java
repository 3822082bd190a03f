/*
 * Draws a text resource as centred lines of bitmap glyphs on a full-screen canvas. start parses
 * /sprites.bin into spriteTable, then has CyrillicFont take the "ingame" frames into sprites,
 * build its widths from ALPHABET, load the font image and wrap /text.txt to the screen width;
 * startThread then repaints every 100 ms. Screen size and sprites are static, so CyrillicFont and
 * the tests read them and tests may overwrite them.
 */
package dom2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    // every character that CyrillicFont.glyphIndex knows, 'А' first
    private static final String ALPHABET = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЫЪЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщыъьэюя0123456789:.?!,'\"-";

    public static int screenWidth, screenHeight, displayHeight;
    /**
     * Glyph frames indexed by frame key, filled by loadFontTable from the "ingame" entry of
     * spriteTable.
     */
    public static GlyphInfo[] sprites = new GlyphInfo[120];
    public static Hashtable spriteTable;

    private CyrillicFont font;
    private String[] lines;

    public GameCanvas()
    {
        // Full-screen mode is set before getWidth and getHeight so they report the whole screen.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        displayHeight = screenHeight;
    }

    public final void start()
    {
        CyrillicFont.canvas = this;
        font = new CyrillicFont();
        spriteTable = new Hashtable();
        try
        {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/sprites.bin"));
            // As read here: a type count, then per type a name, a frame count and, per frame, a
            // key and four values for GlyphInfo; Java evaluates arguments left to right, so the
            // key is read first.
            for (int types = font.readIntLE(in); types > 0; types--)
            {
                String type = font.readString(in);
                Hashtable frames = new Hashtable();
                for (int n = font.readIntLE(in); n > 0; n--)
                    frames.put(new Integer(font.readIntLE(in)),
                            new GlyphInfo(font.readIntLE(in), font.readIntLE(in), font.readIntLE(in), font.readIntLE(in)));
                spriteTable.put(type, frames);
            }
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // spriteTable must be filled first, since this takes the "ingame" frames from it.
        font.loadFontTable("ingame", sprites);
        font.initAlphabet(ALPHABET, sprites);
        font.loadDefaultImage();
        lines = CyrillicFont.wrapText(new String(font.readResourceChars("/text.txt")), screenWidth);
    }

    public final void startThread()
    {
        new Thread(this).start();
    }

    public final void run()
    {
        while (true)
        {
            repaint();
            try
            {
                Thread.sleep(100L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int lineHeight = sprites[font.glyphIndex('А')].frameHeight + 3;
        for (int i = 0; i < lines.length; i++)
            font.drawString(g, (screenWidth - font.measureText(lines[i])) / 2, i * lineHeight, sprites, lines[i]);
    }

    public final Image loadImage(String name)
    {
        try
        {
            return Image.createImage(name);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
