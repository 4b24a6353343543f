package com.calvavex.wsd.tns.baseapipublic.bvcframe;

import javax.swing.JFrame;

/**
 * Interface into the BVC frame for use by external clients.
 * 
 * 
 */
public interface BaseApi_BVCFrameInterface
{
	/**
	 * Gets a reference to the frame.
	 * @return frame
	 */
	public JFrame getJFrame();
}
