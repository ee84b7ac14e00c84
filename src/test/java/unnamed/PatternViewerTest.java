/*
 * Checks the main window end to end against the behaviour the viewer is expected to have. Each
 * test writes pattern files into a temporary folder with file, tag, ints and floats, and selects
 * them through the frame's file chooser. It then checks the canvas's scale and offsets, or paints
 * the canvas into an image and samples pixels near pattern points with ink. The helpers share the
 * frame field. Because ink maps through the canvas's current scale and offsets, it must run after
 * the state being checked is in place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import beltero.app.Main;

/**
 * Drives the real main window under a display. Pattern files are written here, little-endian as
 * the readers read them.
 */
public class PatternViewerTest {

	/**
	 * X values used as markers in a point stream, each followed by a y of 0; the tests expect a
	 * marker to break the stroke instead of drawing to it.
	 */
	private static final float TIE = 11000, JUMP = 12000;

	/** A 4 x 3 rectangle away from (0,0): corners (1,2), (5,2), (5,5), (1,5). */
	private static final float[] SQUARE = { 1, 2, 5, 2, 5, 5, 1, 5, 1, 2 };

	/**
	 * A fresh directory for each test, removed after it; every pattern file and the missing file
	 * live here.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Built fresh by setUp, but replaced in startLoadsThePatternGivenLast by the window that
	 * Main.main shows.
	 */
	private MainFrame frame;

	@Before
	public void setUp() {
		frame = new MainFrame();
	}

	@After
	public void tearDown() {
		// Frame.getFrames also returns frames that Main.main created and this field never held, so
		// every MainFrame is disposed and none carries over to the next test.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainFrame) f.dispose();
		}
	}

	@Test
	public void startLoadsThePatternGivenLast() throws Exception {
		File square = v1("start.iqp", SQUARE);
		Main.main(new String[] { "-x", square.getPath() });
		// An empty task run with invokeAndWait returns only after the events that main queued
		// ahead of it have run.
		EventQueue.invokeAndWait(() -> {});
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainFrame && f.isShowing()) frame = (MainFrame) f;
		}
		assertTrue(frame.isShowing());
		assertEquals(square, frame.fileChooser.getSelectedFile());
		assertFittedToSquare();
	}

	@Test
	public void choosingAStitchV1FileDrawsItFitted() throws Exception {
		// Setting the chooser's selection is expected to load the file straight away, with no
		// dialog.
		frame.fileChooser.setSelectedFile(v1("square.iqp", SQUARE));
		assertFittedToSquare();
		// (3,2) is the middle of the bottom edge and (5,3.5) the middle of the right edge.
		assertInk(paint(), 3, 2);
		assertInk(paint(), 5, 3.5);

		// A marker first and two markers in a row leave empty strokes between drawn ones.
		frame.fileChooser.setSelectedFile(v1("markers.iqp", new float[] { JUMP, 0, 1, 2, 5, 2, TIE, 0, TIE, 0, 5, 5, 1, 5 }));
		BufferedImage img = paint();
		assertInk(img, 3, 2);
		assertInk(img, 3, 5);
	}

	@Test(timeout = 10000)
	public void choosingAStitchV2FileDrawsEveryStrokeAndColoursTheConnectors() throws Exception {
		// After the 16-byte tag come (type, length) pairs, each followed by length bytes: 5 bytes
		// of "Heart", 3 of "abc", 2 of zeros, then 88 bytes, which is 11 points of two floats. The
		// file opens with (0,0) and closes with (1,0), both of which unreadableFilesAreRefused
		// requires.
		File v2 = file("v2.iqp", tag("StitchV2"), ints(0, 0),
				ints(4, 5), "Heart".getBytes(StandardCharsets.US_ASCII),
				ints(8, 3), "abc".getBytes(StandardCharsets.US_ASCII),
				ints(99, 2), new byte[2],
				ints(7, 11 * 8), floats(1, 1, 5, 1, 5, 4, TIE, 0, 6, 4, 8, 2, JUMP, 0, 9, 2, 9, 6, 2, 6, 2, 5),
				ints(1, 0));
		frame.fileChooser.setSelectedFile(v2);
		BufferedImage img = paint();
		// One point on each drawn stroke: (1,1)-(5,1), (6,4)-(8,2), (9,2)-(9,6) and (2,6)-(2,5).
		assertInk(img, 3, 1);
		assertInk(img, 7, 3);
		assertInk(img, 9, 4);
		assertInk(img, 2, 5.5);
		// The midpoints of the gaps the markers make, (5,4) to (6,4) and (8,2) to (9,2); the
		// checks on channel differences test the hue without fixing exact colours.
		Color tie = ink(img, 5.5, 4), jump = ink(img, 8.5, 2);
		assertTrue("tie-off connector " + tie, tie.getBlue() - tie.getRed() > 60);
		assertTrue("jump connector " + jump, jump.getGreen() - jump.getRed() > 60);
	}

	@Test
	public void zoomStepsByTenPercentBetweenTheDefaultAndTenTimesIt() throws Exception {
		frame.fileChooser.setSelectedFile(v1("square.iqp", SQUARE));
		PatternView canvas = frame.canvas;
		double base = canvas.defaultScale;
		button(frame, "Zoom In").doClick();
		assertEquals(base * 1.1, canvas.scale, 1e-9);
		// A negative rotation zooms in once more and compounds the factor: 1.1 × 1.1 = 1.21.
		canvas.dispatchEvent(wheel(-1));
		assertEquals(base * 1.21, canvas.scale, 1e-9);
		canvas.dispatchEvent(wheel(1));
		assertEquals(base * 1.1, canvas.scale, 1e-9);
		button(frame, "Zoom Out").doClick();
		// Scale is already back at the default, so this extra step must leave it unchanged.
		frame.zoomOut();
		assertEquals(base, canvas.scale, 1e-9);
		// 1.1^30 is about 17.4, well past 10, so the scale must stop at ten times the default.
		for (int i = 0; i < 30; ++i) frame.zoomIn();
		assertEquals(base * 10, canvas.scale, 1e-9);
	}

	@Test
	public void zoomFitUndoesZoomAndPan() throws Exception {
		frame.fileChooser.setSelectedFile(v1("square.iqp", SQUARE));
		frame.zoomIn();
		frame.canvas.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, 10, 10));
		frame.canvas.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, 50, 30));
		// The drag is expected to move the view away from the fitted offset of -1.
		assertNotEquals(-1, frame.canvas.offsetX, 1e-3);
		button(frame, "Zoom Fit").doClick();
		assertFittedToSquare();
	}

	@Test
	public void draggingPansOnlyBetweenPressAndReleaseOrExit() throws Exception {
		frame.fileChooser.setSelectedFile(v1("square.iqp", SQUARE));
		PatternView canvas = frame.canvas;
		double scale = canvas.scale;
		canvas.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, 100, 100));
		canvas.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, 120, 90));
		// A drag of +20 pixels in x and -10 in y adds 20/scale to offsetX and, because screen y
		// points down, +10/scale to offsetY.
		assertEquals(-1 + 20 / scale, canvas.offsetX, 1e-9);
		assertEquals(-5 + 10 / scale, canvas.offsetY, 1e-9);

		// Release ends the pan, so the following drag must not move the view. A press followed by
		// an exit must end it as well.
		canvas.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, 120, 90));
		canvas.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, 200, 200));
		canvas.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, 100, 100));
		canvas.dispatchEvent(mouse(MouseEvent.MOUSE_EXITED, 100, 100));
		canvas.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, 200, 200));
		assertEquals(-1 + 20 / scale, canvas.offsetX, 1e-9);
		assertEquals(-5 + 10 / scale, canvas.offsetY, 1e-9);
	}

	@Test
	public void gridAndDwellTogglesShowTheirMarksOnlyWhenOn() throws Exception {
		frame.fileChooser.setSelectedFile(v1("square.iqp", SQUARE));
		AbstractButton grid = button(frame, "Show 1\" Grid"), dwell = button(frame, "Show Dwell Points");
		// (3,3.5) lies inside the square, away from every stroke, so with the grid off it stays
		// background white.
		assertEquals(Color.WHITE, ink(paint(), 3, 3.5));
		grid.doClick();
		assertTrue(frame.canvas.showGrid);
		assertInk(paint(), 3, 3.5);
		grid.doClick();
		assertFalse(frame.canvas.showGrid);

		// Just right of the corner (5,2) in x, beyond the one-pixel window around the stroke, so
		// only a corner mark can ink it.
		assertEquals(Color.WHITE, ink(paint(), 5.05, 2));
		dwell.doClick();
		assertTrue(frame.canvas.showCorners);
		Color mark = ink(paint(), 5.05, 2);
		assertTrue("corner mark " + mark, mark.getGreen() - mark.getRed() > 60);
		dwell.doClick();
		assertFalse(frame.canvas.showCorners);
		assertEquals(Color.WHITE, ink(paint(), 5.05, 2));
	}

	@Test(timeout = 15000)
	public void simulationEndsWithTheWholePatternAndStopsForTheNextFile() throws Exception {
		File square = v1("square.iqp", SQUARE);
		frame.fileChooser.setSelectedFile(square);
		AbstractButton simulate = button(frame, "Simulate Path");
		simulate.doClick();
		while (PatternView.simulationGroup.activeCount() > 0) Thread.sleep(10);
		// (1,3.5) is on the closing left edge, the last stroke replayed.
		assertInk(paint(), 1, 3.5);

		// 20,000 points take at least 20 s to replay.
		float[] zigzag = new float[40000];
		// Points (i, 0 or 2) for even i, giving 20,000 points in all.
		for (int i = 0; i < zigzag.length; i += 2) {
			zigzag[i] = i;
			zigzag[i + 1] = i % 4;
		}
		frame.fileChooser.setSelectedFile(v1("long.iqp", zigzag));
		simulate.doClick();
		// Gives the replay thread time to start.
		Thread.sleep(200);
		assertTrue(PatternView.simulationGroup.activeCount() > 0);
		// Choosing a file is expected to stop the replay before it returns, refit the view and
		// show the whole pattern.
		frame.fileChooser.setSelectedFile(square);
		assertEquals(0, PatternView.simulationGroup.activeCount());
		assertFittedToSquare();
		assertInk(paint(), 5, 3.5);
	}

	@Test
	public void printingGivesOnePageOfThePattern() throws Exception {
		frame.fileChooser.setSelectedFile(v1("square.iqp", SQUARE));
		PageFormat page = new PageFormat();
		// The canvas is expected to print at the page's imageable origin, so the check samples the
		// canvas-sized area starting there.
		int x = (int) page.getImageableX(), y = (int) page.getImageableY();
		BufferedImage img = new BufferedImage(x + frame.canvas.getWidth(), y + frame.canvas.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		assertEquals(Printable.PAGE_EXISTS, frame.canvas.print(g, page, 0));
		assertInk(img.getSubimage(x, y, frame.canvas.getWidth(), frame.canvas.getHeight()), 5, 3.5);
		assertEquals(Printable.NO_SUCH_PAGE, frame.canvas.print(g, page, 1));
	}

	@Test(timeout = 10000)
	public void aboutClosesAndExitAnsweredNoKeepsRunning() throws Exception {
		button(frame, "About").doClick();
		assertTrue(frame.aboutDialog.isVisible());
		button(frame.aboutDialog, "Close").doClick();
		assertFalse(frame.aboutDialog.isVisible());

		AbstractButton exit = button(frame, "Exit");
		// Posted instead of run directly, since the modal confirmation would block this thread;
		// the loop finds the dialog by its title.
		EventQueue.invokeLater(exit::doClick);
		JDialog confirm = null;
		while (confirm == null) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "Confirm Quit".equals(((JDialog) w).getTitle())) {
					confirm = (JDialog) w;
				}
			}
			Thread.sleep(10);
		}
		AbstractButton no = button(confirm, "No");
		EventQueue.invokeAndWait(no::doClick);
		// Flushes the events queued while the dialog closed before checking it.
		EventQueue.invokeAndWait(() -> {});
		assertFalse(confirm.isShowing());
		assertTrue(frame.isDisplayable());
	}

	@Test(timeout = 10000)
	public void unreadableFilesAreRefused() throws Exception {
		// Same size as the 64 zero bytes plus 16 spaces that v1 writes after the tag.
		byte[] v1Head = new byte[80];
		// Reasons in order: unknown tag, data ending after the unpadded tag, no file, a count of
		// 1,000,001, no opening (0,0), an oversized name, an oversized comment, a length past the
		// end of the file, and no closing (1,0).
		File[] bad = {
			file("unknown.iqp", tag("StitchV9")),
			file("short.iqp", "StitchV1".getBytes(StandardCharsets.US_ASCII)),
			new File(tmp.getRoot(), "missing.iqp"),
			file("many.iqp", tag("StitchV1"), v1Head, ints(1000001, 0)),
			file("nobegin.iqp", tag("StitchV2"), ints(4, 1), new byte[1], ints(1, 0)),
			file("longname.iqp", tag("StitchV2"), ints(0, 0), ints(4, 100 * 1024 + 1), new byte[16]),
			file("longcomment.iqp", tag("StitchV2"), ints(0, 0), ints(8, 100 * 1024), new byte[16]),
			file("pastend.iqp", tag("StitchV2"), ints(0, 0), ints(99, 1000), new byte[16]),
			file("noend.iqp", tag("StitchV2"), ints(0, 0), ints(4, 1), new byte[1]),
		};
		for (File f : bad) {
			// loadFile must return -1 for each file; the file name labels the failure.
			assertEquals(f.getName(), -1, frame.canvas.loadFile(f));
		}
	}

	/** Scale and offsets as a fit of SQUARE to the canvas gives them. */
	private void assertFittedToSquare() {
		PatternView canvas = frame.canvas;
		// SQUARE spans 4 by 3, so a 400 × 300 canvas gives min(100, 100) × 0.98 = 98.
		double scale = Math.min(canvas.getWidth() / 4f, canvas.getHeight() / 3f) * 0.98;
		assertEquals(scale, canvas.scale, 1e-3);
		assertEquals(scale, canvas.defaultScale, 1e-3);
		// Through ink's mapping, these offsets put x = 1 and y = 5 at pixel 0, so the square's
		// top-left corner sits at the canvas origin.
		assertEquals(-1, canvas.offsetX, 1e-9);
		assertEquals(-5, canvas.offsetY, 1e-9);
	}

	/** The canvas as the screen shows it, which paints with the component's foreground first. */
	private BufferedImage paint() {
		BufferedImage img = new BufferedImage(frame.canvas.getWidth(), frame.canvas.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(frame.canvas.getForeground());
		frame.canvas.paint(g);
		g.dispose();
		return img;
	}

	private void assertInk(BufferedImage img, double x, double y) {
		// White is the background, so any other colour in the window counts as ink.
		assertNotEquals("nothing drawn at " + x + "," + y, Color.WHITE, ink(img, x, y));
	}

	/** The darkest pixel within one pixel of the pattern point (x, y) at the canvas's scale and offsets. */
	private Color ink(BufferedImage img, double x, double y) {
		PatternView canvas = frame.canvas;
		// With scale 98 and the fitted offsets, (3,3.5) maps to px = 196 and py = -98 × (3.5 - 5)
		// = 147.
		int px = (int) Math.round(canvas.scale * (x + canvas.offsetX));
		int py = (int) Math.round(-canvas.scale * (y + canvas.offsetY));
		Color darkest = Color.WHITE;
		// A 3 × 3 window clipped to the image; darkness is the sum of the three channels.
		for (int i = Math.max(0, px - 1); i <= Math.min(img.getWidth() - 1, px + 1); ++i) {
			for (int k = Math.max(0, py - 1); k <= Math.min(img.getHeight() - 1, py + 1); ++k) {
				Color c = new Color(img.getRGB(i, k));
				if (c.getRed() + c.getGreen() + c.getBlue() < darkest.getRed() + darkest.getGreen() + darkest.getBlue()) {
					darkest = c;
				}
			}
		}
		return darkest;
	}

	private static AbstractButton button(Container parent, String text) {
		// Items of a JMenu are reached only through getMenuComponents. The search is depth-first,
		// returns the first match and gives null when nothing matches.
		Component[] children = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents() : parent.getComponents();
		for (Component child : children) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private MouseEvent mouse(int id, int x, int y) {
		return new MouseEvent(frame.canvas, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}

	private MouseWheelEvent wheel(int rotation) {
		// A unit scroll of 3 at (10,10); only the sign of rotation picks the direction.
		return new MouseWheelEvent(frame.canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation);
	}

	private File v1(String name, float[] xy) throws IOException {
		// Layout: 16-byte tag, 64 zero bytes, 16 spaces, the point count followed by 0, then x,y
		// float pairs.
		return file(name, tag("StitchV1"), new byte[64], "                ".getBytes(StandardCharsets.US_ASCII),
				ints(xy.length / 2, 0), floats(xy));
	}

	private File file(String name, byte[]... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) out.write(part);
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), out.toByteArray());
		return f;
	}

	private static byte[] tag(String name) {
		// Pads the name with spaces to 16 ASCII bytes; a longer name would not be cut.
		return String.format("%-16s", name).getBytes(StandardCharsets.US_ASCII);
	}

	private static byte[] ints(int... values) {
		// Four bytes for each value, in the low-byte-first order the readers expect.
		ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) b.putInt(v);
		return b.array();
	}

	private static byte[] floats(float... values) {
		ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
		for (float v : values) b.putFloat(v);
		return b.array();
	}
}
