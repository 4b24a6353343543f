package com.calvavex.wsd.tns.util.gui.panels;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/** Creates a JPanel which has a Close and a Help button on it. 
 * Clicking on either button notifies the registered listener.
 */
public class CHPanel extends JPanel
{
	/** The listener for button clicks on the panel. */
	private CHListener m_chListener;
	
	/** The listener for close button clicks on the panel. 
	 * Takes precedence over the CHListener for close clicks. */
	private CloseListener m_cListener;
	
	/** The help package name. */
	private String m_package;
	
	/** The help topic name. */
	private String m_topic;
	
	/** Creates a CHPanel with a CHListener which listens for the actions.
	 * The package name and the topic name are set to null.
	 */
	public CHPanel (CHListener chListener)
	{
		// This has no CloseListener and no help names, so both Close and Help go to chListener.
		this (null, chListener, null, null);
	}
	
	/** Creates a CHPanel with the helpPackage and helpTopic names passed. 
	 * The CHListener is set to null, so the panel calls the HelpUtil
	 * class to show the help.
	 */
	public CHPanel (CloseListener cListener, String helpPackage, String helpTopic)
	{
		this (cListener, null, helpPackage, helpTopic);
	}
	
	/** The full constructor to construct the CHPanel: 
	 * @param cListener The listener which handles close fires, which cannot
	 * be null if chListener is also null else close will not work.
	 * @param chListener The listener which handles close fires when cListener
	 * is null, and help fires; if null, help is shown through HelpUtil.
	 * @param helpPackage The help package to use.
	 * @param helpTopic The help topic to use.
	 */
	public CHPanel (CloseListener cListener, CHListener chListener, String helpPackage, String helpTopic)
	{
		m_cListener = cListener;
		m_chListener = chListener;
		m_package = helpPackage;
		m_topic = helpTopic;
		
		GridLayout gl = new GridLayout();
		gl.setHgap (4);
		gl.setVgap (4);
		
		setLayout (gl);

		// The labels come from the same bundle that ButtonPanel uses.
		ResourceHandler rb = ResourceHandler.getResourceHandler ("com/calvavex/wsd/tns/util/gui/panels/ButtonPanelResources");
		JButton closeButton = new JButton (rb.getString ("closeButton"));
		JButton helpButton = new JButton (rb.getString ("helpButton"));
		
		add (closeButton);
		add (helpButton);
		
		helpButton.addActionListener 
			(new ActionListener()
			{
				public void actionPerformed (ActionEvent e)
				{
					showHelp();
				}
			});
		
		closeButton.addActionListener 
			(new ActionListener()
			{
				public void actionPerformed (ActionEvent e)
				{
					// A CloseListener takes the click ahead of the CHListener, which then sees
					// only help.
					if (m_cListener != null)
					{
						m_cListener.closeFired();
					}
					else
					{
						m_chListener.closeFired();
					}
				}
			});
		
		// Swing delivers keys to the focused component, so F1 reaches this listener only while the
		// panel itself has focus, not one of its buttons.
		addKeyListener 
			(new KeyAdapter()
			{
				public void keyPressed (KeyEvent e)
				{
					/* F1 shows the help */
					if (e.getKeyCode() == KeyEvent.VK_F1)
					{
						// The event is consumed so that F1 is not handled again further along.
						e.consume();
						showHelp();
					}
				}
			});
	}
	
	/** Shows the help, either using a HelpUtil class call, or by notifying
	 * the CHListener. */
	public void showHelp()
	{
		// When a CHListener is set, HelpUtil is never called, and m_package and m_topic are not
		// used.
		if (m_chListener != null)
		{
			m_chListener.helpFired();
		}
		else
		{
			HelpUtil.callHelp (m_package, m_topic);
		}
	}
}
