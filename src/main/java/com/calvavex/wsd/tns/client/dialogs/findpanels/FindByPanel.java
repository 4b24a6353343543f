package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableDuplexModeColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableSpeedColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableTypeColumn;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * These are panels inside of a find-by group that enable a 'user' to parameterize
 * a find call.  Value sub-classers are about parameterization of the find-by call.
 *
 */
public abstract class FindByPanel  {

	/**
	 * Loaded on first use and shared by all find-by panels.
	 */
	private static ResourceHandler s_resourceHandler = null;

	/**
	 * Built once by getPanel and kept for the life of this object.
	 */
	protected JPanel m_panel = null;

	/**
	 * This is the text that will be displayed in the find-by panel selection combo box.
	 *
	 * @return the display text
	 */
	public abstract String toString();

	/**
	 * If the find-by panel has a description of the value being searched for then return
	 * that value.  This value is shown in the find-by description label.
	 *
	 * @return the value description; the default is toString()
	 */
	public String getValueDescription() {
		// A null or blank result leaves the description label empty.
		return toString();
	}

	/**
	 * Once a JPanel as been constructed do not do it again.
	 *
	 * @param  server the server session
	 * @param  keyListener the panel listens for events from field components.  It is capable
	 * of triggering a find when the 'user' presses the ENTER key.
	 * @return The Panel value
	 */
	public final JPanel getPanel(ServerSession server, KeyListener keyListener) {
		// constructPanel runs at most once per instance; server and keyListener from later calls
		// are ignored, so the first caller's listener is the one wired into the fields.
		if (m_panel == null )
			m_panel = constructPanel(server, keyListener);

		return m_panel;
	}

	/**
	 * Each sub-class uses this method to construct its JPanel.
	 *
	 * @param  server the server session
	 * @param  keyListener the panel listens for events from field components.  It is capable
	 * of triggering a find when the 'user' presses the ENTER key.
	 * @return the constructed panel
	 */
	protected abstract JPanel constructPanel(ServerSession server, KeyListener keyListener);


	/**
	 * Override this method if the first component of the value panel for the panel is
	 * not a standard component like a JTextField.  In particular, this override is needed
	 * when the first component is in a JScrollPane.
	 *
	 * @return the first focusable component; the default is the last one
	 */
	public JComponent getFirstFocusableComponentInPanel() {
		// With these defaults, a panel that overrides only the last component reports it as the
		// first too, which fits single-field panels.
		return getLastFocusableComponentInPanel();
	}

	/**
	 * Each panel is a set of components.
	 *
	 * @return the object's last focusable component; the default is null
	 */
	public JComponent getLastFocusableComponentInPanel() { return null; }


	/**
	 * If a value panel has a GUI that holds state then we add an abstract method for
	 * toggling back to a panel's default conditions.
	 */
	public abstract void resetPanel();

	/**
	 * Determine the node table columns for the results.
	 *
	 * @return The Columns value
	 */
	public abstract NodeTableColumn[] getColumns();

	/**
	 * Return the search results column index.  This column must be a member of
	 * the columns array returned by getColumns().
	 *
	 * @return the particular search column index
	 */
	public abstract int getSearchResultsColumn() ;

	/**
	 * Determine the find request to generate.
	 *
	 * @return The Request value
	 */
	public abstract FindRequest getRequest();

	/**
	 * Before a find is done the request must be valid.  Default is true -- the request
	 * is assumed to be valid.
	 */
	public boolean canValidRequestBeGenerated() { return true; }

	/**
	 * Check whether the find may be done.  Default value is true; panels override
	 * this method as necessary to validate before invoking their specific operation.
	 *
	 * @see #canDoFindBasedUponFeature
	 */
	public boolean canDoFind(Component errorDialogParent) { return true; }

	/**
	 * Check that a feature is enabled; if it is not, show the feature disabled
	 * message to the 'user'.
	 *
	 * @param  featureID          integer representation of this feature.
	 * @param  featureName        name of the feature used in the message.
	 * @param  plural             whether the feature name is plural.
	 * @param  errorDialogParent  parent of the message dialog.
	 * @return true if the feature is enabled
	 */
	protected boolean canDoFindBasedUponFeature(int featureID, String featureName, boolean plural, Component errorDialogParent) {
		// Shows the feature disabled message and returns false when the feature is off, so a
		// canDoFind override can return this result directly.
		BaseApi_FeatureInventoryInterface libraryInventory = BaseApi_FeatureInventoryFactory.getInventory();
		if (!libraryInventory.getFeature( featureID ).isEnabled()){
			String str = SISystemInfo.getSystemInfo().getFeatureDisabledMessage( featureName, plural );

			OptionPane.showMessageDialog(errorDialogParent, str);
			return false;
		}
		return true;
	}

	/**
	 * Find-by panels need access to the resource bundle.
	 *
	 * @return The ResourceHandler value
	 */
	protected static ResourceHandler getResourceHandler() {

		// Same bundle path as FindByPanelGroup and DefaultFindByControlPanel use.
		if (s_resourceHandler == null ) {
			s_resourceHandler = ResourceHandler.getResourceHandler(
					"com/calvavex/wsd/tns/client/dialogs/findpanels/FindByPanels"
			);
		}
		return s_resourceHandler;
	}

	/**
	 * These columns can be reused for different implementations.  The name column
	 * is the non-search instance.
	 *
	 * @param  valueColumn the fourth column
	 * @return name, type, address and value columns
	 */
	protected NodeTableColumn[] getNameTypeAddressValueColumns(NodeTableColumn valueColumn) {
		// Fixed order: name 0, type 1, address 2, value 3, so a search results column of 3 points
		// at valueColumn.
		NodeTableColumn[] x = new NodeTableColumn[4];
		x[0] = NodeTableNameColumn.getNonSearchInstance();
		x[1] = NodeTableTypeColumn.getInstance();
		x[2] = NodeTableAddressColumn.getInstance();
		x[3] = valueColumn;
		return x;
	}

	/**
	 * These columns can be reused for different implementations.  The name column
	 * is the non-search instance.
	 *
	 * @return The NameTypeSpeedDuplexColumns value
	 */
	protected NodeTableColumn[] getNameTypeSpeedDuplexColumns() {
		// Duplex mode becomes the fourth column, index 3.
		return getNameTypeSpeedValueColumns(NodeTableDuplexModeColumn.getInstance());
	}

	/**
	 * These columns can be reused for different implementations.  The name column
	 * is the non-search instance.
	 *
	 * @param  valueColumn the fourth column
	 * @return name, type, speed and value columns
	 */
	protected NodeTableColumn[] getNameTypeSpeedValueColumns(NodeTableColumn valueColumn) {
		NodeTableColumn[] x = new NodeTableColumn[4];
		x[0] = NodeTableNameColumn.getNonSearchInstance();
		x[1] = NodeTableTypeColumn.getInstance();
		x[2] = NodeTableSpeedColumn.getInstance();
		x[3] = valueColumn;
		return x;
	}

	/**
	 * If a minimum size is needed in the container force a calculation of the panel.
	 *
	 * @return the object's boolean
	 */
	public boolean usePanelToCalculateMinimumContainerWidth() {
		// Returning true makes DefaultFindByControlPanel build this panel when it is constructed,
		// to measure its minimum width.
		return false;
	}


}
