/*
 * Prints the event table as landscape pages through the Java print system. printData shows the
 * print dialog and hands this object to a PrinterJob, which calls print for each page index,
 * possibly more than once for the same index. Each print call draws a title block and column
 * headings, then the rows. addMultiLineCell wraps each cell into lines held as CellDraw commands,
 * and each row is drawn only once every cell fits. Fields kept between print calls carry the next
 * start row and add pages when wrapped lines push rows past the computed page count.
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.y2k.Y2kTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EventListPrinter implements Printable {
	private static Logger s_logger = Logger.getLogger(EventListPrinter.class);
	private Font m_titleFont = new Font("Helv", Font.BOLD, 10);
	private Font m_tableHeadingFont = new Font("Helv", Font.BOLD, 8);
	private Font m_tableDataFont = new Font("Helv", Font.PLAIN, 6);
    
    
    /**
     * Field initializers and static blocks run in textual order, so s_bundle below must keep no
     * initializer or it would overwrite the handle loaded here. The bundle supplies every label,
     * column width, line length and tab size used by this class.
     */
    static
    {
		TaskResult result = new TaskResult();
        s_bundle = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/events/client/browser", result);
    }
	protected static ResourceBundle s_bundle;
	
	
	/**
	 * Recomputed on every print call as the row-based page count plus m_pageIncrement; print
	 * returns NO_SUCH_PAGE for indexes at or beyond it.
	 */
	private int m_maxNumPage = 0;
	/**
	 * Extra pages added when wrapped or overflowing rows spill past the page count computed from
	 * row count alone.
	 */
	private int m_pageIncrement = 0;
	/**
	 * Starts at -1, so the first call is never taken as a repeat; a repeated call for the same
	 * index keeps m_startRow and adds no page.
	 */
	private int m_lastPageIndex = -1;
	/**
	 * Set by addMultiLineCell and read by print right after each cell, to abandon the current row.
	 */
	private boolean m_moveToNextPage = false;
	private int m_maxRowsPerPage = 0;
	private int m_startRow = 0;
	/**
	 * The -1 value means no row has been carried over, so the start row is derived as pageIndex
	 * times rows per page.
	 */
	private int m_nextRow = -1;
	/**
	 * Wrapped lines beyond one per row used so far on the current page; cleared at the end of each
	 * print call.
	 */
	private int m_extraRowCount = 0;
	/**
	 * Largest extra-line count among the cells of the current row so far; reset at the start of
	 * each row.
	 */
	private int m_rowExtraRowCount = 0;
	
	private String m_displayDescr;
	private EventTable m_table;
	
	/**
	 * Print the table.
	 */
	public void printData() {
		// If the dialog is cancelled nothing prints; a PrinterException is only logged, not
		// rethrown.
		try {
			PrinterJob prnJob = PrinterJob.getPrinterJob();
			prnJob.setJobName(ResourceFormatter.get(s_bundle, "PrintJobTitle", SISystemInfo.getSystemInfo().getFullAppName()));
			if (prnJob.printDialog()) {
				PageFormat format = prnJob.defaultPage();
				format.setOrientation(PageFormat.LANDSCAPE);
				prnJob.setPrintable(this, format);
				m_maxNumPage = 1;  // resets the maximum number of the pages.
				prnJob.print();
			}
		}
		catch (PrinterException e) {
			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR,e.toString(),e);
			}			
		}
	}
	/**
	 * Override method to print table.
	 */
	public int print(Graphics pg, PageFormat pageFormat, int pageIndex) throws PrinterException {
		final int xClipAdjustment = 10;
		final int headerOffsetAdjustment = 10;
		final int titleOffsetAdjustment = 10;
        final int rowPadding = 10;
        
		int y = 0;
        int topY = 0;
		
		// Moves the origin to the imageable area so every coordinate below starts at 0,0 of the
		// printable region.
		pg.translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());
		int wPage = (int)pageFormat.getImageableWidth();
		int hPage = (int)pageFormat.getImageableHeight();
		int xClip = 0 - xClipAdjustment;
		pg.setClip(xClip, 0, wPage+xClipAdjustment, hPage);

		Font f = m_titleFont;
		pg.setFont(f);
		pg.setColor(Color.black);
		FontMetrics fm = pg.getFontMetrics();

		// y always holds the baseline of the next text; topY keeps the title baseline for the page
		// number drawn later.
		y+=fm.getAscent();
        topY = y;
		
		String hTitle = ResourceFormatter.get(s_bundle, "PrintJobTitle", SISystemInfo.getSystemInfo().getFullAppName());
		pg.drawString(hTitle, 0, y);
		
		f = m_tableHeadingFont;
		pg.setFont(f);
		fm = pg.getFontMetrics();
		y += fm.getAscent();
		y += headerOffsetAdjustment;
		
		String mapName = HealthClientManager.getInstance().getMapName();
		pg.drawString(ResourceFormatter.get(s_bundle, "PrintJobMapHeader") + " " + mapName, 0, y);
		
		y += fm.getHeight()+3;
		DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		dateFormatter.setTimeZone(TimeZone.getDefault());
		Y2kTools.dateFormatAdjust(dateFormatter);
		String printDate = dateFormatter.format(new Date());
		pg.drawString(printDate, 0, y);
		y += fm.getHeight()+titleOffsetAdjustment; 
		pg.drawString(m_displayDescr, 0, y);
		y += titleOffsetAdjustment;

		TableColumnModel colModel =  m_table.getColumnModel();
		int nColumns = colModel.getColumnCount();
		int x[] = new int[nColumns];
		x[0] = 0;
		int h = fm.getAscent();
		y += h;

		// x holds each column's left edge. The first column that would pass the page width is
		// dropped with all after it, and nColumns shrinks so rows draw the same set. For example,
		// with wPage 700 and widths 100, 300, 250 and 200, x becomes 0, 100, 400 and 650, and
		// 650+200 > 700 leaves three columns.
		for(int nCol=0;nCol < nColumns;nCol++) {
			// Widths must be set before they are read, since they fix both the header positions
			// and the page fit.
			setPrintColumnWidth(colModel, nCol);
			TableColumn tk = colModel.getColumn(nCol);
			int width = tk.getWidth();
			if (x[nCol] + width > wPage) {
				nColumns = nCol;
				break;
			}
			if (nCol + 1 < nColumns) {
				x[nCol + 1] = x[nCol] + width;
			}
			String title = (String) tk.getIdentifier();
			pg.drawString(title, x[nCol], y);
		}

		f = m_tableDataFont;
		pg.setFont(f);
		fm = pg.getFontMetrics();
		int tempY = 0;
        int tempColumnY = 0;
		int header = y; 
		h = fm.getHeight();
		// Row height is 1.4 data-font heights, at least 10; for example h=8 gives 11. With hPage
		// 540 and header 100 that gives 40 rows.
		int rowH = Math.max((int) (h*1.4), rowPadding); 
		int rowPerPage = (hPage - header) / rowH;
		m_maxRowsPerPage = rowPerPage;
		// For example, 85 rows at 40 per page give ceil(2.125)=3 pages, never fewer than 1, plus
		// any pages added earlier.
		m_maxNumPage = Math.max((int)Math.ceil((double) m_table.getRowCount() / rowPerPage), 1) + m_pageIncrement; 
		if(pageIndex >= m_maxNumPage) {
			return Printable.NO_SUCH_PAGE;
		}
			
		String pageNumber = ResourceFormatter.get(s_bundle, "PrintPageNumPrefix") + " " + (pageIndex+1);
		// Right-aligns the page number on the title baseline, pulled in by the clip adjustment.
		int widthPageNum = (int)(pageFormat.getImageableWidth() - fm.stringWidth(pageNumber));
		widthPageNum -= xClipAdjustment;
		pg.drawString(pageNumber, widthPageNum, topY);

		DefaultEventTableModel tblModel = (DefaultEventTableModel) m_table.getModel();
		
		// A new page continues at the row the previous page stopped at; a repeat call for the same
		// page reuses the start row already chosen.
		if (pageIndex != m_lastPageIndex) {
			m_startRow = m_nextRow == -1 ? pageIndex * rowPerPage : m_nextRow;
		}
		
		if (s_logger.isDebugEnabled()) {
			s_logger.debug(
				"Print page " + pageIndex + ", start row " + m_startRow + ": " + 
				wPage+"x"+hPage+", offset "+
				pageFormat.getImageableX()+"x"+pageFormat.getImageableY()+
				", rows " + m_maxRowsPerPage);
		}
		
		int endRow = Math.min(m_table.getRowCount(), m_startRow + rowPerPage);

		int nRow;
		rows:
		for (nRow = m_startRow; nRow < endRow; nRow++) {
			
			// tempY is the lowest baseline of the previous row's cells, so the next row starts
			// below its tallest wrapped cell.
			if (tempY > y) {
				y = tempY;
			}
            
			y += h;
            Vector drawCommands = new Vector();
            m_rowExtraRowCount = 0;
			
			for (int nCol=0; nCol < nColumns; nCol++) {
                int col = m_table.getColumnModel().getColumn(nCol).getModelIndex();
                String cellValue = tblModel.getAsStringValueAt(nRow, col);
                if (cellValue == null) {
					cellValue="";
				}
                tempColumnY = 0;
                // Returns the cell's last baseline, or 0 when the row no longer fits.
                tempColumnY = addMultiLineCell(getCellLength(colModel,nCol), cellValue, x, y, h, nCol, nRow, pageIndex, drawCommands);
                
                // the row does not fit on this page: draw what fits and stop
                if (m_moveToNextPage) {
                    // drawCommands holds only this row's lines, so nothing of the row is drawn
                    // here; m_nextRow already points at it, so the next page starts with it whole.
                    removeDrawCommandsFromRow(nRow, drawCommands);
                    drawCells(drawCommands, pg);
                    break rows;
                }
                
                if (tempColumnY > tempY) {
                    tempY = tempColumnY;
                }
            }
            
            drawCells(drawCommands, pg);
		}
		
		// Reached only when no row overflowed. For example, with 80 rows and 40 per page, if page
		// 0 broke at row 38, page 1 covers 38 to 77, and rows 78 and 79 remain, so one page is
		// added.
		if (nRow == endRow) {
			m_nextRow = nRow;
			if (pageIndex != m_lastPageIndex && pageIndex+1 == m_maxNumPage && nRow < m_table.getRowCount()) {
				m_pageIncrement++;
			}
		}
		
		m_extraRowCount = 0;
		m_lastPageIndex = pageIndex;
		System.gc();
		return Printable.PAGE_EXISTS;
	}

    
    /**
     * Splits the value into lines of at most cellLineLength characters, breaking at spaces, tabs
     * or newlines. It queues one CellDraw per line at baselines h apart, then checks the row still
     * fits on the page. It returns the last baseline, or 0 with m_moveToNextPage set on overflow.
     * An empty value queues nothing and returns y.
     */
    private int addMultiLineCell(int cellLineLength, String cellValue, int[] x, int y, int h,
            int nCol, int nRow, int pageIndex, Vector drawCommands) {
        
        int tempY = 0;
	    int extraRowCount = 0;
		String remainingText = new String(cellValue);
		
		tempY = y;	
		
        int lineLength = 0;
        
        while (remainingText.length() > 0) {
            if (remainingText.length() >= cellLineLength) {
                lineLength = cellLineLength;
            } else {
                lineLength = remainingText.length();
            }
            
            // Delimiters come back as tokens, so spaces stay in the text and newlines and tabs can
            // be seen.
            StringTokenizer tokenizedLine = new StringTokenizer(remainingText," \n\t", true);
    
            String testLine = "";
            String line = "";
            boolean keepAdding = true;
            boolean skipNextCharacter = false;
            int tabCharacterCount = 0;

            while (keepAdding && tokenizedLine.hasMoreTokens()) {
				String token = tokenizedLine.nextToken();
                // A newline ends the line, and skipNextCharacter makes the newline itself count as
                // consumed.
                if (token.charAt(0) == '\n') {
                    line = testLine;
                    keepAdding = false;
                    skipNextCharacter = true;
                    extraRowCount++;
                } else if (token.charAt(0) == '\t') {
                    for (int i=0; i<ResourceFormatter.getInteger(s_bundle, "PrintTabSize"); i++) {
                        testLine = testLine+" ";
                    }
                    tabCharacterCount++;
                    line = testLine;
                } else {
                    testLine = testLine+token;
                    int testLineLength = testLine.length(); 
                    if (tabCharacterCount > 0) {
                        testLineLength -= ((ResourceFormatter.getInteger(s_bundle, "PrintTabSize")-1)*tabCharacterCount);
                    }
                    if ((testLineLength <= lineLength) && (testLineLength <= cellLineLength)) {
                        line = testLine;
                    } else {
                        // A first word longer than the line is cut hard so each pass consumes
                        // text. For example, "abcdefghijklmno" at length 10 prints "abcdefghij"
                        // and leaves "klmno".
                        if (line.length() == 0) {
                            line = testLine.substring(0, Math.min(testLineLength, cellLineLength));
                        }
                        keepAdding = false;
                        extraRowCount++;
                    }
                }
            }
            // Converts the printed line back to source characters consumed. For example, "aaa bbb"
            // at length 5 prints "aaa " and leaves "bbb".
            lineLength = line.length();
            if (skipNextCharacter) {
                lineLength++;
            }
            if (tabCharacterCount > 0) {
                lineLength -= ((ResourceFormatter.getInteger(s_bundle, "PrintTabSize")-1)*tabCharacterCount);
            }
            remainingText = remainingText.substring(lineLength, remainingText.length());
            drawCommands.addElement(new CellDraw(line, x[nCol], tempY, nRow));
            tempY += h;
            
        }
        int rowsPrinted = nRow - m_startRow;
        
		// Cells of one row share the same lines, so only lines beyond the row's tallest earlier
		// cell count. A cell with 2 extra lines followed by one with 1 extra adds 0.
		int newExtraRows = Math.max(extraRowCount - m_rowExtraRowCount, 0);
		// For example, with 40 rows maximum, 38 rows begun, 1 earlier extra and 2 new extras, 41 >
		// 40 overflows.
		if ((newExtraRows + m_extraRowCount)+rowsPrinted > m_maxRowsPerPage) {
			m_nextRow = nRow;
            tempY = 0;
	        if (pageIndex != m_lastPageIndex && pageIndex+1 == m_maxNumPage) {
	            m_pageIncrement++;
	        }
            m_moveToNextPage = true;
		} else {
			m_extraRowCount += newExtraRows;
			m_rowExtraRowCount = Math.max(extraRowCount, m_rowExtraRowCount);
			m_moveToNextPage = false;
            // After the loop tempY sits one line below the last queued line, so it steps back to
            // that line's baseline.
            if (tempY > y) {
                tempY -= h;
            }
		}
        return tempY;
    }
	
	/**
	 * Only columns whose header matches a known label, ignoring case, get a bundle width; any
	 * other column keeps its width.
	 */
	private void setPrintColumnWidth(TableColumnModel colModel, int nCol) {
		TableColumn tk = colModel.getColumn(nCol);
		String headerText = tk.getHeaderValue().toString();
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventDeleted"))) {
			tk.setWidth(ResourceFormatter.getInteger(s_bundle, "EventDeletedPrintSize"));
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventSeverity"))) {
			tk.setWidth(ResourceFormatter.getInteger(s_bundle, "EventSeverityPrintSize"));
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventTime"))) {
			tk.setWidth(ResourceFormatter.getInteger(s_bundle, "EventTimePrintSize"));
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventResolvedTime"))) {
			tk.setWidth(ResourceFormatter.getInteger(s_bundle, "EventResolvedPrintSize"));
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventDescription"))) {
			tk.setWidth(ResourceFormatter.getInteger(s_bundle, "EventDescriptionPrintSize"));
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventAnnotation"))) {
			tk.setWidth(ResourceFormatter.getInteger(s_bundle, "EventAnnotationPrintSize"));
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventName"))) {
			tk.setWidth(ResourceFormatter.getInteger(s_bundle, "EventNamePrintSize"));
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventType"))) {
			tk.setWidth(ResourceFormatter.getInteger(s_bundle, "EventTypePrintSize"));
		}		
	}
    
	/**
	 * Unmatched headers get length 1, so their text wraps one character per line.
	 */
	private int getCellLength(TableColumnModel colModel, int nCol) {
        int cellLength = 1;
		TableColumn tk = colModel.getColumn(nCol);
		String headerText = tk.getHeaderValue().toString();
        
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventDeleted"))) {
			cellLength = ResourceFormatter.getInteger(s_bundle, "EventDeletedPrintColumnLength");
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventSeverity"))) {
			cellLength = ResourceFormatter.getInteger(s_bundle, "EventSeverityPrintColumnLength");
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventTime"))) {
			cellLength = ResourceFormatter.getInteger(s_bundle, "EventTimePrintColumnLength");
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventResolvedTime"))) {
			cellLength = ResourceFormatter.getInteger(s_bundle, "EventResolvedPrintColumnLength");
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventDescription"))) {
			cellLength = ResourceFormatter.getInteger(s_bundle, "EventDescriptionPrintColumnLength");
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventAnnotation"))) {
			cellLength = ResourceFormatter.getInteger(s_bundle, "EventAnnotationPrintColumnLength");
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventName"))) {
			cellLength = ResourceFormatter.getInteger(s_bundle, "EventNamePrintColumnLength");
		}
		if (headerText.equalsIgnoreCase(ResourceFormatter.get(s_bundle, "EventType"))) {
			cellLength = ResourceFormatter.getInteger(s_bundle, "EventTypePrintColumnLength");
		}
        return cellLength;
	}
    
    
   /**
    * Constructor.
    */
	public EventListPrinter(EventTable  table, String filterDescriptionLabel) {
		// Every page draws the filter description beneath the print date.
		m_table = new EventTable(table);
		m_displayDescr = filterDescriptionLabel;
	}
    
    private void drawCells(Vector drawCommands, Graphics pg) {
        Enumeration e = drawCommands.elements();
        while (e.hasMoreElements()) {
            CellDraw cellDraw = (CellDraw) e.nextElement();
            cellDraw.draw(pg);
        }
    }
    
    /**
     * Rescans from the start after each removal because removing shifts the later indexes.
     */
    private void removeDrawCommandsFromRow(int row, Vector drawCommands) {
        boolean repeat = true;
        while (repeat) {
            repeat = false;
            for (int i=0; i<drawCommands.size(); i++) {
                CellDraw cellDraw = (CellDraw)drawCommands.elementAt(i);
                if (cellDraw.isAtRow(row)) {
                    drawCommands.removeElementAt(i);
                    repeat = true;
                    break;
                }
            }
        }
    }
    
    /**
     * One line of cell text and its baseline, held back so a row that overflows can be dropped
     * before any of it is drawn; the row number is used by removeDrawCommandsFromRow.
     */
    private class CellDraw {
        
        private String m_line;
        private int m_x;
        private int m_y;
        private int m_row;
        
        public CellDraw(String line, int x, int y, int row) {
            m_line = line;
            m_x = x;
            m_y = y;
            m_row = row;
        }
        
        public boolean isAtRow(int row) {
            if (row == m_row) {
                return true;
            }
            return false;
        }
        
        public void draw(Graphics pg) {
            pg.drawString(m_line, m_x, m_y);
        }
    }
}
