package com.calvavex.wsd.tns.server.network.NetworkDataSources.voice;

/**
 * isNewRequestRequired is polled on each scheduled access; one true answer triggers a request
 * shared by all clients.
 */
public interface NcpPhonePageRequesterClient {
	/**
	 *  Gets the newRequestRequired attribute of the NcpPhonePageRequesterClient object
	 * 
	 * @return  The newRequestRequired value
	 */
	public boolean isNewRequestRequired();
	
	/**
	 *  Called from the NcpPhonePageRequester when a new response has been received
	 * 
	 * @param status  the status
	 */
	public void responseReceived(PhoneStatusEntry status);
}
