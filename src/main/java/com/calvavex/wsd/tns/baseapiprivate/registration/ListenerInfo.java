/*
 * Pairs a registration listener with caller-supplied callback data, which the handler passes back
 * on each expiry or registration notification.
 */
package com.calvavex.wsd.tns.baseapiprivate.registration;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationListenerInterface;

class ListenerInfo
{
	private BaseApi_RegistrationListenerInterface m_listener;
	private Object m_cbData;
	
	public ListenerInfo( BaseApi_RegistrationListenerInterface listener, 
                             Object cbData )
        {
            m_listener = listener;
            m_cbData = cbData;
        }
	
	public BaseApi_RegistrationListenerInterface getListener()
	{
		return m_listener;
	}
	
	public Object getCbData()
	{
		return m_cbData;
	}
}
