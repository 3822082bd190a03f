/*
 * Checks CyrillicFont against the real /sprites.bin and font image by drawing into a 176x220
 * offscreen image and testing pixels for the LIGHT colour. Phone.start boots the midlet, so
 * GameCanvas.start has filled the static sprites and screen size before each test; tests that
 * change statics put them back in finally blocks.
 */
package dom2;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// Frames of /sprites.bin used here: А 6x9, Щ 8x10, '.' 2x2; the font image is all LIGHT.
public class CyrillicFontTest
{
    private final CyrillicFont font = new CyrillicFont();
    private Image img;
    private Graphics g;

    @Before
    public void setUp() throws Exception
    {
        Phone.start();
        // JUnit makes a new font for each test, so each loads the image itself.
        font.loadDefaultImage();
        img = Image.createImage(176, 220);
        g = img.getGraphics();
    }

    private boolean lit(int x, int y)
    {
        return Phone.rgb(img, x, y) == Phone.LIGHT;
    }

    @Test
    public void startLoadsTheFontTable()
    {
        Hashtable ingame = (Hashtable)GameCanvas.spriteTable.get("ingame");
        for (int i = 0; i < GameCanvas.sprites.length; i++)
            assertSame(ingame.get(new Integer(i)), GameCanvas.sprites[i]);
        GlyphInfo dash = GameCanvas.sprites[font.glyphIndex('-')];
        assertEquals(56, dash.offsetX);
        assertEquals(70, dash.offsetY);
        assertEquals(4, dash.frameWidth);
        assertEquals(5, dash.frameHeight);
        // Glyph widths plus a one-pixel gap between glyphs; an unknown Z counts as the 6 of А.
        assertEquals(6 + 1 + 8, font.measureText("АЖ"));
        assertEquals(6, font.measureText("Z"));
    }

    @Test
    public void glyphsStandOnTheLineOfAAndThePenMovesByTheirWidth()
    {
        // А fills x 10-15, y 20-28; the pen moves 6 + 1 to 17, where '.' sits with its bottom on
        // row 28 (y 27-28); then 17 + 2 + 1 = 20, where Щ, taller than А, starts at row 20 and
        // reaches 29.
        font.drawString(g, 10, 20, GameCanvas.sprites, "А.Щ");
        assertTrue(lit(10, 20) && lit(15, 28));
        assertFalse(lit(16, 24));
        assertFalse(lit(17, 26));
        assertTrue(lit(17, 27) && lit(18, 28));
        assertFalse(lit(20, 19));
        assertTrue(lit(20, 20) && lit(27, 29));
    }

    @Test
    public void newlineIsSkippedAndAnUnknownCharMovesByTheWidthOfA()
    {
        // The newline adds no width; Z has no glyph but moves the pen 6 + 1, from 17 to 24, so
        // nothing is lit before the second А at 24.
        font.drawString(g, 10, 20, GameCanvas.sprites, "А\nZА");
        assertFalse(lit(17, 24));
        assertFalse(lit(23, 24));
        assertTrue(lit(24, 24));
    }

    @Test
    public void drawingIsClippedAtTheScreenEdges()
    {
        int w = GameCanvas.screenWidth, h = GameCanvas.screenHeight;
        GameCanvas.screenWidth = 12;
        GameCanvas.screenHeight = GameCanvas.displayHeight = 24;
        try
        {
            // The second А spans x 7-12 and the first draw rows 20-28, so only x below 12 and rows
            // below 24 show; the draw at row 24 lies wholly outside.
            font.drawString(g, 0, 20, GameCanvas.sprites, "АА");
            font.drawString(g, 0, 24, GameCanvas.sprites, "А");
            // In the default black, this pixel is set only if drawString gave back the full clip.
            g.fillRect(100, 0, 1, 1);
        }
        finally
        {
            GameCanvas.screenWidth = w;
            GameCanvas.screenHeight = GameCanvas.displayHeight = h;
        }
        assertTrue(lit(11, 23));
        assertFalse(lit(12, 23));
        assertFalse(lit(0, 24));
        assertEquals(0, Phone.rgb(img, 100, 0)); // the clip is given back
    }

    @Test
    public void drawStringBeforeInitAlphabetDrawsNothing() throws Exception
    {
        Field widths = CyrillicFont.class.getDeclaredField("charWidths");
        widths.setAccessible(true);
        Object saved = widths.get(null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // charWidths is static, so it is nulled and put back, with stdout captured, around the
        // call.
        widths.set(null, null);
        System.setOut(new PrintStream(out));
        try
        {
            font.drawString(g, 10, 20, GameCanvas.sprites, "А");
        }
        finally
        {
            System.setOut(stdout);
            widths.set(null, saved);
        }
        assertTrue(out.toString().contains("NEED CALL tools_initFontWidth"));
        assertFalse(lit(10, 20));
    }

    @Test
    public void wrapTextBreaksAtWhitespaceWithinTheWidth()
    {
        // each char of А is 6 + 1 wide, and so is a space or a tab
        assertArrayEquals(new String[] {"АА", "АА"}, CyrillicFont.wrapText("АА АА", 14));
        // АА is 13 and fits in 14, but the space brings it to 20, so the break falls there; a tab
        // breaks the same way and a newline always breaks.
        assertArrayEquals(new String[] {"АА", "АА"}, CyrillicFont.wrapText("АА\tАА", 14));
        assertArrayEquals(new String[] {"А", "А"}, CyrillicFont.wrapText("А\nА", 100));
        // A word wider than the width, 27 here, is kept whole rather than split.
        assertArrayEquals(new String[] {"АААА", "А"}, CyrillicFont.wrapText("АААА А", 14));
        // A leading space makes no empty line; empty text gives null.
        assertArrayEquals(new String[] {"АА"}, CyrillicFont.wrapText(" АА", 14));
        assertNull(CyrillicFont.wrapText("", 14));
    }

    @Test
    public void readResourceCharsDecodesWindows1251()
    {
        String text = new String(font.readResourceChars("/text.txt"));
        assertTrue(text.startsWith("Добро пожаловать в Дом-2!"));
        assertTrue(text.contains("любовь - ещё"));
        assertEquals('А', font.decodeChar(0xC0));
        assertEquals('Ё', font.decodeChar(0xA8));
        assertEquals('ё', font.decodeChar(0xB8));
        assertEquals('\'', font.decodeChar(0x92));
        assertEquals('«', font.decodeChar(0x93));
        assertEquals('-', font.decodeChar(0x96));
        assertEquals('A', font.decodeChar(0x41));
        assertEquals("привет, дом-2", font.toLowerCyrillic("ПРИВЕТ, Дом-2"));
    }

    @Test
    public void clampBoundsAValue()
    {
        assertEquals(3, font.clamp(5, 0, 3));
        assertEquals(0, font.clamp(-1, 0, 3));
        assertEquals(2, font.clamp(2, 0, 3));
    }
}
