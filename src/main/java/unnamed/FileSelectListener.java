/*
 * Loads the file currently selected in the owner's chooser into the pattern view and repaints it
 * whenever the chooser reports any property change, so picking a file in the embedded chooser
 * displays it without a confirm step.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

final class FileSelectListener implements PropertyChangeListener {
  
  private MainFrame owner;
  
  FileSelectListener(MainFrame owner) {
    this.owner = owner;
  }
  
  public final void propertyChange(PropertyChangeEvent event) {
    File f = owner.fileChooser.getSelectedFile();
    
    if(f != null) {
      System.out.println("File Selected: "+f.getName()); 
      
      try {
        owner.canvas.loadFile(f);
        owner.canvas.repaint();
      } catch (IOException e1) {
        System.out.println("IOException: "+e1.getMessage());
        e1.printStackTrace();
      }
    }
  }
}
