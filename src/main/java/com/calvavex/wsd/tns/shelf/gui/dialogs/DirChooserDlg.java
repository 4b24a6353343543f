/*
 * Shows a dialog that lets the user pick a directory from a tree of file system roots that loads
 * only as nodes are expanded. show() disables the buttons and starts a worker thread in
 * BaseThreadGroup that runs run(). run() builds the tree through createTree and buildRoot, then on
 * the Swing event thread swaps the wait label for the tree and re-enables the buttons. Expanding a
 * node relists its subdirectories in place of its placeholder child, and selecting a node stores
 * its path in m_currentDir. OK and Cancel, by button or by Enter and Escape, set m_result and
 * dispose the dialog, but only once m_ready is set.
 */
package com.calvavex.wsd.tns.shelf.gui.dialogs;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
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
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own Runnable, so run() is the body of the worker thread that show() starts.
 */
public class DirChooserDlg extends JDialog implements KeyListener, Runnable {

  private static ResourceBundle s_resourceBundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.shelf.gui.dialogs.DirChooser");
  private static Component m_frame;

  private JTree m_tree;
  private DefaultTreeModel m_treeModel;
  private JScrollPane m_treeScroller;
  private DefaultMutableTreeNode m_root;

  public static final int OK = 0;
  public static final int CANCEL = 1;
  /**
   * Starts as CANCEL, so a dialog closed by any other means reads as cancelled.
   */
  public int m_result = CANCEL;
  /**
   * Holds the selected node's path, ending in File.separator; it stays null until a node is
   * selected.
   */
  public String m_currentDir;
  protected  JButton  m_ok;
  protected  JButton  m_cancel;
  protected  JPanel   m_center;
  /**
   * Stays false until the tree is installed, so Enter, Escape or a button press before then is
   * ignored.
   */
  protected boolean m_ready;

  protected static final int HEIGHT = 400;
  protected static final int WIDTH = 300;

  /**
   * Lays out only the wait label and the buttons; the tree itself is built later, on each show().
   */
  public DirChooserDlg(Frame owner) {

     super(owner);
     setTitle(s_resourceBundle.getString("IDS_TITLE_DirChooser"));
     getContentPane().setLayout(new BorderLayout());

     JPanel center   = getCenterPanel();
     JPanel south    = getSouthPanel();
     JPanel north    = getNorthPanel();

     getContentPane().add(south,  BorderLayout.SOUTH);
     getContentPane().add(center, BorderLayout.CENTER);
     getContentPane().add(north,  BorderLayout.NORTH);
     pack();
  }

  /**
   * The buttons are disabled and m_ready is cleared before the thread starts, because the worker's
   * invokeLater step is what turns them back on.
   */
  public void show() {

     setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
     m_ready = false;
     m_ok.setEnabled(false);
     m_cancel.setEnabled(false);
    // add the task into BaseThreadGroup
    Thread t = new Thread(BaseThreadGroup.getInstance(), this, "Options/General/Browse Thread");
    t.start();
     super.show();
  }

  protected JPanel getSouthPanel() {

     JPanel southPanel = new JPanel(new BorderLayout());
     southPanel.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
     JPanel buttonPanel = new JPanel(new GridLayout(1,3,10,10));
     m_ok = new JButton(s_resourceBundle.getString("IDS_BTN_OK"));
     m_cancel = new JButton(s_resourceBundle.getString("IDS_BTN_Cancel"));
     // Each button gets its own listener instance, which tells the buttons apart by comparing the
     // action command with the bundle text.
     m_ok.addActionListener(new ButtonActionListener());
     m_cancel.addActionListener(new ButtonActionListener());
     m_ok.addKeyListener(this);
     m_cancel.addKeyListener(this);
     buttonPanel.add(m_ok);
     buttonPanel.add(m_cancel);

     southPanel.add(buttonPanel, BorderLayout.EAST);
     return southPanel;
  }

  protected JPanel getNorthPanel() {

     JPanel northPanel = new JPanel(new GridLayout(1,1));
     northPanel.setBorder(BorderFactory.createEmptyBorder(
                                                          15, 5, 10, 5));
     JTextArea northText = new
                              JTextArea(s_resourceBundle.getString("IDS_LABEL_North"), 2, 0);
     northText.setWrapStyleWord(true);
     northText.setLineWrap(true);
     northText.setOpaque(false);
     northText.setEditable(false);
     // Borrows a label's font so the read-only text area matches the other labels.
     northText.setFont((new JLabel()).getFont());
     northText.addKeyListener(this);
     northPanel.add(northText);
     return northPanel;
  }

  public JPanel getCenterPanel() {

     m_center = new JPanel(new GridLayout(1,1));
     m_center.setBorder(BorderFactory.createEmptyBorder(
                                                          5, 5, 5, 5));
     JLabel labelWait = new JLabel(s_resourceBundle.getString("IDS_LABEL_Wait"),
                                   JLabel.CENTER);
     m_center.add(labelWait);

     // The wait label gets the same size as the tree scroller that replaces it, so pack() keeps
     // the dialog the same size.
     Dimension dim = new Dimension(WIDTH, HEIGHT);
     labelWait.setPreferredSize(dim);
     return m_center;
  }

  /**
   * Replaces a node's children, including its placeholder, with one child per subdirectory of
   * path, each given a placeholder of its own. If listFiles returns null, the node is left with no
   * children.
   */
  private void expandNode( DefaultMutableTreeNode node, String path)   {

     setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
     node.removeAllChildren();

     File dir = new File(path);
     File[] fileList = dir.listFiles(new DirFilter());

     if (fileList != null) {

        for (int i=0; i<fileList.length; i++) {

             DefaultMutableTreeNode n = new DefaultMutableTreeNode(fileList[i].getName());
             m_treeModel.insertNodeInto(n,node, node.getChildCount());
             // Scrolls only once per listing, at the last child inserted.
             if (m_tree != null && i == fileList.length-1) m_tree.scrollPathToVisible(new TreePath(n.getPath()));
             addEmptyNode(n);
        }
     }

     setCursor(Cursor.getDefaultCursor());
  }

  /**
   * A placeholder child makes the node a non-leaf, so JTree draws an expand handle for it;
   * expandNode later replaces the placeholder with real entries.
   */
  private void addEmptyNode(DefaultMutableTreeNode node)  {

  	 node.removeAllChildren();
     DefaultMutableTreeNode n = new DefaultMutableTreeNode("Empty");
     m_treeModel.insertNodeInto(n,node, node.getChildCount());
  }

  /**
   * m_root is kept across calls with its children cleared, but a new model and JTree are made each
   * time, so listeners attach only to the new tree.
   */
  protected void createTree() {

    if (m_root == null) {

        m_root = new DefaultMutableTreeNode(s_resourceBundle.getString("IDS_LABEL_TOPNODE"));
    } else {

    	m_root.removeAllChildren();
    }

    m_treeModel   = new DefaultTreeModel(m_root);
    m_tree = new JTree(m_treeModel);
    m_tree.addKeyListener(this);

    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    // Uses the closed-folder icon for leaves, so directories without subdirectories still look
    // like folders.
    renderer.setLeafIcon(renderer.getClosedIcon());
    DefaultTreeSelectionModel m = new DefaultTreeSelectionModel();
    m.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    m_tree.setSelectionModel(m);

    m_tree.setEditable(false);
    m_tree.putClientProperty("JTree.lineStyle", "None");
    m_tree.setCellRenderer(renderer);
    m_tree.addTreeSelectionListener(new treeListener());
    m_tree.addTreeExpansionListener(new treeListener());
    buildRoot();
  }

  /**
   * Adds one child per entry of File.listRoots, labelled with the path minus its last character,
   * e.g. "C:\" becomes "C:".
   */
  private void buildRoot() { // list drives

  	m_root.removeAllChildren();
    File[] roots = File.listRoots();
    for (int r=0; r<roots.length; r++) {

       String rootPath = roots[r].getAbsolutePath();
       DefaultMutableTreeNode drive  = new DefaultMutableTreeNode();
       drive = new DefaultMutableTreeNode(rootPath.substring(0,rootPath.length()-1));

       // floppy drives A and B get no placeholder child
       if ((rootPath.charAt(0) !='A') && (rootPath.charAt(0) !='B')) addEmptyNode(drive);
       m_treeModel.insertNodeInto(drive,m_root, m_root.getChildCount());
    }
    // Tells the tree that the root's whole subtree has changed, so it redraws the drive list.
    m_treeModel.nodeStructureChanged(m_root);
  }

  /**
   * Handles expansion. Expanding the root relists the drives; any other node has its path rebuilt
   * and its subdirectories reloaded.
   */
  private void updateTree(TreeExpansionEvent e) {

    TreePath path   = e.getPath();
    Object[] components = path.getPath();
    DefaultMutableTreeNode node;
    node = (DefaultMutableTreeNode) path.getLastPathComponent();

    if (node.equals(m_root)) {

    	// update root node
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        buildRoot();
        setCursor(Cursor.getDefaultCursor());

    } else {

    	// update drive node
    	String s = new String();
    	if (components.length > 0) {

    		// Starts at index 1 to skip the root label and appends a separator after each name,
    		// e.g. [root, "C:", "Users"] gives "C:\Users\", which restores the separator buildRoot
    		// stripped.
    		for (int i=1;i<components.length;i++) s = s + components[i] + File.separator;
    		expandNode(node,s);
    		m_treeModel.nodeStructureChanged(node);
    		return;
    	}
    }
  }

  /**
   * Builds the tree on the worker thread, then hands the swap of the wait label for the tree to
   * the event thread.
   */
  public void run() {

     createTree();
     SwingUtilities.invokeLater(new Runnable() {
       public void run() {
         m_center.removeAll();
         m_treeScroller = new JScrollPane(m_tree);
         m_treeScroller.setPreferredSize(new Dimension(WIDTH,HEIGHT));
         m_center.add(m_treeScroller);
         m_ready = true;
         m_ok.setEnabled(true);
         m_cancel.setEnabled(true);
         setCursor(Cursor.getDefaultCursor());
         pack();
       }
     });
  }

  /**
   * Does nothing until m_ready is set; the caller reads m_result and m_currentDir after the dialog
   * is hidden.
   */
  public void onOK() {

     if(m_ready == true) {

       m_result = OK;
       setVisible(false);
       dispose();
     }
  }

  public void onCancel() {

  	if(m_ready == true) {

    	 m_result = CANCEL;
    	 setVisible(false);
    	 dispose();
     }
  }

  protected class ButtonActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {

      String cmd = e.getActionCommand();

      if (cmd.equals(s_resourceBundle.getString("IDS_BTN_OK"))) {
      	(	(JButton)e.getSource()).setEnabled(false);
        onOK();
        ( (JButton) e.getSource()).setEnabled(true);
      }

      if (cmd.equals(s_resourceBundle.getString("IDS_BTN_Cancel"))) {
      	( (JButton)e.getSource()).setEnabled(false);
        onCancel();
        ( (JButton) e.getSource()).setEnabled(true);
      }
    }
  }

  /**
   * Two instances are registered on each tree, one as selection listener and one as expansion
   * listener.
   */
  protected class treeListener implements TreeSelectionListener, TreeExpansionListener  {

    public void valueChanged(TreeSelectionEvent e) {

     TreePath path = e.getPath();

     // build the selected directory path from the node names below the root
     Object[] components = path.getPath();
     DefaultMutableTreeNode node;
     node = (DefaultMutableTreeNode) path.getLastPathComponent();
     String s = new String();
     if (components.length > 0) {

         // Builds the path the same way as updateTree, so the result ends with a separator.
         for (int i=1;i<components.length;i++) {

            s = s + components[i] + File.separator;
         }
     }
     m_currentDir = new String(s);
  }

    public void treeExpanded(TreeExpansionEvent e) {

      updateTree(e);
    }

    /**
     * Collapsing keeps the children; the next expansion reloads them anyway.
     */
    public void treeCollapsed(TreeExpansionEvent e){}
  }

  public void keyPressed(KeyEvent e) {

    // getKeyChar gives '\n' for Enter and 27 for Escape, which equal VK_ENTER and VK_ESCAPE.
    char c = e.getKeyChar();

    if (c == KeyEvent.VK_ENTER) {

        // Consuming the event keeps the key from reaching other handlers.
        e.consume();
        onOK();
    }

    if (c == KeyEvent.VK_ESCAPE) {

        e.consume();
        onCancel();
    }
  }

  public void keyReleased(KeyEvent e){}
  public void keyTyped(KeyEvent e){}

  private class DirFilter implements FileFilter {

      /**
       * Accepts only directories; a null file is rejected.
       */
      public boolean accept(File file) {

          boolean accept =false;
          if(file != null ) {

              if (file.isDirectory()) {

                accept=true;
              } else {

                accept=false;
              }
          }
          return accept;
      }
  }
}
