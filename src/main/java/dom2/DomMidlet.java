/*
 * Application entry point: each startApp builds a new GameCanvas, starts it and its thread, then
 * shows it; destroyApp requests garbage collection, waits 200 ms and reports destruction.
 */
package dom2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class DomMidlet extends MIDlet
{

    private GameCanvas canvas;
    private static DomMidlet instance;

    public DomMidlet()
    {
        // getInstance returns the last constructed midlet, null before any.
        instance = this;
    }

    protected final void startApp() throws MIDletStateChangeException
    {
        canvas = new GameCanvas();
        canvas.start();
        canvas.startThread();
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp()
    {
    }

    protected final synchronized void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        System.gc();
        try
        {
            Thread.sleep(200L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        notifyDestroyed();
    }

    public static final DomMidlet getInstance()
    {
        return instance;
    }
}
