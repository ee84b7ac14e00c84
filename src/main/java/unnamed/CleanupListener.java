package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CleanupListener implements ActionListener
{
    private MainFrame window;
    
    CleanupListener(MainFrame frameWindow)
    {
        window = frameWindow;
    }
    
    /**
     * Quitting from the menu goes through the same confirmation as closing the window.
     */
    public final void actionPerformed(final ActionEvent event)
    {
        window.confirmQuit();
    }
}
