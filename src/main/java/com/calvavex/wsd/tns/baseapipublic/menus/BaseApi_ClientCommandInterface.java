package com.calvavex.wsd.tns.baseapipublic.menus;

/**
 * This interface defines the methods required for a client command
 * to be integrated into the command concept of NetLink.
 *  
 */
public interface BaseApi_ClientCommandInterface
{
	/**
	* Returns true if the command is a toggle function. The command is then represented as a
	* toggle button rather than a regular pushbutton.
	* @return true if the command is a toggle button
	*/
	public boolean isToggle();



	/**
	* Returns true if the toggle is on and will be displayed as such.
	*  NOTE: This method will only be called if isToggle() returns true.
	* @return true if the command is on
	*/
	public boolean isToggleOn();



	/**
	* Executes the command. The helper allows the command to determine various states of the 
	* NetLink environment. Note that this could be a null reference in some cases under the
	* connection service so, if it is used, make sure it is not null.
	* @param helper A command helper that can be used to determine the current state of NetLink
	*/
	public void execute(BaseApi_ClientCommandHelperInterface helper);



	/**
	* Returns true if the command is currently in a valid state to be executed.
	* @param helper A command helper that can be used to determine the current state of NetLink
	* @return true if the command is enabled
	*/
	public boolean isEnabled(BaseApi_ClientCommandHelperInterface helper);



	/**
	* If this command wants to participate in the pullright command set it should return true.
	* In practical terms, only one command can participate in the pull right so if more than one
	* returns true only the first in the list will be used.
	* @param helper A command helper that can be used to determine the current state of NetLink
	* @param isConnectedService true if the call is in the context of the connected service. This will
	* allow the client to determine if it should modify its behaviour based on where it is being called
	* @return true if the command wants to participate in the pull right command set.
	*/
	public boolean participateInPullRight(BaseApi_ClientCommandHelperInterface helper, boolean isConnectedService);
}
