package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Control panel for defining a find operation.  A combo box selects the
 * find-by panel group, a second combo box selects the find-by panel within
 * that group, and the JPanel provided by the selected find-by panel is
 * added to the control panel display on selection.
 *
 */
public class DefaultFindByControlPanel extends JPanel implements KeyListener  {

	/**
	 * Thrown if a find by panel could not be found given a class name.
	 */
	private static class CouldNotFindByNameException extends Exception {
		private final DefaultFindByControlPanel owner;
		private CouldNotFindByNameException(DefaultFindByControlPanel owner) { this.owner = owner; }
	}

	/**
	 * This constant determines the size of the found-by labels column.
	 */
	private static final int WIDTH_OF_LABELS_COLUMN = 120;

	/**
	 * This is the size of the top inset.
	 */
	private static final int TOP_INSET = 0;

	/**
	 * This is the size of the left inset.
	 */
	private static final int LEFT_INSET = 0;

	/**
	 * This is the size of the right inset.
	 */
	private static final int RIGHT_INSET = 5;

	/**
	 * Owner must implement this interface.
	 */
	private DefaultFindByControlPanelClient m_client;

	private ServerSession m_server;

	private ResourceHandler m_resourceHandler;

	/**
	 * Order matches m_panelGroupsComboBox, so a combo index is used directly as an index into this
	 * array.
	 */
	private FindByPanelGroup m_findByPanelGroups[];

	private FindByPanelGroup m_currentFindByPanelGroup;

	/**
	 * Panels of the current group, in the same order as the m_panelsComboBox model.
	 */
	private FindByPanel m_currentFindByPanels[];

	private FindByPanel m_currentFindByPanel;

	private JComboBox m_panelGroupsComboBox;

	private JComboBox m_panelsComboBox;

	private JLabel    m_currentFindByDescription;


	/**
	 * This panel is replaced every time the find-by combo box changes.
	 */
	private JPanel    m_currentFindByJPanel = null;

	/**
	 * Constraints used to place the current find-by panel.
	 */
	private GridBagConstraints m_findByJPanelConstraints;

	/**
	 * The constructor passes the find by value panels and the base client.
	 * That is the basic information we need.  All combo boxes and panels
	 * are held internally.
	 *
	 * @param  client            Owner must implement this interface.
	 * @param  findbyPanelGroups These are the larger divisions of find-by criteria:
	 * like property-based groups.
	 * @param  border            border around combo boxes panel pane
	 * @param  verticalSpacing   the vertical separation of the combo box panels
	 * @param  server            the server session passed to the find-by panels.
	 */
	public DefaultFindByControlPanel(
			DefaultFindByControlPanelClient client, // owner must implement this interface
			FindByPanelGroup[] findbyPanelGroups, // this is one the the larger divisions
			// of find-by criteria: like property-based groups
			int border, // border around combo boxes panel pane
			int verticalSpacing, // the vertical separation of the combo box panels
			ServerSession server

			) {

		m_client           = client;
		m_server           = server;
		m_findByPanelGroups = findbyPanelGroups;
		m_resourceHandler  = ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/client/dialogs/findpanels/FindByPanels" );

				constructPanel( border, verticalSpacing );
	}

	/**
	 * Build the GUI.
	 *
	 * @param border           border around combo boxes panel pane
	 * @param verticalSpacing  the vertical separation of the combo box panels
	 */
	private void constructPanel(
			int border, // border around combo boxes panel pane
			int verticalSpacing // the vertical separation of the combo box panels
	) {

		JLabel findLabel        = new JLabel( m_resourceHandler.getString("IDS_LABEL_DEFAULTFINDBY_SearchFor") );
		JLabel searchByLabel    = new JLabel( m_resourceHandler.getString("IDS_LABEL_DEFAULTFINDBY_SearchBy") );
		// Groups and panels are displayed by their toString() text.
		m_panelGroupsComboBox   = new JComboBox( m_findByPanelGroups );
		m_panelsComboBox        = new JComboBox();
		m_currentFindByDescription = new JLabel();

		// JComboBox fires an action event on every setSelectedIndex call, even when the index does
		// not change, so these handlers run each time.
		m_panelGroupsComboBox.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						handleChangeInPanelGroupSelection();
					}
				}
		);
		m_panelsComboBox.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						handleChangeInPanelSelection();
					}
				}
		);

		setLayout( new GridBagLayout() );
		setBorder( BorderFactory.createEmptyBorder(border,border,border,border) );

		// This one Insets object is shared and changed between adds; add copies the constraints
		// and their insets, so each change only affects components added after it.
		Insets insets = new Insets(
				TOP_INSET, LEFT_INSET, verticalSpacing, RIGHT_INSET
		);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = insets;

		// row 0
		constraints.gridx  = 0;
		constraints.gridy  = 0;
		constraints.anchor = GridBagConstraints.WEST;
		add( findLabel,  constraints );

		// row 1
		constraints.gridy = 1;
		add( searchByLabel, constraints );

		// row 2
		insets.bottom = 0; // reduce to account for the virtual space for the find-by description
		constraints.gridy = 2;
		add( m_currentFindByDescription, constraints );

		// restore original bottom inset
		insets.bottom  = verticalSpacing;
		// Column 1 gets no right inset; column 0 kept RIGHT_INSET as the gap between labels and
		// combo boxes.
		insets.right   = 0;
		// row 0
		constraints.gridy = 0;
		constraints.gridx = 1;
		add( m_panelGroupsComboBox, constraints );

		// row 1
		constraints.gridy = 1;
		add( m_panelsComboBox, constraints );

		// row 2
		insets.bottom = 0; // reduce to account for the virtual space for the find-by description
		constraints.gridy  = 2;
		// Every find-by panel is added with these constraints: column 1, row 2, beside the
		// description, bottom and right insets 0, anchored WEST. They must be stored before the
		// forced selection below, which installs the first panel with them. That selection needs
		// at least one group, since index 0 of an empty combo box throws.
		m_findByJPanelConstraints  = constraints; // keep these for future find-by selection panels

		// force initial population of the find-by panels
		m_panelGroupsComboBox.setSelectedIndex(0);

		// set a fixed width for the description column and a minimum width for the whole panel
		initializeFindByDescriptionWidth();
		initializePanelTotalWidth();
	}

	/**
	 * Set a fixed width for the find-by description label; its height is
	 * taken from the find-by panel group combo box.
	 */
	private void initializeFindByDescriptionWidth() {

		// The height comes from the group combo box so the label lines up with the combo rows;
		// setting preferred, minimum and maximum to one size pins the width at
		// WIDTH_OF_LABELS_COLUMN.
		Dimension dimension = m_panelGroupsComboBox.getPreferredSize();
		dimension.width = WIDTH_OF_LABELS_COLUMN;
		m_currentFindByDescription.setPreferredSize( dimension );
		m_currentFindByDescription.setMinimumSize( dimension );
		m_currentFindByDescription.setMaximumSize( dimension );
	}

	/**
	 * Raise the minimum width of this panel to fit the widest find-by panel
	 * that asks to be used for the calculation.
	 */
	private void initializePanelTotalWidth() {

		// Measuring builds and caches the JPanel of every panel that opts in, so those panels
		// exist before they are first selected.
		int minimumWidth = 0;
		for ( int i = 0; i < m_findByPanelGroups.length; i++ ) {
			FindByPanel[] groupPanels = m_findByPanelGroups[ i ].getPanels();
			for ( int j = 0; j < groupPanels.length; j++ ) {
				FindByPanel panel = groupPanels[ j ];
				if ( panel.usePanelToCalculateMinimumContainerWidth() ) {
					int panelWidth = panel.getPanel( m_server, this ).getMinimumSize().width;
					if ( panelWidth > minimumWidth ) minimumWidth = panelWidth;
				}
			}
		}

		// If no panel opts in, the minimum size is left alone. Example: widest opted-in panel 250
		// wide gives 120 + 0 + 5 + 250 = 375.
		if ( minimumWidth > 0 ) {
			// this is the fixed size for the find-by description and combo boxes
			minimumWidth = (WIDTH_OF_LABELS_COLUMN + LEFT_INSET +   RIGHT_INSET) + minimumWidth;

			// set out minimum container size
			Dimension dimension = getMinimumSize();
			// The minimum width is only ever raised here, never lowered.
			if ( dimension.width < minimumWidth ) {
				dimension.width = minimumWidth;
				setMinimumSize( dimension );
			}
		}
	}

	/**
	 * The Find By Panel Group changed.  Eg. it was property based and as been changed to Network Address based.
	 */
	private void handleChangeInPanelGroupSelection() {

		int index = m_panelGroupsComboBox.getSelectedIndex();
		// Null on the first selection, and the client receives that null as the old group.
		FindByPanelGroup oldFindByPanelGroup = m_currentFindByPanelGroup;
		m_currentFindByPanelGroup  = m_findByPanelGroups[index];
		m_currentFindByPanels = m_currentFindByPanelGroup.getPanels();
		// Each group must supply at least one panel, since setSelectedIndex(0) below throws on an
		// empty model.
		m_panelsComboBox.setModel(
				new DefaultComboBoxModel( m_currentFindByPanels )
		);
		// This always fires handleChangeInPanelSelection, so the new group's first panel replaces
		// the previous one even if index 0 was already selected.
		m_panelsComboBox.setSelectedIndex( 0 );

		// notify the client
		m_client.handleChangeInPanelGroupSelection( oldFindByPanelGroup, m_currentFindByPanelGroup );
	}

	/**
	 * The Find By Panel changed.  Eg. it was say Node Property based and as been
	 * changed to Network Address based.
	 */
	private void handleChangeInPanelSelection() {

		int index = m_panelsComboBox.getSelectedIndex();

		// Only one find-by panel sits in row 2 at a time; without the removal the new panel would
		// share the old one's grid cell.
		if ( m_currentFindByJPanel != null ) {
			// remove a prior panel
			remove( m_currentFindByJPanel );
		}

		// Null on the first selection, and the client receives that null as the old panel.
		FindByPanel oldFindByPanel = m_currentFindByPanel;
		m_currentFindByPanel  = m_currentFindByPanels[index];
		// getPanel returns the cached JPanel, so switching back to a panel shows it with the
		// values it held.
		m_currentFindByJPanel = m_currentFindByPanel.getPanel( m_server, this );

		m_currentFindByDescription.setText( getFindByDescription() );

		add( m_currentFindByJPanel, m_findByJPanelConstraints );

		// notify the client
		m_client.handleChangeInPanelSelection( oldFindByPanel, m_currentFindByPanel );

		// JPanels have different default sizes
		revalidate();
		repaint();
	}

	/**
	 * Determine the description needed for the find-by label.
	 */
	private String getFindByDescription() {

		// Null becomes an empty string; a blank value becomes empty after trimming and skips
		// formatting; otherwise the trimmed value fills {0} of the resource pattern, e.g. " Name "
		// is inserted as "Name".
		String findByDescription = m_currentFindByPanel.getValueDescription();
		if ( findByDescription != null ) {
			findByDescription = findByDescription.trim();
			if ( findByDescription.length() > 0 ) {
				Object params[] = { findByDescription };
				findByDescription = MessageFormat.format(
						m_resourceHandler.getString("IDS_LABEL_DEFAULTFINDBY_ValueDescription"),
						params
				);
			}
		}
		else {
			findByDescription = "";
		}
		return findByDescription;
	}

	/**
	 * Set current find-by panel group and panel by class names.
	 *
	 * @param findByPanelGroupClassName class name of the find-by panel group
	 * @param findByPanelClassName class name of the find-by panel
	 * @return true if both were found and selected
	 */
	public boolean setCurrentFindByPanelByClassName(String findByPanelGroupClassName, String findByPanelClassName) {

		// The group is selected first because the panel is looked up among the current group's
		// panels. If the group is missing, the panel step is skipped; if the group is found but
		// the panel is not, the group change stays in effect and false is returned.
		return setCurrentFindByPanelGroupByClassName( findByPanelGroupClassName ) &&
		setCurrentFindByPanelByClassName( findByPanelClassName );
	}


	/**
	 * Get find by panel by class name.
	 *
	 * @param  findByPanelGroupClassName class name of the find-by panel group
	 * @param  findByPanelClassName class name of the find-by panel
	 * @return the panel, or null if it could not be found
	 */
	public FindByPanel getFindByPanelByClassName(String findByPanelGroupClassName, String findByPanelClassName) {
		// Looks up a panel without changing the current selection.
		try {
			FindByPanelGroup group = getFindByPanelGroupByClassName(findByPanelGroupClassName);
			if (group == null) {
				return null;
			}

			FindByPanel findByPanels[] = group.getPanels();
			int index = getIndexOfFindByPanelByClassName(findByPanels,
					findByPanelClassName);

			// The index is always in range here, because a missing name throws and yields null
			// below. The getPanel call builds and caches the JPanel so the returned panel has its
			// fields.
			FindByPanel panel = findByPanels[index];
			// Make sure that the panel is fully instantiated.
			panel.getPanel( m_server, this );

			return panel;
		}
		catch (CouldNotFindByNameException e) {
			return null;
		}
	}


	/**
	 * Set current find-by panel group by class name.
	 *
	 * @param findByPanelGroupClassName class name of the find-by panel group
	 * @return true if the group was found and selected
	 */
	public boolean setCurrentFindByPanelGroupByClassName(String findByPanelGroupClassName) {
		try {
			int index = getIndexOfFindByPanelGroupByClassName(findByPanelGroupClassName);
			// Setting only on change avoids the action event, which would reset the panel
			// selection to the group's first panel and notify the client.
			if (m_panelGroupsComboBox.getSelectedIndex() != index)
				m_panelGroupsComboBox.setSelectedIndex(index);
			return true;
		}
		catch (CouldNotFindByNameException e) {
			return false;
		}
	}


	/**
	 * Get find-by panel group by class name.
	 * @param findByPanelGroupClassName class name of the find-by panel group
	 * @return the group, or null if it could not be found
	 */
	public FindByPanelGroup getFindByPanelGroupByClassName(String findByPanelGroupClassName) {
		try {
			return m_findByPanelGroups[getIndexOfFindByPanelGroupByClassName(findByPanelGroupClassName)];
		}
		catch (CouldNotFindByNameException e) {
			return null;
		}
	}

	/**
	 * Find the index of the find-by panel group with the given class name.
	 * @param findByPanelGroupClassName class name of the find-by panel group
	 * @return the index of the group
	 * @exception CouldNotFindByNameException if no group has that class name
	 */
	private int getIndexOfFindByPanelGroupByClassName(String findByPanelGroupClassName) throws CouldNotFindByNameException {
		for (int i = 0; i < m_findByPanelGroups.length; ++i) {
			// Matches the exact runtime class name, so a subclass does not match its parent's name
			// and nested classes need their '$' binary name. The first match wins.
			if (m_findByPanelGroups[i].getClass().getName().equals(findByPanelGroupClassName))
				return i;
		}
		throw new CouldNotFindByNameException(this);
	}

	/**
	 * Set current find-by panel within the current group by class name.
	 *
	 * @param  findByPanelClassName class name of the find-by panel
	 * @return true if the panel was found and selected
	 */
	private boolean setCurrentFindByPanelByClassName(String findByPanelClassName) {
		try {
			int index = getIndexOfFindByPanelByClassName(m_currentFindByPanels, findByPanelClassName);
			// Re-selecting the same index would remove and re-add the same panel and notify the
			// client with old and new equal.
			if (m_panelsComboBox.getSelectedIndex() != index)
				m_panelsComboBox.setSelectedIndex(index);
			return true;
		}
		catch (CouldNotFindByNameException e) {
			return false;
		}
	}

	/**
	 * Given the panels of a group and the class name of a panel, find the index of that panel.
	 *
	 * @param  panels the panels to search
	 * @param  findByPanelClassName class name of the find-by panel
	 * @return the index of the panel
	 */
	private int getIndexOfFindByPanelByClassName(FindByPanel panels[], String findByPanelClassName) throws CouldNotFindByNameException {
		// Searches the array it is given, which need not be the current group's panels.
		for (int i = 0; i < panels.length; ++i) {
			if (panels[i].getClass().getName().equals(findByPanelClassName))
				return i;
		}
		throw new CouldNotFindByNameException(this);
	}


	/**
	 * Get current panel group.
	 */
	public FindByPanelGroup getCurrentFindByPanelGroup() {
		return m_currentFindByPanelGroup;
	}


	/**
	 * Get current panel.
	 */
	public FindByPanel getCurrentFindByPanel() {
		return m_currentFindByPanel;
	}

	// interface KeyListener
	public void keyTyped     (KeyEvent event ){
	}
	/**
	 * Pressing ENTER in a find-by panel triggers a find.
	 * @param event
	 */
	public void keyPressed   (KeyEvent event ) {
		// Find-by panels receive this listener for their fields, so ENTER in any field triggers a
		// find with the current panel. Swing skips key bindings for a consumed event, so the
		// field's bindings do not act on this ENTER as well.
		if( event.getKeyCode() == KeyEvent.VK_ENTER ) {
			m_client.handleFindTriggeredFromPanel( m_currentFindByPanel );
			event.consume();
		}
	}
	public void keyReleased  (KeyEvent event ){
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled( boolean b ) {
		// JPanel.setEnabled does not reach child components, so the whole tree is walked.
		super.setEnabled( b );
		recursivelySetEnabled( this, b );
	}

	/**
	 * Descend using pre-ordering algorithm.
	 */
	private void recursivelySetEnabled( Container parent, boolean enabled ) {
		// Parents are set before their children. Only components currently added are reached, so a
		// find-by panel added later keeps its own enabled state.
		Component[] components = parent.getComponents();
		for( int i = 0; i < components.length; i++ ) {
			Component component = components[ i ];
			component.setEnabled( enabled );
			if ( component instanceof Container ) {
				recursivelySetEnabled( (Container)component, enabled );
			}
		}

	}

}
