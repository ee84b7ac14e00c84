package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Swallows the chooser's action events, since the chooser shows no approve or cancel buttons.
 */
final class NoOpActionListener implements ActionListener {
  
  public final void actionPerformed(ActionEvent event) {
    // Selection is handled by FileSelectListener
  }
}
