/*
 * Asks the server to generate the DiscoSummaryReport report and opens the result locally. It
 * prefers the web browser on the HTML file and falls back to the notepad program on the text file.
 * The steps are chained through server callbacks: threadCallback requests the report, and the
 * ReportsEvent delivers the filenames and triggers an options request. The OptionsEvent then runs
 * the external program. Meanwhile threadCallback keeps its queue thread waiting until m_doneLaunch
 * is set.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.reports.ReportsEvent;
import com.calvavex.wsd.tns.server.commands.reports.ReportsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.awt.Point;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

public class LaunchDiscoSummaryCommand extends ClientCommand
    implements ServerEventHandler, ClientCommandCallbackIf
{
    /**
     * Filenames from the ReportsEvent, kept for the OptionsEvent step that builds the command
     * lines.
     */
    String m_htmlFilename;
    String m_textFilename;
    boolean m_useBrowser;
    /**
     * Polled every 50 ms by threadCallback; set from the server event thread, hence volatile.
     */
    volatile boolean m_doneLaunch;
    ResourceBundle m_rb;
    /**
     * Static, so summary runs from every instance share one queue and run one after another.
     */
    protected static final CMCommandQueue m_summaryQueue=new CMCommandQueue("DiscoSummary Command");

    public LaunchDiscoSummaryCommand(BVCFactory factory, BVCFrame frame)
    {
        super(factory, frame, 4);
        m_rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/Commands");
    }

    public void execute(Point loc)
    {
        callbackInThread(m_summaryQueue, this);
    }

    public void threadCallback()
    {
        // Reset first so a previous run's true does not end this wait early; the browser is
        // assumed usable until options say otherwise.
        m_doneLaunch = false;
        m_useBrowser = true;

	ServerSession server = m_parentFrame.getServer();
	String reportName="com.calvavex.wsd.tns.server.tools.reporter.generators.DiscoSummaryReport";

	try
	{
	    ((ReportsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReportsSrvCommand"))
		.generateReport(null, false, reportName, this);
	} catch (Exception e) {
	    // Setting the flag on failure lets the wait below end at once.
	    server.processException(this, 2, "ReportsCommand.execute (Remote Exception): Unable to launch reports.", e);
	    m_doneLaunch = true;
	}

	// wait until server call back has launch the command
	while (m_doneLaunch == false)
	{
	    // The wait has no timeout; it ends only when a failed request or the OptionsEvent branch
	    // sets m_doneLaunch.
	    try { Thread.sleep(50); }
	    catch(Exception e) {}
	}
    }

    public void checkState(Vector v)
    {
    }

    public void handleServerEvent(ServerEvent ev)
    {
	if (ev instanceof ReportsEvent)
	{
	    ReportsEvent re = (ReportsEvent)ev;
	    m_htmlFilename = re.getHtmlFilename();
	    m_textFilename = re.getTextFilename();

	    // Options are requested only after the report exists, since the command lines need both
	    // the filenames and the program paths.
	    ServerSession server = m_parentFrame.getServer();
	    try {
		((OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand"))
		    .getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
	    } catch (Exception e) {
		server.processException(this, 2, "ReportsCommand.execute (Remote Exception): Unable to launch reports.", e);
		m_doneLaunch = true;
	    }
	}
	else if (ev instanceof OptionsEvent)
	{
            OptionsEvent oe = (OptionsEvent)ev;
	    OptionsEnvHandler oh = (OptionsEnvHandler)oe.m_oh;
	    Runtime runTime = null;
	    String fullPathBrowserCmd = null;
	    String fullPathNotepadCmd=null;

	    // set flag indicating browser is not valid if it wasn't valid during init
	    if (oh.m_isBrowserValid == false)
		m_useBrowser = false;

	    // Example: browser prog and file report.html give the command prog "report.html".
	    fullPathBrowserCmd = new String(oh.m_webBrowser + " "+"\"" + m_htmlFilename + "\"");

	    fullPathNotepadCmd =new String(oh.m_notepad + " " +"\"" +m_textFilename +"\"");

	    try
	    {
		runTime = Runtime.getRuntime();

		// try running the command
		if (m_useBrowser)
		    runTime.exec(fullPathBrowserCmd);
		else
		    runTime.exec(fullPathNotepadCmd);
	    }
	    catch(IOException e)
	    {
		// After a browser failure the notepad command is tried once; a second failure, or a
		// failure when the browser was never tried, shows the error dialog.
		if (m_useBrowser)
		    try
		    {
			// next provide a second location to try
			runTime.exec(fullPathNotepadCmd);
		    }
		    catch(IOException ee)
		    {
			// provide user feedback indicating error
			MessageDlg.ShowConfirmDialog(m_parentFrame, MessageDlg.SEVERITY_ERROR,
						     m_rb.getString("IDS_LABEL_NotepadReportsLaunchError"));
		    }
                else
		    // provide user feedback indicating error
		    MessageDlg.ShowConfirmDialog(m_parentFrame, MessageDlg.SEVERITY_ERROR,
						 m_rb.getString("IDS_LABEL_NotepadReportsLaunchError"));
	    }

	    // Set after every OptionsEvent, launched or not, releasing the wait in threadCallback.
	    m_doneLaunch = true;
	}
    }
}
