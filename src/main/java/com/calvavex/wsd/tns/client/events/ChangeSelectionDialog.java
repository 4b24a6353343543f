/*
 * Asks which items a change to an ignored event should apply to, using an ApplyToPanel seeded with
 * the initial items. The panel reports selection changes to selectionUpdated. For a monitor-based
 * ignored event, a worker then queries the session for which selected items have that monitor, and
 * items without it are dropped from the selection with a warning. Button 0 closes the dialog only
 * once confirmSelection accepts the choice; the caller then reads isUpdateConfirmed and the
 * panel's selection.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.bulksettings.ApplyToPanel;
import com.calvavex.wsd.tns.client.dialogs.bulksettings.ApplyToPanelListener;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.events.MOEventServiceSession;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.server.events.IgnoredEvent;
import com.calvavex.wsd.tns.server.events.IgnoredMonitorEvent;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ChangeSelectionDialog extends BTDialog implements ButtonPanelListener, ApplyToPanelListener
{
	private int m_applyToContext;

	ApplyToPanel m_applyToPanel;
	private boolean m_updateConfirmed = false;
	IgnoredEvent m_ignoredEvent;
	MOEventServiceSession m_session;

	Object[] m_contextMessageParams;

	public ChangeSelectionDialog(JFrame frame, Component parent, int applyToContext, Vector initialItems, IgnoredEvent ignoredEvent, MOEventServiceSession session)
	{
		super(frame, parent, "com.calvavex.wsd.tns.client.events.ChangeSelectionDialog");
		m_applyToContext = applyToContext;
		m_ignoredEvent = ignoredEvent;
		m_session = session;

		// Filled before buildComponents, which formats the prompt text with this parameter.
		// Context 3, for example, falls to the default and uses the mixed text.
		m_contextMessageParams = new Object[1];

		// context 0: device, 1: link, otherwise mixed
		switch (m_applyToContext)
		{
			case 0:
				m_contextMessageParams[0] = getLocalString("DeviceText");
				break;
			case 1:
				m_contextMessageParams[0] = getLocalString("LinkText");
				break;
			default:
				m_contextMessageParams[0] = getLocalString("MixText");
				break;
		}

		buildComponents();

		// An event with an item list starts on choice 1, or on choice 0 in context 3; an event
		// with no item list starts on choice 2.
		if(m_ignoredEvent.getEventItemList() != null)
		{
			if(m_applyToContext == 3)
			{
				m_applyToPanel.setApplyToChoice(0);
			}
			else
			{
				m_applyToPanel.setApplyToChoice(1);
			}
		}
		else
		{
			m_applyToPanel.setApplyToChoice(2);
		}

		m_applyToPanel.populateItems(initialItems);

	}

	private void buildComponents()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		Container pane = getContentPane();

		pane.setLayout(layout);
		cons.gridx = 0;
		cons.gridy = 0;
		cons.fill = GridBagConstraints.BOTH;
		cons.insets.top = 5;
		cons.insets.left = 5;
		cons.insets.bottom = 5;
		cons.insets.right = 5;

		JTextArea queryTextArea = new JTextArea(2, 30);
		Labelize.TextComponent(queryTextArea, true, true, true, false);
		queryTextArea.setWrapStyleWord(true);
		queryTextArea.setLineWrap(true);
		String disableMessage = MessageFormat.format(m_resourceHandler.getString("ChangeSelectionText"), m_contextMessageParams);
		queryTextArea.setText(disableMessage);

		pane.add(queryTextArea, cons);

		cons.gridy++;

		m_applyToPanel = new ApplyToPanel(HealthClientManager.getInstance().getMapFrame(), this, m_applyToContext, this);
		// The single option is kept only for context 3.
		if(m_applyToContext != 3)
		{
			m_applyToPanel.removeSingleOption();
		}
		m_applyToPanel.setBorder(BorderFactory.createEmptyBorder());
		pane.add(m_applyToPanel, cons);

		// divider
		cons.gridx = 0;
		cons.gridy++;
		cons.insets = new Insets(8, 5, 0, 5);
		cons.gridwidth = 2;
		cons.weightx = 1.0d;
		pane.add(new JSeparator(), cons);

		// Bottom Panel
		cons.gridy++;
		cons.insets = new Insets(2, 0, 0, 0);

		ButtonPanel buttonPanel = new ButtonPanel(this);
		pane.add(buttonPanel, cons);

		setTitle(getLocalString("Title"));
		setResizable(false);
		pack();

		DialogPosition.setPosition(this, m_parent, 10);
	}

	public void buttonFired(int x)
	{
		switch (x)
		{
			case 0:
						// Stays false when the selection is rejected, so the dialog remains open
						// for the user to correct it.
						m_updateConfirmed = confirmSelection();
						if(m_updateConfirmed)
						{
							dispose();
						}
						break;
			case 1:
						dispose();
						break;
			case 2:
						// Context 0 gets the device topic; every other context, including mixed,
						// gets the link topic.
						String helpTopic = (m_applyToContext == 0) ? getLocalString("IDS_HLP_Topic_Device") : getLocalString("IDS_HLP_Topic_Link");
						HelpUtil.callHelp(getLocalString("IDS_HLP_Section"), helpTopic);
						break;
			default:
		}
	}

	/**
	 * Only the multiple-selection choice needs checking: it must have at least one selected item,
	 * or a message is shown and false is returned. Any other choice is accepted as it is.
	 */
	private boolean confirmSelection()
	{
		boolean confirmed = false;
		if(getApplyToPanel().getApplyToChoice() == ApplyToPanel.SELECTED_MULTIPLE)
		{
			if(getApplyToPanel().getSelectedItems() != null && getApplyToPanel().getSelectedItems().size() > 0)
			{
				confirmed = true;
			}
			else
			{
				OptionPane.showMessageDialog(this,
					MessageFormat.format(m_resourceHandler.getString("SelectionMinimumInfo"), m_contextMessageParams));
			}
		}
		else
		{
			confirmed = true;
		}

		return confirmed;
	}

	public ApplyToPanel getApplyToPanel()
	{
		return m_applyToPanel;
	}

	public boolean isUpdateConfirmed()
	{
		return m_updateConfirmed;
	}

	public void selectionUpdated()
	{
		// Stays busy until finished clears it, which happens on every path through finished.
		setBusy(true);

		SwingWorker worker = new SwingWorker()
									{
										private Hashtable m_resultTable;
										private boolean m_checkFailed = false;

										// Only monitor-based ignored events are checked. For
										// others the result stays null and no failure is flagged,
										// so finished just clears the busy state.
										public Object construct()
										{
											if(m_ignoredEvent instanceof IgnoredMonitorEvent)
											{
												try
												{
													m_resultTable = m_session.isMonitorPresent(m_applyToPanel.getSelectedItems(), ((IgnoredMonitorEvent)m_ignoredEvent).getMonitorID());
												}
												catch(RemoteException e)
												{
													m_checkFailed = true;
													if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
													{
														Logger.getLogger(getClass()).log(Level.ERROR, e);
													}
												}
											}
											return null;
										}

										public void finished()
										{
											// The table maps each checked item to Boolean TRUE
											// when the monitor is present on it.
											Hashtable resultTable = m_resultTable;
											if(resultTable != null)
											{
													if(resultTable.values().contains(Boolean.FALSE))
													{
														OptionPane.showMessageDialog(ChangeSelectionDialog.this,
															MessageFormat.format(m_resourceHandler.getString("SelectionFilterWarning"),
															m_contextMessageParams), 
                                                            JOptionPane.WARNING_MESSAGE);
													}

													// The selection is rebuilt only from table keys
													// mapped to TRUE, so an item missing from the table
													// is dropped too. Example: A, B, C checked as TRUE,
													// FALSE, TRUE give a warning and a selection of A
													// and C, in the table's iteration order.
													m_applyToPanel.getSelectedItems().clear();

													for(Iterator resultIter = resultTable.keySet().iterator(); resultIter.hasNext();)
													{
														Object item = resultIter.next();

														if(resultTable.get(item).equals(Boolean.TRUE))
														{
															m_applyToPanel.getSelectedItems().add(item);
														}
													}

													m_applyToPanel.populateItems(m_applyToPanel.getSelectedItems());
											}
											else if(m_checkFailed)
											{
												// The check could not be made, so the selection stays as
												// chosen and the user is told it was not checked.
												OptionPane.showMessageDialog(ChangeSelectionDialog.this,
													MessageFormat.format(m_resourceHandler.getString("SelectionCheckFailed"),
													m_contextMessageParams),
													JOptionPane.WARNING_MESSAGE);
											}

											setBusy(false);
										}
									};

		worker.startWorking();
	}
}
