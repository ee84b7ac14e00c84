/*
 * Builds the viewer's main window: an embedded file chooser on the left of a split pane and, on
 * the right, a toolbar above the pattern view, plus File and Help menus and an about dialog.
 * Behaviour lives in small listener classes that receive this frame as owner and reach into its
 * package-visible fields, so the frame also holds the shared pan state and the view they act on.
 * Button and wheel zoom both end in zoomIn and zoomOut, which clamp the view's scale, and
 * confirmQuit asks before exiting.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class MainFrame extends JFrame {

  /**
   * Pan flag shared with the canvas listeners: CanvasMouseAdapter sets it on press and clears it
   * on release, enter and exit, and CanvasDragListener moves the view only while it is true.
   */
  public boolean dragging;
  
  /**
   * Canvas pixel position of the press or last handled drag; each drag measures from here and then
   * overwrites it together with lastY, so no movement is counted twice.
   */
  int lastX;
  
  int lastY;

  /**
   * Public so Main can preselect a file named on the command line before the window is shown.
   */
  public JFileChooser fileChooser;

  JDialog aboutDialog;

  private JMenuItem aboutItem;
  
  private JButton closeButton;
  
  private JMenuItem exitItem;

  private JMenu fileMenu;

  private JMenu helpMenu;

  private JLabel logoLabel;

  private JMenuBar menuBar;
  
  /**
   * Read and changed by the listeners: scale and defaultScale drive zoomIn and zoomOut, dragging
   * shifts offsetX and offsetY, and FileSelectListener loads files into it.
   */
  PatternView canvas;
  
  private JPanel canvasPanel;
  
  private JToolBar toolBar;

  private JButton printButton;

  private JButton simulateButton;

  private JSplitPane splitPane;

  private JLabel titleLabel;
  
  private JLabel urlLabel;

  private JButton zoomFitButton;

  private JButton zoomInButton;

  private JButton zoomOutButton;
  
  private JToolBar.Separator zoomSeparator;

  private JToolBar.Separator printSeparator;

  private JToolBar.Separator dwellSeparator;

  JToggleButton gridToggle;

  JToggleButton dwellToggle;
  
  /**
   * Creates every component first, then configures them roughly in on-screen order (about dialog,
   * frame, chooser, canvas, toolbar, canvas panel, menus, content pane) before pack and a few
   * final settings.
   */
  public MainFrame() {
    
    aboutDialog = new JDialog();
    titleLabel = new JLabel();
    urlLabel = new JLabel();
    closeButton = new JButton();
    logoLabel = new JLabel();
    splitPane = new JSplitPane();
    fileChooser = new JFileChooser();
    canvasPanel = new JPanel();
    canvas = new PatternView();
    toolBar = new JToolBar();
    zoomInButton = new JButton();
    zoomOutButton = new JButton();
    zoomFitButton = new JButton();
    zoomSeparator = new JToolBar.Separator();
    gridToggle = new JToggleButton();
    dwellToggle = new JToggleButton();
    dwellSeparator = new JToolBar.Separator();
    simulateButton = new JButton();
    printSeparator = new JToolBar.Separator();
    printButton = new JButton();
    menuBar = new JMenuBar();
    fileMenu = new JMenu();
    exitItem = new JMenuItem();
    helpMenu = new JMenu();
    aboutItem = new JMenuItem();

    aboutDialog.setMinimumSize(new Dimension(430, 510));
    aboutDialog.setResizable(false);

    titleLabel.setText("IntelliQuilter Pattern Viewer");

    urlLabel.setText("http://www.pattern-viewer.example");

    closeButton.setText("Close");
    closeButton.addActionListener(new HideDialogListener(this));

    // Icons are looked up on the classpath during construction; ImageIcon cannot be built from a
    // missing resource's null URL, so each named image must be packaged for the frame to build.
    logoLabel.setIcon(new ImageIcon(getClass().getResource("/beltero/gui/small-logo.png")));

    GroupLayout aboutDialogLayout = new GroupLayout(aboutDialog.getContentPane());
    aboutDialog.getContentPane().setLayout(aboutDialogLayout);
    // Horizontally the logo sits at the left edge, while the 132-pixel close button and the
    // right-aligned title and URL labels are pushed right by stretchable gaps and held off the
    // right edge by fixed 144 and 130 pixel gaps.
    aboutDialogLayout.setHorizontalGroup(
        aboutDialogLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(aboutDialogLayout
                .createSequentialGroup().addContainerGap()
                .addComponent(logoLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE,
                    Short.MAX_VALUE))
            .addGroup(Alignment.TRAILING,
                        aboutDialogLayout.createSequentialGroup()
                                .addContainerGap(148, Short.MAX_VALUE)
                                .addComponent(closeButton,
                                    GroupLayout.PREFERRED_SIZE, 132,
                                    GroupLayout.PREFERRED_SIZE).addGap(144, 144, 144))
            .addGroup(Alignment.TRAILING,
                aboutDialogLayout
                    .createSequentialGroup()
                    .addContainerGap(135, Short.MAX_VALUE)
                    .addGroup(aboutDialogLayout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(urlLabel)
                        .addComponent(titleLabel))
                    .addGap(130, 130, 130)));
    // Vertically everything stacks in one column: logo, 18 pixels, title, a small related gap, URL
    // label, 18 pixels, close button, then stretchable space below.
    aboutDialogLayout.setVerticalGroup(
        aboutDialogLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(aboutDialogLayout
                .createSequentialGroup()
                .addContainerGap()
                .addComponent(logoLabel)
                .addGap(18, 18, 18)
                .addComponent(titleLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(urlLabel)
                .addGap(18, 18, 18)
                .addComponent(closeButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE,
                    Short.MAX_VALUE)));
    
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    setTitle("IntelliQuilter Pattern Viewer 07.17.08");
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/beltero/gui/iq.ico.png")));
    
    addWindowListener(new QuitOnCloseAdapter(this));

    // Without control buttons the chooser has no approve step, so choosing a file only changes its
    // selection; FileSelectListener picks that up through property changes, which is why the
    // action listener added next has nothing to do.
    fileChooser.setControlButtonsAreShown(false);
    fileChooser.addActionListener(new NoOpActionListener());
    fileChooser.addPropertyChangeListener(new FileSelectListener(this));
    
    splitPane.setLeftComponent(fileChooser);

    // Zoom and pan listeners are attached to the canvas itself, so the coordinates they store in
    // lastX and lastY are relative to the canvas, not the frame.
    canvas.addMouseWheelListener(new ZoomWheelListener(this));
    canvas.addMouseListener(new CanvasMouseAdapter(this));
    canvas.addMouseMotionListener(new CanvasDragListener(this));

    // The canvas gets a layout with no components, only a gap stretching from 0 to unbounded with
    // preferred 552 by 496, which gives it a preferred size while letting it grow.
    GroupLayout graphicsLayout = new GroupLayout(canvas);

    canvas.setLayout(graphicsLayout);
    graphicsLayout.setHorizontalGroup(graphicsLayout.createParallelGroup(
        Alignment.LEADING).addGap(0, 552, Short.MAX_VALUE));
    graphicsLayout.setVerticalGroup(graphicsLayout.createParallelGroup(
        Alignment.LEADING).addGap(0, 496, Short.MAX_VALUE));

    toolBar.setRollover(true);
    toolBar.setMinimumSize(new Dimension(100, 100));

    zoomInButton.setIcon(new ImageIcon(getClass().getResource(
        "/beltero/gui/zoom-in.png")));
    zoomInButton.setText("Zoom In");
    zoomInButton.setFocusable(false);
    zoomInButton.setHorizontalTextPosition(SwingConstants.CENTER);
    zoomInButton
        .setVerticalTextPosition(SwingConstants.BOTTOM);
    zoomInButton.addActionListener(new ZoomInListener(this));
    toolBar.add(zoomInButton);

    zoomOutButton
        .setIcon(new ImageIcon(getClass().getResource(
            "/beltero/gui/zoom-out.png")));
    zoomOutButton.setText("Zoom Out");
    zoomOutButton.setFocusable(false);
    zoomOutButton.setHorizontalTextPosition(SwingConstants.CENTER);
    zoomOutButton
        .setVerticalTextPosition(SwingConstants.BOTTOM);
    zoomOutButton.addActionListener(new ZoomOutListener(this));
    toolBar.add(zoomOutButton);

    zoomFitButton.setIcon(new ImageIcon(getClass().getResource(
        "/beltero/gui/zoom-fit.png")));
    zoomFitButton.setText("Zoom Fit");
    zoomFitButton.setFocusable(false);
    zoomFitButton.setHorizontalTextPosition(SwingConstants.CENTER);
    zoomFitButton
        .setVerticalTextPosition(SwingConstants.BOTTOM);
    zoomFitButton.addActionListener(new FitViewListener(this));
    toolBar.add(zoomFitButton);

    toolBar.add(zoomSeparator);

    gridToggle.setIcon(new ImageIcon(getClass().getResource(
        "/beltero/gui/grid.png")));
    gridToggle.setText("Show 1\" Grid");
    gridToggle.setFocusable(false);
    gridToggle.setHorizontalTextPosition(SwingConstants.CENTER);
    gridToggle
        .setVerticalTextPosition(SwingConstants.BOTTOM);
    gridToggle.addActionListener(new GridToggleListener(this));
    toolBar.add(gridToggle);

    dwellToggle.setIcon(new ImageIcon(getClass().getResource(
        "/beltero/gui/dwell.icon.png")));
    dwellToggle.setText("Show Dwell Points");
    dwellToggle.setFocusable(false);
    dwellToggle.setHorizontalTextPosition(SwingConstants.CENTER);
    dwellToggle
        .setVerticalTextPosition(SwingConstants.BOTTOM);
    dwellToggle.addActionListener(new CornerToggleListener(this));
    toolBar.add(dwellToggle);
    
    toolBar.add(dwellSeparator);
    
    simulateButton.setIcon(new ImageIcon(getClass().getResource(
        "/beltero/gui/green.arrow.png")));
    simulateButton.setText("Simulate Path");
    simulateButton.setFocusable(false);
    simulateButton.setHorizontalTextPosition(SwingConstants.CENTER);
    simulateButton
        .setVerticalTextPosition(SwingConstants.BOTTOM);
    simulateButton.addActionListener(new SimulateListener(this));
    toolBar.add(simulateButton);

    toolBar.add(printSeparator);

    printButton.setIcon(new ImageIcon(getClass().getResource(
      "/beltero/gui/print.png")));
    printButton.setText("Print");
    printButton.setFocusable(false);
    printButton.setHorizontalTextPosition(SwingConstants.CENTER);
    printButton
            .setVerticalTextPosition(SwingConstants.BOTTOM);
    printButton.addActionListener(new PrintListener(this));
    toolBar.add(printButton);
    
    GroupLayout canvasPanelLayout = new GroupLayout(canvasPanel);

    canvasPanel.setLayout(canvasPanelLayout);
    // The toolbar and canvas share one left-aligned column after a container gap on the left;
    // vertically the toolbar keeps its preferred height and the canvas takes all remaining space.
    canvasPanelLayout.setHorizontalGroup(canvasPanelLayout
        .createParallelGroup(Alignment.LEADING).addGroup(
            canvasPanelLayout
                .createSequentialGroup().addContainerGap()
                .addGroup(
                    canvasPanelLayout.createParallelGroup(
                        Alignment.LEADING).addComponent(toolBar, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
                        .addComponent(canvas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                            Short.MAX_VALUE))));
    canvasPanelLayout.setVerticalGroup(canvasPanelLayout
        .createParallelGroup(Alignment.LEADING).addGroup(
            canvasPanelLayout.createSequentialGroup().addComponent(
                toolBar, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(canvas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                    Short.MAX_VALUE)));

    splitPane.setRightComponent(canvasPanel);

    fileMenu.setText("File");

    exitItem.setMnemonic('x');
    exitItem.setText("Exit");
    exitItem.addActionListener(new QuitListener(this));
    fileMenu.add(exitItem);

    menuBar.add(fileMenu);

    helpMenu.setText("Help");

    aboutItem.setMnemonic('A');
    aboutItem.setText("About");
    aboutItem.addActionListener(new AboutListener(this));
    helpMenu.add(aboutItem);

    menuBar.add(helpMenu);

    setJMenuBar(menuBar);

    GroupLayout layout = new GroupLayout(
        getContentPane());
    getContentPane().setLayout(layout);
    // The split pane fills the content pane, preferring 1005 by 558 pixels and stretching without
    // limit.
    layout.setHorizontalGroup(layout.createParallelGroup(
        Alignment.LEADING).addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 1005, Short.MAX_VALUE));
    layout.setVerticalGroup(layout.createParallelGroup(
        Alignment.LEADING).addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 558, Short.MAX_VALUE));

    // pack sizes the window from the preferred sizes set up above, so it must come after every
    // layout and the menu bar are in place.
    pack();

    // Overrides EXIT_ON_CLOSE from above, so closing the window just triggers
    // QuitOnCloseAdapter.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    dragging = false;
    
    // Hide the print button and its separator
    printButton.setVisible(false);
    printSeparator.setVisible(false);
    
    // The chooser shows directories and files ending in .iqp in any letter case, while Main's
    // command-line check only accepts the lowercase suffix.
    fileChooser.setFileFilter(
        new FileNameExtensionFilter("IntelliQuilter Pattern", "iqp"));
  }
  
  /**
   * Multiplies scale by 1.1 and caps it at ten times defaultScale; from defaultScale, 24 steps
   * reach about 9.85 times it and the 25th would give 10.83 and is clamped to 10. Only the upper
   * bound is enforced here.
   */
  final void zoomIn() {
    canvas.scale *= 1.1;
    if(canvas.scale > canvas.defaultScale * 10) {
      canvas.scale = canvas.defaultScale * 10;
    }
    canvas.repaint();
  }
  
  /**
   * Divides scale by 1.1 with defaultScale as the floor; with defaultScale 1, a scale of 1.05
   * becomes about 0.95 and is clamped back to 1. Only the lower bound is enforced here.
   */
  final void zoomOut() {
    canvas.scale *= (1.0/1.1);
    if(canvas.scale < canvas.defaultScale) {
      canvas.scale = canvas.defaultScale;
    }
    canvas.repaint();
  }

  /**
   * With custom options the dialog returns the chosen index, and Yes at index 0 equals YES_OPTION;
   * No (1) or closing the dialog (CLOSED_OPTION, -1) leaves the application running.
   */
  public final void confirmQuit() {
    Object[] options = { "Yes", "No" };
    int opt = JOptionPane.showOptionDialog(
      this, 
      "Are you sure you want to Quit?", 
      "Confirm Quit",
      JOptionPane.YES_NO_OPTION,
      JOptionPane.QUESTION_MESSAGE, 
      null, 
      options, 
      options[ 0 ]);  // default to yes
    
    // If user selects Yes, exit
    if(opt == JOptionPane.YES_OPTION) {
      setVisible(false);
      System.exit(0);
    }
  }
}
