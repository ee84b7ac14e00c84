/*
 * Starts the viewer: sets the system look and feel, builds the main window, preselects a pattern
 * file if the last argument names one, and shows the window from the Swing event thread via run().
 */
package beltero.app;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.UIManager;

import unnamed.MainFrame;

public class Main implements Runnable {

	private MainFrame frame;
	
	public static void main(String[] args) {

		try {
			// Set System L&F
			UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
			System.out.println("Exception: "+e.getMessage());
			e.printStackTrace();
			// A look-and-feel failure ends startup here, before any window exists.
			return;
		}
		
		Main m = new Main();
		
		m.frame = new MainFrame();
		
		// See if we were called with an argument
		System.out.println("args.length: "+args.length);
		if (args.length > 0) {
			System.out.println("args["+(args.length-1)+"]: "+args[args.length-1]);
			// The suffix test is case-sensitive; setSelectedFile fires the chooser property change
			// from which FileSelectListener loads the file.
			if (args[args.length-1].endsWith(".iqp")) {
				m.frame.fileChooser.setSelectedFile(
						new File(args[args.length-1]));
			}
		}
		
		// Now launch on Swing thread
		EventQueue.invokeLater(m);
	}

	public void run() {
		frame.setVisible(true);
	}
}
