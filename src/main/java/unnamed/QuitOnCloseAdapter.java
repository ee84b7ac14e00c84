/*
 * Routes the frame's window-closing event to confirmQuit, the same method the quit action listener
 * calls.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class QuitOnCloseAdapter extends WindowAdapter
{
    private MainFrame window;    

    QuitOnCloseAdapter(MainFrame frameWindow)
    {
        window = frameWindow;
    }
    
    public final void windowClosing(final WindowEvent event)
    {
        window.confirmQuit();
    }    
}
