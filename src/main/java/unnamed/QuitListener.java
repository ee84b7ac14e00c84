/*
 * Routes its action to the window's confirmQuit method, the same call the window-closing adapter
 * makes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuitListener implements ActionListener
{
    private MainFrame window;
    
    QuitListener(MainFrame frameWindow)
    {
        window = frameWindow;
    }
    
    public final void actionPerformed(final ActionEvent event)
    {
        window.confirmQuit();
    }
}
