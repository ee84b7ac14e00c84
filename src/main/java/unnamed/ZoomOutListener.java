/*
 * Forwards the Zoom Out button's action to MainFrame.zoomOut, which shrinks the scale no lower
 * than defaultScale.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutListener implements ActionListener {
  
  private MainFrame owner;
  
  ZoomOutListener(MainFrame owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event) {
    owner.zoomOut();
  }

}
