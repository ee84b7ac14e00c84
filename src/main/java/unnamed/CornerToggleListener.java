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
        MainFrame main = window;

        // The dwellToggle checkbox controls whether corner squares are drawn.
        main.canvas.showCorners = main.dwellToggle.isSelected();
        main.canvas.repaint();
    }
}
