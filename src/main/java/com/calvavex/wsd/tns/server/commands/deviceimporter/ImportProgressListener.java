package com.calvavex.wsd.tns.server.commands.deviceimporter;

/**
  * This interface defines the methods that classes that implement this interface can use to handle progress events
  * fired from the <code>DataImporter</code> subclasses
  * @see com.calvavex.wsd.tns.server.commands.deviceimporter.DataImporter
  * @see com.calvavex.wsd.tns.server.commands.deviceimporter.CsvImporter
  * @see com.calvavex.wsd.tns.server.commands.deviceimporter.OVImporter
  */
public interface ImportProgressListener 
{
 	/**
  	  Method that must be implemented to handle import progress events that are fired by <code>DataImporter</code>
  	  implementations.
  	  @param event The <code>ImportProgressEvent</code> event that was fired.
  	  @see com.calvavex.wsd.tns.server.commands.deviceimporter.ImportProgressEvent
  	  @see com.calvavex.wsd.tns.server.commands.deviceimporter.DataImporter
  	  @see com.calvavex.wsd.tns.server.commands.deviceimporter.CsvImporter
  	  @see com.calvavex.wsd.tns.server.commands.deviceimporter.OVImporter
  	*/

	public void handleProgressEvent( ImportProgressEvent event );
	
}
