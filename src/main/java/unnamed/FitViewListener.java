/*
 * Refits the canvas scale and offsets to the pattern bounds and the current component size, then
 * repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FitViewListener implements ActionListener
{
    private MainFrame window;
    
    FitViewListener(MainFrame frameWindow)
    {
        window = frameWindow;    
    }    
    
    public final void actionPerformed(final ActionEvent event)
    {
        window.canvas.fitToView();
        window.canvas.repaint();
    }    
}
