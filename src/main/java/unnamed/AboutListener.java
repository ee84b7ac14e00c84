/*
 * Shows the owning frame's about dialog whenever its action fires; MainFrame attaches it to the
 * Help menu's About item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener implements ActionListener {
  
  private MainFrame owner;
  
  AboutListener(MainFrame owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event) {
    owner.aboutDialog.setVisible(true);
  }

}
