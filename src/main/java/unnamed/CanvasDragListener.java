/*
 * Pans the pattern view during a drag that began with a press on it: each event's pixel movement
 * since the stored position is converted into view units, the offsets are moved, the new position
 * is recorded and the view repainted.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class CanvasDragListener extends MouseMotionAdapter {
  
  private MainFrame owner;
  
  CanvasDragListener(MainFrame owner) {
    this.owner = owner;
  }

  public final void mouseDragged(MouseEvent event) {
    if(owner.dragging) {
      int modx = event.getX() - owner.lastX;
      int mody = event.getY() - owner.lastY;
      
      System.out.println("Mouse Dragged: x: "+event.getX()+" y: "+event.getY()
                         +"   mod x: "+modx+" mody: "+mody);
      owner.canvas.offsetX += modx / owner.canvas.scale;
      // Screen y grows downward, so y is subtracted: with scale 2, dragging 10 pixels right adds 5
      // to offsetX and dragging 10 pixels down takes 5 from offsetY.
      owner.canvas.offsetY -= mody / owner.canvas.scale;
      System.out.println("translate x: "
          +owner.canvas.offsetX+"  y: "+owner.canvas.offsetY);
      owner.lastX = event.getX();
      owner.lastY = event.getY();
      owner.canvas.repaint();
    }  
    
  }

}
