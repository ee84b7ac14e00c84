/*
 * Starts an animated replay of the canvas's pattern on a new thread in the shared simulation
 * group.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimulateListener implements ActionListener
{
    private MainFrame window;
    
    SimulateListener(MainFrame frameWindow)
    {
        window = frameWindow;
    }
    
    public final void actionPerformed(final ActionEvent event)
    {
        System.out.println("Starting Thread");
        try 
        { 
            // Stops and waits out any earlier replay first, so the new thread starts once the
            // group has no active threads.
            window.canvas.waitForSimulation();
            new Thread(PatternView.simulationGroup, window.canvas).start();
        }
        catch(Exception e) { System.out.println("Exception: " + e.getMessage()); e.printStackTrace(); }
    }
}
