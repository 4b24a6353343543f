package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tnsext.shelf.md5.util.MD5Checksum;

/**
 * Calculates the MD5 checksum of a file and compares with the expected value.
 * <br>
 * This should be used to verify that the SSA has successfully received the correct
 * agent from the TFTP server.
 */
public class AUCommandVerifyChecksum extends AUCommand 
{

    private String m_fileToCheck;
    private String m_expectedChecksum;

	
    /**
     * Constructs a command to verify a given file against an expected checksum.
     * 
     * @param file  the file on the SSA to check
     * @param expectedChecksum  the expected checksum value
     * @param device  the device notified of the result
    */
    public AUCommandVerifyChecksum (String file, String expectedChecksum, AUNetworkDevice device) {

	m_fileToCheck = file;
	m_expectedChecksum = expectedChecksum;
	m_device = device;
    }
	
    /**
     * Executed the compare command.
     * 
     */
    public void execute() 
    {

	String newChecksum = null;
	boolean result=false, fileMissing=false;
		
	// With either value null no checksum is computed. result and fileMissing both stay false, so
	// event 24 is sent.
	if ((m_fileToCheck == null) || (m_expectedChecksum == null)) {

	    fileMissing = false;     
	} 
	else 
	{
	    // compute md5 checksum
	    MD5Checksum checksumContext = new MD5Checksum(m_fileToCheck);
	    // A null checksum counts as the file being absent and leads to event 22.
	    newChecksum = checksumContext.compute();
			
	    // compare marker
	    if (newChecksum != null) {
		// The match is exact and case-sensitive. The expected value must be in the same text form
		// that compute returns.
		result = newChecksum.equals(m_expectedChecksum);
	    }
	    else {
		// file missing
		result = false;
		fileMissing = true;
	    }
	} 
		
	m_logCMD.info( new StringBuffer().append( "AUCommandVerifyChecksum" ).append( ": " ).append( "File = " ).append( m_fileToCheck ).append( " expected checksum = " ).append(m_expectedChecksum).append( " actual checksum = " ).append( newChecksum ).toString());
		
	AUDeviceEvent event = new AUDeviceEvent();
    
	// 28: checksum matched, 22: file missing, 24: checksum mismatch
	if (result)
	    event.setId(AUDeviceEvent.AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED);
	else 
	{
	    if (fileMissing) event.setId(AUDeviceEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND);
	    else event.setId(AUDeviceEvent.AU_DEV_CORRUPTED_AGENT_IMAGE);

	}
			
	// Module info is always "1" for this event.
	event.setModuleInfo( "1" );
	m_device.notify(event);
    }
}
