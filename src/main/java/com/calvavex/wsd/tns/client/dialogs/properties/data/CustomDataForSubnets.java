package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Specific data to handle property-related monitoring, retry and timeout data for subnets.
 */
public class CustomDataForSubnets extends CustomCommentAndName implements ServerEventHandler {
	private static Logger s_logger = Logger.getLogger(CustomDataForSubnets.class.getName());

	/**
	 * How the subnet nodes should be monitored
	 */
	private InheritedMonitoringValue[]	m_monitoringValues;

	/**
	 * Whether the monitoring type has changed and should be updated
	 */
	private boolean m_monitoringTypeChanged;

	/**
	 * Retry/Timeout pairs for the subnets
	 */
	private InheritedRetryTimeoutValue[] m_retryTimeoutValues;

	/**
	 * Whether the retry/timeout pairs have changed and should be updated
	 */
	private boolean m_retryTimeoutValuesChanged;

	/**
	 * True if Retry field for corresponding node is not inherited 
	 */
	private boolean[] m_retrySetAtStartup = {true, true, true, true};

	/**
	 * True if Timeout field for corresponding node is not inherited 
	 */
	private boolean[] m_timeoutSetAtStartup = {true, true, true, true};

	/**
	 * the array of node retry fields
	 */
	private JComponent[] m_retryFields = new JComponent[4];

	/**
	 * the array of node timeout fields
	 */
	private JComponent[] m_timeoutFields = new JComponent[4];

	private String 		m_tabTitleForRetryTimeout = null;
	private String 		m_invalidRetryErrorMsg = null;
	private String 		m_invalidTimeoutMsg = null;
	private String 		m_timeoutTooLowMsg = null;
	private int			m_minTimeout;


	/**
	 * True if Poll rate for corresponding node is not inherited 
	 */
	private boolean[] 	m_pollRateSetAtStartup = {true, true};

	/**
	 * The array of poll rate fields
	 */
	private JComponent[] m_pollRateField = new JComponent[2];

	private String 		m_invalidPollRateErrorMsg = null;
	private String 		m_pollRateTooLowMsg = null;
	private String 		m_pollRateTabTitle = null;
	private int			m_minPollRate;

	/**
	 * The subnets which should be updated
	 */
	private Vector		 m_allSubnetsToUpdate;

	/**
	 * Set the parameters to deal with monitoring
	 * 
	 * @param allSubnets collection of DRSubnetInfo objects
	 * @param monitoringValueArray array of InheritedMonitoringValue objects for the 
	 * corresponding DRSubnetInfo objects
	 * @param pollRateFieldArray the array of poll rate fields
	 * @param title the tab that the fields appear in
	 * @param fieldSetAtStartUp true if corresponding field is not inherited 
	 * @param minPollRate the minimum allowed poll rate that the user can enter
	 * @param validPollRateMessage the error message to display if the user has not entered
	 * a poll rate
	 * @param minPollRateMessage the message to display if the user has entered a poll rate
	 * which is too quick
	 */
	public void setMonitoringParameters(
		Vector allSubnets, InheritedMonitoringValue[] monitoringValueArray, 
		JComponent[] pollRateFieldArray, String title, boolean[] fieldSetAtStartUp, int minPollRate,
		String validPollRateMessage, String minPollRateMessage) {
		
		// Both setters share this vector, and the last call wins. The value arrays are indexed in
		// parallel with it, one entry per subnet.
		m_allSubnetsToUpdate = allSubnets;
		m_monitoringValues = monitoringValueArray;
		// Calling this setter is what makes the poll rate fields get checked and the monitoring
		// values get sent.
		m_monitoringTypeChanged = true;
		m_pollRateSetAtStartup = fieldSetAtStartUp;
		m_pollRateField = pollRateFieldArray;
		m_invalidPollRateErrorMsg = validPollRateMessage;
		m_pollRateTooLowMsg = minPollRateMessage;
		m_pollRateTabTitle	= title;
		m_minPollRate		= minPollRate;
	}

	/**
	 * Set the parameters to deal with retry and timeout values
	 * @param allSubnets collection of DRSubnetInfo objects
	 * @param retryTimeoutValueArray array of InheritedRetryTimeoutValue objects for the 
	 * corresponding DRSubnetInfo objects
	 * @param retryFields the array of node retry fields
	 * @param timeoutFields the array of node timeout fields
	 * @param title the tab that the fields appear in
	 * @param retrySetAtStartUp true if corresponding retry field is not inherited
	 * @param timeoutSetAtStartUp true if corresponding timeout field is not inherited 
	 * @param validRetriesMsg the error message to display if a retry field is empty
	 * @param validTimeoutMsg the error message to display if a timeout field is empty
	 * @param minTimeoutMsg the error message to display if the timeout is too low
	 * @param minTimeout the minimum allowed timeout period
	 */
	public void setRetryTimeoutParameters(
		Vector allSubnets, InheritedRetryTimeoutValue[] retryTimeoutValueArray,
		JComponent[] retryFields, JComponent[] timeoutFields, String title,
		boolean[] retrySetAtStartUp, boolean[] timeoutSetAtStartUp, 
		String validRetriesMsg, String validTimeoutMsg, String minTimeoutMsg, int minTimeout) {
		
		m_allSubnetsToUpdate = allSubnets;
		m_retryTimeoutValues = retryTimeoutValueArray;
		// Calling this setter is what makes doPreValidate check these fields and doValidate send
		// the values. Without it, neither happens.
		m_retryTimeoutValuesChanged = true;
		m_retrySetAtStartup		= retrySetAtStartUp;
		m_timeoutSetAtStartup 	= timeoutSetAtStartUp;
		m_retryFields = retryFields;
		m_timeoutFields = timeoutFields;
		m_tabTitleForRetryTimeout = title;
		m_invalidRetryErrorMsg = validRetriesMsg;
		m_invalidTimeoutMsg = validTimeoutMsg;
		m_timeoutTooLowMsg = minTimeoutMsg;
		m_minTimeout= minTimeout;
	}


	/**
	 * Override to return the items which should be updated
	 * @return Vector of DRMapItemInfo objects which need updating
	 */
	protected Vector getItemsToUpdate() {
		Vector itemsToUpdate = new Vector();
		// Only comment or custom name changes select an item. Monitoring and retry/timeout changes
		// are sent separately in doValidate.
		for (int i = 0; i < m_itemInfos.length; i++) {
			if(isCommentUpdateRequiredFor(m_itemInfos[i]) || isCustomNameUpdateRequiredFor(m_itemInfos[i])) {
				itemsToUpdate.add(m_itemInfos[i]);
			}
		}
		return itemsToUpdate;
	}

	/**
	 * Override the preValidate to get the items which should be updated
	 */
	protected void doPreValidate() {
		m_itemsToUpdate = getItemsToUpdate();

		PreValidationEvent e = null;
		
		// The custom name is validated only when exactly one item has a changed comment or name.
		if(m_itemsToUpdate.size()==1)
			e = getPreValidationEventIfCustomNameNotValid((DRMapItemInfo)m_itemsToUpdate.firstElement());

		// Each validator does nothing once e is non-null, so the first failure wins. A custom name
		// error comes first, then poll rate, then retry/timeout.
		e = validatePollRateFields(e);
		e = validateRetryTimeoutValues(e);
		
		//If no failures occured, set the sucess event
		if (e==null)
			e = new PreValidationEvent(true);
		m_cpi.customPropertyPreValidated(e);
	}
	
	private PreValidationEvent validateRetryTimeoutValues(PreValidationEvent e) {
		if (m_retryTimeoutValuesChanged) {
			// A null field array means no retry/timeout rows to check.
			final int numFields = m_retryFields == null ? 0 : m_retryFields.length;
			// The loop stops at the first failing row, so only one offending field is reported.
			// The start-up flags and timeout fields are indexed in parallel with the retry fields
			// and must be at least as long.
			for (int i = 0; i < numFields && e == null; i++) {
				/* Something entered for retry? */
				if (m_retrySetAtStartup[i] && 
					(((JTextField)m_retryFields[i]).getText() == null || 
						((JTextField)m_retryFields[i]).getText().length() == 0) &&
						m_retryFields[i].isEnabled()) {
					// The dialog is posted to the event thread, so the failure event is returned
					// and handed to customPropertyPreValidated before the message appears.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							OptionPane.showMessageDialog(m_cpi.getParentFrame(), m_invalidRetryErrorMsg, OptionPane.WARNING_MESSAGE);
						}
					});
					e = new PreValidationEvent(false);
					e.setOffender(m_retryFields[i]);
					e.setTabTitle(m_tabTitleForRetryTimeout);
					e.setItems(getItemInfos());
				}
				
				if (e == null) {
					/* Something entered for timeout?  If so, is it at least equal to the minimum? */
					boolean checkTimeoutTooLow = false;
					if (m_timeoutSetAtStartup[i]) {
						if (((JTextField)m_timeoutFields[i]).getText() != null && 
								((JTextField)m_timeoutFields[i]).getText().length() != 0) {
							checkTimeoutTooLow = true;
						}
						else if (m_timeoutFields[i].isEnabled()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									OptionPane.showMessageDialog(m_cpi.getParentFrame(), m_invalidTimeoutMsg, OptionPane.WARNING_MESSAGE);
								}
							});
							e = new PreValidationEvent(false);
							e.setOffender(m_timeoutFields[i]);
							e.setTabTitle(m_tabTitleForRetryTimeout);
							e.setItems(getItemInfos());
						}
					}
					else {
						// An inherited timeout is never rejected for being empty. If it holds
						// text, it still has to meet the minimum.
						checkTimeoutTooLow = true;
					}
					// The text must be a whole number. Anything else makes parseInt throw
					// NumberFormatException, which nothing here catches. Disabled fields are never
					// rejected.
					if (checkTimeoutTooLow && 
						((JTextField)m_timeoutFields[i]).getText()!=null && 
						((JTextField)m_timeoutFields[i]).getText().length()>0 && 
						Integer.parseInt(((JTextField)m_timeoutFields[i]).getText()) < m_minTimeout &&
						m_timeoutFields[i].isEnabled()) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								OptionPane.showMessageDialog(
									m_cpi.getParentFrame(), 
									MessageFormat.format(m_timeoutTooLowMsg, 
										Integer.toString(m_minTimeout)),
									OptionPane.WARNING_MESSAGE);
							}
						});
						e = new PreValidationEvent(false);
						e.setOffender(m_timeoutFields[i]);
						e.setTabTitle(m_tabTitleForRetryTimeout);
						e.setItems(getItemInfos());
					}
				}
			}
		}
	
		return e;
		
	}

	private PreValidationEvent validatePollRateFields(PreValidationEvent e) {
		
		if (m_monitoringTypeChanged){
			final int numFields = m_pollRateField == null ? 0 : m_pollRateField.length;
			for (int i = 0; i < numFields && e == null; i++) {
				/* Something entered for poll rate? If so, is it at least equal to the minimum? */
				boolean checkMinPollRate = false;
				if (m_pollRateSetAtStartup[i]) {
					if (((JTextField)m_pollRateField[i]).getText() != null && 
						((JTextField)m_pollRateField[i]).getText().length() != 0) {
						checkMinPollRate = true;
					}
					else if (m_pollRateField[i].isEnabled()) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								OptionPane.showMessageDialog(m_cpi.getParentFrame(), m_invalidPollRateErrorMsg, OptionPane.WARNING_MESSAGE);
							}
						});
						e = new PreValidationEvent(false);
						e.setOffender(m_pollRateField[i]);
						e.setTabTitle(m_pollRateTabTitle);
					}
				}
				else {
					// An inherited poll rate skips the empty check but is still compared with the
					// minimum when it holds text.
					checkMinPollRate = true;
				}
				// Same rule as for timeouts: the value must parse as an int and be at least
				// m_minPollRate. For example, with a minimum of 30, an entry of 10 fails and 30
				// passes.
				if (checkMinPollRate && ((JTextField)m_pollRateField[i]).getText()!=null && 
					((JTextField)m_pollRateField[i]).getText().length()>0 && 
					Integer.parseInt(((JTextField)m_pollRateField[i]).getText()) < m_minPollRate &&
					m_pollRateField[i].isEnabled()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
								OptionPane.showMessageDialog(
									m_cpi.getParentFrame(), 
									MessageFormat.format(m_pollRateTooLowMsg, 
										Integer.toString(m_minPollRate)),
									OptionPane.WARNING_MESSAGE);
						}
					});
					e = new PreValidationEvent(false);
					e.setOffender(m_pollRateField[i]);
					e.setTabTitle(m_pollRateTabTitle);
				}
			}
		}
		return e;
	}
	

	/**
	 * Override to store the details in the database
	 */
	protected void doValidate() {
		//Now get the ds interface and store it in the database
		makeChangesToMapItems();
			
		DatabaseInterface dsi = 
			(DatabaseInterface)m_cpi.getServer().getServerCmdObj(
				"com.calvavex.wsd.tns.server.commands." +
				"database.DatabaseSrvCommand");
		if (dsi!=null) {
			synchronized (m_setMapItemsLock) {
				try {
					dsi.setMapItemsConfirmed(m_itemsToUpdate,  this);
					// The request is sent while holding the lock. The handler must take the same
					// lock to notify, so a confirmation cannot arrive between sending and waiting.
					// wait() releases the lock and blocks this thread until handleDatabaseEvent
					// calls notify.
					m_setMapItemsLock.wait();
				}
				catch (InterruptedException ie) {
					// An interrupted wait is logged and validation carries on as if confirmed.
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, "Interrupted", ie);
					}
				}
				catch (ServerException se) {
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, "Could not set the map items", se);
					}
				}
			}
		}

		// The map items are always written first. Subnet values are sent only when a setter
		// supplied subnets.
		if (m_allSubnetsToUpdate!=null) {
			//If monitoring type has changed
			if (m_monitoringTypeChanged) {
				updateMonitoringData();
			}
			// and/or if retries/timeouts have changed
			if (m_retryTimeoutValuesChanged) {
				updateRetryTimeoutData();
			}
		}

		//Signal that this custom property completed its validation
		m_cpi.customPropertyValidated();
	}

	private void updateRetryTimeoutData() {
		// For each subnet, set the new retry/timeout data
		for (int i = 0; i < m_allSubnetsToUpdate.size(); i++) {
			try {
				synchronized (this) {
					InheritableValuesInterface valuesInterface = (InheritableValuesInterface)m_cpi.getServer().getServerCmdObj(
									"com.calvavex.wsd.tns.server.commands.inheritablevalues." +
									"InheritableValuesSrvCommand");
					valuesInterface.setRetryTimeoutValueForSubnet(
						(DRSubnetID)((DRSubnetInfo)m_allSubnetsToUpdate.elementAt(i)).getId(), 
						m_retryTimeoutValues[i],
						this);
					// Subnets are sent one at a time. Each request blocks here until an
					// InheritableValuesEvent reaches handleInheritableValuesEvent and calls
					// notifyAll on this object. The same lock around the call and the wait keeps
					// that notification from being missed.
					wait();
				}
			} catch (Exception serverException) {
				if ( s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, 
						"CustomDataForSubnets: doValidate ", 
						serverException);
			}
		}
		
	}

	private void updateMonitoringData() {
		// For each subnet, set the new monitoring type
		for (int i = 0; i < m_allSubnetsToUpdate.size(); i++) {
			try {
				synchronized (this) {
					InheritableValuesInterface valuesInterface = (InheritableValuesInterface)m_cpi.getServer().getServerCmdObj(
									"com.calvavex.wsd.tns.server.commands.inheritablevalues." +
									"InheritableValuesSrvCommand");
					valuesInterface.setSubnetMonitoringType(
						(DRSubnetID)((DRSubnetInfo)m_allSubnetsToUpdate.elementAt(i)).getId(), 
						m_monitoringValues[i],
						this);
					wait();
				}
			} catch (Exception serverException) {
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR,
						"CustomDataForSubnets: doValidate ",
						serverException);
			} 
		}
		
	}


	/**
	 * The callback to indicate that a valid server event has arrived
	 */
	public void handleServerEvent(ServerEvent e) {
		if (e instanceof DatabaseEvent) {
			handleDatabaseEvent(e);
		}
		else if (e instanceof InheritableValuesEvent) {
			handleInheritableValuesEvent();
		}
	}

	/**
	 * Called when a InheritableValues event has been received.  Notify on this object so that the main
	 * thread can continue
	 */
	private void handleInheritableValuesEvent() {
		synchronized (this) {
			// This wakes the thread blocked in updateMonitoringData or updateRetryTimeoutData.
			notifyAll();
		}
	}

	/**
	 * Called when a validation event is received for the database
	 * @param e the server event received
	 */
	private void handleDatabaseEvent (ServerEvent e) {
		DatabaseEvent de = (DatabaseEvent)e;
		// The server should have responded with confirmation that the map items were set
		if (de.getEventType() == DatabaseEvent.SETCONFIRM) {
			synchronized (m_setMapItemsLock) {
				m_setMapItemsLock.notify();
			}
		}
	}

}
