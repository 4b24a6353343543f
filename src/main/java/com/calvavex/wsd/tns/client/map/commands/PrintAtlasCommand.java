/*
 * Prints the active map view as a single AWT print-job page and stamps the open atlas name and the
 * current date and time in the top-left corner. execute queues threadCallback on the client
 * command queue, and threadCallback calls printAtlas. checkState enables the command only when
 * there is an active view that holds no sample maps.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.gui.MessageBox;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class PrintAtlasCommand extends ClientCommand implements ClientCommandCallbackIf {

	public PrintAtlasCommand(BVCFactory factory,BVCFrame frame) {
		super(factory,frame,OPEN_DOCUMENT_COMMAND);
	}
	
	public void execute(Point mousePos) {
		callbackInThread(super.getClientCmdQ(), this);
	}

	public void threadCallback() {
		printAtlas();
	}


	public void printAtlas() {
		MapView currView = m_parentFrame.getActiveView();
		if (currView == null) return;

		currView.getCurrentMap();
		Toolkit tk = currView.getViewComponent().getToolkit();

		
		PrintJob pj = null;
		Properties job_options = new Properties();  // try to make this the default job options
		try {
			// AWT's getPrintJob shows the print dialog and returns null if the user cancels; an
			// exception here shows an error box, and pj then stays null, so the method returns
			// below.
			pj = tk.getPrintJob(null,"BT Map", job_options);
		}
		catch (Exception e) {
			ResourceBundle wb = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/PrintAtlasCmd");
			MessageBox errBox = new MessageBox(m_parentFrame,null,"Error",wb.getString("IDS_LABEL_GeneralPrintingError"),2,10);
			errBox.display();
		}
		if (pj == null) return;
		
		ResourceBundle wb = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/PrintAtlasCmd");
		String status = wb.getString("IDS_LABEL_PRINTATLAS_STATUSMSG");
		// The status message is signalled only after a job exists, so a cancelled dialog leaves no
		// operation started.
		m_parentFrame.signalOpStart(status);
		
		Date today = new Date();
		DateFormat longDate = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG);
		String todayTime = longDate.format(today);

		Graphics pg = pj.getGraphics();
		Dimension s = currView.getViewComponent().getSize();
		pj.getPageDimension();
		// Clips the page to the view component's size; for example, an 800 by 600 view limits
		// drawing to (0,0) through (800,600) on the page.
		pg.setClip(0,0,s.width,s.height);
		Font fnt = currView.getViewComponent().getFont();
		if (fnt != null)
			pg.setFont(fnt);
		
		currView.print(pg); //print
		// The stamp is drawn after the view, so it lies over the map, in 10-point Helvetica with
		// its baseline at (5,10).
		pg.setFont(new Font("Helvetica",Font.PLAIN,10));
		pg.drawString(m_parentFrame.getOpenAtlasName() + " - " + todayTime,5,10);
		// Disposing of the page graphics sends the page, and end then finishes the job before the
		// operation is signalled as ended.
		pg.dispose(); //flush page
		pj.end();
		m_parentFrame.signalOpEnd();
	}
	
	/**
	 * Returns true both when there is no active view and when there is one.
	 */
	public boolean checkState() {
		MapView activeView = m_parentFrame.getActiveView();
		if (activeView == null) {
            setEnabled(false);
            return true;
        }
        setEnabled(!activeView.containsSampleMaps());
		return true;
	}
}
