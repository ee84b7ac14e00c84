/*
 * Mirrors the dwell toggle's selected state into the canvas's corner-marker flag, then repaints so
 * the green corner squares appear or vanish.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CornerToggleListener implements ActionListener
{
    private MainFrame window;
    CornerToggleListener(MainFrame frameWindow)
    {
        window = frameWindow;
    }
    public final void actionPerformed(final ActionEvent e)
    {
        window.canvas.showCorners = window.dwellToggle.isSelected();
        window.canvas.repaint();
    }
}
