package com.calvavex.wsd.tns.client.fetch.download;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileGroup;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.LUData;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.progress.ProgressDlg;
import com.calvavex.wsd.tns.client.fetch.command.AppFileSelection;
import com.calvavex.wsd.tns.client.fetch.command.FetchClassLoader;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Retrieves the list of available file groups for the Live Update client
 * on a background command queue and reports the result to a
 * FileGroupRetrievalListener.
 */
public class FileGroupRetrieverImpl implements FileGroupRetriever
{
	private static Logger s_logger = Logger.getLogger(FileGroupRetrieverImpl.class.getName());

	private static final String FILELIST_RETRIEVAL_THREAD_NAME = "Live Update - File Group Retrieval Thread";

	LUData m_fetchData = null;

	FileGroupRetrievalListener m_listener = null;

	/**
	 * Each instance has its own queue, like its listener and connection manager.
	 * Null means nothing is pending or the retrieval was cancelled.
	 */
	private CMCommandQueue m_fileGroupCmdQueue = null;

	OsHTTPConnectionManager m_connectionManager = null;

	/**
	 * Basic constructor. 
	 * @param fetchData a LUData object that contains system and client resources
	 */
	public FileGroupRetrieverImpl(LUData fetchData)
	{
		m_fetchData = fetchData;
	}

	/**
	 * Queues a command that collects the file groups available for the
	 * client applications. The listener is notified once the list is
	 * known, when authentication is required, or when the retrieval fails.
	 */
	public void getAvailableFileGroupsList(FileGroupRetrievalListener listener)
	{
		synchronized(this)
		{
			// The queue and connection manager are created lazily. They are rebuilt after
			// cancelRetrieval or the last finished command drops the queue.
			if (m_fileGroupCmdQueue == null)
			{
				m_connectionManager = new OsHTTPConnectionManager();
				m_fileGroupCmdQueue = new CMCommandQueue(FILELIST_RETRIEVAL_THREAD_NAME);
			}

			// Only the latest listener is kept, so a command that is already queued reports to
			// whichever listener is set when it finishes.
			m_listener = listener ;
	        m_fileGroupCmdQueue.addCommandToQueue(new CMCommand(m_fileGroupCmdQueue)
            {
                public void runCommand()
                {
                    super.runCommand();
                    getAvailableFileGroupList();
                }
            });
		}
	}

    private void getAvailableFileGroupList()
	{
		Vector clients = null;

		try
		{
		    // create a ClassLoader for loading client class implementations
            FetchClassLoader classLoader = new FetchClassLoader(m_connectionManager);			
			// get the Client interface class instances from the class loader
			clients = classLoader.getClientApps();
			AppFileSelection appFiles = new AppFileSelection(clients,m_fetchData,m_connectionManager);
			m_fetchData.setFileGroupList(appFiles.getFileDownloadList());
			int downloadListCount = 0;
            if(m_fetchData.getFileGroupList().size() == 0) 
            {
                synchronized(this)
                {
                    // A null queue means cancelRetrieval ran meanwhile, so the listener is not
                    // called.
                    if (m_fileGroupCmdQueue != null)
                    {
                        m_listener.retrievalComplete(false);
                    }   
                }
                return;
            }
            
            List fileDownloadList = m_fetchData.getFileGroupList();
            
            Iterator iter = fileDownloadList.iterator();
            
			while (iter.hasNext()) 
			{
			    FileGroup fileGroup = (FileGroup)iter.next();
				downloadListCount += fileGroup.getNumberOfFiles(); 
			}
			
			synchronized(this)
			{
				if (m_fileGroupCmdQueue != null)
				{
					// Groups that together hold no files still count as nothing to download.
					if (downloadListCount > 0 )
				    {
                        m_listener.retrievalComplete(true);
					}
                    else
                    {
                        m_listener.retrievalComplete(false);
                    }
				}	
			}
		}
        catch(FileGroupRetrievalException e)
		{
			synchronized(this)
			{
				if (m_fileGroupCmdQueue != null)
				{
					if (e.getErrorCode() == FileGroupRetrievalException.AUTHENTICATION_REQUESTED)	
					{
						m_listener.authenticationRequired();
					}
					else
					{
						m_listener.retrievalFailed(e);
					}			
				}	
			}
		}
		catch(Exception e)
		{
			synchronized(this)
			{
				// The interrupt sent by cancelRetrieval is expected and not logged. Any other
				// exception is logged, and the listener gets no callback.
				if (! ((e instanceof InterruptedException) &&
					 (m_fileGroupCmdQueue == null)))
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR,"Live Update - File Group Retrieval Thread" + "Unhandled exception", e);
					}						
				}
			}
        }
		finally
		{
			synchronized(this)
			{
				// The queue is dropped only when no more requests are waiting, so the next call
				// builds a fresh one.
				if ((m_fileGroupCmdQueue != null) && (m_fileGroupCmdQueue.isEmpty()))
				{
					m_fileGroupCmdQueue = null;
				}
			} 
		}
	}

	public void cancelRetrieval()
	{	
		synchronized(this)
		{
			if (m_fileGroupCmdQueue != null)
			{
				m_connectionManager.closeAllConnections();
				m_connectionManager = null;
				// The field is cleared before the interrupt so the running command sees the
				// cancellation and skips its callbacks and error log.
				CMCommandQueue queue = m_fileGroupCmdQueue;
				m_fileGroupCmdQueue = null;
				queue.interrupt();
			}
		}
	}

	public void downloadFileGroups()
	{
        // Uses the same LUData that the last retrieval filled with the file group list.
        ProgressDlg progress = new ProgressDlg(m_fetchData);

		progress.show();
	}

}
