package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class CanvasDragListener extends MouseMotionAdapter {
  
  private MainFrame owner;
  
  CanvasDragListener(MainFrame owner) {
    this.owner = owner;
  }

  public final void mouseDragged(MouseEvent event) {
    final MainFrame view = this.owner;
    if(view.dragging) {
      // Deltas are from the previous event, not from the press point.
      int modx = event.getX() - view.lastX;
      int mody = event.getY() - view.lastY;
      
      System.out.println("Mouse Dragged: x: "+event.getX()+" y: "+event.getY()
                         +"   mod x: "+modx+" mody: "+mody);
      // Pixels are divided by scale: at scale 2, a 10 px drag adds 5. Y is subtracted, so dragging
      // down lowers offsetY.
      view.canvas.offsetX += modx / view.canvas.scale;
      view.canvas.offsetY -= mody / view.canvas.scale;
      System.out.println("translate x: "
          +view.canvas.offsetX+"  y: "+view.canvas.offsetY);
      // Move the anchor so the next delta is incremental.
      view.lastX = event.getX();
      view.lastY = event.getY();
      view.canvas.repaint();
    }  
    
  }

}
