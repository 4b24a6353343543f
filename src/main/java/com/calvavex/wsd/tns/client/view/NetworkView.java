/*
 * Base for a client view of the network. It holds the notifier it reports through, the server
 * session it reads from, the Swing component it draws into, and a flag saying whether unsaved
 * changes exist. Subclasses fill the view, save it, refresh command state and release it, and they
 * ignore selection changes unless they override that method.
 */
package com.calvavex.wsd.tns.client.view;

import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.util.Vector;

import javax.swing.JComponent;

public abstract class NetworkView implements NetworkViewListener
{
	public NetworkViewNotifier m_viewNotifier = null;
	protected ServerSession m_serverSession = null;
	/**
	 * Stays null until a subclass assigns it, so getViewComponent returns null before then.
	 */
	protected JComponent m_viewComponent = null;
	private boolean m_viewSaveRequired = false;

	public NetworkView(NetworkViewNotifier viewNotifier, ServerSession serverSession)
	{
		m_viewNotifier = viewNotifier;
		m_serverSession = serverSession;
	}

    // Default does nothing, override to react
    public void selectionChanged(Object initiator, Vector newSelection)
    {
    }

    public JComponent getViewComponent()
    {
        return m_viewComponent;
    }

    public boolean isSaveRequired()
    {
        return m_viewSaveRequired;
    }

    public void setSaveRequired(boolean yesno)
    {
        m_viewSaveRequired = yesno;
    }

    public abstract void populateView();
    public abstract void saveView();
    public abstract void checkCommandState(ClientCommand command);
    public abstract void prepareForGC();
    public abstract void selectAll();
    
	public NetworkViewNotifier getNetworkViewNotifier()
	{
		return m_viewNotifier;
	}
}
