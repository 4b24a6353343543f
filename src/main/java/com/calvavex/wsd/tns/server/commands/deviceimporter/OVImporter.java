package com.calvavex.wsd.tns.server.commands.deviceimporter;

import com.calvavex.wsd.tns.util.managementplatform.ManagementPlatformException;
import com.calvavex.wsd.tns.util.managementplatform.NMPlatformOVDeviceImporter;

import java.util.ArrayList;

/**
  * This class is the implementation of <code>DataImporter</code> to support the importing
  * of devices from a Management Platform.
  * @see DataImporter
  */
public class OVImporter extends DataImporter 
{

	NMPlatformOVDeviceImporter ovImport;

	/**
	  * Opens a connection to the management platform.
	  */
	public OVImporter() 
	{
        ovImport = new NMPlatformOVDeviceImporter();
        try {
		    // A failed open is not rethrown. The importer is still constructed, and getList still
		    // tries to read.
		    ovImport.openConnection();
        } catch (ManagementPlatformException e) {
            ImportProgressEvent error = new ImportProgressEvent();
            error.setError( e );
        }

        m_importData = new ArrayList();
	}

	/**
	  * This method overrides the abstract <code>DataImporter.getList()</code> method,
	  * returning all the devices read from the management platform as an ArrayList
	  * of <code>DeviceImportInfo</code> objects. In addition, this method fires 
	  * <code>ImportProgressEvents</code> while reading the DeviceImportInfo objects to 
	  * inform all registered listeners of the progress.
	  * @see DeviceImportInfo
	  * @see ArrayList
	  * @see ImportProgressEvent
	  */
	public ArrayList getList() 
	{

		DeviceImportInfo nextDevice = null;

		int counter = 0;
		try {
            
			nextDevice = ovImport.getNextDevice();
            // The count is raised before each read, so the event after the final read, which
            // returns null, is one higher than the number of devices stored. For example, 3
            // devices give events 1, 2, 3, 4.
            counter = 1;

			ImportProgressEvent progEvent = new ImportProgressEvent( counter );	
			sendProgressEvent( progEvent );
		}
		catch( ManagementPlatformException e )
		{
			ImportProgressEvent error = new ImportProgressEvent( counter );
			error.setError( e );
			sendProgressEvent( error );
 		} 

		while( nextDevice != null ) 
		{
			m_importData.add( nextDevice );	

			counter ++;
			try {
				nextDevice = ovImport.getNextDevice();
	
				ImportProgressEvent progEvent = new ImportProgressEvent( counter );	
				sendProgressEvent( progEvent );
			}
			catch( ManagementPlatformException e )
			{
				ImportProgressEvent error = new ImportProgressEvent( counter );
				error.setError( e );
				sendProgressEvent( error );
				nextDevice = null;
 	 		} 
 	 	}

		try {
			// The connection is closed after reading, even when reads threw.
			ovImport.closeConnection();
		} 
		catch( ManagementPlatformException e )
		{
			ImportProgressEvent error = new ImportProgressEvent( );
			error.setError( e );
 		} 
		// This list lives in the importer, so a second call appends to the devices already
		// returned.
		return m_importData;
	}

	/**
  	  This method iterates through all the currently registered listeners and notifies each
  	  <code>ImportProgressListener</code> with the <code>ImportProgressEvent</code> event that
  	  was passed in.
  	  This method also puts the thread to sleep for 500 ms before notifying each listener.
  	  @param progEvent The <code>ImportProgressEvent</code> event to fire.
  	  @see ImportProgressEvent
  	  @see ImportProgressListener
  	  @see DataImporter
 	 */
	public void sendProgressEvent( ImportProgressEvent progEvent ) {

		for( int j = 0; j < m_progressListeners.size(); j++ )
		{
			try {
			// The delay repeats for each listener, so every event costs 500 ms times the number of
			// listeners on the reading thread. An interrupt is swallowed.
			Thread.currentThread().sleep( 500 );
			}
			catch ( InterruptedException e ) {}

			ImportProgressListener listener = ( ImportProgressListener ) m_progressListeners.elementAt( j );
			// Listeners run on the calling thread, so a slow listener slows the import.
			listener.handleProgressEvent( progEvent );
		}
	}
}
