/*
 * Prints the active map view. threadCallback runs printAtlas, which shows a print options dialog
 * and then a printer dialog, and prints one landscape page through the Printable callback print.
 * The dialog choices are kept in two fields that print reads later, so printAtlas must set them
 * before job.print. print draws a title block with the application title, map name and date at the
 * top of the imageable area. It then narrows the clip to below that block and lets the map view
 * paint the map. checkState enables the command only while an atlas is open.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.dialogs.printoptions.PrintOptionsDlg;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.y2k.Y2kTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PrintAtlasCommand extends ClientCommand implements ClientCommandCallbackIf, Printable
{
    private static Logger s_logger = Logger.getLogger(PrintAtlasCommand.class.getName());

    /**
     * Both fields are set from the options dialog before printing. print passes the negation of
     * m_printViewAreaOnly to MapView.print.
     */
    private boolean m_printViewAreaOnly;
    private boolean m_printBackgroundImage;

    public PrintAtlasCommand(BVCFactory factory, BVCFrame parentFrame)
    {
        super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
    }

    public void execute(Point atLocation)
    {
        callbackInThread(getClientCmdQ(), this);
    }

    public void threadCallback()
    {
        printAtlas();
    }

    public boolean checkState()
    {
        boolean atlasOpen = m_parentFrame.isAtlasOpen();
        setEnabled(atlasOpen);
        return atlasOpen;
    }

    public void printAtlas()
    {
        // Nothing is shown or printed when there is no active view director, and a director of
        // another type fails the cast.
        MapViewDirector mvd = (MapViewDirector) m_parentFrame.getActiveViewDirector();

        if ( mvd != null )
        {
            GMap map   = mvd.getActiveMapView().getCanvas().getMap();

            // The background option is offered only when the feature is enabled and the map has an
            // image. It is pre-selected when the show-background command exists and is toggled on.
            boolean canPrintBackground  = BackgroundImageCommand.isFeatureEnabled() && (map.getBackgroundImage() != null);
            boolean selectPrintBackground = false;

            if ( canPrintBackground )
            {
                Command showBackgroundCommand = m_parentFrame.getCommand( "SHOWBACKGROUNDCOMMAND" );
                selectPrintBackground         = (showBackgroundCommand != null) && showBackgroundCommand.getIsToggleOn();
            }

            PrintOptionsDlg dlg = new PrintOptionsDlg(m_parentFrame, canPrintBackground, selectPrintBackground);
            dlg.show();

            // Cancelling the options dialog skips printing but still reaches signalOpEnd below.
            if (dlg.isClosedUsingOK())
            {
                m_printBackgroundImage = dlg.isPrintBackgroundImage();
                m_printViewAreaOnly = dlg.isPrintViewOnly();

                PrinterJob job = null;

                try 
                {
                    //
                    // get the resource bundle and print options
                    //
                    ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/map/PrintAtlasCmd");

                    // setup a job to print an atlas
                    job = PrinterJob.getPrinterJob();
                    // The job name is the formatted application name followed by the open atlas
                    // name.
                    job.setJobName(
                        SISystemInfo.getSystemInfo().formatFullAppName(
                            rb.getString("IDS_LABEL_PrintJobName")) + " " + m_parentFrame.getOpenAtlasName());

                    // put up a dlg. to choose a printer.
                    if (!job.printDialog())
                        return;

                    // do the job - tell system we start painting
                    PageFormat format     = job.defaultPage();
                    // Cancelling the printer dialog above returns before signalOpStart. Pages
                    // always print landscape on the printer's default page.
                    format.setOrientation(PageFormat.LANDSCAPE);

                    job.setPrintable(this, format);

                    // write status msg and print
                    String statusMsg = rb.getString("IDS_LABEL_PRINTATLAS_STATUSMSG");
                    m_parentFrame.signalOpStart(statusMsg);

                    // job.print calls print back, and print reads the option fields set above.
                    job.print();
                }
                catch (Exception e)
                {
                    // Any failure is logged at debug level and shown to the user as a general
                    // printing warning.
                    if (s_logger.isEnabledFor(Level.DEBUG))
                        s_logger.log(Level.DEBUG, e.getMessage(), e);

                    ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/map/PrintAtlasCmd");
                    String msg = SISystemInfo.getSystemInfo().formatFullAppName(rb.getString("IDS_LABEL_GeneralPrintingError"));
                    OptionPane.showMessageDialog(m_parentFrame, msg, OptionPane.WARNING_MESSAGE);
                }
            }

            m_parentFrame.signalOpEnd();
        }
    }

    public int print(Graphics pg, PageFormat page, int pageIndex)
        throws PrinterException
    {
        // The clip is widened 10 units to the left of the imageable origin: with an imageable
        // width of 540, the first clip starts at x -10 and is 550 wide.
        int xClipAdjustment = 10;
        // get the resource bundle
        ResourceHandler resBundle = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/map/PrintAtlasCmd");

        // move to just inside imageable area
        pg.translate((int)page.getImageableX(),
                     (int)page.getImageableY());

        // set the clip area to be within the imageable width
        int wPage     = (int)page.getImageableWidth();
        int hPage     = (int)page.getImageableHeight();
        int xClip     = 0 - xClipAdjustment;
        pg.setClip(xClip, 0, wPage + xClipAdjustment, hPage);

        // set color black and start writing
        pg.setColor(Color.black);

        Font titleFont = new Font("Helv", Font.BOLD, 10);
        pg.setFont(titleFont);
        FontMetrics fm = pg.getFontMetrics();

        int x = 0;
        // The first baseline sits one ascent below the top, so the title glyphs start at the
        // imageable edge.
        int y =  fm.getAscent();

        StringBuffer title =
            new StringBuffer(SISystemInfo.getSystemInfo().formatFullAppName(resBundle.getString("IDS_LABEL_PrintTitle")));
        pg.drawString(title.toString(), x, y);
        Font headerFont = new Font("Helv", Font.BOLD, 8);
        pg.setFont(headerFont);
        fm = pg.getFontMetrics();

        // draw map name on second line and date on third.
        y += fm.getAscent() + 10;
        StringBuffer mapHeader = new StringBuffer(resBundle.getString("IDS_LABEL_PrintMapHeader"));
        mapHeader.append(" ");
        mapHeader.append(m_parentFrame.getOpenAtlasName());
        pg.drawString(mapHeader.toString(), x, y);

        // now draw the print date.
        y += fm.getHeight() + 3;
        // The date is formatted with a MEDIUM date and SHORT time in the default time zone, after
        // Y2kTools adjusts the formatter.
        DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        dateFormatter.setTimeZone(TimeZone.getDefault());
        Y2kTools.dateFormatAdjust( dateFormatter );
        String printDate = dateFormatter.format(new java.util.Date());
        pg.drawString(printDate, x, y);

        // reset clip to avoid writing over title block when printing map above offset
        y += fm.getHeight();
        // The clip now starts below the date line: with y 40 and hPage 500, the map can draw only
        // from row 40 to row 500, so it cannot overwrite the header.
        pg.setClip(xClip, y, wPage + xClipAdjustment, hPage - y);

        MapView mapView = ((MapViewDirector)m_parentFrame.getActiveViewDirector()).getActiveMapView();

        // get the font being used by the canvas to display text
        // if non-null, use that font to print the text in 
        // the print out.
        Font font = mapView.getViewComponent().getFont();
        // Map text uses the canvas font when there is one. Otherwise the 8-point header font stays
        // set.
        if ( font != null)
            pg.setFont( font);

        // now print the map above the offset
        mapView.print(pg, m_printBackgroundImage, !m_printViewAreaOnly);

        // Only page index 0 is reported as existing, so the job ends after one page.
        return (pageIndex == 0) ? PAGE_EXISTS : NO_SUCH_PAGE;
    }
}
