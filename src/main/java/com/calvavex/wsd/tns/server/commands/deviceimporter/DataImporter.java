package com.calvavex.wsd.tns.server.commands.deviceimporter;

import java.util.ArrayList;
import java.util.Vector;

/**
  * Base class of the device importers. A subclass reads its source in <code>getList()</code>
  * into <code>m_importData</code> and fires <code>ImportProgressEvent</code>s to the registered
  * listeners while it reads.
  * @see CsvImporter
  * @see OVImporter
  */
public abstract class DataImporter 
{
	protected ArrayList m_importData = new ArrayList();
	protected Vector m_progressListeners = new Vector();
	protected boolean m_bCancelled = false;

	public DataImporter() 
	{
	}

	/**
	  * Returns the devices read, as an ArrayList of <code>DeviceImportInfo</code> objects.
	  */
	public abstract ArrayList getList();

	/**
	  * Notifies the registered listeners of progress.
	  */
	public abstract void sendProgressEvent( ImportProgressEvent progEvent );

	public void addProgressListener( ImportProgressListener listener )
	{
		m_progressListeners.addElement( listener );
	}

	/**
	  * Stops the reading at the next entry.
	  */
	public void cancelImport()
	{
		m_bCancelled = true;
	}
}
