/*
 * Copies the grid toggle's selected state into the canvas's showGrid flag and repaints, turning
 * the unit grid behind the pattern on or off.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GridToggleListener implements ActionListener
{
    private MainFrame window;
    
    GridToggleListener(MainFrame frameWindow)
    {
        window = frameWindow;
    }
    public final void actionPerformed(ActionEvent e)
    {
        window.canvas.showGrid = window.gridToggle.isSelected();
        window.canvas.repaint();
    }
}
