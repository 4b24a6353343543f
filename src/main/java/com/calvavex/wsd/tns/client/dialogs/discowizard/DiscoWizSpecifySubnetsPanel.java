/*
 * Swing panel for a discovery wizard that keeps an editable table of subnets, each with an
 * address, a mask and a whole-or-partial range flag, backed by the model's vector of DRSubnetInfo.
 * Add and Edit open a subnet dialog, Remove drops the selected rows, and Import and Browse feed
 * batches of subnets through addSubnetsToTable, which merges exact matches, refuses overlapping
 * subnets and reports them in one dialog. Browse is asynchronous: the constructor asks the server
 * for local info, and handleServerEvent stores the reply. A browse then copies the router list
 * into a queue, and doNextRouter asks one router at a time for its subnets. Each reply comes back
 * through handleServerEvent, which collects the subnets in m_localSubnets and moves to the next
 * router. When the queue is empty the wait dialog is stopped, and handleWaitFinished offers the
 * collected subnets for selection.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.network.GetLocalSubnetsEvent;
import com.calvavex.wsd.tns.server.commands.network.NetworkAccessInterface;
import com.calvavex.wsd.tns.server.commands.network.NetworkLocalInfoEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDiscoRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForTopLevel;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DiscoWizSpecifySubnetsPanel extends JPanel implements ServerEventHandler, WaitDlgHandler 
{
	private static Logger s_logger = Logger.getLogger(DiscoWizSpecifySubnetsPanel.class.getName());
	
	/**
	 * m_bundle holds the wizard's strings, including the Import button label that
	 * ButtonActionListener compares against; m_dialogBundle holds the generic Add, Edit, Remove
	 * and Browse labels.
	 */
	ResourceHandler m_bundle;
	ResourceHandler m_dialogBundle;

	/**
	 * The model's m_items vector is the list shown in the table; the add and edit dialogs receive
	 * that same vector, and the panel's methods read and change it directly.
	 */
	AddressMaskTableModel	m_dataModel;
	JTable					m_table;
	JScrollPane				m_scrollpane;
	
	// the column constants
	static final int ADDRESS_COLUMN_INDEX = 0;
	static final int MASK_COLUMN_INDEX = 1;
	// column showing whether the whole subnet or only a range of it is used
	static final int RANGE_COLUMN_INDEX = 2;

	/**
	 * Preferred width, in pixels, given to the narrow range column in initCenter.
	 */
	static final int RANGE_COLUMN_WIDTH = 25;
	static final int COLUMN_COUNT = 3;
	
	/**
	 * Edit and Remove start disabled and are switched by selection changes, by TableMouseListener
	 * and by the add and remove handlers.
	 */
	JButton m_remove;
	JButton m_browse;
	JButton m_add;
	JButton m_edit;

	JButton m_import;
	
	BVCFrame m_frame;
	
	/**
	 * A new wait dialog is created on each browse; doNextRouter stops it once no routers are left
	 * to query.
	 */
	WaitDlg m_waitDlg;
	
	/**
	 * Filled in asynchronously by a NetworkLocalInfoEvent; while it is null, a browse has no
	 * routers to query.
	 */
	private NWLocalInfo m_localInfo;
	/**
	 * Subnets gathered during the current browse, with no two equal entries; it is reset at the
	 * start of each browse.
	 */
	private Vector m_localSubnets;
	/** Vector of DRIpAddress */
	private java.util.Vector m_routers;
	/**
	 * m_routers is the queue of routers still to ask in the current browse, consumed from the
	 * front; m_routerIp is the router whose reply is awaited, reused for the community-string
	 * prompt and the retry.
	 */
	private DRIpAddress m_routerIp;
	
	/** reference to parent DR data object. */
    DiscoData m_dd;

    /** The default read community string to use for routers. */
    private String m_defaultReadCommStr;

    /** The top level Retry and Timeout values for the discovery data. */
    private InheritedRetryTimeoutValueForTopLevel m_topLevelRetryTimeoutValues;
	
    /**
     * The local-info request is sent before the resource bundles are loaded and the UI is built,
     * and its reply arrives later through handleServerEvent. If the request throws, the error is
     * only logged and m_localInfo stays null, so a later Browse goes straight to stopping the wait
     * dialog with no subnets.
     */
    public DiscoWizSpecifySubnetsPanel(BVCFrame frame, 
    					DiscoData dd,
    					InheritedRetryTimeoutValueForTopLevel topLevelVals) 
	{
		super();
	
		// Save the client frame
		m_frame = frame;
		
		m_dd = dd;
		
		m_topLevelRetryTimeoutValues = topLevelVals;

		// get the local computer's info
		ServerSession server = m_frame.getServer();
		try
		{
			// The server command object is looked up by its class name and used through the
			// NetworkAccessInterface view; this panel is passed as the handler for the reply.
			NetworkAccessInterface nai = (NetworkAccessInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");
			nai.getLocalInfo(this);		
		}
		catch(ServerException ex)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,"DiscoWizSpecifySubnetsPanel: remote exception calling getLocalInfo", ex);
			}
		}

		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
		m_dialogBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.Dialog");
		
		// Read community string used for the first request to every router; only a retry after a
		// failure prompt uses a string the user types.
		m_defaultReadCommStr = m_bundle.getString("IDS_TITLE_DISCOWIZ_SpecifySubnets_DefaultRead");
		
		setLayout(new BorderLayout());

		// Add the controls to the panel
		initCenter(); // table of subnets and its buttons

		// Must follow initCenter, which creates the table and buttons that the tab order links
		// together.
		setTabOrder();
	}

	/**
	 * Links the focus chain table, Add, Edit, Remove, Browse, Import and then back to Add, so
	 * tabbing cycles through the buttons and does not return to the table.
	 */
	protected void setTabOrder() 
	{
		// set up the tab order
		m_table.setNextFocusableComponent(m_add);
		m_add.setNextFocusableComponent(m_edit);
		m_edit.setNextFocusableComponent(m_remove);
		m_remove.setNextFocusableComponent(m_browse);
		m_browse.setNextFocusableComponent(m_import);
		m_import.setNextFocusableComponent(m_add);
	}
	
	protected void initCenter() 
	{
		JPanel center = new JPanel();
		center.setLayout(new BorderLayout());
		center.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(m_bundle.getString("IDS_TITLE_DISCOWIZ_SpecifySubnets_Subnets")), 
		BorderFactory.createEmptyBorder(10,10,10,0)));

		m_add = new JButton(m_dialogBundle.getString("IDS_BTN_Add"));
		m_edit = new JButton(m_dialogBundle.getString("IDS_BTN_Edit"));
		m_remove = new JButton(m_dialogBundle.getString("IDS_BTN_Remove"));
		m_browse = new JButton(m_dialogBundle.getString("IDS_BTN_Browse"));
		m_import = new JButton(m_bundle.getString("IDS_BTN_DISCOWIZ_SpecifySubnets_Import"));
		// Browse and Import carry longer labels, so their side margins are shrunk to let the text
		// fit.
		fixMarginsAndPreferredSizeOfWordyButton(m_browse);
		fixMarginsAndPreferredSizeOfWordyButton(m_import);

		// One grid row per button, five in all, with 10 pixels between rows.
		JPanel buttonPanel = new JPanel(new GridLayout(5,1,0,10));
		JPanel east = new JPanel();
		east.setBorder(BorderFactory.createEmptyBorder(10, 3, 10, 0));

		// Each button gets its own listener instance, but they all dispatch by comparing the
		// action command with the localized label text.
		m_add.addActionListener(new ButtonActionListener());
		m_edit.addActionListener(new ButtonActionListener());
		m_remove.addActionListener(new ButtonActionListener());
		m_browse.addActionListener(new ButtonActionListener());
		m_import.addActionListener(new ButtonActionListener());
		// Nothing is selected when the panel opens, so the buttons that act on a selection start
		// disabled.
		m_remove.setEnabled(false);
		m_edit.setEnabled(false);
		
		buttonPanel.add(m_add);
		buttonPanel.add(m_edit);
		buttonPanel.add(m_remove);
		buttonPanel.add(m_browse);
		buttonPanel.add(m_import);
		
		east.add(buttonPanel);

		// create the data model for the table
		m_dataModel = new AddressMaskTableModel(this);
		m_table = new JTable(m_dataModel);
		m_table.setRowSelectionAllowed(true);
		m_table.setShowGrid(false);

		// set the preferred width of the range column
		TableColumnModel columnModel = m_table.getColumnModel();
		// Only the range column gets a preferred width; the address and mask columns share the
		// remaining space.
		TableColumn rangeColumn = columnModel.getColumn(RANGE_COLUMN_INDEX);
		rangeColumn.setPreferredWidth(RANGE_COLUMN_WIDTH);

		m_table.addMouseListener(new TableMouseListener());
		
		m_scrollpane = new JScrollPane(m_table);

		center.add(m_scrollpane, "Center");
		center.add(east, "East");
		
		add(center, "Center");
	}


  /**
   * Edits the Insets object returned by getMargin and sets it back, then fixes the preferred size
   * to the minimum size computed with the narrower margins.
   */
  private void fixMarginsAndPreferredSizeOfWordyButton(JButton button) {
    // Shrink the left and right margins so long button labels fit.
    Insets insets = button.getMargin();
    insets.left = 1;
    insets.right = 1;

    button.setMargin(insets);
    button.setPreferredSize(button.getMinimumSize());
  }
  
  
	/**
	 * Repeats the subnet request for the current router with a user-supplied community string, and
	 * the reply again comes back through handleServerEvent. If the server call throws, the browse
	 * continues with the next router so the chain still reaches the point where the wait dialog is
	 * stopped.
	 */
	private void retryRouter(String newReadCommString)
	{
		ServerSession server = m_frame.getServer();
		try
		{
			NetworkAccessInterface nai = (NetworkAccessInterface)
						server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");
			nai.getSubnetsFromRouter(m_routerIp, newReadCommString, this);		
		}
		catch(ServerException ex)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,"DiscoWizSpecifySubnetsPanel: remote exception calling getSubnetsFromRouter", ex);
			}
			doNextRouter();
		}
	}
	
	/**
	 * Add stays disabled while the dialog is open, and the dialog's result is read as soon as show
	 * returns. The new subnet is normalised before the equality check so that it is compared in
	 * the same form as the stored entries. A duplicate raises a warning that shows its address and
	 * mask, and nothing is added.
	 */
	private void onAddClicked() 
	{
		m_add.setEnabled(false);
		AddSubnetDlg asd = new AddSubnetDlg(m_frame, this, m_dd, m_dataModel.m_items, m_topLevelRetryTimeoutValues);
		asd.show();
		if (asd.m_result == AddSubnetDlg.OK)
		{
			asd.m_subnetInfo.normalise();
			if (m_dataModel.m_items != null)
			{
				boolean dupe = false;
				for (int i = 0; i < m_dataModel.m_items.size(); i++)
				{
					DRSubnetInfo subnetInfo = (DRSubnetInfo)m_dataModel.m_items.elementAt(i);
					// Equality is decided by DRSubnetInfo.equals; overlapping but unequal subnets
					// are not caught on this path.
					if (asd.m_subnetInfo.equals(subnetInfo))
					{
						dupe = true;
						break;
					}
				}
				if (dupe)
				{
				    String mes = m_bundle.getString("IDS_LABEL_DISCOWIZ_SpecifySubnets_DUPE");
					String sArr[] = new String[2];
					sArr[0] = asd.m_subnetInfo.getIpAddress().toString();
					sArr[1] = asd.m_subnetInfo.getSubnetMask().toString();
			  	    mes = MessageFormat.format(mes, sArr);
					OptionPane.showMessageDialog(m_dd.m_frame, mes,
												 OptionPane.WARNING_MESSAGE);
					m_add.setEnabled(true);
					return;
				}
			}
			m_dataModel.addRow(asd.m_subnetInfo);
			// The new row is appended to the end of the list, but the selection moves to row 0.
			m_table.setRowSelectionInterval(0, 0); // select the first row
			m_table.updateUI();
			m_remove.setEnabled(true);
			m_edit.setEnabled(true);
		}
		m_add.setEnabled(true);
	}

	/**
	 * Edits the selected row in place, reading its entry straight from the model's vector. The
	 * duplicate scan skips the row being edited, so saving an entry with its own address and mask
	 * unchanged is allowed. A clash with another row shows an error, and the entry stays as it
	 * was.
	 */
	private void onEditClicked() 
	{
		m_edit.setEnabled(false);
		int row = m_table.getSelectedRow();
		DRSubnetInfo subnetInfo = (DRSubnetInfo)
			m_dataModel.m_items.elementAt(row);
		
		AddSubnetDlg addSubnetDlg = new AddSubnetDlg(m_frame, this, m_dd, 
								subnetInfo, m_dataModel.m_items, m_topLevelRetryTimeoutValues);
		addSubnetDlg.show();
		if (addSubnetDlg.m_result == AddSubnetDlg.OK)
		{
			addSubnetDlg.m_subnetInfo.normalise();
			boolean dupe = false;
			
			for (int i = 0; i < m_dataModel.m_items.size(); i++)
			{
				if (i != row)
				{
					DRSubnetInfo info = (DRSubnetInfo)
									m_dataModel.m_items.elementAt(i);
					if (addSubnetDlg.m_subnetInfo.equals(info))
					{
						dupe = true;
						break;
					}
				}
			}
			if (dupe)
			{
				String mes = m_bundle.getString("IDS_LABEL_DISCOWIZ_SpecifySubnets_DUPE");
				String sArr[] = new String[2];
				sArr[0] = addSubnetDlg.m_subnetInfo.getIpAddress().toString();
				sArr[1] = addSubnetDlg.m_subnetInfo.getSubnetMask().toString();
		  	    mes = MessageFormat.format(mes, sArr);
				OptionPane.showMessageDialog(m_dd.m_frame, mes,
											 OptionPane.ERROR_MESSAGE);
				m_edit.setEnabled(true);
				return;
			}
			else
			{
				// Removing and then inserting at the same index keeps the edited subnet in its
				// original table position.
				m_dataModel.m_items.removeElementAt(row);
				m_dataModel.m_items.insertElementAt(addSubnetDlg.m_subnetInfo, row);
				m_table.updateUI();
			}
		}
		m_edit.setEnabled(true);
	}

	private void onRemoveClicked() 
	{
		int x[] = m_table.getSelectedRows();
		int first = x[0];
		// Rows are removed from the highest selected index down so that the earlier indices stay
		// valid. For example, with rows 1 and 3 selected, removing row 1 first would shift row 3
		// to index 2.
		for (int i = x.length - 1; i >= 0; i--)
		{
			m_dataModel.removeRow(x[i]);
		}
		m_table.updateUI();
		if (m_dataModel.getRowCount() == 0)
		{
			m_remove.setEnabled(false);
			m_edit.setEnabled(false);
		}
		else
		{
			// The selection goes back to where the first removed row was, clamped to the new last
			// row. For example, removing rows 3 and 4 out of 5 leaves 3 rows, so first=3 is
			// clamped to 2.
			if (first > (m_table.getRowCount() - 1))
				first = m_table.getRowCount() - 1;
			m_table.setRowSelectionInterval(first, first);
			m_remove.setEnabled(true);
		}	
	}

	private void doNextRouter() 
	{
		// Takes the next router off the front of the queue and asks it for subnets with the
		// default read community; the reply arrives asynchronously through handleServerEvent,
		// which calls back here. A server exception skips straight to the following router through
		// recursion.
		if (m_routers != null && m_routers.size() > 0)
		{
			m_routerIp = (DRIpAddress)m_routers.elementAt(0);
			m_routers.removeElementAt(0);

		// get the subnets on a router
			ServerSession server = m_frame.getServer();
			try
			{
				NetworkAccessInterface nai = (NetworkAccessInterface)
							server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");
				nai.getSubnetsFromRouter(m_routerIp, m_defaultReadCommStr, this);		
			}
			catch(ServerException ex)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,"DiscoWizSpecifySubnetsPanel: remote exception calling getSubnetsFromRouter", ex);
				}
				doNextRouter();
			}
		}
		else
		{
			// A null or drained queue ends the browse; this is the only place in the panel that
			// stops the wait dialog.
			m_waitDlg.stopDialog(this);
		}
	}

	private void onBrowseClicked() 
	{
		m_browse.setEnabled(false);
		
		m_waitDlg = new WaitDlg(m_frame, this, m_bundle.getString("IDS_LABEL_BROWSESUBNETDLG_Wait"));
		m_waitDlg.startDialog();
		
		// Collected subnets are reset on each browse. The router list is cloned so that consuming
		// the queue leaves the list held by m_localInfo unchanged.
		m_localSubnets = new Vector();
		m_routers = null;
		
		// clone m_routers so we don't modify the original
		if (m_localInfo != null && m_localInfo.getRouters() != null)
			m_routers = (Vector) m_localInfo.getRouters().clone();

        if ( s_logger.isEnabledFor( Level.DEBUG))
        {
            if ( m_routers != null)
            {
                StringBuffer  routers = new StringBuffer();
                
                for ( int i = 0; i < m_routers.size(); ++i)
                {
                    routers.append( m_routers.elementAt(i) + ", ");
                }
                
                s_logger.log( Level.DEBUG, "Routers to look at: " + routers.toString());
            }
            else
            {
                s_logger.log( Level.DEBUG, "No routers to look at");
            }
        }
		
		// Starts the request chain. Browse stays disabled until handleWaitFinished's deferred code
		// enables it again.
		doNextRouter();

	}

    private void onImportClicked() 
    {
        // Let the user choose a subnets file and add the subnets it contains
        m_import.setEnabled(false);
        FileChooserDialog fcd = new FileChooserDialog(
            m_frame,
            m_bundle.getString("IDS_TITLE_DISCOWIZ_SpecifySubnets_ImportTitle"),
            0,
            null,
            m_bundle.
                getString(
                    "IDS_LABEL_DISCOWIZ_SpecifySubnets_ImportAcceptedFileExtensions"
                ),
            null
        );
        // A null path means no file was chosen, and the table is left alone.
        String subnetsFilename = fcd.getFilePathAndName();
        
        if ( subnetsFilename != null)
        {
            importSubnetsFromFile( subnetsFilename);
        }

        m_import.setEnabled(true);
    }

    /**
     * If the parser throws, the error is shown in a dialog and nothing from the file is added.
     */
    private void importSubnetsFromFile( String subnetsFilename) 
    {
        try
        {
            SubnetsParser parser = new SubnetsParser();
            Collection subnets = parser.parseSubnetsFile( subnetsFilename);
            processAndAddImportedSubnets( subnets);
        }
        catch ( SubnetsParser.SubnetsParserException spex) 
        {
            reportImportSubnetsError( spex);
        }
    }

    private void processAndAddImportedSubnets(Collection subnets) 
    {
        if ((subnets == null) || (subnets.size() <= 0))
        {
            // nothing to do
            return;
        }
        
        // Ensure each subnet has a Retry and Timeout value set
        Iterator iterator = subnets.iterator();

        while ( iterator.hasNext())
        {
            DRSubnetInfo subnetInfo = (DRSubnetInfo) iterator.next();
            
            // Only subnets without retry and timeout values get defaults derived from the
            // top-level values; values already set by the file are kept.
            if ( subnetInfo.getRetryTimeoutValues() == null)
            {
                subnetInfo.
                    setRetryTimeoutValues(
                        getDefaultInheritedRetryTimeoutValueForSubnets());
            }
        }

        addSubnetsToTable( subnets);
    }

    private void reportImportSubnetsError(
        SubnetsParser.SubnetsParserException spex) 
    {
        String title = m_bundle.getString(
            "IDS_TITLE_DISCOWIZ_SpecifySubnets_ImportError");
        Object[] params = new Object[ 3];
        
        // The message is formatted with three parameters: the application name, the file name and
        // the parser's own message text.
        params[ 0] = SISystemInfo.getSystemInfo().getAppName( 
            0);
        params[ 1] = spex.getSubnetsFilename();
        params[ 2] = spex.getMessage();
        
        String message = MessageFormat.format(
            m_bundle.getString(
                "IDS_LABEL_DISCOWIZ_SpecifySubnets_ImportError"),
            params);

        OptionPane.showMessageDialog( 
            m_frame,
            message,
            title,
            OptionPane.ERROR_MESSAGE);
    }

    /**
     * Handles both kinds of asynchronous reply. A failed subnet request with fail reason zero only
     * shows a warning and moves on. Any other failure reason asks the user for a read community
     * string naming the router, then retries that router or moves on. The dialogs and the calls
     * that follow them are posted with invokeLater, so they run on the Swing event thread. A
     * successful reply is processed at once and then goes straight on to the next router.
     */
    public void handleServerEvent(ServerEvent e)
	{
		if (e instanceof GetLocalSubnetsEvent)
		{
			final GetLocalSubnetsEvent glse = (GetLocalSubnetsEvent)e;
			
			if ( !glse.getSuccess())
			{
				if (glse.getFailReason() == 0)
				{
					// doNextRouter runs only after the modal warning has been dismissed, so the
					// browse pauses until the user acknowledges it.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							OptionPane.showMessageDialog(m_dd.m_frame, 
													m_bundle.getString("IDS_LABEL_DISCOWIZ_SpecifySubnets_ROUTER"),
													OptionPane.WARNING_MESSAGE);
							doNextRouter();
						}
					});
				}
				else
				{
				    String[] ips = new String[1];
				    ips[0] = m_routerIp.toString();
					final String mes =
                        MessageFormat.format(
                            m_bundle.
                                getString("IDS_LABEL_DISCOWIZ_SpecifySubnets_READSTR"),
                            ips);
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() 
						{
							String read = 
                                OptionPane.
                                    showInputDialog( 
                                        m_dd.m_frame, mes);
							// Both a cancelled prompt (null) and an empty answer skip this router
							// and continue the browse.
							if (read != null && !read.equals(""))
							{
								retryRouter(read);
							}
							else
								doNextRouter();
						}
					});
				}
			}
			else
			{
				// get the list of addresses and masks from the 
				// GetLocalSubnetsEvent and add them to m_localSubnets
				Vector addresses = glse.getAddresses();
				Vector masks = glse.getMasks();
				if (addresses != null)
				{
					// Addresses and masks are paired by index, so the mask vector is read at every
					// index of the address vector; a pair with either part null is skipped.
					for (int i = 0; i < addresses.size(); i++)
					{
						String addr = (String)addresses.elementAt(i);
						String mask = (String)masks.elementAt(i);
						if (addr != null && mask != null)
						{
							addToSubnetList(addr, mask);
						}
					}
				}
				// handle the next router
				doNextRouter();
			}
		}
		else if (e instanceof NetworkLocalInfoEvent)
		{
			NetworkLocalInfoEvent gli = (NetworkLocalInfoEvent)e;
			m_localInfo = gli.getLocalInfo();
		}
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,"Unexpected event: "+e);
            }
        }
	}
	

	private void addToSubnetList(String subnetIpStr, String subnetMaskStr)
	{
		DRIpAddress subnetIp = new DRIpAddress();
		subnetIp.setValue(subnetIpStr);
		DRIpAddress subnetMask = new DRIpAddress();
		subnetMask.setValue(subnetMaskStr);
		DRSubnetInfo subnetInfo = new DRSubnetInfo();
		subnetInfo.setIpAddress(subnetIp);
		subnetInfo.setSubnetMask(subnetMask);
		
		subnetInfo.
            setRetryTimeoutValues(
                getDefaultInheritedRetryTimeoutValueForSubnets());

		// Normalising before the contains check lets equal subnets reported by several routers
		// collapse into a single entry.
		subnetInfo.normalise();
		if (!m_localSubnets.contains(subnetInfo))
			m_localSubnets.addElement(subnetInfo);
	}

	private InheritedRetryTimeoutValueForSubnets 
		getDefaultInheritedRetryTimeoutValueForSubnets() 
	{
		// A new object is built on each call, copying every top-level retry and timeout value, so
		// no two subnets share one instance. The fifth argument is the literal true.
		InheritedRetryTimeoutValueForSubnets siRetry =
			new InheritedRetryTimeoutValueForSubnets(
				m_topLevelRetryTimeoutValues.getSnmpRetries(),			
				m_topLevelRetryTimeoutValues.getSnmpTimeout(),		
				m_topLevelRetryTimeoutValues.getHttpTelnetRetries(),	
				m_topLevelRetryTimeoutValues.getHttpTelnetTimeout(),	
				true,
				m_topLevelRetryTimeoutValues.getIpPingRetries(),					
				m_topLevelRetryTimeoutValues.getIpPingTimeout(),		
				m_topLevelRetryTimeoutValues.getwNetApiRetries(),		
				m_topLevelRetryTimeoutValues.getwNetApiTimeout()		);
								
		return siRetry;
	}


	public void handleWaitFinished()
	{
		if (m_localSubnets.size() > 0)
		{
			// With subnets collected, a selection dialog runs on the event thread; if the user
			// chooses OK, the chosen list goes through the same merge and overlap handling as
			// imported subnets. Browse is enabled again on both this path and the no-subnets path.
			final BrowseSubnetDlg dlg = new BrowseSubnetDlg(m_frame, this, m_localSubnets);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dlg.show();
					if (dlg.m_result == BrowseSubnetDlg.OK)
                    {
                        addSubnetsToTable( dlg.m_subnetList);
                        
                        if (m_dataModel.getRowCount() > 0)
                        {
                            m_remove.setEnabled(true);
                        }
                    }
                    m_browse.setEnabled(true);
                }
			});
		}
		else
        {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					OptionPane.
						showMessageDialog(m_dd.m_frame,
									m_bundle.getString("IDS_LABEL_NoSubnets"),
									OptionPane.WARNING_MESSAGE);
					m_browse.setEnabled(true);
				}
			});
        }
	}

  private void addSubnetsToTable( Collection subnets) 
  {
      if ( subnets != null)
      {
          Vector         overlaps =  new Vector();
          Iterator       iterator = subnets.iterator();
          
          // for each subnet in the collection
          while ( iterator.hasNext())
          {
              // get the subnet
              DRSubnetInfo subnetToAdd = (DRSubnetInfo) iterator.next();

              // A false result means the subnet overlaps an entry already in the table and was not
              // added; all such subnets are reported together once the loop ends.
              if ( !addSubnetToModel( subnetToAdd))
              {
                  // The subnet overlaps a subnet already in the model; remember it
                  overlaps.add(subnetToAdd);
              }
          }
          // If any subnets overlapped one already in the discovery range, inform the User
          reportAnyOverlappedSubnets( overlaps);
      }
  }

  /**
   * Scans the table in order and stops at the first entry that either equals the new subnet or
   * shares addresses with it, tested by checking each side's address against the other's subnet.
   * An equal entry absorbs the new subnet's ranges and the method returns true without adding a
   * row. An overlapping entry makes it return false. Only when neither is found is the subnet
   * appended as a new row.
   */
  private boolean addSubnetToModel(DRSubnetInfo subnetToAdd) 
  {
      // Iterate over the subnets in the model
	  Iterator iterator = m_dataModel.m_items.iterator();
      
	  while ( iterator.hasNext())
	  {
		  // get the next subnet in the model
		  DRSubnetInfo subnetToCheck = (DRSubnetInfo) iterator.next();
          
		  // if the subnet address and mask of the new subnet
		  //   match one already in the model
		  if( subnetToAdd.equals( subnetToCheck))
		  {
              // An existing entry with no range object already covers its whole subnet, so it is
              // left unchanged.
              if ( subnetToCheck.getDiscoRange() != null)
              {
                  // Add any disco ranges in the new subnet to the existing subnet in the model
                  // Handle case where new subnet does not have a discover range

                  // get the disco ranges for the new subnet
                  DRDiscoRange rangesToAdd = subnetToAdd.getDiscoRange();
                  
                  // New ranges are appended to the existing ones. A new subnet without a range
                  // object clears the existing entry's ranges, which turns it back into a
                  // whole-subnet entry.
                  if ( rangesToAdd != null)
                  {
                      // iterate over the new ranges and add them to the
                      // subnet already in the model
                      Enumeration ranges = rangesToAdd.ranges();
                      while ( ranges.hasMoreElements())
                      {
                          subnetToCheck.addDiscoRange( (DRIpRange) ranges.nextElement());
                      }
                  }
                  else
                  {
                      // If the new discvery range was empty, assuming all addresses are 
                      // to be discovered in the subnet,  so clear the existing ranges of
                      // the existing subnet in the model to indicate the subnet in its entirety.    
                      subnetToCheck.setDiscoRange( null);
                  }
              }
              // a match was found, continue processing
              return true;
          }
          else if( subnetToCheck.isOnSubnet(subnetToAdd.getIpAddress())
                || subnetToAdd.isOnSubnet(subnetToCheck.getIpAddress()) )
		  {
			  // failed Match, overlapping subnets exist
			  return false;
		  }
	  }  
	  
	  // Add the subnet to the model
      m_dataModel.addRow(subnetToAdd);
	  // As with Add, the selection moves to row 0 rather than to the appended row.
	  m_table.setRowSelectionInterval(0, 0); // select the first row
	  m_table.updateUI();
	  m_edit.setEnabled(true);
	
      return true;
  }

  private void reportAnyOverlappedSubnets( Collection overlaps) 
  {
      // The header text takes the number of overlapping subnets, and a scrollable list below it
      // gives one formatted line per subnet.
      if ( overlaps.size() > 0)
      {
          Object[]            components = new Object[2];
          String              temp =
              ResourceFormatter.
                  get( 
                      m_bundle, 
                      "IDS_LABEL_DISCOWIZ_SpecifySubnets_DUPE",
                      new Integer( overlaps.size()));
          
          components[ 0] = new DisplayOnlyTextArea( temp);
          
          StringBuffer   subnetList = new StringBuffer();
          Iterator       iterator = overlaps.iterator();
          Object[]       params = new Object[ 5];
          
          while ( iterator.hasNext())
          {
              if ( subnetList.length() > 0)
              {
                  subnetList.append( '\n');
              }
              
              DRSubnetInfo  subnet = (DRSubnetInfo) iterator.next();
              Enumeration   ranges = null;
              // A subnet counts as having ranges only if its range object exists and yields at
              // least one element; an empty range object counts as none.
              boolean       hasRanges = subnet.getDiscoRange() != null;
              
              if ( subnet.getDiscoRange() != null)
              {
                  ranges = subnet.getDiscoRange().ranges(); 
                  hasRanges = ranges.hasMoreElements();
              }
              
              // Parameters are address, mask, a 1 or 0 flag for whether ranges exist, and the
              // start and end of the first range. Slots 3 and 4 are filled only when the flag is
              // 1, and the array is reused from one subnet to the next.
              params[ 0] = subnet.getIpAddress();
              params[ 1] = subnet.getSubnetMask();
              params[ 2] = new Integer( hasRanges ? 1 : 0);
              
              if ( hasRanges)
              {
                  DRIpRange     range = (DRIpRange) ranges.nextElement();

                  params[ 3] = range.getStartAddress();
                  params[ 4] = range.getEndAddress();
              }
              
              subnetList.append( 
                  MessageFormat.
                      format( 
	                      m_bundle.getString( "IDS_LABEL_DISCOWIZ_SpecifySubnets_DUPE_Format"),
	                      params));
          }
          
          DisplayOnlyTextArea displayArea = 
              new DisplayOnlyTextArea( subnetList.toString());
          
          // Fixed at 30 columns by 5 rows without wrapping; the scroll pane handles longer lists
          // and wider lines.
          displayArea.setLineWrap( false);
          displayArea.setColumns( 30);
          displayArea.setRows( 5);
          components[ 1] = new JScrollPane( displayArea);
          
          OptionPane.showMessageDialog(m_dd.m_frame, 
                  components, OptionPane.WARNING_MESSAGE);
      }
  }
        
	/**
	 * Static nested table model, so it keeps an explicit reference to the panel in order to reach
	 * its resource bundle. Changes made through addRow, removeRow or directly on m_items fire no
	 * model events; the panel calls updateUI on the table after each change instead.
	 */
	static protected class AddressMaskTableModel extends AbstractTableModel
	{
		/**
		 * Row index equals vector index, so the table's selected row numbers are used directly as
		 * indices into this vector.
		 */
		public Vector m_items; // vector of DRSubnetInfo, used to store the Addresses and Subnets
							   // shown in the table
		private final DiscoWizSpecifySubnetsPanel parent;
		
		public AddressMaskTableModel(DiscoWizSpecifySubnetsPanel parent)
		{
      super();
      this.parent = parent;

			m_items = new Vector();
		}

		public int getColumnCount()
		{
			return 3;
		}

		/**
		 * Returns null for any column index other than the three known ones.
		 */
		public String getColumnName(int i)
		{
			String name = null;
		
			switch(i)
			{
				case ADDRESS_COLUMN_INDEX:
					name = parent.m_bundle.getString("IDS_TITLE_DISCOWIZ_SpecifySubnets_TableAddress");
					break;
		
				case MASK_COLUMN_INDEX:
					name = parent.m_bundle.getString("IDS_TITLE_DISCOWIZ_SpecifySubnets_TableMask");
					break;
				
				case RANGE_COLUMN_INDEX:
					name = parent.m_bundle.getString("IDS_TITLE_DISCOWIZ_SpecifySubnets_TableRange");
					break;				
                    default:
                        break;
			}
			
			return name;
		}

		public int getRowCount()
		{
			return m_items.size();
		}

		/**
		 * The range column shows the "all" label by default and switches to the "partial" label
		 * when the first range holds fewer addresses than the subnet's getMaxAddresses. For
		 * example, a first range of length 50 against a result of 254 shows partial; later ranges
		 * are not considered.
		 */
		public Object getValueAt(int row, int col)
		{
			Object retVal = null;

			switch(col)
			{
				case ADDRESS_COLUMN_INDEX:
					retVal = ((DRSubnetInfo)m_items.elementAt(row)).getIpAddress().toString();
					break;

				case MASK_COLUMN_INDEX:
					retVal = ((DRSubnetInfo)m_items.elementAt(row)).getSubnetMask().toString();
					break;

				case RANGE_COLUMN_INDEX:
				    // "all" unless the first range is smaller than the subnet
					{
						retVal = parent.m_bundle.getString("IDS_LABEL_DISCOWIZ_SpecifySubnets_TableRangeAll");
						
						DRDiscoRange drRange = ((DRSubnetInfo)m_items.elementAt(row)).getDiscoRange();
						
						// ranges() is called twice, once to test for any element and once to get a
						// fresh enumeration to read the first range from.
						if (drRange != null && drRange.ranges().hasMoreElements())
						{
							Enumeration rangeEnum = drRange.ranges();

							//Get first range
							DRIpRange ipRange = (DRIpRange) rangeEnum.nextElement();
							// The range length is an int compared against a long address count, so
							// the int is widened for the comparison.
							int numNodesInRange = ipRange.getLength();
							long numNodesInSubnet = ((DRSubnetInfo)m_items.elementAt(row)).getMaxAddresses();
							if(numNodesInRange < numNodesInSubnet)
			        {
		          	retVal = parent.m_bundle.getString("IDS_LABEL_DISCOWIZ_SpecifySubnets_TableRangePartial");		
			        }
						}
					}
					break;
                    default:
                        break;
			}

			return retVal;
		}

		public void addRow(DRSubnetInfo subnetInfo)
		{
			m_items.addElement(subnetInfo);
		}

		public void removeRow(int row)
		{
			m_items.removeElementAt(row);
		}
	}

	// inner class to handle row selection
	protected class TableMouseListener implements MouseListener
	{
		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
			// Keeps the buttons in step with the selection after each mouse release: no rows
			// selected disables both, exactly one enables both, and several enable Remove only,
			// because editing needs a single row.
			if (m_table.getSelectedRowCount() == 0)
			{
				m_remove.setEnabled(false);
				m_edit.setEnabled(false);
			}
			else
			{
				m_remove.setEnabled(true);
				if (m_table.getSelectedRowCount() == 1)
					m_edit.setEnabled(true);
				else
					m_edit.setEnabled(false);
			}
		}
		
		public void mouseEntered(MouseEvent e)
		{
		}
		
		public void mouseExited(MouseEvent e)
		{
		}
		
		public void mouseClicked(MouseEvent e)
		{
			// A double-click on a selected row opens the same edit dialog as the Edit button.
			if (e.getClickCount() == 2 && m_table.getSelectedRow() >= 0)
			{
				DiscoWizSpecifySubnetsPanel.this.onEditClicked();
			}
		}
	}

	// inner class to handle clicks on the buttons
	protected class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String cmd = e.getActionCommand();
			// The action command is compared with the localized labels, which works because a
			// JButton whose command was never set reports its label text; if two labels were
			// equal, the first matching branch would win.
			if (cmd.equals(m_dialogBundle.getString("IDS_BTN_Add")))
			{
				onAddClicked();
			}
			else if (cmd.equals(m_dialogBundle.getString("IDS_BTN_Remove")))
			{
				onRemoveClicked();
			}
			else if (cmd.equals(m_dialogBundle.getString("IDS_BTN_Edit")))
			{
				onEditClicked();
			}
			else if (cmd.equals(m_dialogBundle.getString("IDS_BTN_Browse")))
			{	  
				onBrowseClicked();
			}
			else if (cmd.equals(m_bundle.getString("IDS_BTN_DISCOWIZ_SpecifySubnets_Import")))
			{
				onImportClicked();
			}
		}
	}
}
