package com.calvavex.wsd.tns.server.commands.deviceimporter;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;

/**
  * Server command interface of the device import. Progress and the result reach the client
  * handler as <code>DeviceImportEvent</code>s.
  * @see DeviceImportSrvCommand
  */
public interface DeviceImportInterface extends ServerCmdInterface
{
	/**
	  * Sets the handler that receives the <code>DeviceImportEvent</code>s.
	  */
	public void setImporterClient( ServerEventHandler cbObj );

	/**
	  * Starts importing the devices listed in a CSV file.
	  * @param filename The path of the CSV file.
	  */
	public void importFromFile( String filename );

	/**
	  * Cancels an import whose file is still being read.
	  */
	public void cancelImport();
}
