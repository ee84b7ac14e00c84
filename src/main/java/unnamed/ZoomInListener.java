/*
 * Forwards the Zoom In button's action to MainFrame.zoomIn, which enlarges the view scale up to
 * its cap.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomInListener implements ActionListener {

  private MainFrame owner;
  
  ZoomInListener(MainFrame owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event) {
    owner.zoomIn();
  }
}
