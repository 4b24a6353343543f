/*
 * Shows a progress dialog for a list of items, with an overall bar, a per-item bar, a status label
 * and a name/status table, and can also show its progress in the owner frame's status bar. Callers
 * set up the layout with initDialog, then drive it with start, setCurrentItem, setItemStatus,
 * setItemProgress and setOverallProgress, and end it with finished. The dialog can be minimised
 * into a status-bar entry and restored or cancelled through the StatusProgressProvider methods.
 * Cancel, Escape and window-close all go through onCancel, which asks the user to confirm first.
 * Strings and icons are looked up in the caller's resource bundle first, then in this dialog's own
 * resources.
 */
package com.calvavex.wsd.tns.util.gui.dialogs;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.gui.CommandFrame;
import com.calvavex.wsd.tns.client.map.gui.StatusProgressModel;
import com.calvavex.wsd.tns.client.map.gui.StatusProgressProvider;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class ItemListProgressDialog extends BTDialog implements StatusProgressProvider
{
  /**
   * Both bars run from 0 to this value, so progress values are percentages.
   */
  public static final int MAX_PROGRESS = 100;
  protected ResourceHandler m_extResources;
  protected JButton m_cancel, m_help, m_minimise;
  protected JLabel m_animlabel;
  protected JProgressBar m_overallBar, m_itemBar;
  protected DisplayOnlyTextArea m_itemProgLabel;
  protected Icon m_anim, m_nonanim;
  protected JTable m_table;
  protected ProgressTableModel m_dataModel;
  protected boolean m_bCancelled=false;
  protected boolean m_bComplete=false;
  protected boolean m_minimizable;
  protected boolean m_isMinimised;
  protected boolean m_startMinimised;
  protected String m_statusBarProgressText;
  protected CommandFrame m_commandFrame;

  protected List m_items;
  /**
   * Zero-based index into m_items; setItemStatus writes the status row at this index.
   */
  protected int m_currentItem;

  /**
   * getCenter reads this flag, so setSingleItemFormat only changes the layout if it is called
   * before initDialog.
   */
  protected boolean m_singleItemFormat;

  public ItemListProgressDialog(JFrame owner, Component position, String resourceBase,
    List items, boolean minimizable, boolean startMinimised)
  {
    super(owner, position, "com/calvavex/wsd/tns/util/gui/dialogs/ItemListProgress");
    m_extResources=ResourceHandler.getResourceHandler(resourceBase);
    m_items = items;
    m_startMinimised = startMinimised;
    m_minimizable = minimizable;
    // The inherited m_frame is cast here, so an owner frame that is not a CommandFrame throws
    // ClassCastException.
    m_commandFrame = (CommandFrame) m_frame;
    if (m_minimizable) {
      m_commandFrame.addStatusProgress(this);
    }
  }

  public void initDialog() {
    // The icons must be loaded before getNorth runs, because the animation label is built with
    // m_nonanim.
    m_anim=getImageIcon("IDS_IMG_Anim");
    m_nonanim=getImageIcon("IDS_IMG_NonAnim");
    m_statusBarProgressText = getLocalString("IDS_TITLE_StatusBar");
    setTitle(getLocalString("IDS_TITLE_Progress"));
    addWindowListener(new ProgressWindowListener(this));
    // Closing the window does nothing by itself; ProgressWindowListener sends the close request to
    // onCancel, so the dialog closes only if the user confirms.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setResizable(false);

    getContentPane().setLayout(new BorderLayout());
    JPanel south=getSouth();
    JPanel north=getNorth();
    JPanel center=getCenter();
    getContentPane().add(south, BorderLayout.SOUTH);
    getContentPane().add(north, BorderLayout.NORTH);
    getContentPane().add(center, BorderLayout.CENTER);
    if (m_minimizable) {
      m_commandFrame.addStatusProgress(this);
    }
  }

  protected JPanel getSouth() {
    JPanel south=new JPanel(new BorderLayout());
    m_cancel=new JButton(getLocalString("IDS_BTN_Cancel"));
    m_help=new JButton(getLocalString("IDS_BTN_Help"));
    m_cancel.addActionListener(new ProgressActionListener());
    m_help.addActionListener(new ProgressActionListener());
    m_cancel.addKeyListener(new ProgressKeyListener());
    m_help.addKeyListener(new ProgressKeyListener());
    // GridLayout with a fixed row count adds columns as needed, so this holds three buttons when
    // Minimise is added.
    JPanel buttons=new JPanel(new GridLayout(1, 2, 10, 10));
    buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    if (m_minimizable) {
      m_minimise=new JButton(getLocalString("IDS_BTN_Minimise"));
      m_minimise.addActionListener(new ProgressActionListener());
      m_minimise.addKeyListener(new ProgressKeyListener());
      buttons.add(m_minimise);
    }
    buttons.add(m_cancel);
    buttons.add(m_help);
    south.add(buttons, BorderLayout.EAST);
    JSeparator separator = new JSeparator();
    Dimension size = separator.getPreferredSize();
    // Only the width is overridden, keeping the separator's own height; a 500-pixel preferred
    // width sets the south panel's minimum preferred width.
    size.width = 500;
    separator.setPreferredSize(size);
    south.add(separator, BorderLayout.NORTH);
    return south;
  }

  protected JPanel getNorth() {
    JPanel north=new JPanel(new BorderLayout());
    north.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    DisplayOnlyTextArea text=new DisplayOnlyTextArea(getLocalString("IDS_LABEL_PleaseWait"));
    JPanel textpanel=new JPanel(new GridLayout(1, 1));
    textpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    textpanel.add(text);
    JPanel animpanel=new JPanel(new GridLayout(1, 1, 0, 0));
    animpanel.setBorder(BorderFactory.createLoweredBevelBorder());
    // The label starts with the still icon; start swaps in the animated one and finished swaps it
    // back.
    m_animlabel=new JLabel(m_nonanim);
    animpanel.add(m_animlabel);
    north.add(textpanel, BorderLayout.CENTER);
    north.add(animpanel, BorderLayout.EAST);
    return north;
  }

  protected JPanel getCenter() {
    JPanel center=new JPanel(new BorderLayout());
    center.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    JPanel tablePanel = new JPanel(new GridLayout(1,1));
    tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    m_overallBar = new JProgressBar();
    m_overallBar.setMinimum(0);
    m_overallBar.setMaximum(MAX_PROGRESS);
    m_overallBar.addKeyListener(new ProgressKeyListener());
    JPanel overallBarPanel=new JPanel(new BorderLayout());
    overallBarPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));
    overallBarPanel.add(m_overallBar, BorderLayout.CENTER);
    JPanel overallPanel=new JPanel(new GridLayout(2, 1));
    overallPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    DisplayOnlyTextArea overallText=new DisplayOnlyTextArea(getLocalString("IDS_LABEL_OverallProgress"));
    overallPanel.add(overallText);
    overallPanel.add(overallBarPanel);

    m_itemBar = new JProgressBar();
    m_itemBar.setMinimum(0);
    m_itemBar.setMaximum(MAX_PROGRESS);
    m_itemBar.addKeyListener(new ProgressKeyListener());
    JPanel deviceBarPanel=new JPanel(new BorderLayout());
    deviceBarPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));
    deviceBarPanel.add(m_itemBar, BorderLayout.CENTER);
    JPanel devicePanel=new JPanel(new BorderLayout());
    devicePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    m_itemProgLabel=new DisplayOnlyTextArea(getLocalString("IDS_LABEL_InitialProgress"));
    if (m_singleItemFormat) {
      // The glue above takes all spare vertical space, and the label sits at the bottom of a panel
      // sized like a two-row text area, so one- and two-line messages line up just above the bar.
      JPanel labelPanel = new JPanel(new GridBagLayout());
      labelPanel.setPreferredSize(new JTextArea(2, 0).getPreferredSize());
      GridBagConstraints gc = new GridBagConstraints();

      gc.weighty = 1.0;
      labelPanel.add(Box.createGlue(), gc);

      gc.weightx = 1.0;
      gc.weighty = 0.0;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.anchor = GridBagConstraints.SOUTHWEST;
      labelPanel.add(m_itemProgLabel, gc);
      devicePanel.add(labelPanel, BorderLayout.NORTH);
    } else {
      devicePanel.add(m_itemProgLabel, BorderLayout.NORTH);
    }
    devicePanel.add(deviceBarPanel, BorderLayout.SOUTH);
    JPanel progBarsPanel = null;
    // Single-item format shows only the item bar; the overall panel is built but never added.
    if (m_singleItemFormat) {
      progBarsPanel = new JPanel(new GridLayout(1, 1));
      progBarsPanel.add(devicePanel);
    } else {
      progBarsPanel = new JPanel(new GridLayout(2, 1));
      progBarsPanel.add(overallPanel);
      progBarsPanel.add(devicePanel);
    }
    String[] headers = new String[2];
    headers[0] = getLocalString("IDS_HEADER_Name");
    headers[1] = getLocalString("IDS_HEADER_Status");
    // The model is built in both formats, so setItemStatus works even when the table is not shown.
    m_dataModel = new ProgressTableModel(this, headers, m_items, getLocalString("IDS_STATUS_Pending"));
    m_table = new JTable(m_dataModel);
    m_table.setRowSelectionAllowed(false);
    m_table.setShowGrid(false);
    m_table.addKeyListener(new ProgressKeyListener());
    m_table.setDefaultRenderer(java.lang.Object.class, new TextCellRenderer());
    TableColumnModel tcm = m_table.getColumnModel();
    TableColumn c1 = tcm.getColumn(0);
    TableColumn c2 = tcm.getColumn(1);
    c1.setPreferredWidth(203);
    c2.setPreferredWidth(275);
    JScrollPane scrollpane = new JScrollPane(m_table);
    scrollpane.setPreferredSize(new Dimension(470, 300));
    tablePanel.add(scrollpane);
    center.add(progBarsPanel, BorderLayout.NORTH);
    // The table is shown only in list format.
    if (!m_singleItemFormat) {
      center.add(tablePanel, BorderLayout.CENTER);
    }
    return center;
  }

  public void start() {
    m_animlabel.setIcon(m_anim);
  }

  /**
   * Shows the index as one-based. For example, with 3 items setCurrentItem(0) fills the pattern
   * with "1" and "3". Returns the index that was current before the call.
   */
  public int setCurrentItem(int currentItem) {
    int result = m_currentItem;
    m_currentItem = currentItem;
    String message = getLocalString("IDS_LABEL_Progress");
    Object[] args = {Integer.toString(currentItem+1),
      Integer.toString(m_items.size())};
    m_itemProgLabel.setText(MessageFormat.format(message, args));
    return result;
  }

  public void setItemStatus(String status) {
    m_dataModel.updateStatus(m_currentItem, status);
  }

  public void setItemProgress(int progress) {
    m_itemBar.setValue(progress);
  }

  /**
   * After setting the bar, the value is read back from the bar, which clamps it to 0..100; a call
   * with 150 sends 100 to the status bar.
   */
  public void setOverallProgress(int progress) {
    m_overallBar.setValue(progress);
    StatusProgressModel statusProgress;
    statusProgress = new StatusProgressModel(m_statusBarProgressText, m_overallBar.getValue());
    m_commandFrame.updateStatusProgress(this, statusProgress);
  }

  /**
   * Fills both bars and removes the status-bar entry, but leaves the dialog open.
   */
  public void finished() {
    m_animlabel.setIcon(m_nonanim);
    m_itemBar.setValue(MAX_PROGRESS);
    m_overallBar.setValue(MAX_PROGRESS);
    m_itemProgLabel.setText(getLocalString("IDS_LABEL_FinishedProgress"));
    m_commandFrame.removeStatusProgress(this);
  }

  /**
   * Takes effect only when enabled is true and the list has exactly one item; otherwise nothing
   * changes and false is returned.
   */
  public boolean setSingleItemFormat(boolean enabled) {
    if (enabled && (m_items.size()==1)) {
      m_singleItemFormat = true;
      return true;
    }
    return false;
  }

  /**
   * Returns true only when the user answers Yes. In that case the status-bar entry is removed and
   * the dialog is disposed.
   */
  protected boolean onCancel() {
	boolean canceled = false;
    int result = WrappingOptionPane.showConfirmDialog(this,
        getLocalString("IDS_LABEL_CancelQuestion"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    if (result == JOptionPane.YES_OPTION) {
      m_commandFrame.removeStatusProgress(this);
      dispose();
      canceled = true;
    }
    return canceled;
  }

  /**
   * The status-bar entry is shown and filled with the current overall value before the dialog is
   * hidden, so progress stays visible.
   */
  protected void onMinimise() {
    m_commandFrame.showStatusProgress(this);
    StatusProgressModel statusProgress;
    statusProgress = new StatusProgressModel(m_statusBarProgressText, m_overallBar.getValue());
    m_commandFrame.updateStatusProgress(this, statusProgress);
    hide();
    m_isMinimised = true;
  }

  public void show() {
    // A dialog created with startMinimised goes straight to the status bar the first time it is
    // shown. Clearing the flag makes later calls, such as restore, show the dialog itself.
    if (m_startMinimised) {
      onMinimise();
      m_startMinimised = false;
    } else {
      super.show();
      m_isMinimised = false;
      m_commandFrame.hideStatusProgress(this);
    }
  }

  // StatusProgressProvider interface

  public void restore() {
    show();
  }

  public void cancel() {
    onCancel();
  }

  public String getLocalString(String id) {
    String value=null;
    try {
      // A key missing from the caller's bundle falls back to this dialog's own resources.
      value=m_extResources.getString(id);
    } catch (MissingResourceException ex) {
      value=super.getLocalString(id);
    }
    return value;
  }

  public ImageIcon getImageIcon(String id) {
    ImageIcon image=null;
    image=m_extResources.getImage(id);
    // A null image falls back to this dialog's own resources.
    if (image==null) {
      image=super.getImageIcon(id);
    }
    return image;
  }

  /**
   * Gives the table two columns: the item's toString and a status string.
   */
  public static class ProgressTableModel extends AbstractTableModel {
    String[] m_headers;
    List m_items;
    String[] m_status;
	  private final ItemListProgressDialog dialog;

	  public ProgressTableModel(ItemListProgressDialog dialog,
		  String headers[], List items, String defaultStatus) {
	    this.dialog = dialog;
	    m_headers = headers;
	    m_items = items;
	    // The status array is sized once and filled with the default status, so every row reads as
	    // pending until updateStatus is called for it.
	    m_status = new String[items.size()];
	    for (int i=0; i<m_status.length; i++) {
	      m_status[i] = defaultStatus;
	    }
	  }

    /**
     * An index outside 0..items-1 throws ArrayIndexOutOfBoundsException. The whole table is marked
     * changed, not just one cell.
     */
    public void updateStatus(int deviceNum, String newstatus) {
      m_status[deviceNum] = newstatus;
      fireTableDataChanged();
    }

    public String getStatus(int deviceNum) {
      return m_status[deviceNum];
    }

    public int getColumnCount() {
      return m_headers.length;
    }

    public String getColumnName(int i) {
      return m_headers[i];
    }

    public int getRowCount() {
      return m_items.size();
    }

    public Object getValueAt(int row, int col) {
      String retval=null;
      switch(col) {
        case 0:
          retval = m_items.get(row).toString();
          break;
        case 1:
          retval = m_status[row];
          break;
        // Any column other than 0 or 1 shows null.
        default:
          break;
      }
      return retval;
    }

  }

  protected class ProgressKeyListener implements KeyListener {

    public void keyTyped(KeyEvent e) {
      char c=e.getKeyChar();
      // Escape arrives as a typed character with code 27, so it is handled in keyTyped and
      // consumed before cancelling.
      if (c == KeyEvent.VK_ESCAPE) {
        e.consume();
        onCancel();
      }
    }

    public void keyPressed(KeyEvent e) {
      int code=e.getKeyCode();
      // Function keys produce no keyTyped event, so F1 is handled on key press.
      if (code == KeyEvent.VK_F1) {
        e.consume();
        showHelp();
      }
    }

    public void keyReleased(KeyEvent e) {
    }

  }

  protected class ProgressActionListener implements ActionListener {

    public ProgressActionListener() {
    }

    public void actionPerformed(ActionEvent e) {
      // Each button stays disabled while its handler runs. When the dialog is not minimizable,
      // m_minimise is null, so the last branch never matches.
      if (e.getSource()==m_cancel) {
        ((JButton)e.getSource()).setEnabled(false);
        onCancel();
        ((JButton)e.getSource()).setEnabled(true);
      }
      if (e.getSource()==m_help) {
        ((JButton)e.getSource()).setEnabled(false);
        showHelp();
        ((JButton)e.getSource()).setEnabled(true);
      }
      if (e.getSource()==m_minimise) {
        ((JButton)e.getSource()).setEnabled(false);
        onMinimise();
        ((JButton)e.getSource()).setEnabled(true);
      }
    }

  }

  protected static class ProgressWindowListener extends WindowAdapter {
	  private final ItemListProgressDialog dialog;

	  protected ProgressWindowListener(ItemListProgressDialog dialog) {
	    this.dialog = dialog;
	  }

	  public void windowClosing(WindowEvent e) {
      dialog.onCancel();
    }

  }

}
