package com.calvavex.wsd.tns.client.dialogs.selection;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.commands.selection.SelectionEvent;
import com.calvavex.wsd.tns.server.commands.selection.SelectionInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.filechooser.SimpleFileFilter;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The abstract selection dialog class provides a base class for creating
 * a selection dialog GUI.  As the Selection GUI can be used in multiple
 * contexts, this base class supports the common aspects of the GUI
 * while providing means for derived classes to support particular usage
 * contexts.
 */
public abstract class AbstractSelectionDlg
   extends BTDialog
   implements TreeSelectionListener, BusyListener
{
   /** The logger */
   private static Logger s_logger = Logger.getLogger(
  		 AbstractSelectionDlg.class.getName());

   /** Default tree view size */
   protected static final Dimension DEFAULT_TREEVIEW_SIZE = new Dimension(300, 300);

   /** Minimum tree view size */
   protected static final Dimension MINIMUM_TREEVIEW_SIZE = new Dimension(100, 100);
   
   // This is the minimum amount of space that needs to be allocated to the tree
   protected static final Dimension MINIMUM_TREE_SIZE = new Dimension(200, 100);

   /** File extension separator */
   protected static final String FILE_EXTENSION_SEPARATOR = ".";

   /** The tree for the selection */
   public JTree m_tree;

   /** The server session */
   protected ServerSession m_server;

   /** The selection */
   protected Selection m_selection;

   /** The file containing the selection contents */
   protected File m_selectionFile;

   /** The busy count, set when GUI has been disabled */
   protected int m_busyCount;

   /** Flag for occurrence of a cancel operation */
   protected boolean m_bCancelled = false;

   /** Flag indicating that the Selection has been changed since last save */
   protected boolean m_isSelectionChanged = false;

   /** The resource handler for this dialog */
   private ResourceHandler m_rb;

   /**
    * Create and initialize the selection dialog.
    *
    * @param frame The parent frame for the selection dialog
    * @param parent The parent window where the dialog will be
    * positioned in the center.  If <code>null</code>, the dialog will be
    * located in the center of the screen
    * @param server The server session
    * @param bundle The name of the resource bundle containing dialog
    * information
    */
   protected AbstractSelectionDlg(JFrame frame, Component parent,
                                  ServerSession server, String bundle)
   {
      this(frame, parent, server, bundle, new Selection());
   }

   /**
    * Create and initialize the selection dialog.
    *
    * @param frame The parent frame for the selection dialog
    * @param parent The parent window where the dialog will be
    * positioned in the center.  If <code>null</code>, the dialog will be
    * located in the center of the screen
    * @param server The server session
    * @param bundle The name of the resource bundle containing dialog
    * information
    * @param selection The selection
    */
   protected AbstractSelectionDlg(JFrame frame, Component parent,
                          ServerSession server, String bundle, Selection selection)
   {
      super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.selection.SelectionDialog");

      m_rb = ResourceHandler.getResourceHandler(bundle);
      m_server = server;
      m_selection = new Selection(selection);
      m_busyCount = 0;
   }

   /**
    * Create and initialize the selection dialog.
    *
    * @param parent The parent dialog for the selection dialog
    * @param server The server session
    * @param bundle The name of the resource bundle containing dialog
    * information
    */
   protected AbstractSelectionDlg(JDialog parent, ServerSession server,
                                  String bundle)
   {
      this(parent, server, bundle, new Selection());
   }

   /**
    * Create and initialize the selection dialog.
    *
    * @param parent The parent dialog for the selection dialog
    * @param server The server session
    * @param bundle The name of the resource bundle containing dialog
    * information
    * @param selection The selection
    */
   protected AbstractSelectionDlg(JDialog parent, ServerSession server,
                          String bundle, Selection selection)
   {
      super(parent, "com.calvavex.wsd.tns.client.dialogs.selection.SelectionDialog", true);
      m_rb = ResourceHandler.getResourceHandler(bundle);
      m_server = server;
      m_selection = new Selection(selection);
      m_busyCount = 0;
   }

   /**
    * Initialize the dialog.
    */
   public void initDialog() {

      m_tree = initTree();
      setSelectionFile(new File(getLocalString("IDS_FILE_DefaultFilename")));

      Component selectionContentsComponent = getSelectionContentsComponent();
      GridBagConstraints selectionContentsConstraints = new GridBagConstraints();
      selectionContentsConstraints.gridx = 0;
      selectionContentsConstraints.gridy = GridBagConstraints.RELATIVE;
      selectionContentsConstraints.fill = GridBagConstraints.BOTH;
      selectionContentsConstraints.anchor = GridBagConstraints.NORTH;
      selectionContentsConstraints.weightx = 1.0;
      selectionContentsConstraints.weighty = 1.0;

      Component controlButtonComponent = getControlButtonComponent();
      GridBagConstraints controlButtonConstraints = new GridBagConstraints();
      controlButtonConstraints.gridx = 0;
      controlButtonConstraints.gridy = GridBagConstraints.RELATIVE;
      controlButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
      controlButtonConstraints.anchor = GridBagConstraints.SOUTH;
      controlButtonConstraints.weightx = 1.0;
      controlButtonConstraints.weighty = 0.0;

      Container contentPane = getContentPane();
      contentPane.setLayout(new GridBagLayout());
      contentPane.add(selectionContentsComponent, selectionContentsConstraints);
      contentPane.add(controlButtonComponent,     controlButtonConstraints);

      // Allow the Esc key to cancel the dialog
      JRootPane rootPane = getRootPane();
      KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "cancel");
      rootPane.getActionMap().put("cancel", new AbstractAction() {
         public void actionPerformed(ActionEvent e) { onCancel(); }
      } );

      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) { onCancel(); }
      });
   }

   /*
    * Initialize the Tree, creating the root node and exploring it.
    */
   protected JTree initTree() {

      SelectionTreeRootNode root = getNodeFactory().createSelectionTreeRootNode();
      root.explore();
      // Build the Tree.
      JTree tree = new SelectionTree(root, this);

      TreeCellRenderer cellRenderer = new SelectionTreeCellRenderer();
      tree.setCellRenderer(cellRenderer);
      tree.setMinimumSize(MINIMUM_TREE_SIZE);
      
      return tree;
   }

   /**
    * Get the <code>Component</code> representing the main visual part of the
    * selection dialog.  This normally contains the components for the
    * selection tree view, the selection buttons, and the file buttons.
    *
    * @return a <code>Component</code> representing the main visual part of the
    * selection dialog
    */
   protected Component getSelectionContentsComponent() {

      JPanel selectionTreePanel = new JPanel(new GridLayout(1, 1));
      selectionTreePanel.setBorder(
         BorderFactory.createEmptyBorder(5, 5, 5, 5));
      selectionTreePanel.add(getSelectionTreeViewComponent());

      JPanel buttonPanel = new JPanel(new GridBagLayout());
      buttonPanel.setBorder(
         BorderFactory.createEmptyBorder(5, 0, 5, 5));

      Component selectionButtonComponent = getSelectionButtonComponent();
      Component fileButtonComponent = getFileButtonComponent();

      GridBagConstraints selectionButtonConstraints = new GridBagConstraints();
      selectionButtonConstraints.gridx = 0;
      selectionButtonConstraints.gridy = GridBagConstraints.RELATIVE;
      selectionButtonConstraints.fill = GridBagConstraints.BOTH;
      selectionButtonConstraints.anchor = GridBagConstraints.NORTHEAST;
      selectionButtonConstraints.weightx = 0.0;
      selectionButtonConstraints.weighty = 1.0;
      buttonPanel.add(selectionButtonComponent, selectionButtonConstraints);

      GridBagConstraints fileButtonConstraints = new GridBagConstraints();
      fileButtonConstraints.gridx = 0;
      fileButtonConstraints.gridy = GridBagConstraints.RELATIVE;
      fileButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
      fileButtonConstraints.anchor = GridBagConstraints.SOUTHEAST;
      fileButtonConstraints.weightx = 0.0;
      fileButtonConstraints.weighty = 0.0;
      buttonPanel.add(fileButtonComponent, fileButtonConstraints);

      JPanel selectionContentsPanel = new JPanel(new GridBagLayout());
      Border outside = BorderFactory.createEmptyBorder(5, 5, 5, 5);
      Border inside = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_SelectionContents"));
      selectionContentsPanel.setBorder(BorderFactory.createCompoundBorder(outside, inside));

      GridBagConstraints selectionTreeConstraints = new GridBagConstraints();
      selectionTreeConstraints.gridx = GridBagConstraints.RELATIVE;
      selectionTreeConstraints.gridy = 0;
      selectionTreeConstraints.fill = GridBagConstraints.BOTH;
      selectionTreeConstraints.anchor = GridBagConstraints.WEST;
      selectionTreeConstraints.weightx = 1.0;
      selectionTreeConstraints.weighty = 1.0;
      selectionContentsPanel.add(selectionTreePanel, selectionTreeConstraints);

      GridBagConstraints buttonConstraints = new GridBagConstraints();
      buttonConstraints.gridx = GridBagConstraints.RELATIVE;
      buttonConstraints.gridy = 0;
      buttonConstraints.fill = GridBagConstraints.VERTICAL;
      buttonConstraints.anchor = GridBagConstraints.EAST;
      buttonConstraints.weightx = 0.0;
      buttonConstraints.weighty = 1.0;
      selectionContentsPanel.add(buttonPanel, buttonConstraints);

      return selectionContentsPanel;
   }

   /*
    * Get the <code>Component</code> containing the view of the selection items
    * in tree form.
    */
   protected Component getSelectionTreeViewComponent() {

      JScrollPane scrollPane = new JScrollPane(m_tree,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setPreferredSize(getPreferredSelectionTreeViewSize());
      scrollPane.setMinimumSize(getMinimumSelectionTreeViewSize());
      return scrollPane;
   }

   /**
    * Get the preferred size of the selection tree view.
    *
    * @return The preferred size of the selection tree view.
    */
   protected Dimension getPreferredSelectionTreeViewSize() {
      return DEFAULT_TREEVIEW_SIZE;
   }

   /**
    * Get the minimum size of the selection tree view.
    *
    * @return The minimum size of the selection tree view.
    */
   protected Dimension getMinimumSelectionTreeViewSize() {
      return MINIMUM_TREEVIEW_SIZE;
   }

   /**
    * Get the <code>Component</code> containing the file operation buttons.
    *
    * @return a <code>Component</code> containing the file operation buttons
    */
   protected Component getFileButtonComponent() {

      final JButton openButton = new JButton(getDialogString("IDS_BTN_Open"));
      final JButton saveAsButton = new JButton(getDialogString("IDS_BTN_SaveAs"));

      // Create a file open dialog for selecting a file to be opened.
      openButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onOpen();
         }
      });

      // Create a file save dialog for selecting a file to write to.
      saveAsButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onSaveAs();
         }
      });

      JPanel fileButtonPanel = new JPanel(new GridLayout(2, 1, 5, 5));
      fileButtonPanel.setBorder(
         BorderFactory.createEmptyBorder(3, 3, 0, 3));
      fileButtonPanel.add(openButton);
      fileButtonPanel.add(saveAsButton);

      return fileButtonPanel;
   }

   /**
    * Get the <code>Component</code> containing the selection buttons
    * appropriate to the usage context of this dialog.
    *
    * @return a <code>Component</code> containing the selection buttons
    * appropriate to the usage context of this dialog
    */
   protected abstract Component getSelectionButtonComponent();

   /**
    * Get the <code>Component</code> containing the control buttons
    * (e.g. OK, Cancel, Help).
    *
    * @return a <code>Component</code> containing the control buttons
    */
   protected Component getControlButtonComponent() {

      final JButton okButton     = new JButton(getDialogString("IDS_BTN_OK"));
      final JButton cancelButton = new JButton(getDialogString("IDS_BTN_Cancel"));
      final JButton helpButton   = new JButton(getDialogString("IDS_BTN_Help"));

      addWindowListener(new WindowAdapter() {
         public void windowActivated(WindowEvent e) { okButton.requestFocusInWindow(); }
      });

      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { onOK(); }
      });
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { onCancel(); }
      });
      helpButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { onHelp(); }
      });

      JPanel controlButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      JPanel horizontalGrid = new JPanel(new GridLayout(1, 3, 5, 5));
      horizontalGrid.add(okButton);
      horizontalGrid.add(cancelButton);
      horizontalGrid.add(helpButton);
      controlButtonPanel.setBorder(
         BorderFactory.createEmptyBorder(0, 0, 3, 3));
      controlButtonPanel.add(horizontalGrid);

      return controlButtonPanel;
   }

   public void show() {
      packDialog(isModal(), true);

      // Keep the dialog from being resized below its minimum size
      addComponentListener(new ComponentAdapter() {
         public void componentResized(ComponentEvent e) {
            Dimension minSize = getMinimumSize();
            int width = getWidth();
            int height = getHeight();
            boolean resize = false;
            if (width < minSize.width) {
               resize = true;
               width = minSize.width;
            }
            if (height < minSize.height) {
               resize = true;
               height = minSize.height;
            }
            if (resize) {
               setSize(width, height);
            }
         }
      });

      super.show();
   }

   /*
    * Handle the file Open button, presenting a dialog for selecting a selection file.
    */
   protected void onOpen() {

      if (continueWithoutSaving(false)) {
         // Get the default directory for selection files.
         String defaultDir = FileFind.findFileName(getLocalString("IDS_FILE_DefaultDirectory"));
         JFileChooser fileDlg = new JFileChooser(defaultDir);
         fileDlg.setDialogTitle(getLocalString("IDS_TITLE_OpenSelection"));
         SimpleFileFilter filter = new SimpleFileFilter();
         filter.addExtension(getLocalString("IDS_FILE_DefaultExt"));
         filter.setDescription(getLocalString("IDS_FILE_ExtDescription"));
         fileDlg.setFileFilter(filter);

         if (fileDlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Get the selected file and load it into the selection.
            File file = fileDlg.getSelectedFile();
            CMThread t = new CMThread("Loading Selection", new SelectionLoader(file));
            t.start();
         }
      }
   }

   /*
    * Handle the file Save As button, presenting a dialog for
    * selecting a file for saving selection.
    */
   protected void onSaveAs() {

      // Get the default directory for selection files.
      String defaultDir = FileFind.findFileName(getLocalString("IDS_FILE_DefaultDirectory"));
      JFileChooser fileDlg = new JFileChooser(defaultDir);
      fileDlg.setDialogTitle(getLocalString("IDS_TITLE_SaveSelection"));
      SimpleFileFilter filter = new SimpleFileFilter();
      String fileExtension = getLocalString("IDS_FILE_DefaultExt");
      filter.addExtension(fileExtension);
      filter.setDescription(getLocalString("IDS_FILE_ExtDescription"));
      fileDlg.setFileFilter(filter);

      // Suggest the current selection file name if it exists.
      if (m_selectionFile.exists()) {
         fileDlg.setSelectedFile(m_selectionFile);
      }

      if (fileDlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
         // Get the selected file, appending the default extension
         // if it does not already have it.
         File file = fileDlg.getSelectedFile();
         if (!file.getName().endsWith(FILE_EXTENSION_SEPARATOR + fileExtension)) {
            file = new File(file.getPath() + FILE_EXTENSION_SEPARATOR + fileExtension);
         }
         CMThread t = new CMThread("Saving Selection", new SelectionSaver(file, m_selection));
         t.start();
      }
   }

   /**
    * Handle the OK button.
    */
   public void onOK() {

      if (continueWithoutSaving(false)) {
         setVisible(false);
         dispose();
      }
   }

   /*
    * Handle the Cancel button.
    */
   protected void onCancel() {

      if (continueWithoutSaving(true)) {
         m_bCancelled = true;
         setVisible(false);
         dispose();
      }
   }

   /*
    * Handle the Help button.
    */
   protected void onHelp() {
      showHelp();
   }

   /**
    * If the selection has unsaved changes, ask the user whether to continue
    * without saving them.
    *
    * @param cancel true if called for a cancel operation
    * @return true if the operation may continue
    */
   protected boolean continueWithoutSaving(boolean cancel) {

		boolean retVal = true;

		if (isSelectionChanged()) {
			String message;
      	if (cancel) {
         	message = getLocalString("IDS_MBTEXT_CancelSaveChanges");
      	} else {
         	message = getLocalString("IDS_MBTEXT_ContinueSaveChanges");
      	}
      	// Ask the user whether to continue without saving the changes.
      	int result = WrappingOptionPane.showConfirmDialog(this, message, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      	// Only Yes continues.
      	retVal = result == JOptionPane.YES_OPTION;
   	}

   	return retVal;
   }

   /*
    * Set the file which will be used for reading/saving selection contents
    * and set the title of the dialog
    */
   protected void setSelectionFile(File file) {
      m_selectionFile = file;

      String filename = file.getName();
      String title = MessageFormat.format(getLocalString("IDS_TITLE_Dialog"), filename);
      setTitle(title);
   }

   /*
    * Set the selection, validating it and rebuilding the tree from it in a
    * worker thread.  Subclasses should call this method when loading a new
    * Selection or clearing out the current Selection.
    */
   protected void setSelection(Selection selection) {

      m_selection = selection;

      // Use a worker thread to populate the SelectionTree.
      SwingWorker worker = new SwingWorker() {
          public Object construct() {
              validateSelection();
              SelectionTreeNodeFactory factory = getNodeFactory();
              SelectionTreeRootNode root = factory.createSelectionTreeRootNode();
              root.explore();
              return root;
          }
          //Runs on the event-dispatching thread.
          public void finished() {
              // Update the tree with the new root node.
              ((DefaultTreeModel) m_tree.getModel()).setRoot((TreeNode) get());
              // Ensure the following is done inside GUI thread
		       SwingUtilities.invokeLater(new Runnable() {
		          public void run() {
		             setBusy(false);
		             showValidationWarnings();
               }
		       });
		    }
		};
		// Disable GUI before doing worker thread work
      setBusy(true);
      // Start the worker thread
      worker.startWorking();
   }

   /*
    * This function validates the selection.  Subclasses must override
    * in order to provide validation checks.
    */
   protected void validateSelection() {
   }

   /*
    * This function should be overridden to provide validation warnings to
    * the user, e.g. display missing items.  Subclasses must override if the
    * need arises to issue warning for validation issues.
    */
   protected void showValidationWarnings() {
   }

   /*
    * Create the SelectionTreeNodeFactory.
    * Subclasses can override this method to provide a factory with the
    * appropriate mode of operation.
    */
   protected SelectionTreeNodeFactory getNodeFactory() {
      return new SelectionTreeNodeFactory(m_server, m_selection);
   }

   /*
    * This function returns true if the selection changed from when
    * it was last saved/loaded.
    */
   protected boolean isSelectionChanged() {
      return m_isSelectionChanged;
   }

   /**
    * This function indicates whether the dialog was cancelled by the user.
    *
    * @return true if the dialog was cancelled, otherwise false
    */
   public boolean isCancelled() {
      return m_bCancelled;
   }

   /**
    * This function returns the selection which the user made using the dialog.
    *
    * @return The selection the user made using the dialog.
    */
   public Selection getSelection() {
      return m_selection;
   }

   /**
    * This function returns any paths that were initially selected but are no
    * longer available (e.g design files no longer exist).
    */
   public SelectionItem[] getMissingSelectionItems() {
      SelectionTreeRootNode root = (SelectionTreeRootNode) m_tree.getModel().getRoot();
      return root.getMissingItems();
   }

   /*
    * Called as a result of the tree's selection changing.  Does nothing here.
    */
   public void valueChanged(TreeSelectionEvent e) {
   }

   /*
    * Support receiving a notification when a long-running (worker thread)
    * task is taking place.  The dialog stays busy while the busy count
    * is positive.
    */
   public void setBusy(boolean busy) {
      synchronized (this) {
         m_busyCount = busy ? (m_busyCount+1) : (m_busyCount-1);
      }
      if (!EventQueue.isDispatchThread()) {
          SwingUtilities.invokeLater(new Runnable() {
             public void run() {
                AbstractSelectionDlg.super.setBusy(m_busyCount > 0);
             }
          });
      } else {
          super.setBusy(m_busyCount > 0);
      }
   }

   /**
    * Class that loads selection contents from a file into the selection
    * in the dialog, run on a worker thread.
    */
   protected class SelectionLoader implements ServerEventHandler, CMRunnable
   {
      private File m_file;

      SelectionLoader(File f) {
         m_file = f;
      }

      /*
       * Load the selection from file.
       */
      public void CMRun() {
         setBusy(true);
         Selection selection = null;
         try {
            FileInputStream in = new FileInputStream(m_file);
            try {
               ObjectInputStream fis = new ObjectInputStream(in);
               selection = (Selection)fis.readObject();
               fis.close();
            } finally {
               in.close();
            }
            // If we get this far, the load was a success.  Now we need to
            // ask the server to fill out the selection for map dependency.
            synchronized (this) {
               SelectionInterface si = (SelectionInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.selection.SelectionSrvCommand");
               si.makeMapDependent(selection, this);
               try {
                  wait();
               } catch (InterruptedException e) {
               }
            }
         } catch (final IOException e) {
            SwingUtilities.invokeLater(new Runnable() {
	           public void run() {
                  Object[] args = { SISystemInfo.getSystemInfo().getAppName(0) };
                  String message = getLocalString("IDS_MBTEXT_LoadFailed", args);
                  WrappingOptionPane.showMessageDialog(AbstractSelectionDlg.this, message, JOptionPane.ERROR_MESSAGE);
               }
            });
         } catch (final ClassNotFoundException e) {
            SwingUtilities.invokeLater(new Runnable() {
	           public void run() {
                  Object[] args = { SISystemInfo.getSystemInfo().getAppName(0) };
                  String message = getLocalString("IDS_MBTEXT_BadSelection", args);
                  WrappingOptionPane.showMessageDialog(AbstractSelectionDlg.this, message, JOptionPane.ERROR_MESSAGE);
               }
            });
         } catch (ServerException e) {
            if ( s_logger.isEnabledFor(Level.ERROR)) {
            	s_logger.log(Level.ERROR,"Failed to get map dependent selection from server", e );
            }
         }
         setBusy(false);
      }

      /*
       * This method is called once the selection has been made map-dependent
       * by the server, and wakes the waiting loader thread.
       */
      public void handleServerEvent(ServerEvent ev) throws ServerException {
         synchronized (this) {
            final Selection selection = ((SelectionEvent)ev).getSelection();
            // Set the selection in the GUI thread.
            SwingUtilities.invokeLater(new Runnable() {
	           public void run() {
	              setSelection(selection);
	              setSelectionFile(m_file);
	              m_isSelectionChanged = false;
               }
            });
            notify();
         }
      }
   }

   /*
    * Class that saves the selection contents to file, run on a worker thread.
    */
   protected class SelectionSaver implements ServerEventHandler, CMRunnable
   {
      File m_file;
      Selection m_sel;

      SelectionSaver(File file, Selection sel) {
         m_file = file;
         m_sel = sel;
      }

      /*
       * Ask the server for the map independent selection and write it to file.
       */
      public void CMRun() {
       try {
          setBusy(true);
          // We ask the server for a map independent version for subsequent loading.
          synchronized (this) {
             SelectionInterface si = (SelectionInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.selection.SelectionSrvCommand");
             si.makeMapIndependent(m_sel,this);
             try {
                wait();
             } catch (InterruptedException e) {
             }
          }
          // Write the map independent selection to the file
          FileOutputStream out = new FileOutputStream(m_file);
          try {
             ObjectOutputStream oos = new ObjectOutputStream(out);
             oos.writeObject(m_sel);
             oos.close();
          } finally {
             out.close();
          }
          // Ensure the following is done inside GUI thread
          SwingUtilities.invokeLater(new Runnable() {
             public void run() {
                setSelectionFile(m_file);
                m_isSelectionChanged = false;
             }
          });
          setBusy(false);
       } catch (final ServerException e) {
          if ( s_logger.isEnabledFor(Level.ERROR)) {
          	  s_logger.log(Level.ERROR,"Failed to get map independent selection from server", e );
          }
          setBusy(false);
       } catch (final IOException e) {
          SwingUtilities.invokeLater(new Runnable() {
             public void run() {
                Object[] args = { SISystemInfo.getSystemInfo().getAppName(0) };
                String message = getLocalString("IDS_MBTEXT_SaveFailed", args);
                WrappingOptionPane.showMessageDialog(AbstractSelectionDlg.this, message, JOptionPane.ERROR_MESSAGE);
             }
          });
          setBusy(false);
       }
      }

      public void handleServerEvent(ServerEvent ev) throws ServerException {
         synchronized (this) {
            m_sel = ((SelectionEvent)ev).getSelection();
            notify();
         }
      }
   }

   public String getLocalString(String key) {
      String value = null;
      try {
         value = m_rb.getString(key);
      } catch (MissingResourceException e) {
         value = super.getLocalString(key);
      }
      return value;
   }

   public ImageIcon getImageIcon(String key) {
      ImageIcon image = null;
      try {
         image = m_rb.getImage(key);
      } catch (MissingResourceException e) {
         image = super.getImageIcon(key);
      }
      return image;
   }
}
