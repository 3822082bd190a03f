/*
 * Gives tests the running midlet, its first displayable and single-pixel reads from images.
 */
package dom2;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts DomMidlet once per test run in MicroEmulator's Headless host, in this class loader.
final class Phone
{
    static final int LIGHT = 0xE0E0E0; // the colour of the placeholder /ingame.png
    static Displayable shown;

    static synchronized DomMidlet start() throws InterruptedException
    {
        if (DomMidlet.getInstance() == null)
        {
            Headless.main(new String[] {"--usesystemclassloader", "dom2.DomMidlet"});
            // Polls every 100 ms, up to 100 times, until the MIDlet has a context and a current
            // displayable; later calls skip booting because getInstance is no longer null.
            for (int i = 0; i < 100 && shown == null; i++)
            {
                Thread.sleep(100L);
                if (MIDletBridge.getMIDletContext(DomMidlet.getInstance()) != null)
                    shown = Display.getDisplay(DomMidlet.getInstance()).getCurrent();
            }
        }
        return DomMidlet.getInstance();
    }

    static int rgb(Image img, int x, int y)
    {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off the alpha byte so results compare with plain RGB values such as LIGHT.
        return rgb[0] & 0xffffff;
    }
}
