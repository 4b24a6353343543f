/*
 * Adapts a BVCFrame to the public frame interface, exposing it as a Swing JFrame when possible.
 */
package com.calvavex.wsd.tns.baseapiprivate.bvcframe;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

public class BaseApi_BVCFrame implements BaseApi_BVCFrameInterface
{
	BVCFrame	m_frame	= null;

	public BaseApi_BVCFrame(BVCFrame mainFrame)
	{
		m_frame = mainFrame;
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface#getJFrame ()
	 */
	public javax.swing.JFrame getJFrame()
	{
		try
		{
			// Yields null rather than throwing when the frame is not a JFrame; a null frame casts
			// to null.
			return (javax.swing.JFrame) m_frame;
		} catch (ClassCastException e)
		{
			return null;

		}
	};
}
