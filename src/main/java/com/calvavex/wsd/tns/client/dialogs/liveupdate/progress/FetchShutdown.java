package com.calvavex.wsd.tns.client.dialogs.liveupdate.progress;

import com.calvavex.wsd.tns.baseapipublic.shutdown.BaseApi_ShutdownInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

/**
 * This is an implementation of the BaseApi_ShutdownInterface. The
 * purpose is to abstract the baseapi shutdown process from the client.
 */
public class FetchShutdown implements BaseApi_ShutdownInterface
{
	/**
	 * Reference to the main fetch dialog
	 */
	private ProgressDlg m_clientCommand;

	/**
	 * Debug flag, currently unused.
	 */
	private final boolean DEBUG = false;

	/**
	 * Constructor
	 * @param clientCommand		parent dialog
	 */
	public FetchShutdown(ProgressDlg clientCommand)
	{
		m_clientCommand = clientCommand;
	}


    /**
     * Asks the progress dialog whether it may shut down.
     * @param failReason	receives the reason when shutdown is refused
     * @return true if shutdown is allowed
     */
    public boolean allowShutdown(StringBuffer failReason)
    {
		// The dialog decides whether shutdown may go ahead; a false answer refuses it and fills
		// failReason.
		boolean shutdown = m_clientCommand.shutdown();
		boolean retval = true;

		if (! shutdown )
		{
			// don't do shutdown and return retval = false
			ResourceHandler m_bundle = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/fetch/progress/Progress");
			// The resource bundle is only loaded on refusal, and the message is appended, so text
			// already in failReason stays in front.
			retval = false;

			// set failReason appropriately
			failReason.append(SISystemInfo.getSystemInfo().formatAppName(2, m_bundle.getString("IDS_SHUTDOWN")));
		}

      return retval;
    }

    /**
     * Does nothing.
     * @param failReason
     */
  	public void shutdown(StringBuffer failReason)
    {
    } // end shutdown()

} // end class
