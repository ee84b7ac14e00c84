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
        MainFrame main = window; 

        // paint reads the flag, so a repaint is needed for it to take effect.
        main.canvas.showGrid = main.gridToggle.isSelected();
        main.canvas.repaint();
    }
}
