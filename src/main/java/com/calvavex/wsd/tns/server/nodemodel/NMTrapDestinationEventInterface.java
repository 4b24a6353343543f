package com.calvavex.wsd.tns.server.nodemodel;

/** ""NMTrapDestinationEventInterface""
 * This interface is implemented by any server component that needs to receive
 * an NMTrapDestinationEvent
 */
public interface NMTrapDestinationEventInterface extends NMElementEventInterface
{
	/** Value returned to indicate no error occurred. */
	public static final int NO_ERROR = 0;

	/** Value returned to indicate no error occurred, 
	 * but existing trap entry was used */
	public static final int NO_ERROR_EXISTING_ENTRY = 1;

	/** Error: The SNMP WRITE request failed */	
	public static final int ERROR_SNMP_WRITE = 2;

	/** Error: The SNMP READ request preceeding the WRITE request failed */
	public static final int ERROR_SNMP_READ = 3;

	/** Error: The trap destination table on the element is full */
	public static final int ERROR_TRAP_DEST_TABLE_FULL = 4;

	/** Error: Not supported by the element */
	public static final int ERROR_NOT_SUPPORTED = 5;

	/** Error: Non standard error */
	public static final int ERROR_DEVICE_SPECIFIC = 6;

	
	/** ""handleTrapDestinationEvent""
	 * event handler that receives NMTrapDestinationEvents
	 * @param event
	 * @return void
	 */
	public void handleTrapDestinationEvent( NMTrapDestinationEvent event );
}
