package com.calvavex.wsd.tns.baseapipublic.menus;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;

import java.util.Vector;

/**
 * The following interface defines methods that will allow classes to 
 * determine the currently selected display interface. It is also
 * the interface that will be passed to client commands so that they can
 * determine currently selected elements. Some classes will not implement
 * all methods of this interface.
 *  
 */
public interface BaseApi_ClientCommandHelperInterface
{
	/**
	* Return the currently selected data display interfaces.
	* @return a vector of the currently selected data display elements.
	*/
	public Vector getCurrSelection();


	/**
	* Return the currently selected data display interfaces.
	* @param leafOnly boolean indicating that only leaf elements are to be returned
	* @return a vector of the currently selected leaf data display elements.
	*/
	public Vector getCurrSelection(boolean leafOnly);


	/**
	* Returns the parent frame of the display.
	* @return The parent frame of the display.
	*/
	public BaseApi_BVCFrameInterface getParentFrame();


	/**
	* Indicates whether a document is open in the BVC or not.
	*/
	public boolean isOpenDocument();



	/**
	* Indicates whether a server is connected to or not.
	*/
	public boolean isConnectedServer();
}
