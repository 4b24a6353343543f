/*
 * Lets the user pick a directory from a tree of the file-system roots and their subdirectories,
 * and records the choice in m_currentDir and m_result. show() disables the buttons and starts a
 * CMThread whose CMRun() builds the tree while a wait label fills the centre panel. CMRun() then
 * hands the swap from label to scrolled tree to the event thread and sets m_ready. Subdirectories
 * are listed only when a node is expanded: each directory node gets an "Empty" placeholder child,
 * so it shows an expand handle until it is first opened. Selecting a node rebuilds its path from
 * the node labels.
 */
package com.calvavex.wsd.tns.client.dialogs.options.dirchooser;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * The same object is the key listener on the buttons, the text and the tree, so Enter and Escape
 * work wherever focus is; as a CMRunnable it supplies the body of the thread that show() starts.
 */
public class DirChooserDlg extends BTDialog implements KeyListener, CMRunnable {
  private static Component m_frame; 

  private JTree m_tree;
  private DefaultTreeModel m_treeModel;
  private JScrollPane m_treeScroller;
  private DefaultMutableTreeNode m_root;
  protected BTDialog m_self;
  
  public static final int OK      = 0;
  public static final int CANCEL  = 1;

  /**
   * Only onOK() sets OK, so a dialog closed any other way reports CANCEL.
   */
  public int m_result = CANCEL;
  
  /**
   * Set on every tree selection; stays null until something is selected, and selecting the root
   * node gives an empty string.
   */
  public String m_currentDir;
  
  protected JButton m_ok;
  protected JButton m_cancel;
  
  protected JPanel m_center;
  
  /**
   * Gates onOK() and onCancel(), so Enter, Escape or a button press before the tree exists does
   * nothing.
   */
  protected boolean m_ready;

  /**
   * The wait label and the tree scroller share this size, so the dialog keeps its dimensions when
   * one replaces the other.
   */
  protected static final int HEIGHT = 400;
  protected static final int WIDTH  = 300;
  
  // ---------------------------------------------------------------- DirChooserDlg
  public DirChooserDlg(JFrame frame, Component parent) {
    super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.options.dirchooser.DirChooser");

    m_self = this;
    
    setTitle(getLocalString("IDS_TITLE_DirChooser"));
    getContentPane().setLayout(new BorderLayout());

    JPanel center = getCenterPanel();
    JPanel south  = getSouthPanel();
    JPanel north  = getNorthPanel();

    getContentPane().add(south, BorderLayout.SOUTH);
    getContentPane().add(center, BorderLayout.CENTER);
    getContentPane().add(north, BorderLayout.NORTH);
    
    packDialog(true, true);
  }
  
  public void show() {
    // Disables the buttons and sets m_ready false before the worker starts, so nothing can close
    // the dialog until CMRun() has installed the tree.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    m_ready = false;
    m_ok.setEnabled(false);
    m_cancel.setEnabled(false);
    CMThread t = new CMThread("Options/General/Browse Thread", this);
    t.start();

    // Called only after the thread is started, so the tree is built while the dialog displays its
    // wait label.
    super.show();
  }
  
  // -------------------------------------------------------------- getSouthPanel
  protected JPanel getSouthPanel() {
    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JPanel buttonPanel = new JPanel(new GridLayout(1,3,10,10));
    m_ok       = new JButton(getDialogString("IDS_BTN_OK"));
    m_cancel   = new JButton(getDialogString("IDS_BTN_Cancel"));

    // Each button gets its own listener instance; the listener tells OK from Cancel by comparing
    // the action command with the localized button text.
    m_ok.addActionListener(new ButtonActionListener());
    m_cancel.addActionListener(new ButtonActionListener());

    m_ok.addKeyListener(this);
    m_cancel.addKeyListener(this);
    
    buttonPanel.add(m_ok);
    buttonPanel.add(m_cancel);

    southPanel.add(buttonPanel, BorderLayout.EAST);
    return southPanel;
  }

  // -------------------------------------------------------------- getNorthPanel
  protected JPanel getNorthPanel() {
    JPanel northPanel  = new JPanel(new GridLayout(1, 1));
    northPanel.setBorder(BorderFactory.createEmptyBorder(15, 5, 10, 5));

    // A non-editable, transparent, word-wrapping text area with the JLabel font, used as a
    // multi-line label two rows high.
    JTextArea northText = new JTextArea(getLocalString("IDS_LABEL_North"), 2, 0);
    northText.setWrapStyleWord(true);
    northText.setLineWrap(true);
    northText.setOpaque(false);
    northText.setEditable(false); 
    northText.setFont(new JLabel().getFont());
    northText.addKeyListener(this);
    
    northPanel.add(northText);
    return northPanel;
  }

  // ------------------------------------------------------------- getCenterPanel
  public JPanel getCenterPanel() {
    // Kept in a field because CMRun() later empties this panel and puts the tree scroller in place
    // of the wait label.
    m_center = new JPanel(new GridLayout(1,1));
    m_center.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    JLabel labelWait = new JLabel(getLocalString("IDS_LABEL_Wait"), SwingConstants.CENTER);
    m_center.add(labelWait);
    Dimension dim = new Dimension(WIDTH,HEIGHT);
    labelWait.setPreferredSize(dim);
    
    return m_center;
  }
  
  // ------------------------------------------------------------------ expandNode
  private void expandNode(DefaultMutableTreeNode node, String dirPath) {
    // Replaces the node's children, including its placeholder, with one child per subdirectory of
    // dirPath, each of which gets its own placeholder. The cursor stays a wait cursor for the
    // listing.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    node.removeAllChildren(); 
    File dir = new File(dirPath); 
          
    // listFiles returns null when dirPath is not a readable directory; the node then ends up with
    // no children and no placeholder.
    File[] fileList = dir.listFiles(new DirFilter()); 
    if (fileList != null) {
      for (int i=0; i < fileList.length; ++i) {
        DefaultMutableTreeNode n =new DefaultMutableTreeNode(fileList[i].getName()); 
        m_treeModel.insertNodeInto(n, node, node.getChildCount()); 
        if (m_tree != null) {
          // Only the last new child is scrolled into view, which brings the whole freshly listed
          // block on screen. During the first build m_tree may not be set yet, hence the null
          // check.
          if (i == fileList.length-1) {
            m_tree.scrollPathToVisible(new TreePath(n.getPath()));
          }
        }
        addEmptyNode(n);
      }
    }
    setCursor(Cursor.getDefaultCursor());
  }

  // ------------------------------------------------------------ addEmptyNode
  private void addEmptyNode(DefaultMutableTreeNode node) {
    // The "Empty" child exists only to make the node expandable; expandNode() removes it before
    // listing the real subdirectories.
    node.removeAllChildren();
    DefaultMutableTreeNode n = new DefaultMutableTreeNode("Empty");
    m_treeModel.insertNodeInto(n, node, node.getChildCount());
  }
  
  // ---------------------------------------------------------------- createTree
  protected void createTree() {
    // root
    if (m_root == null) {
      // The root node is created once and reused; later calls only clear its children before a new
      // model and tree are built around it.
      m_root = new DefaultMutableTreeNode(getLocalString("IDS_LABEL_TOPNODE"));
    } else {
      m_root.removeAllChildren();
    }

    // tree model
    m_treeModel = new DefaultTreeModel(m_root);

    // tree
    m_tree =  new JTree(m_treeModel);
    m_tree.addKeyListener(this);
    
    // renderer
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    // Leaf nodes are directories too, so they use the closed-folder icon instead of a document
    // icon.
    renderer.setLeafIcon(renderer.getClosedIcon());

    // selectionModel
    DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
    selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
    m_tree.setSelectionModel(selectionModel); 

    // tree
    m_tree.setEditable(false);
    // Metal look-and-feel client property; "None" draws no connecting lines between nodes.
    m_tree.putClientProperty ("JTree.lineStyle", "None");
    m_tree.setCellRenderer(renderer); 
    
    // listeners
    m_tree.addTreeSelectionListener(new treeListener());
    // A second listener instance handles expansion; collapsing does nothing, so a collapsed node
    // keeps its listed children until it is expanded again.
    m_tree.addTreeExpansionListener(new treeListener());
    
    // add nodes
    buildRoot();
  }
  
  // ----------------------------------------------------------------- buildRoot
  private void buildRoot() {
    m_root.removeAllChildren();
    
    File[] roots = File.listRoots();
    for (int r = 0; r < roots.length; ++r) {
      String rootPath = roots[r].getAbsolutePath();
      DefaultMutableTreeNode drive =  new DefaultMutableTreeNode();
      // Drops the trailing separator from the root path, so "C:\" is shown as "C:"; updateTree()
      // and valueChanged() add the separator back when rebuilding paths.
      drive = new DefaultMutableTreeNode(rootPath.substring(0,rootPath.length()-1));
      // floppy drives get no placeholder child, so they are not expandable
      if ((rootPath.charAt(0) != 'A') && (rootPath.charAt(0) != 'B')) {
         addEmptyNode(drive);
      }
      m_treeModel.insertNodeInto(drive, m_root, m_root.getChildCount());
    }
    // Tells the tree that the root's whole child list changed, so the view redraws the drives.
    m_treeModel.nodeStructureChanged(m_root);
  }

  // --------------------------------------------------------------- updateTree
  private void updateTree(TreeExpansionEvent e) {
    TreePath path = e.getPath(); 
    Object[] components = path.getPath(); 
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent(); 

    // Expanding the top node re-reads File.listRoots(), so drives that appeared or vanished show
    // up.
    if (node.equals(m_root)) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      buildRoot();
      setCursor(Cursor.getDefaultCursor());
    } else {
      String dirPath = new String(); 
      if (components.length > 0) {
        // Index 0 is the root label and is skipped; for the path [root, "C:", "Program Files"]
        // this yields "C:\Program Files\" on Windows.
        for (int i = 1; i < components.length; i++) {
          dirPath = dirPath + components[i] + File.separator; 
        }
        expandNode(node, dirPath); 
        // Reports that the node's children were replaced wholesale, so the view drops any cached
        // rows for the old placeholder.
        m_treeModel.nodeStructureChanged(node); 
      }
    }
  }
  
  /*
   * Run
   * 
   */
  public void CMRun() {
    // create tree
    createTree();
    // Runs on the thread started in show(). The event thread then replaces the wait label with
    // the scrolled tree and re-enables the buttons.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        m_center.removeAll();
        m_treeScroller = new JScrollPane(m_tree);
        m_treeScroller.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        m_center.add(m_treeScroller);
        // Set on the event thread together with re-enabling the buttons, after the tree is already
        // in the panel.
        m_ready = true;
        m_ok.setEnabled(true);
        m_cancel.setEnabled(true);
        setCursor(Cursor.getDefaultCursor());
        pack();
      }
    });
  }
  
  // --------------------------------------------------------------------- onOK
  public void onOK() {
    // The result is recorded before the dialog is hidden and disposed; a caller reading m_result
    // afterwards sees OK.
    if (m_ready == true) {
      m_result = OK;
      setVisible(false);
      dispose();
    }
  }
    
  // ----------------------------------------------------------------- onCancel
  public void onCancel() {
    if (m_ready == true) {
      m_result = CANCEL;
      setVisible(false);
      dispose();
    }
  }
  
  // ------------------------------------------------------- ButtonActionListener
  protected class ButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();      
      // Matching is by localized button text, so the strings here must equal the ones used to
      // create the buttons.
      if (cmd.equals(getDialogString("IDS_BTN_OK"))) {
         // Turn the button off so they can't close the dialog during processing
        ((JButton)e.getSource()).setEnabled(false);
        // The source button is disabled while the handler runs, so it cannot fire again during
        // processing.
        onOK();
        ((JButton)e.getSource()).setEnabled(true);
      }
      if (cmd.equals(getDialogString("IDS_BTN_Cancel"))) {
        ((JButton)e.getSource()).setEnabled(false);
        onCancel();
        ((JButton)e.getSource()).setEnabled(true);
      }
      if (cmd.equals(getDialogString("IDS_BTN_Help"))) {
        ((JButton)e.getSource()).setEnabled(false);
        showHelp();
        ((JButton)e.getSource()).setEnabled(true);
      }
    }
  }

  // -------------------------------------------------------------- treeListener
  protected class treeListener implements TreeSelectionListener, TreeExpansionListener {
    public void valueChanged(TreeSelectionEvent e) { 
  
      TreePath path = e.getPath(); 
      Object[] components = path.getPath(); 
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent(); 
      String dirPath = new String(); 
      if (components.length > 0) 
      {
        for (int i = 1; i < components.length; i++) 
        { 
          // Same path building as updateTree(): labels from index 1 joined with File.separator, so
          // selecting "C:" under the root gives "C:\".
          dirPath = dirPath + components[i] + File.separator; 
        } 
      }
      m_currentDir = new String(dirPath);
    }
    public void treeExpanded(TreeExpansionEvent e) {
      // Every expansion rebuilds the node's children from disk, discarding earlier listings and
      // their expansion state.
      updateTree(e);
    }
    public void treeCollapsed(TreeExpansionEvent e) { }
  }
  
  // ---------------------------------------------------------------- KeyListener
  public void keyPressed(KeyEvent e) { 
    // The key char is compared with the key-code constants; VK_ENTER equals '\n' and VK_ESCAPE
    // equals the ESC character, so the two match.
    char c = e.getKeyChar();
    if (c == KeyEvent.VK_ENTER) {
      e.consume();
      onOK();
    }
    if (c == KeyEvent.VK_ESCAPE) {
      e.consume();
      onCancel();
    }
  }
  public void keyReleased(KeyEvent e) { }
  public void keyTyped(KeyEvent e) { }

  // -------------------------------------------------------------------------
  // DirFilter - filter out non-directory files from the DirChooserDlg.
  // -------------------------------------------------------------------------
  private class DirFilter implements FileFilter {
    /**
     * Accepts only directories; a null file is rejected.
     */
    public boolean accept(File file) {
      boolean accept = false;
      if (file != null) {
        if (file.isDirectory()) {
          accept = true;
        } else {
          accept = false;
        }
      }
      return accept;
    }
  }
}
