package com.calvavex.wsd.tnsext.server.configurator.plugin.jvco;

import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressEvent;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.shelf.tftpserver.TftpDaemon.TftpDaemon;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Backup and restore of a device configuration through a CLI driven
 * TFTP file transfer.
 */
public abstract class CliConfiguration extends SNMPPlugin {

	/**
	 * doGet and doSet both build the file name as the root file name plus this suffix, so a
	 * restore reads the file a backup wrote. The table row is labelled "unit1" to match.
	 */
	private final static String TEMPFILE_BACKUP_EXT = ".unit1";
	
	/** file information columns */
	private static final String[] COLUMNS = new String[] { "unit", "filename" };
	
	/**
	 * table containing single row
	 * with unit and the alias.
	 */
	private ConfigurableTable m_filenameTable;
	
	/**
	 * <p>This method is here for the purpose of implementing the
	 * abstract initialise method in the base class. It is generally
	 * called by the framework after the construction of an instance.</p>
	 *
	 * <p>A table of parameters necessary to initialise a particular plugin
	 * should be provided. The exact nature of the contents of this table
	 * is dependent on the actual plugin involved.</p>
	 *
	 * @param attribs A table of attributes required to initialise the plugin.
	 */
	public void initialize(Hashtable attribs) throws AgentPluginException {
		// Each plugin starts with an empty table. doGet adds one row per backup, and setData can
		// replace the table whole.
		m_filenameTable = new ConfigurableTable(COLUMNS);
	}
	
	/**
	 * This method is invoked by the framework as a part of a Backup
	 * operation. The concrete implementation of the abstract
	 * SNMPPlugin class needs to implement this method.
	 *
	 * @param dev The
	 * {@link com.calvavex.wsd.tnsext.server.configurator.entity.Device
	 * Device} associated with the backup operation. This provides the
	 * plugin with specific information on the target device such as
	 * community strings.
	 * @exception AgentPluginException This exception is thrown if
	 * there is a problem during the get operation. The exception
	 * should be used to indicate a specific type of problem to other
	 * nodes in the framework.
	 */
	public void doGet( Device dev )	throws AgentPluginException {
		
		// During a backup the device writes to this server, so write and overwrite are enabled.
		// The finally below stops the server on every exit path, including a failed transfer.
		TftpDaemon tftpDaemon = startTFTPServer(dev, true);
		
		try {
			
			tftpDaemon.setLogTFTPEvents(true);
			
			// prepare data for the backup
			BRDevice brDev = (BRDevice)dev;
			String filename = brDev.getRootFilename() + TEMPFILE_BACKUP_EXT;
			File file = new File(filename);
			
			// Operation type 1 is backup. The estimated size drives the file share because the
			// real size is not known until the device has sent it.
			ProgressMonitor monitor = new ProgressMonitor(this, getProgressTime(1), getEstimatedFileSize(), getFileProgressWeight(1));
			// The listener is registered before the CLI command is sent, so it sees every transfer
			// event.
			tftpDaemon.addListener(monitor);
			monitor.start();
			
			boolean bSuccess = false;
			try {
				
				bSuccess = executeFileTransfer(dev, file.getName(), monitor, 1);
				
			} finally {
				// This runs even when the transfer throws, so the monitor stops getting daemon
				// events and its time thread is ended.
				tftpDaemon.removeListener(monitor);
				monitor.setCompleted(bSuccess);
			}
			
			if (!bSuccess) {
				throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Failed to execute the device backup");
			}
			
			// create the list of file names
			Vector files = new Vector();
			// The recorded path is the daemon's base path plus the bare file name given to the
			// device, not the root file name path.
			files.add(tftpDaemon.getBasePath() + file.getName());
			brDev.setTempAuxiliaryFiles(files);

			Hashtable row = new Hashtable();
			row.put(COLUMNS[0], "unit1");
			row.put(COLUMNS[1], filename.toString());
			m_filenameTable.addRow(row);
			
		} finally {
			tftpDaemon.stopServer();
		}
	}

	/**
	 * This method is invoked by the framework as a part of a Restore
	 * operation. The concrete implementation of the abstract
	 * SNMPPlugin class needs to implement this method.
	 *
	 * @param dev The
	 * {@link com.calvavex.wsd.tnsext.server.configurator.entity.Device
	 * Device} associated with the restore operation. This provides the
	 * plugin with specific information on the target device such as
	 * community strings.
	 * @exception AgentPluginException This exception is thrown if
	 * there is a problem during the set operation. The exception
	 * should be used to indicate a specific type of problem to other
	 * nodes in the framework.
	 */
	public void doSet(Device dev) throws AgentPluginException {
		
		// A restore only serves a file to the device, so write stays disabled.
		TftpDaemon tftpDaemon = startTFTPServer(dev, false);
		try {
			
			// get the file to upload
			BRDevice brDev = (BRDevice)dev;
			
			String filename = brDev.getRootFilename() + TEMPFILE_BACKUP_EXT;
			File backupFile = new File(filename);
			
			// copy the file to the daemon's base path
			File tempFile = new File(tftpDaemon.getBasePath() + backupFile.getName());
			// The device is only given the bare file name, so the backup is copied under the
			// daemon's base path. Any IOException aborts the restore before the CLI command is
			// sent.
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(backupFile);
				fos = new FileOutputStream(tempFile);
				
				byte[] buf = new byte[8192];
				int i = 0;
				while((i = fis.read(buf)) != -1) {
					fos.write(buf, 0, i);
				}
				
				// close streams
				fis.close();
				fos.close();
				
			} catch(IOException e) {
				throw new AgentPluginException("Could not prepare the backup process");
			} finally {
				try { if (fis != null) fis.close(); } catch(IOException ex) { }
				try { if (fos != null) fos.close(); } catch(IOException ex) { }
			}
			
			// submit the file transfer request to CLI
			ProgressMonitor monitor = new ProgressMonitor(this, getProgressTime(0), backupFile.length(), getFileProgressWeight(0));
			// The monitor above uses the real file length, not the estimate used by backup.
			// Operation type 0 is restore.
			tftpDaemon.addListener(monitor);
			monitor.start();
			
			boolean bSuccess = false;
			try {
				
				bSuccess = executeFileTransfer(dev, backupFile.getName(), monitor, 0);
			
			} finally {
				tftpDaemon.removeListener(monitor);
				monitor.setCompleted(bSuccess);
			}
			if (!bSuccess) {
				throw new AgentPluginException("Could not execute the file transfer");
			}
		}finally{
			tftpDaemon.stopServer();
		}
	}
	
	/**
	 * This object is generally used by the Backup and Restore 
	 * processes in the framework. It replaces the table holding
	 * the unit and file name information.
	 *
	 * @param data This object parameter should contain the complete data
	 * set to be used in the set operation.
	 * @see com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable
	 * @exception AgentPluginException This exception is thrown if
	 * there is a problem during the operation. The exception
	 * should be used to indicate a specific type of problem to other
	 * nodes in the framework.
	 */
	public void setData( Object data ) throws AgentPluginException{
		// The argument must be a ConfigurableTable, and any other type throws ClassCastException.
		// The object itself is kept, not copied.
		m_filenameTable = (ConfigurableTable)data;
	}

	/**
	 * This method returns the table holding the unit and file name
	 * information to the calling object.
	 *
	 * @return An object containing the data to be set.
	 * @see com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable
	 * @exception AgentPluginException This exception is thrown if
	 * there is a problem during the operation. The exception
	 * should be used to indicate a specific type of problem to other
	 * nodes in the framework.
	 */
	public Object getData() throws AgentPluginException{
		// This returns the same table instance, so later doGet rows are added to what the caller
		// holds.
		return m_filenameTable;
	}
	
	/**
	 * start TFTP server.
	 */
	protected TftpDaemon startTFTPServer(Device dev, boolean allowWrite) throws AgentPluginException {
		
		// the set of permitted inet addresses
		// include the device's IP addresses, or its single IP if none are listed
		Vector permittedAddresses = new Vector();
		List ipAddresses = dev.getIPAddresses();
		if(ipAddresses != null && !ipAddresses.isEmpty()) {
			for(Iterator it = ipAddresses.iterator(); it.hasNext();) {
				permittedAddresses.addElement(it.next());
			}
		} else {
			permittedAddresses.addElement(dev.getIP());
		}
		
		TftpDaemon tftpDaemon = TftpDaemon.instance();
		tftpDaemon.setPermittedAddresses(permittedAddresses);
		tftpDaemon.setDirectory(System.getProperty("java.io.tmpdir"));
		
		if(allowWrite) {
			tftpDaemon.setAllowWrite();
			tftpDaemon.setAllowOverwrite();
		}
		
		// A failure here throws before the callers enter their try blocks, so stopServer is not
		// called for it.
		if (!tftpDaemon.initialiseServer()) {
			throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_TFTP_PORT_FAIL, "CliConfiguration - couldn't get the TFTP port");
		}
		tftpDaemon.startServer();
		
		return tftpDaemon;
	}
	
	/**
	 * execute the file transfer operation.
	 * 
	 * runs the CLI transfer and, if it succeeds, waits until
	 * the progress monitor reports the TFTP transfer as complete.
	 */
	protected boolean executeFileTransfer(Device dev, String filename, ProgressMonitor monitor, int operationType) throws AgentPluginException {
		
		// The wait below happens only when the CLI command reports success. A failed command
		// returns at once.
		boolean bSuccess = executeCliTransfer(dev, filename, operationType);
		
		if(bSuccess) {
			
			// wait till file transfer operation is done.
			while(!monitor.isTransferComplete()) {
				// This polls every 100 ms until event 3 or 4 arrives. There is no time limit here,
				// and interrupts are swallowed, so the loop keeps waiting.
				synchronized(this) {
					try {
						wait(100);
					} catch(InterruptedException e) {
					}
				}
			}
		}
		return bSuccess;
	}
	
	/**
	 * execute CLI transfer method.
	 */
	protected abstract boolean executeCliTransfer(Device dev, String filename, int operationType) throws AgentPluginException;

	/**
	 * get progress time.
	 */
	protected abstract int getProgressTime(int operationType);
	
	/**
	 * get file progress weight.
	 */
	protected abstract int getFileProgressWeight(int operationType);
	
	/**
	 * get estimated file size.
	 */
	protected abstract long getEstimatedFileSize();
	
	/**
	 * monitors progress, where 100 represents completion.
	 * a basic progress monitor that reports the time used
	 * as a form of the total activity.
	 * also, it reports the progress of file transfer
	 * as well.
	 *
	 * total progress = time + file txfr progress
	 * set the relative weight of time and file transfer
	 * in this inner class.
	 */
	protected static class ProgressMonitor extends Thread implements TftpEventListener {
		
		/*
		 * maximum time allowed (in seconds) for the overall
		 * activity backup/restore.
		 */
		private int m_maxTime;
		
		/*
		 * estimated file size (in Bytes)
		 */
		private long m_fileSize;
		
		/*
		 * relative weight of file transfer progress
		 * given the maximum time to complete.
		 */
		private int m_fileProgressWeight;
		
		/*
		 * time progress indicator
		 */
		private int m_timeProgess;
		
		/*
		 * file progress indicator
		 */
		private int m_fileProgress;
		
		/** flag to indicate transfer completeness */
		private boolean m_bTransferComplete;
		private final CliConfiguration configuration;
		
		/**
		 * The time share runs from 0 toward 100 minus the file weight, and the file share from 0
		 * toward the weight. For example, weight 60 leaves 40 for time.
		 */
		ProgressMonitor(CliConfiguration configuration, int maxTime, long fileSize, int fileProgressWeight) {
			this.configuration = configuration;
			m_maxTime = maxTime;
			m_fileSize = fileSize;
			m_fileProgressWeight = fileProgressWeight;
			m_bTransferComplete = false;
		}
		
		/**
		 * start up the thread for time progress.
		 */
		public void run() {
			synchronized(this) {
				// The loop stops after maxTime seconds or once the time share reaches its limit.
				// setCompleted sets the share to 100, which also ends the loop. A maxTime of 0
				// sends no time events.
				for (int currentSecs = 0; currentSecs < m_maxTime && m_timeProgess < 100-m_fileProgressWeight;) {
					try {
						// For example, maxTime 10 and weight 60 give 3/10 * 40 = 12 at second 3.
						// The last event comes at second 9 with 36.
						double progress = ((double)currentSecs / (double)m_maxTime) * (100-m_fileProgressWeight);
						m_timeProgess = (int)Math.ceil(progress);
						
						ProgressEvent event = new ProgressEvent(m_timeProgess + m_fileProgress);
						configuration.fireProgressEvent(event);
						// wait releases the lock, so notifyProgress and setCompleted can run. An
						// interrupt from setCompleted skips the increment and goes straight to the
						// loop check.
						wait(1000);
						currentSecs++;
						
					} catch (InterruptedException e) { // ignore
					}
				}
			}
		}

		public int tftpTransferEventFrequency() {
			return 2;
		}
		
		public void tftpMessage( TftpEvent e ) {
			switch(e.getEventID()) {
			// events that end the transfer
			case 3:
			case 4:
				transferComplete();
				break;
			// transfer progress, the argument holds the byte count
			case 6:
				notifyProgress(e);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Events are ignored after the transfer ends, when the size is 0 or less, or when the
		 * argument is not a number. For example, 5000 of 20000 bytes at weight 60 gives 15. The
		 * share is not capped, so more bytes than the estimate lift it past the weight.
		 */
		private synchronized void notifyProgress(TftpEvent e) {
			if (!m_bTransferComplete) {
				if(m_fileSize > 0) {
					String strBytes = e.getArg();
					try {
						long bytes = Long.parseLong(strBytes);
						double progress = ((double)bytes / (double)m_fileSize) * m_fileProgressWeight;
						m_fileProgress = (int)Math.ceil(progress);
						
						ProgressEvent event = new ProgressEvent(m_fileProgress + m_timeProgess);
						configuration.fireProgressEvent(event);
					} catch(NumberFormatException ex) {
						// ignore
					}
				}
			}
		}
		private synchronized void transferComplete() {
			m_bTransferComplete = true;
		}
		/**
		 * executeFileTransfer polls this from the caller's thread.
		 */
		public synchronized boolean isTransferComplete() {
			return m_bTransferComplete;
		}
		/**
		 * This forces the time share to 100 so the loop in run ends, and interrupts its wait. The
		 * final 100 event is sent only on success.
		 */
		public synchronized void setCompleted(boolean bSuccess) {
			m_timeProgess = 100;
			interrupt();
			if(bSuccess) {
				ProgressEvent event = new ProgressEvent(100);
				configuration.fireProgressEvent(event);
			}
		}
	}
}
