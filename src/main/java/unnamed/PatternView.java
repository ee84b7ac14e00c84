/*
 * Loads a stitch pattern from a binary file and draws it as polylines with connectors, an optional
 * grid and corner markers; it can also print it on one page and replay it point by point on a
 * background thread. loadFile first stops any replay, reads a 16-byte type tag and hands the rest
 * to readStreamV1 or readStreamV2. Both readers split points into strokes at marker values and
 * track the bounds. findCorners and fitToView then derive corner points and the view transform
 * from those strokes and bounds. paint reads all of these fields, and run swaps strokes for a
 * growing copy so that paint shows the replay.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.JComponent;

public final class PatternView extends JComponent implements Printable, Runnable
{
    private float minX, minY;
    private float maxX, maxY;
	/**
	 * Each inner vector is one polyline in pattern units; each reader starts one stroke before the
	 * first marker, so after a points section strokes holds one more element than strokeTypes.
	 */
	private Vector<Vector<Point2D.Float>>  strokes = new Vector<>();
    /**
     * Holds the full stroke list while run replays it; it is put back into strokes when the replay
     * ends or is stopped.
     */
    private Vector<Vector<Point2D.Float>>  savedStrokes;
	private Vector<Point2D.Float>  cornerPoints = new Vector<>();
    /**
     * One type per marker: 0 for the 10000 and 13000 markers, 1 for 11000, 2 for 12000; entry i
     * belongs to the stroke at index i+1.
     */
    private Vector<Integer> strokeTypes = new Vector<>();
    private String patternName = "";
	/**
	 * Pixels per pattern unit; loadFile resets it to 20 and a successful load then replaces it
	 * through fitToView.
	 */
	double          scale = 20, defaultScale = 20;
    public boolean  showGrid = false;
    /**
     * Static, so every view shares it; waitForSimulation polls its active thread count and
     * SimulateListener starts replay threads in it.
     */
    static ThreadGroup  simulationGroup = new ThreadGroup("simulation");
    /**
     * Set by run while replaying; clearing it from another thread makes run's loops stop at their
     * next check.
     */
    private boolean running = false;
    public boolean showCorners = false;
    /**
     * Translation in pattern units, applied after the scale in paint; fitToView sets them to -minX
     * and -maxY.
     */
    double offsetX = 0, offsetY = 0;

    public PatternView()
    {
    }

	public final void paint(Graphics gg)
	{
        Graphics2D g = (Graphics2D)gg;
        // run() swaps the strokes field, so one paint keeps to the list it started with.
        Vector<Vector<Point2D.Float>> strokes = this.strokes;

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // Set background color
		g.setBackground(Color.WHITE);
		// Clears in device pixels before any transform is set, so the whole visible component is
		// wiped at any zoom.
		g.clearRect(0, 0, this.getWidth(), this.getHeight());

        // Apply translation and scaling
		g.scale(scale, -scale);
        // Applied after scale(scale, -scale), so offsets are in pattern units and y grows upward;
        // with scale 20, offsetX -2 and offsetY -10, point (3, 8) lands at pixel x = 20 * (3 - 2)
        // = 20, y = -20 * (8 - 10) = 40.
        g.translate(offsetX, offsetY);

        // Grid lines sit on whole units from 10 below the bounds to 10 above, drawn with a width
        // in pattern units that scales with the view; the size check keeps the grid off until
        // strokes hold something.
        if (showGrid && strokes.size() > 0)
        {
            Line2D.Float lineG = new Line2D.Float();
			g.setStroke(new BasicStroke(0.005f));
			
            // The (int) cast truncates toward zero, so with minX 3.7 the first vertical line is at
            // x = -7.
            for(int i = (int)minX - 10; i < (int)maxX + 10; ++i)
            {
				lineG.setLine(i, minY - 10, i, maxY + 10);
				g.draw(lineG);
            }

            for(int i = (int)minY - 10; i < (int)maxY + 10; ++i)
            {
				lineG.setLine(minX - 10, i, maxX + 10, i);
				g.draw(lineG);
            }
        }
        
		// Set stroke draw size
		g.setStroke(new BasicStroke(0.01f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        Path2D.Float path = new Path2D.Float();
		
		// Draw our strokes
		for(int i = 0; i < strokes.size(); ++i)
		{
            // Strokes with fewer than two points are skipped along with the connector into them;
            // an empty stroke has no point to draw a connector out of.
            if (strokes.elementAt(i).size() < 2) continue;
            
            // The connector runs from the previous stroke's last point to this stroke's first
            // point; strokeTypes index i-1 is the marker that opened stroke i, so markers 11000
            // then 12000 give three strokes and types [1, 2], making the connector into stroke 1
            // blue and into stroke 2 green.
            if (i > 0 && strokes.elementAt(i-1).size() > 0) 
            {   // Draw a stroke between disconnected components
                if (strokeTypes.elementAt(i-1) == 0)
                    g.setColor(Color.BLACK);
                else if (strokeTypes.elementAt(i-1) == 1)
                    g.setColor(new Color(50, 50, 255));
                else if (strokeTypes.elementAt(i-1) == 2)
                    g.setColor(new Color(50,255,50));

                path.reset();
                path.moveTo(strokes.elementAt(i-1).lastElement().x, strokes.elementAt(i-1).lastElement().y);
                path.lineTo(strokes.elementAt(i).firstElement().x, strokes.elementAt(i).firstElement().y);
                g.draw(path);
            }

            path.reset();
			path.moveTo(strokes.elementAt(i).firstElement().x, strokes.elementAt(i).firstElement().y);
			
			for(int k = 1; k < strokes.elementAt(i).size(); ++k)
			{
                path.lineTo(strokes.elementAt(i).elementAt(k).x, strokes.elementAt(i).elementAt(k).y);
			}

            // Reset after the connector so the stroke body is always black whatever its type.
            g.setColor(Color.BLACK);
			g.draw(path);
		}
        
        // Draw pass corner points
        g.translate(-0.05, -0.05);
		// The -0.05 shift just before centers each 0.1-unit square on its corner point;
		// showCorners is checked in the loop condition, so nothing is drawn when it is off.
		g.setColor(new Color(0, 180, 0));
		for(int i = 0; showCorners && i < cornerPoints.size(); ++i)
		{
			g.draw(new Rectangle2D.Float(cornerPoints.elementAt(i).x, cornerPoints.elementAt(i).y, 0.1f, 0.1f));
		}	
	}
	
    /**
     * Draws only page 0, and any later index returns NO_SUCH_PAGE; paint uses the screen's scale
     * and offsets, so the printed size follows the current zoom rather than the page size.
     */
    public final int print(final Graphics gg, final PageFormat pageFormat, final int pageIndex)
    {
        Graphics2D g = (Graphics2D)gg;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setBackground(Color.WHITE);

        if (pageIndex > 0) { return Printable.NO_SUCH_PAGE; }

        // Move to printable rectangle start
        g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // clearRect inside paint uses the component's width and height, measured from the
        // imageable corner.
        paint(g);
        return Printable.PAGE_EXISTS;
    }

	/**
	 * Returns 0 on success and -1 for an unopenable file, a short header, an unknown type tag or a
	 * reader failure; corners and the fit are computed only after a reader returns 0.
	 */
	public final int loadFile(File theFile) throws IOException
	{
        // Must come before strokes.clear(): a running replay has swapped strokes for a copy and
        // would put the saved list back when it ends.
        waitForSimulation();
        scale = 20;
        defaultScale = 20;
        offsetX = 0.0f;
        offsetY = 0.0f;
		strokes.clear();
        strokeTypes.clear();
        patternName = "";
	   
		RandomAccessFile rndfile = null;
	    
		try { rndfile = new RandomAccessFile(theFile, "r"); }
		catch(Exception e)
		{
			System.out.println("Unable to process file: " + e.getMessage());
			return -1;
		}
		
		
		// Determine Filetype based on first bytes
		byte strchecker[] = new byte[256];
		
		// Fewer than 16 bytes read fails the load before any reader runs.
		if (rndfile.read(strchecker, 0, 16) != 16)
		{
			System.out.println("Error processing header\n");
			rndfile.close();
			return -1;
		}
		strchecker[16] = '\0';
		String fileType = new String(strchecker);
        // Decoded with the platform charset and cut back to 16 characters, which drops the zero
        // byte at index 16; the tags are compared with their space padding.
        fileType = fileType.substring(0,16);
		System.out.println("String read: '" + fileType + "'");

        int retval = 0;
		if (fileType.compareTo("StitchV1        ") == 0)
		{
            retval = readStreamV1(rndfile);
		}
		else if (fileType.compareTo("StitchV2        ") == 0)
		{
            retval = readStreamV2(rndfile);	
		}
		else
		{
			System.out.println("Unable to determine filetype");
			rndfile.close();
			return -1;
		}
		rndfile.close();

        // On a reader failure the view keeps scale 20 and zero offsets, because fitToView is
        // skipped.
        if (retval != 0) return retval;

        findCorners();
	   
	    // Fit view to canvas
        fitToView();

        System.out.println("PatternView::LoadFile minx: " + minX + " maxx: " + maxX + " miny: " + minY + "maxy: " + maxY);
   
        return 0;
	}

    /**
     * After the tag, the layout is 64 skipped bytes, a 16-byte field, two little-endian counts,
     * then count pairs of little-endian float bits; it returns -1 only when the count exceeds
     * 1,000,000, and a negative count reads no points.
     */
    private int readStreamV1(final RandomAccessFile infile) throws IOException
    {
        System.out.println("PatternView::ReadStreamV1()");

        // Skip the two 32-byte header fields
        for (int i = 0; i < 32; ++i)
        {
            infile.read();
        }

        for (int i = 0; i < 32; ++i)
        {
            infile.read();
        }

        StringBuffer password = new StringBuffer();
        for(int i=0; i < 16; ++i)
        {
            password.append(infile.read());
        }

        if (!password.substring(0,3).equals("    "))
            System.out.println("We found a password");

        // Read Points section from stream
        int numpoints = readLittleEndianInt(infile);
        int numofsections = readLittleEndianInt(infile);
		
        // Each pair is 8 bytes, so the cap limits the point data to 8,000,000 bytes.
        if (numpoints > 1000000)
        {	
            System.out.println("To many points, abort\n");
            return -1;
        }

        // We now have a valid point stream section 
        strokes.clear();
        strokeTypes.clear();
        System.out.println("Points Section found, numofpoints: " + numpoints + "  compressed: " + numofsections);
        // Bounds start inverted so that the first real point sets them; with no real points they
        // keep these values.
        minX = minY = 100000;
        maxX = maxY = -100000;
		
        // read in points
        float readx, ready;
		
        // Stroke 0 exists before any marker, so points ahead of the first marker land in it.
        strokes.add(new Vector<>());
		for(int p = 0; p < numpoints; ++p)
        {	
            readx = Float.intBitsToFloat(readLittleEndianInt(infile));
            ready = Float.intBitsToFloat(readLittleEndianInt(infile));

            // A pair whose x lies within 1 of a marker value starts a new stroke, and its y is
            // ignored; marker pairs never touch the bounds.
            if (Math.abs(10000.0 - readx) < 1)       // newpath
            {
                strokes.add(new Vector<>());
                strokeTypes.add(0);
            }
            else if (Math.abs(13000.0 - readx) < 1)       // newpath
            {
                strokes.add(new Vector<>());
                strokeTypes.add(0);
            }
            else if (Math.abs(11000.0 - readx) < 1)  // tiestitch
            {
                strokes.add(new Vector<>());
                strokeTypes.add(1);
            }
            else if (Math.abs(12000.0 - readx) < 1)  // jumpstitch
            {
                strokes.add(new Vector<>());
                strokeTypes.add(2);
            }
            else
            {
                strokes.lastElement().add(new Point2D.Float(readx, ready));
                if (readx > maxX) maxX = readx;
                if (readx < minX) minX = readx;
                if (ready > maxY) maxY = ready;
                if (ready < minY) minY = ready;
            }
        }

        return 0;
    }

    /**
     * Reads sections, each an int name followed by an int size; the first must have name 0 or size
     * 0, and later sections are handled until name 1: 4 is the pattern name, 7 the points, 8 a
     * comment that is read and dropped, and any other is skipped by size; returns 0 at name 1 and
     * -1 on any failed check.
     */
    private int readStreamV2(RandomAccessFile infile) throws IOException
    {
        // Read PatternBegin/PatternEnd Section
        byte[] strchecker = new byte[1024*100];
        int secname = readLittleEndianInt(infile);
        int secsize = readLittleEndianInt(infile);

        if (secname == 0 || secsize == 0)    //Begin Section
        {
            // Intentionally Left Blank
        }
        else
        {
            System.out.println("Unable to find PatternBegin section, aborting.");
            return -1;
        }

        // Read until end of section
        while(secname != 1)
        {
            // Read section type
            secname = readLittleEndianInt(infile);
            secsize = readLittleEndianInt(infile);

            if (secname == 1)    // pattern end
            {
                break;
            }
            else if (secname == 4)	//Patternname section
            {
                // The 102400-byte buffer bounds the name length, and a negative size is rejected
                // as well.
                if (secsize < 0 || secsize > strchecker.length)
                {
                    System.out.println("Invalid section size for the name, aborting.");
                    return -1;
                }
                if (infile.read(strchecker, 0, secsize) != secsize)
                {
                    System.out.println("Didn't read the right number of characters for the name, aborting");
                    return -1;
                }
                patternName = new String(strchecker);
                patternName = patternName.substring(0, secsize);
                System.out.println("Pattern Name Read: '" + patternName + "'");
            }
            else if (secname == 7)  // Points section
            {
                System.out.println("Reading points");
                // Point count is secsize / 8, e.g. 400 gives 50 points. Each point reads two
                // 4-byte values.
                int numpoints = secsize / 8;

                // A second points section replaces the strokes read from the first.
                strokes.clear();
                strokeTypes.clear();
                System.out.println("Points Section found, secsize: " + secsize + "  numpoints: " + numpoints);
                minX = minY = 100000;
                maxX = maxY = -100000;

                // read in points
                float readx, ready;
                strokes.add(new Vector<>());
                // Marker pairs follow the same rules as in readStreamV1 and count toward numpoints
                // like real points.
                for(int s = 0; s < numpoints; ++s)
                {
                    readx = Float.intBitsToFloat(readLittleEndianInt(infile));
                    ready = Float.intBitsToFloat(readLittleEndianInt(infile));

                    if (Math.abs(10000.0 - readx) < 1)       // newpath
                    {
                        System.out.println("Adding new pointlist, Continous");
                        strokes.add(new Vector<>());
                        strokeTypes.add(0);
                    }
                    else if (Math.abs(11000.0 - readx) < 1)  // tiestitch
                    {
                        System.out.println("Adding new pointlist, TieOff");
                        strokes.add(new Vector<>());
                        strokeTypes.add(1);
                    }
                    else if (Math.abs(12000.0 - readx) < 1)  // jumpstitch
                    {
                        System.out.println("Adding new pointlist, Jumpstitch");
                        strokes.add(new Vector<>());
                        strokeTypes.add(2);
                    }
                    else if (Math.abs(13000.0 - readx) < 1)  // None
                    {
                        System.out.println("Adding new pointlist, None");
                        strokes.add(new Vector<>());
                        strokeTypes.add(0);
                    }
                    else
                    {
                        strokes.lastElement().add(new Point2D.Float(readx, ready));
                        if (readx > maxX) maxX = readx;
                        if (readx < minX) minX = readx;
                        if (ready > maxY) maxY = ready;
                        if (ready < minY) minY = ready;
                    }
                }
            }
            else if (secname == 8)	//Comment section
            {
                System.out.println("Reading a comment");
                if (secsize < 0 || secsize >= strchecker.length)
                {
                    System.out.println("Unusually large section size for a comment, aborting.");
                    return -1;
                }
                // The comment bytes land in the buffer and are never used, which only advances the
                // file.
                if (infile.read(strchecker, 0, secsize) != secsize)
                {
                    System.out.println("Didn't read the right number of characters for the comment, aborting.");
                    return -1;
                }
            }
            else
            {
                // Skip unknown sections
                System.out.println("Purging Unknown section, secname: " + secname + "  secsize: " + secsize);
                System.out.flush();
                // Skips byte by byte and returns -1 if the end of the file comes first, which also
                // ends a file that has no pattern end section. A negative size skips nothing.
                if (infile.getFilePointer() == infile.length()) return -1;
                for(int c = 0; c < secsize; ++c)
                {
                    if (infile.getFilePointer() == infile.length()) return -1;  // dont try to purge beyond EOF
                    infile.read();
                }
            }
        }

        return 0;
    }

    /**
     * Assembles bytes low first, so bytes 01 02 00 00 give 0x0201 = 513; at end of file read()
     * returns -1, which masks to 0xFF, so four missing bytes yield -1.
     */
    private static int readLittleEndianInt(RandomAccessFile infile) throws IOException
    {
        int result = 0;

        // Read Little Endian Integer
        result = result | (infile.read() & 0xFF);
        result = result | ((infile.read() & 0xFF) << 8);
        result = result | ((infile.read() & 0xFF) << 16);
        result = result | ((infile.read() & 0xFF) << 24);

        return result;
    }
    
    private static double dot(final Point2D.Float p1, final Point2D.Float p2)
    {
        return p1.x * p2.x + p1.y * p2.y;
    }
    
    private static double length(final Point2D.Float theVector)
    {
        return Math.sqrt(dot(theVector, theVector));
    }
	
    /**
     * Marks the middle point of three consecutive points where the direction turns by more than 30
     * degrees; for (0,0), (1,0), (1,1) the unit tangents are (1,0) and (0,1), the dot is 0 and
     * acos gives 90 degrees, so (1,0) is added, while strokes with fewer than three points add
     * nothing.
     */
    private void findCorners()
    {
        Point2D.Float tang1 = new Point2D.Float(), tang2 = new Point2D.Float();
        double l;
	   
        cornerPoints.clear();
        
	    // Auto Fit Corners
	    for(int s = 0; s < strokes.size(); ++s)
	    {
            for(int k = 0; k < strokes.elementAt(s).size() - 2; ++k)
            {
                //normalized tangent from 1st to second
                tang1.setLocation(strokes.elementAt(s).elementAt(k+1).x - strokes.elementAt(s).elementAt(k).x , strokes.elementAt(s).elementAt(k+1).y - strokes.elementAt(s).elementAt(k).y);
                // Two equal consecutive points give length 0 and NaN components; NaN fails the >
                // 30 test, so no corner is recorded there.
                l = length(tang1);
                tang1.setLocation(tang1.x / l, tang1.y / l);
						
                //normalized tangent from 2nd to 3rd
                tang2.setLocation(strokes.elementAt(s).elementAt(k+2).x - strokes.elementAt(s).elementAt(k+1).x , strokes.elementAt(s).elementAt(k+2).y - strokes.elementAt(s).elementAt(k+1).y);
                l = length(tang2);
                tang2.setLocation(tang2.x / l, tang2.y / l);
						
                // Rounding can push the dot product slightly above 1, where acos returns NaN and
                // the test fails.
                if (Math.acos(dot(tang1, tang2)) * 180 / Math.PI > 30.0)
                {
                    // Cloned so that corner markers share no objects with stroke points.
                    cornerPoints.add((Point2D.Float)strokes.elementAt(s).elementAt(k+1).clone());
                }
            }	
		}
	   
    }
    
	/**
	 * Picks the smaller of the width and height ratios, then keeps 98%. For example, 800x600
	 * pixels over a 40x20 span gives min(20, 30) * 0.98 = 19.6. A zero span makes the ratio
	 * infinite. The offsets put minX at the left edge and maxY at the top edge.
	 */
	public final void fitToView()
	{
		// Auto Fit
		scale = getWidth() / (maxX - minX);
		if (getHeight() / (maxY - minY) < scale) 
			scale = getHeight() / (maxY - minY);
		scale *= 0.98;
        defaultScale = scale;
		offsetX = -minX;
		offsetY = -maxY;
	}

    /**
     * Clears running so run's loops stop at their next check, then polls every millisecond until
     * no thread in simulationGroup is active, blocking the caller meanwhile; loadFile and
     * SimulateListener call it before touching strokes or starting a replay.
     */
    public final void waitForSimulation()
    {
        running = false;

        while (simulationGroup.activeCount() > 0)
        {
            try { Thread.sleep(1); } catch(Exception e) {}
        }
    }

    /**
     * Replays by copying savedStrokes point by point into a fresh list, repainting after each
     * point and sleeping about 1 ms; a call made while running returns at once, and the full list
     * is restored whether the replay finishes or is stopped.
     */
    public final void run()
    {
        if (running) return;
        running = true;
        // start the algorithm and show the result real-time

        savedStrokes = strokes;
        System.out.println("PatternView::run() basedrawpath.size() " + savedStrokes.size());

        // paint reads this growing list while strokeTypes keeps its full contents, so index i-1
        // still names the type of stroke i.
        strokes = new Vector<>();

        for(int i = 0; running && i < savedStrokes.size(); ++i)
        {
            strokes.add(new Vector<>());

            for(int k = 0; running && k < savedStrokes.elementAt(i).size(); ++k)
            {
                strokes.lastElement().add(savedStrokes.elementAt(i).elementAt(k));

                // repaint only queues a paint; the event thread later draws whatever strokes holds
                // at that moment.
                repaint();

                try { Thread.sleep(1); } catch(Exception e) {}
            }
        }

        strokes = savedStrokes;
        running = false;
    }
}
