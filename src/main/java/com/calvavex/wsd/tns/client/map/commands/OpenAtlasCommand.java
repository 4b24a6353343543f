/*
 * Opens an atlas that the user picks in an AtlasDBChooserDialog, with the work done from the
 * client command queue. execute records the mouse position, signals the start of an operation and
 * queues threadCallback. threadCallback asks the frame to save the atlas and calls performOpen
 * with confirmation only when that save returns non-null. performOpen can stop early on the
 * inherited skip flag; otherwise it picks the starting directory, may prompt to save, closes the
 * current atlas and waits for the close, opens the chosen atlas, records any discovery log beside
 * it and asks the server options handler to propagate that log.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.bvc.AtlasDBChooserDialog;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;
import java.io.File;

public class OpenAtlasCommand extends AtlasCommand implements ClientCommandCallbackIf {

	/**
	 * Starting directory for the chooser; unless setStartingPath has set m_pathSet, performOpen
	 * replaces it with the general options' map files directory on each run.
	 */
	protected File m_path;
	boolean m_pathSet = false;
	protected boolean m_useStdChooser;
	
	/**
	 * Mouse position from execute, kept for threadCallback and for the save prompt.
	 */
	protected Point m_atLocation = null;
	

	public OpenAtlasCommand(BVCFactory factory,BVCFrame frame) {
		super(factory, frame,2);
		this.setAutoSetCursor(false);
		this.m_useStdChooser = true;
	}
	
	public void setStartingPath(File path) {
		this.m_path = path;
		this.m_pathSet = true;
	}

	public void execute(Point mousePos) {
		m_atLocation = mousePos;
		m_parentFrame.signalOpStart("");
		callbackInThread(super.getClientCmdQ(), this);
	}

	public void threadCallback() {
		// Confirmation mode, which brings the save prompt and the close of the current atlas, is
		// used only when saveAtlas returns non-null.
		if (super.theFrame.saveAtlas() != null)
			performOpen(m_atLocation, true);
		else
			performOpen(m_atLocation, false);
	}

	private void performOpen(Point mousePos, boolean confirm) {
		boolean saveAtlas = true;

		// One-shot flag: it is cleared here and the operation begun in execute is ended before
		// returning, so nothing is opened.
		if (super.m_bSkipOpenNew) {
			super.m_bSkipOpenNew = false;
			m_parentFrame.signalOpEnd();
			return;
		}

		OptionsGeneralHandler ogh = super.theReceiver.getGeneralOptionsInfo();

		// adjust the points
		if (mousePos == null) {
			mousePos = this.theFrame.getLocation();
			mousePos.x = mousePos.x + 100;
			mousePos.y = mousePos.y + 100;
		}

		String atName = "";
		String dbName = "";

		if(this.m_useStdChooser) {
			if(!this.m_pathSet) {
				String path = ogh.m_mapFilesDir;
				this.m_path = new File(path);
				if(!this.m_path.isDirectory()) {
					// ToDo : It is better to display a message here
				}
			}

			// A false answer to the prompt skips the chooser, and the later saveAtlas check then
			// skips the open as well.
			if(confirm) {
				saveAtlas = promptSaveCurrentAtlas(m_atLocation);
			}

			if (saveAtlas) {
				AtlasDBChooserDialog chooser = new AtlasDBChooserDialog(this.theFrame, true,this.m_path,"");
				atName = chooser.getAtlasName();
				dbName = chooser.getAtlasPath();
				
				// A null atlas name from the chooser skips both the close and the open; the
				// current atlas is closed only in confirmation mode.
				if (atName != null && confirm) {
					closeAtlas();
					// Polls every 10 ms, with no time limit, until the inherited m_bCloseComplete
					// flag is true, so the new atlas is not opened before the close finishes.
					while (!m_bCloseComplete)
					{
						try {
							Thread.sleep(10L);
						} catch (Exception e) {
						}
					}
				}
			}
		}

		m_parentFrame.signalOpEnd();

		if (atName != null && saveAtlas) {

			openAtlas(atName,dbName);
			
			// Checks if a discovery log exists for this atlas
			String diskFName = dbName.substring(0,dbName.lastIndexOf(".") + 1);			
			diskFName += "log";
			File diskLog = new File(diskFName);
			if (diskLog.exists())
				m_discoLog = diskFName;
			else
				m_discoLog = null;
			
			// m_discoLog now holds the log path, or null when no such file exists; the options
			// request below passes this command as its receiver.
			m_setDiscoLog = true;

			//tell options env handler to propagate new discovery log
			ServerSession session = m_parentFrame.getServer();
			try {
				OptionsInterface optionsCmdObj = (OptionsInterface)session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				optionsCmdObj.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler",this);
			}
			catch (Exception e) {
				ServerSession.processException(this,2,"OpenAtlasCommand.execute (Remote Exception): Unable to get option handler.",e);	
			}
			
		}
	}
}
