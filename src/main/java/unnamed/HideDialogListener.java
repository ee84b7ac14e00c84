/*
 * Hides the window's about dialog by making it invisible; it is not disposed, so it can be shown
 * again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideDialogListener implements ActionListener 
{
    private MainFrame window;
    HideDialogListener(MainFrame frameWindow)
    {
        window = frameWindow;
    }
    public final void actionPerformed(final ActionEvent e)
    {
        window.aboutDialog.setVisible(false);
    }
}
