/*
 * Tracks the press-drag-release cycle on the pattern view for panning: a press arms the owner's
 * dragging flag and records the start point that CanvasDragListener measures from, while release,
 * enter or exit disarms it.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CanvasMouseAdapter extends MouseAdapter {
  
  private MainFrame owner;
  
  CanvasMouseAdapter(MainFrame owner) {
    this.owner = owner;
  }

  public final void mouseEntered(MouseEvent event) {
    owner.dragging = false;
  }

  public final void mouseExited(MouseEvent event) {
    owner.dragging = false;
  }

  public final void mousePressed(MouseEvent event) {
    owner.dragging = true;
    owner.lastX = event.getX();
    owner.lastY = event.getY();
    System.out.println("Mouse Pressed: x: "+event.getX()+" y: "+event.getY());
  }

  public final void mouseReleased(MouseEvent event) {
    owner.dragging = false;
  }

}
