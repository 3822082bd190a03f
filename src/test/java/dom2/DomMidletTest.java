/*
 * Boots the midlet through Phone and checks that its canvas paints the first text line centred in
 * the font, then that destroyApp ends it.
 */
package dom2;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DomMidletTest
{
    @Test
    public void startShowsTheTextInTheBitmapFont() throws Exception
    {
        Phone.start();
        assertTrue(Phone.shown instanceof GameCanvas);
        int w = GameCanvas.screenWidth;
        Image img = Image.createImage(w, GameCanvas.screenHeight);
        ((GameCanvas)Phone.shown).paint(img.getGraphics());

        // the first line, "Добро пожаловать в Дом-2!", is a centred row of glyph cells
        int left = 0, right = w - 1;
        // Row 4 lies inside the first line of glyphs; the first and last LIGHT columns give its
        // edges, and integer centring lets the margins differ by one.
        while (left < right && Phone.rgb(img, left, 4) != Phone.LIGHT)
            left++;
        while (right > left && Phone.rgb(img, right, 4) != Phone.LIGHT)
            right--;
        assertTrue(left > 0 && Math.abs(left - (w - 1 - right)) <= 1);
        assertEquals(0, Phone.rgb(img, left + 6, 4));
        assertEquals(0, Phone.rgb(img, w / 2, GameCanvas.screenHeight - 1));
    }

    @Test
    public void quitDestroysTheMidlet() throws Exception
    {
        DomMidlet midlet = Phone.start();
        midlet.destroyApp(true);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
