/*
 * Swing pane in the bulk configuration editor that edits one SwitchUserAccountsFTemplate: an
 * accounts table, an SSH authentication mode and a RADIUS setting. initPane copies a template's
 * values into the widgets, and getFeatureTemplates writes the widget values back into that same
 * template object. The action, change and list-selection callbacks enable buttons, open the
 * add/edit account dialog and recompute the pane state through updatePaneState, which runs
 * validatePane. Validation enforces two rules: the admin account needs public keys when the SSH
 * mode requires keys, and enabled accounts may hold at most ten keys in total. A failed rule sets
 * WARNING and queues a warning dialog with invokeLater.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.AttributeInterface;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SSHKeysAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchUserAccountsFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * User Accounts Pane
 */
public class SwitchUserAccountsPane extends FeatureTemplatePane implements ChangeListener, ActionListener,
                                                                           ListSelectionListener
{
   /**
    * Localized labels of the three SSH combo entries. The combo holds these display strings, so
    * getFeatureTemplates and validateSshAuthentication map the selection to a mode by string
    * equality with them.
    */
   private final String PASSWORD;
   private final String PUBLIC_KEY;
   private final String BOTH;

   /**
    * Starts as a fresh template so the table model can take its column set in the constructor.
    * initPane replaces it with the template passed in, and the cell renderer reads its columns.
    */
   private SwitchUserAccountsFTemplate m_template = new SwitchUserAccountsFTemplate();
   private ResourceHandler m_resource = ResourceHandler.getResourceHandler
      ("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchUserAccounts");
   private JCheckBox m_userChk;
   private JTable m_userTable;
   private UserAccountsTableModel m_userModel;
   private JButton m_addBtn;
   private JButton m_editBtn;
   private JButton m_removeBtn;
   private CheckedComboBox m_sshCmb;
   private CheckedComboBox m_radiusCmb;

   /**
    * Creates a new instance of <code>SwitchUserAccountsPane</code>.
    *
    * @param parent the parent <code>ConfigurationEditorDialog</code>
    * @param server the <code>ServerSession</code> for this client
    */
   public SwitchUserAccountsPane(ConfigurationEditorDialog parent, ServerSession server)
   {
      super(parent, server);
      PASSWORD = m_resource.getString("IDS_CMB_Password");
      PUBLIC_KEY = m_resource.getString("IDS_CMB_PublicKey");
      BOTH = m_resource.getString("IDS_CMB_Both");
      // The model is built from the default template's columns before any template is loaded;
      // initPane fills the rows later through initTable.
      m_userModel = new UserAccountsTableModel(m_template.getUserTable().getColumns());
      createComponents();
   }

   private void createComponents()
   {
      // Accounts Panel
      m_userChk = new JCheckBox(m_resource.getString("IDS_CHK_Accounts"));
      m_userChk.addActionListener(this);
      JPanel accountPanel = new JPanel(new GridLayout(2, 1));
      accountPanel.add(new JLabel());
      accountPanel.add(m_userChk);

      m_userTable = new JTable(m_userModel);
      // A single renderer instance draws every Object-class cell and needs the pane to reach the
      // model and template.
      m_userTable.setDefaultRenderer(Object.class, new AccountsTableCellRenderer(this));
      // The table stays disabled until the accounts checkbox is selected. While it is disabled,
      // the renderer draws every cell gray.
      m_userTable.setEnabled(false);
      m_userTable.setSelectionForeground(Color.WHITE);
      ListSelectionModel selModel = m_userTable.getSelectionModel();
      selModel.addListSelectionListener(this);
      TableColumnModel tcm = m_userTable.getColumnModel();
      // Columns 3 and 4 are picked by position, so these widths depend on the model's column
      // order.
      TableColumn community = tcm.getColumn(3);
      community.setPreferredWidth(100);
      TableColumn keys = tcm.getColumn(4);
      keys.setPreferredWidth(90);
      JScrollPane tableScroll = new JScrollPane(m_userTable);
      tableScroll.setPreferredSize(new Dimension(470, 175));
      m_addBtn = new JButton(m_resource.getString("IDS_BTN_Add"));
      m_editBtn = new JButton(m_resource.getString("IDS_BTN_Edit"));
      m_removeBtn = new JButton(m_resource.getString("IDS_BTN_Remove"));
      m_addBtn.addActionListener(this);
      m_editBtn.addActionListener(this);
      m_removeBtn.addActionListener(this);
      // Add follows the accounts checkbox. Edit and Remove are enabled only by row selection in
      // valueChanged.
      m_addBtn.setEnabled(false);
      m_editBtn.setEnabled(false);
      m_removeBtn.setEnabled(false);
      JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 5));
      buttonPanel.add(m_addBtn);
      buttonPanel.add(m_editBtn);
      buttonPanel.add(m_removeBtn);
      JPanel flow1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      flow1.add(buttonPanel);
      JPanel border1 = new JPanel(new BorderLayout());
      border1.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
      border1.add(tableScroll, BorderLayout.CENTER);
      border1.add(flow1, BorderLayout.SOUTH);
      JPanel tablePanel = new JPanel(new BorderLayout());
      tablePanel.add(border1, BorderLayout.NORTH);
      tablePanel.add(new JPanel(), BorderLayout.CENTER);

      // SSH Authentication
      Object[] sshOptions = {m_resource.getString("IDS_CMB_Password"), m_resource.getString("IDS_CMB_PublicKey"),
                             m_resource.getString("IDS_CMB_Both")};
      // The labels passed here are the same resource keys as PASSWORD, PUBLIC_KEY and BOTH. Index
      // 0 is Password, 1 is Public Key and 2 is Both, which is the order initPane relies on.
      m_sshCmb = new CheckedComboBox(m_resource.getString("IDS_CHK_Ssh"), sshOptions, 0);
      m_sshCmb.addChangeListener(this);
      m_sshCmb.setEnabled(true);

      // RADIUS authentication
      Object[] radiusOptions = {m_resource.getString("IDS_CMB_Enabled"), m_resource.getString("IDS_CMB_Disabled")};
      // Index 0 means Enabled and index 1 means Disabled; initPane and getFeatureTemplates both
      // rely on that order.
      m_radiusCmb = new CheckedComboBox(m_resource.getString("IDS_CHK_Radius"), radiusOptions, 0);
      m_radiusCmb.addChangeListener(this);
      m_radiusCmb.setEnabled(true);

      JPanel southPanel = new JPanel(new GridLayout(2, 1, 5, 5));
      southPanel.add(m_sshCmb);
      southPanel.add(m_radiusCmb);

      // Main Layout
      setLayout(new BorderLayout());
      add(accountPanel, BorderLayout.NORTH);
      add(tablePanel, BorderLayout.CENTER);
      add(southPanel, BorderLayout.SOUTH);
   }

   /**
    * Initializes the pane display to match the provided Template.
    *
    * @param templates a <code>FeatureTemplate[]</code> providing the pane entries
    */
   @Override
   public void initPane(FeatureTemplate[] templates)
   {
      // Clears the widgets first, so an array with no matching template leaves the pane
      // unselected. If several templates match, the last one wins.
      resetPane();
      for(int i = 0; i < templates.length; i++)
      {
         if(templates[i] instanceof SwitchUserAccountsFTemplate)
         {
            m_template = (SwitchUserAccountsFTemplate)templates[i];
            // CHANGED as soon as any attribute in the template is enabled, otherwise DEFAULT.
            setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);
            TableAttribute userTable = m_template.getUserTable();
            m_userModel.initTable(userTable);
            // Only Add is enabled here; Edit and Remove wait for a row selection.
            m_userChk.setSelected(userTable.isEnabled());
            m_userTable.setEnabled(userTable.isEnabled());
            m_addBtn.setEnabled(userTable.isEnabled());

            // SSH
            IntegerAttribute ssh = m_template.getSshAuthentication();
            m_sshCmb.setSelected(ssh.isEnabled());
            m_sshCmb.setApply(ssh.isEnabled());
            if(ssh.isEnabled())
            {
               // The listener is detached so that setting the index programmatically does not
               // reach onSshCmb, which would recompute the state and possibly queue a warning
               // dialog. A value outside the three constants leaves the index at 0, as set by
               // resetPane.
               m_sshCmb.removeChangeListener(this);
               switch(ssh.getValue())
               {
                  case SwitchUserAccountsFTemplate.SSH_AUTH_PASSWORD:
                     m_sshCmb.setSelectedIndex(0);
                     break;

                  case SwitchUserAccountsFTemplate.SSH_AUTH_PUBLICKEY:
                     m_sshCmb.setSelectedIndex(1);
                     break;

                  case SwitchUserAccountsFTemplate.SSH_AUTH_BOTH:
                     m_sshCmb.setSelectedIndex(2);
                     break;
               }
               m_sshCmb.addChangeListener(this);
            }

            // Radius
            BooleanAttribute radius = m_template.getRadiusAuthentication();
            m_radiusCmb.setSelected(radius.isEnabled());
            m_radiusCmb.setApply(radius.isEnabled());
            if(radius.isEnabled())
            {
               m_radiusCmb.removeChangeListener(this);
               // true selects Enabled (0) and false selects Disabled (1). The listener is detached
               // for the same reason as for SSH.
               m_radiusCmb.setSelectedIndex((radius.getValue()) ? 0 : 1);
               m_radiusCmb.addChangeListener(this);
            }
         }
      }
   }

   /**
    * Clears only the checkbox, the table enable flag, Add and the two combos. The table rows
    * themselves are replaced by initTable in initPane.
    */
   private void resetPane()
   {
      m_userChk.setSelected(false);
      m_userTable.setEnabled(false);
      m_addBtn.setEnabled(false);
      m_sshCmb.setSelectedIndex(0);
      m_sshCmb.setSelected(false);
      m_radiusCmb.setSelectedIndex(0);
      m_radiusCmb.setSelected(false);
   }

   /**
    * Validates the data provided in this pane.
    *
    * @return <code>true</code> if the data is valid and validation can continue,
    * <code>false</code> to halt validation.
    */
   @Override
   public boolean validatePane()
   {
      // Called for its side effect: it writes the current widget values into m_template, and the
      // returned array is ignored. The && short-circuits, so the key-count check runs only when
      // the SSH check passes.
      getFeatureTemplates();
      return validateSshAuthentication() && validateSshPublicKeys();
   }

   /**
    * Both validators read the table's enabled flag rather than the checkbox, so callers must
    * update the table before validating.
    */
   protected boolean validateSshAuthentication()
   {
      boolean result = true; //assume the conditions are valid until proved otherwise
      //  Validate the Ssh authentication method in relation to the admin account.
      //  result will be set to false if the SSH authentication method is Public Key or Both,
      //  the accounts table is enabled, and the admin account has public keys enabled but none set.
      if(m_sshCmb.isApplied())
      {
         String sshAuthValue = m_sshCmb.getValue().toString();
         // Password mode never fails this check. Only the first row whose name equals the
         // localized admin name is examined. For example, with mode Both, an admin row with keys
         // enabled and zero keys sets WARNING and returns false; the same row with keys disabled
         // passes.
         if((sshAuthValue.equals(PUBLIC_KEY) || sshAuthValue.equals(BOTH)) && m_userTable.isEnabled())
         {
            for(int i = 0; i < m_userModel.getRowCount(); i++)
            {
               Map user = m_userModel.getUser(i);
               StringAttribute username = (StringAttribute)user.get(SwitchUserAccountsFTemplate.USER_NAME);
               if(username.getValue().equals(m_resource.getString("IDS_USR_Admin")))
               {
                  SSHKeysAttribute keys = (SSHKeysAttribute)user.get(SwitchUserAccountsFTemplate.PUBLIC_KEYS);
                  if(keys.isEnabled() && keys.getKeyCount() <= 0)
                  {
                     // The pane state is set directly here, so a caller that later calls
                     // setPaneState can overwrite it.
                     setPaneState(WARNING);
                     result = false;
                  }
                  break;
               }
            }
         }
      }
      return result;
   }

   protected boolean validateSshPublicKeys()
   {
      boolean result = true; //assume the conditions are valid until proved otherwise
      //  Validate the number of SSH public keys configured.
      //  result will be set to false if the total number of ssh public keys
      //  configured for all user accounts is greater than ten (10).
      //  This validation is only required if the accounts configuration table is enabled.

      if(m_userTable.isEnabled())
      {
         // Running total over rows whose key attribute is enabled, stopping at the first row that
         // pushes it past ten. For example, enabled counts 4, 3, 5 give 4, 7, 12, so the check
         // fails at the third row. Exactly ten passes, and disabled key attributes add nothing.
         int numKeys = 0;
         for(int i = 0; i < m_userModel.getRowCount(); i++)
         {
            Map user = m_userModel.getUser(i);
            SSHKeysAttribute keys = (SSHKeysAttribute)user.get(SwitchUserAccountsFTemplate.PUBLIC_KEYS);
            if(keys.isEnabled())
            {
               numKeys += keys.getKeyCount();
               if(numKeys > 10)
               {
                  setPaneState(WARNING);
                  result = false;
                  break;
               }
            }
         }
      }
      return result;
   }

   /**
    * Determines the state of the pane from the selected options and
    * <code>validatePane</code>.
    *
    * @return an <code>int</code> defining the state of the pane:
    *         0 if no option is selected, 1 if the data is valid,
    *         2 if the data is invalid
    */
   @Override
   public int getPaneState()
   {
      // Validation runs only when at least one of the three options is selected. validatePane also
      // writes the widgets into the template and may itself set WARNING.
      int result = DEFAULT;
      boolean userSel = m_userChk.isSelected();
      boolean radiusSel = m_radiusCmb.isSelected();
      boolean sshSel = m_sshCmb.isSelected();

      if(userSel || radiusSel || sshSel)
      {
         result = (validatePane()) ? CHANGED : WARNING;
      }
      return result;
   }

   /**
    * Updates the array of Feature Templates using the values currently displayed
    * by the pane UI widgets.
    *
    * @return a <code>FeatureTemplates[]</code> providing the entry objects
    * needed for the current template
    */
   @Override
   public FeatureTemplate[] getFeatureTemplates()
   {
      //save the default users into a list
      List defaultUsers = new ArrayList();
      // Rebuilds the template table from the model on every call, so the template mirrors the
      // on-screen rows exactly. Rows are copied even when the accounts checkbox is cleared; only
      // the enabled flag records that.
      TableAttribute userTable = m_template.getUserTable();
      userTable.clearRows();
      userTable.setEnabled(m_userChk.isSelected());
      for(int i = 0; i < m_userModel.getRowCount(); i++)
      {
         userTable.addRow(m_userModel.getUser(i));
         if(m_userModel.isDefaultUser(i))
         {
            // Default accounts are recorded by their current row index, boxed as Integer.
            defaultUsers.add(new Integer(i));
         }
      }
      m_template.setDefaultUsers(defaultUsers);

      // RADIUS
      BooleanAttribute radius = m_template.getRadiusAuthentication();
      // The enabled flag always follows the checkbox. The value is written only while selected, so
      // a deselected option keeps its previous value in the template.
      radius.setEnabled(m_radiusCmb.isSelected());
      if(m_radiusCmb.isSelected())
      {
         radius.setValue(m_radiusCmb.getSelectedIndex() == 0);
      }

      // SSH
      IntegerAttribute ssh = m_template.getSshAuthentication();
      // The displayed label is mapped back to a mode constant. A label matching none of the three
      // leaves the stored value unchanged.
      ssh.setEnabled(m_sshCmb.isSelected());
      if(m_sshCmb.isSelected())
      {
         String value = (String)m_sshCmb.getValue();
         if(PASSWORD.equals(value))
         {
            ssh.setValue(SwitchUserAccountsFTemplate.SSH_AUTH_PASSWORD);
         }
         else if(PUBLIC_KEY.equals(value))
         {
            ssh.setValue(SwitchUserAccountsFTemplate.SSH_AUTH_PUBLICKEY);
         }
         else if(BOTH.equals(value))
         {
            ssh.setValue(SwitchUserAccountsFTemplate.SSH_AUTH_BOTH);
         }
      }

      // Returns the same template instance the pane keeps, so later pane edits keep mutating the
      // object the caller holds.
      FeatureTemplate[] data = {m_template};
      return data;
   }

   /**
    * Responds to <code>ListSelectionEvent</code>
    *
    * @param e <code>ListSelectionEvent</code> to respond to
    */
   public void valueChanged(ListSelectionEvent e)
   {
      // Ignores the intermediate events fired while a selection is still being dragged.
      if(!e.getValueIsAdjusting())
      {
         ListSelectionModel selModel = (ListSelectionModel)e.getSource();
         if(selModel.isSelectionEmpty())
         {
            m_editBtn.setEnabled(false);
            m_removeBtn.setEnabled(false);
         }
         else
         {
            //determine the number of the selected rows
            if(selModel.getMinSelectionIndex() == selModel.getMaxSelectionIndex())
            {
               m_editBtn.setEnabled(true);
            }
            else
            {
               m_editBtn.setEnabled(false);
            }

            //don't allow the default accounts in the first rows to be removed.
            boolean defUserSelected = false;
            // Rows 0 to 3 are treated as the default accounts. For example, selecting rows 2 and 6
            // disables Remove because row 2 is in that range.
            for(int i = 0; i < 4; i++)
            {
               if(selModel.isSelectedIndex(i))
               {
                  defUserSelected = true;
                  break;
               }
            }
            m_removeBtn.setEnabled(!defUserSelected);
         }
      }
   }

   /**
    * Handles the ActionEvent for the pane's UI widgets
    *
    * @param e <code>ActionEvent</code> to process
    */
   public void actionPerformed(ActionEvent e)
   {
      // The sources are distinct objects, so at most one of these handlers runs per event.
      Object source = e.getSource();
      if(source == m_addBtn)
      {
         onAdd();
      }
      if(source == m_editBtn)
      {
         onEdit();
      }
      if(source == m_removeBtn)
      {
         onRemove();
      }
      if(source == m_userChk)
      {
         onAccountChk();
      }
   }

   /**
    * Handles ChangeEvents for all pane widgets.
    *
    * @param e <code>ChangeEvent</code> to process
    */
   public void stateChanged(ChangeEvent e)
   {
      if(e.getSource() == m_radiusCmb)
      {
         onRadiusCmb();
      }
      else if(e.getSource() == m_sshCmb)
      {
         onSshCmb();
      }
   }

   private void onAdd()
   {
      // The table is capped at eleven rows. At eleven or more, an error naming the limit is shown
      // and no dialog opens.
      if(m_userModel.getRowCount() >= 11)
      {
         String message = m_resource.getString("IDS_WARN_TableFull");
         Object[] args = {new Integer(11)};
         message = MessageFormat.format(message, args);
         OptionPane.showMessageDialog(m_parentDialog, message, OptionPane.ERROR_MESSAGE);
      }
      else
      {
         EditUserAccountEntryDialog addDlg = new EditUserAccountEntryDialog(m_server, m_parentDialog);
         Map user = addDlg.launchAddUser(m_userModel);
         // A null result from the dialog adds nothing.
         if(user != null)
         {
            m_userModel.addUser(user);
            // The new account is kept even when the total key count goes over ten; only the state
            // changes to WARNING and a warning is queued. invokeLater shows that warning after the
            // current event has finished.
            if(!validateSshPublicKeys())
            {
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     String warning = m_resource.getString("IDS_WARN_SSHMaxKeys");
                     Object[] args = {new Integer(10)};
                     warning = MessageFormat.format(warning, args);
                     OptionPane.showMessageDialog(m_parentDialog, warning, OptionPane.WARNING_MESSAGE);
                  }
               });
            }
         }
      }
   }

   private void onEdit()
   {
      // getSelectedRow returns the first selected row, or -1 when nothing is selected.
      int rowIndex = m_userTable.getSelectedRow();
      if(rowIndex != -1)
      {
         Map user = m_userModel.getUser(rowIndex);
         EditUserAccountEntryDialog addDlg = new EditUserAccountEntryDialog(m_server, m_parentDialog);
         // Editing is bracketed by start and stop on the model. Stop runs even when the dialog
         // returns null, and the row is repainted and the state recomputed either way.
         m_userModel.startEditingUser(rowIndex);
         // Rows the model marks as default accounts open the dialog in its default-user mode.
         if(m_userModel.isDefaultUser(rowIndex))
         {
            user = addDlg.launchEditDefaultUser(user, m_userModel);
         }
         else
         {
            user = addDlg.launchEditUser(user, m_userModel);
         }
         m_userModel.stopEditingUser();
         m_userModel.fireTableRowsUpdated(rowIndex, rowIndex);
         // Passing true means a valid pane becomes CHANGED; an invalid one becomes WARNING.
         updatePaneState(true);
         if(user != null)
         {
            StringAttribute usernameAttr = (StringAttribute)user.get(SwitchUserAccountsFTemplate.USER_NAME);
            String username = usernameAttr.getValue().toString();
            String adminUsername = m_resource.getString("IDS_USR_Admin");
            // The SSH mode check is repeated only when the edited account carries the admin name.
            // On failure, the warning names the current SSH mode and moves focus to the SSH combo.
            if(username.equals(adminUsername) && !validateSshAuthentication())
            {
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     String warning = m_resource.getString("IDS_WARN_SSHAuthMode");
                     Object[] args = {m_sshCmb.getValue(), m_resource.getString("IDS_USR_Admin")};
                     warning = MessageFormat.format(warning, args);
                     OptionPane.showMessageDialog(m_parentDialog, warning, OptionPane.WARNING_MESSAGE);
                     m_sshCmb.requestFocus();
                  }
               });

            }
         }
         // Independent of the admin check, so one edit can queue two warning dialogs, shown one
         // after the other.
         if(user != null && !validateSshPublicKeys())
         {
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  String warning = m_resource.getString("IDS_WARN_SSHMaxKeys");
                  Object[] args = {new Integer(10)};
                  warning = MessageFormat.format(warning, args);
                  OptionPane.showMessageDialog(m_parentDialog, warning, OptionPane.WARNING_MESSAGE);
               }
            });
         }
      }
   }

   private void onRemove()
   {
      int[] selected = m_userTable.getSelectedRows();
      // Removes from the highest index down so earlier removals do not shift rows still to be
      // removed. For example, with rows 5 and 7 selected, 7 goes first; removing 5 first would
      // move the old row 7 to index 6.
      for(int i = selected.length - 1; i >= 0; i--)
      {
         m_userModel.removeUser(selected[i]);
      }
      // Recomputes the pane state. A total over the limit still marks the pane invalid.
      updatePaneState(m_userTable.isEnabled());
   }

   private void onAccountChk()
   {
      boolean enabled = m_userChk.isSelected();
      // The table is enabled before validating because both validators test the table's enabled
      // flag, not the checkbox. Once it is disabled, both validators return true.
      m_userTable.setEnabled(enabled);
      m_addBtn.setEnabled(enabled);
      // When the table is enabled and valid, the state is CHANGED. When it is disabled,
      // getPaneState decides from the remaining options.
      updatePaneState(enabled);
      // Validation runs first and sets WARNING on failure even when the table is disabled, though
      // the dialog is queued only when enabled.
      if(!validateSshAuthentication() && enabled)
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               String warning = m_resource.getString("IDS_WARN_SSHAuthMode");
               Object[] args = {m_sshCmb.getValue(), m_resource.getString("IDS_USR_Admin")};
               warning = MessageFormat.format(warning, args);
               OptionPane.showMessageDialog(m_parentDialog, warning, OptionPane.WARNING_MESSAGE);
               m_sshCmb.requestFocus();
            }
         });
      }
      if(!validateSshPublicKeys() && enabled)
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               String warning = m_resource.getString("IDS_WARN_SSHMaxKeys");
               Object[] args = {new Integer(10)};
               warning = MessageFormat.format(warning, args);
               OptionPane.showMessageDialog(m_parentDialog, warning, OptionPane.WARNING_MESSAGE);
            }
         });
      }
   }

   private void onRadiusCmb()
   {
      // Recomputes the state only; a RADIUS change never triggers either validation warning.
      updatePaneState(m_radiusCmb.isApplied());
   }

   private void onSshCmb()
   {
      // After the state is updated, the new mode is checked against the admin account's keys. The
      // dialog reads the combo's value when it runs, not when it was queued.
      updatePaneState(m_sshCmb.isApplied());
      if(!validateSshAuthentication())
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               String selection = m_sshCmb.getValue().toString();
               String warning = m_resource.getString("IDS_WARN_SSHAuthMode");
               Object[] args = {selection, m_resource.getString("IDS_USR_Admin")};
               warning = MessageFormat.format(warning, args);
               OptionPane.showMessageDialog(m_parentDialog, warning, OptionPane.WARNING_MESSAGE);
            }
         });
      }
   }

   /**
    * When the data is valid, true forces CHANGED and false defers to getPaneState, which gives
    * DEFAULT if no option is selected. For example, clearing the only selected option ends in
    * DEFAULT. When false, validatePane runs a second time inside getPaneState.
    */
   private void updatePaneState(boolean componentState)
   {
      if(validatePane())
      {
         int state = (componentState) ? CHANGED : getPaneState();
         setPaneState(state);
      }
      else
      {
         setPaneState(WARNING);
      }
   }

   /**
    * Access the user-presentable title for this menu item.
    *
    * @return a <code>String</code> having the string to be used for display purposes.
    */
   @Override
   public String getTitle()
   {
      return m_resource.getString("IDS_TITLE_PaneTitle");
   }

   /**
    * Access the user-presentable group name for this menu item.
    *
    * @return a <code>String</code> having the string to be used for display purposes.
    */
   @Override
   public String getGroup()
   {
      return m_resource.getString("IDS_TITLE_PaneGroup");
   }

   /**
    * Runs both validations against the current widgets and queues one warning per failing rule.
    * Each failure also sets WARNING.
    */
   public void paneDisplayed()
   {
      if(!validateSshAuthentication())
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               String warning = m_resource.getString("IDS_WARN_SSHAuthMode");
               Object[] args = {m_sshCmb.getValue(), m_resource.getString("IDS_USR_Admin")};
               warning = MessageFormat.format(warning, args);
               OptionPane.showMessageDialog(m_parentDialog, warning, OptionPane.WARNING_MESSAGE);
            }
         });
      }
      if(!validateSshPublicKeys())
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               String warning = m_resource.getString("IDS_WARN_SSHMaxKeys");
               Object[] args = {new Integer(10)};
               warning = MessageFormat.format(warning, args);
               OptionPane.showMessageDialog(m_parentDialog, warning, OptionPane.WARNING_MESSAGE);
            }
         });
      }
   }

   /**
    * Static nested class that reaches the pane's private model and template through the stored
    * reference. One JLabel is reused for every cell, so each branch sets both the background and
    * the foreground.
    */
   private static class AccountsTableCellRenderer extends JLabel implements TableCellRenderer
   {
      private final SwitchUserAccountsPane pane;

      public AccountsTableCellRenderer(SwitchUserAccountsPane pane)
      {
         this.pane = pane;
         setOpaque(true);
      }

      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column)
      {
         // Background follows the selection only while the table is enabled.
         setText(value.toString());
         if(table.isEnabled())
         {
            if(isSelected)
            {
               setBackground(table.getSelectionBackground());
            }
            else
            {
               setBackground(table.getBackground());
            }

            // The row index is passed straight to the model to fetch that account's attribute map.
            Map user = pane.m_userModel.getUser(row);
            AttributeInterface username = (AttributeInterface)user.get(SwitchUserAccountsFTemplate.USER_NAME);
            // A disabled user name grays the whole row. Otherwise, each cell is grayed by its own
            // attribute, looked up through the template's column array at the same index as the
            // table column.
            if(!username.isEnabled())
            {
               setForeground(Color.GRAY);
            }
            else
            {
               ColumnType[] columns = pane.m_template.getUserTable().getColumns();
               AttributeInterface attribute = (AttributeInterface)user.get(columns[column]);
               if(!attribute.isEnabled())
               {
                  setForeground(Color.GRAY);
               }
               else if(isSelected)
               {
                  setForeground(table.getSelectionForeground());
               }
               else
               {
                  setForeground(table.getForeground());
               }
            }
         }
         else
         {
            // A disabled table shows no selection highlight, and every cell is gray.
            setBackground(table.getBackground());
            setForeground(Color.GRAY);
         }
         return this;
      }
   }
}
