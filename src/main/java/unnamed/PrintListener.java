/*
 * Prints the canvas as a Printable: it builds a portrait, single-copy attribute set, preselects
 * the first print service found, shows the page setup and print dialogs, and prints only when the
 * print dialog is confirmed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;

final class PrintListener implements ActionListener
{
    private MainFrame window; 
    
    PrintListener(MainFrame frameWindow)
    {
        window = frameWindow;
    }
    
    public final void actionPerformed(final ActionEvent e)
    {
        final HashPrintRequestAttributeSet attribs = new HashPrintRequestAttributeSet();
        attribs.add(OrientationRequested.PORTRAIT);
        attribs.add(new Copies(1));
        attribs.add(new JobName("My job", null));
            
        final PrinterJob printJob = PrinterJob.getPrinterJob();            
        // The job calls the canvas's print method to render each page.
        printJob.setPrintable(window.canvas);
        
        final PrintService []pservices = PrinterJob.lookupPrintServices();
        // With no print service found, neither dialog appears and nothing prints.
        if (pservices.length > 0)
        {
            System.out.println("selected printer " + pservices[0].getName());
            try
            {
                // The first service is only a starting choice, which the print dialog can change.
                printJob.setPrintService( pservices[0] );
                printJob.pageDialog( attribs );      // lets the user take a crack at the Page Layout
                if (printJob.printDialog( attribs ))      // User can change printer, num copies etc. Cancel kills the print process
                {
                    printJob.print( attribs );
                }
            }
            catch (PrinterException pe)
            {
                // Printer failures go only to standard error, with no message to the user.
                System.err.println( pe );
            }	
        }
    }
}
