/*
 * Zooms the pattern view with the mouse wheel: positive rotation, toward the user, zooms out, and
 * any other rotation, including zero, zooms in.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class ZoomWheelListener implements MouseWheelListener {
  
  private MainFrame owner;
  
  ZoomWheelListener(MainFrame owner) {
    this.owner = owner;
  }
  
  public final void mouseWheelMoved(MouseWheelEvent event) {
    if(event.getWheelRotation() > 0) {
     owner.zoomOut();
    } else {
     owner.zoomIn();
    }
  }
}
