/*
 * Shows a modal dialog for adding a new alert or editing an existing one, with a name field, a
 * column of alert-type radio buttons and a card panel of per-type settings. In add mode the types
 * are read from the type property file, with one alert instance and config panel per type, and
 * clicking a radio button flips the card to that type. In edit mode only the given alert's type
 * and panel are shown and the name is locked. OK, Cancel, Help, F1 and the window close box all
 * look up the selected alert through currentAlertType, and that alert can refuse closing before
 * the outcome is reported to the AlertEditListener.
 */
package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.PropertyManager;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AlertEditor extends BTDialog
    implements LayoutConstantsIfc, ButtonPanelListener {
  private static Logger s_logger = Logger.getLogger(AlertEditor.class.getName());

  /**
   * Length handed to the FixedLengthTextField that holds the alert name.
   */
  private static final int MAX_NAME_LENGTH = 255;

  //------------------------------------------------------------------------------------
  // Globals
  //------------------------------------------------------------------------------------
  ResourceBundle resBundle;

  /**
   * The button panel is given this dialog as its listener, so presses arrive in buttonFired as 0
   * for OK, 1 for Cancel and 2 for Help.
   */
  ButtonPanel buttonPanel = new ButtonPanel(this);
  JLabel headerLabel = new JLabel();
  JLabel imageLabel = new JLabel();
  JPanel headerPanel = new JPanel();
  JPanel topPanel = new JPanel();
  JPanel bevelPanel = new JPanel();
  /**
   * Uses cardLayout with one card per alert type, each card named by the same string that
   * currentAlertType holds.
   */
  JPanel detailBox = new JPanel();
  JPanel typeBox = new JPanel();
  CardLayout cardLayout = new CardLayout();
  JLabel nameLabel = new JLabel();
  JTextField alertName = new FixedLengthTextField(MAX_NAME_LENGTH);

  /**
   * Re-read from alertTable on each button press, help request or close, so the handlers act on
   * the alert whose card is showing.
   */
  BaseAlert currentAlert;
  /**
   * Key into both alertTable and the card layout: the type description (the radio button text) in
   * add mode, or the alert's getType value in edit mode.
   */
  String currentAlertType;

  // Alerts keyed by their type description
  Hashtable alertTable = new Hashtable(10);
  /**
   * Radio buttons keyed by each alert's getType value; filled only in add mode.
   */
  Hashtable rbTable = new Hashtable(10);
  /**
   * Receives addFinished, editFinished or editCancelled, and is asked whether a name already
   * exists for a type.
   */
  AlertEditListener editListener;
  VariableProvider varProvider;

  /**
   * True only when the dialog is built through the edit constructor.
   */
  boolean editting = false;

  //------------------------------------------------------------------------------------
  // Constructors
  //------------------------------------------------------------------------------------
  /**
   * Used to add alert to system
   */
  public AlertEditor(JFrame owner, AlertEditListener listen, VariableProvider vars)
      {
    super(owner, owner, AlertUtil.RESOURCEFILE, true);
    resBundle = AlertUtil.getResBundle();
    editListener = listen;
    varProvider = vars;

    addListeners();
    setResizable(true);
    // drawBaseGUI must run before parseAlertTypes, because it gives detailBox its CardLayout and
    // typeBox its GridBagLayout, which the type cards and radio buttons are then added into.
    drawBaseGUI();
    setTitle(ResourceFormatter.get(resBundle, "AddAlert"));

    // This initializes the alerts collected from the resource file
    parseAlertTypes();

    // pack runs once all type cards exist; detailBox's own preferred size of 450 by 400 from
    // drawBaseGUI governs the detail area.
    pack();
  }

  /**
   * Used to edit existing alerts
   */
  public AlertEditor(JFrame owner, AlertEditListener listen, VariableProvider vars,
                     BaseAlert editAlert) {
    super(owner, owner, AlertUtil.RESOURCEFILE, true);
    setResizable(true);
    resBundle = AlertUtil.getResBundle();
    editListener = listen;
    // Set before drawBaseGUI so that method disables the name field; an existing alert cannot be
    // renamed here.
    editting = true;
    varProvider = vars;

    addListeners();
    // Window events are enabled so processWindowEvent sees the close box and can let the alert
    // refuse closing.
    this.enableEvents(WindowEvent.WINDOW_EVENT_MASK);
    // The edited alert gets the same variable provider that new alerts get in parseAlertTypes.
    editAlert.setVarProvider(varProvider);
    setTitle(ResourceFormatter.get(resBundle, "EditAlert"));
    drawBaseGUI();

    alertName.setText(editAlert.getName());

    // Set the type box
    JRadioButton singleButton = new JRadioButton(editAlert.getType());
    singleButton.setSelected(true);
    currentAlertType = editAlert.getType();
    ButtonGroup bg = new ButtonGroup();
    bg.add(singleButton);
    LayoutUtil.constrain(typeBox, singleButton, 0, 0, 1, 1, GridBagConstraints.NONE,
                         GridBagConstraints.NORTHWEST, 0, 1, 10, 10, 0, 0);

    // Unlike add mode, which calls createPanel and then populatePanel(), the existing alert is
    // handed the dialog through populatePanel(this) before its config panel is fetched.
    editAlert.populatePanel(this);
    JPanel alertPanel = editAlert.getConfigPanel(this);
    cardLayout.addLayoutComponent(alertPanel, currentAlertType);
    detailBox.add(alertPanel, currentAlertType);
    cardLayout.show(detailBox, currentAlertType);
    // Stored under getType so the button handlers find this alert through currentAlertType.
    alertTable.put(currentAlertType, editAlert);
    pack();

  }

  //------------------------------------------------------------------------------------
  // drawBaseGUI
  //------------------------------------------------------------------------------------
  private void drawBaseGUI() {
    // The content pane has two rows: the bevelled panel at row 0, taking all spare space, and the
    // button panel at row 1, anchored east.
    getContentPane().setLayout(new GridBagLayout());
    LayoutUtil.constrain(getContentPane(), buttonPanel, 0, 1, 1, 1,
                         GridBagConstraints.VERTICAL,
                         GridBagConstraints.EAST, 1, 0, 10, 0, 10, 10);
    topPanel.setLayout(new GridBagLayout());
    bevelPanel.setBorder(BorderFactory.createBevelBorder(0));
    bevelPanel.setLayout(new GridBagLayout());
    headerPanel.setLayout(new GridBagLayout());

    headerLabel.setText(ResourceFormatter.get(resBundle, "EditorHeader"));
    imageLabel.setIcon(ResourceFormatter.getImage(resBundle, "ManagerIcon"));
    LayoutUtil.constrain(getContentPane(), bevelPanel, 0, 0, 1, 1,
                         GridBagConstraints.BOTH, GridBagConstraints.NORTH,
                         1, 1, 0, 0, 0, 0);
    // The header row gets no vertical weight, so extra height goes to topPanel below it.
    LayoutUtil.constrain(bevelPanel, topPanel, 0, 1, 1, 1,
                         GridBagConstraints.BOTH, GridBagConstraints.NORTH,
                         1, .8, 0, 0, 0, 0);
    LayoutUtil.constrain(bevelPanel, headerPanel, 0, 0, 1, 1,
                         GridBagConstraints.BOTH, GridBagConstraints.NORTH,
                         1, 0, 0, 0, 0, 0);
    LayoutUtil.constrain(headerPanel, imageLabel, 0, 0, 1, 1,
                         GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 1,
                         10, 10, 0, 10);
    LayoutUtil.constrain(headerPanel, headerLabel, 1, 0, 1, 1,
                         GridBagConstraints.BOTH,
                         GridBagConstraints.CENTER, 1, 1, 0, 10, 0, 0);

    typeBox.setLayout(new GridBagLayout());
    typeBox.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),
        ResourceFormatter.get(resBundle, "AlertType")));
    detailBox.setLayout(cardLayout);
    detailBox.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),
        ResourceFormatter.get(resBundle, "Details")));
    // The fixed preferred size keeps the dialog from growing to the largest card; 400 by 250 is
    // the floor when space is short.
    detailBox.setPreferredSize(new Dimension(450, 400));
    detailBox.setMinimumSize(new Dimension(400, 250));

    // typeBox and detailBox share row 1 with horizontal weights .1 and .7, so most extra width
    // goes to the details.
    LayoutUtil.constrain(topPanel, typeBox, 0, 1, 1, 1,
                         GridBagConstraints.BOTH, GridBagConstraints.WEST,
                         .1, 1, 0, 5, 10, 0);
    LayoutUtil.constrain(topPanel, detailBox, 1, 1, 1, 1,
                         GridBagConstraints.BOTH, GridBagConstraints.NORTH,
                         .7, 1, 0, 0, 10, 10);
    nameLabel.setText(ResourceFormatter.get(resBundle, "AlertName"));

    LayoutUtil.constrain(topPanel, nameLabel, 0, 0, 1, 1,
                         GridBagConstraints.HORIZONTAL,
                         GridBagConstraints.WEST, 0, 0, 10, 20, 10, 0);

    LayoutUtil.constrain(topPanel, alertName, 1, 0, 1, 1,
                         GridBagConstraints.HORIZONTAL,
                         GridBagConstraints.WEST, 0, 0, 10, 10, 10, 150);

    // Only the edit constructor reaches this branch, since the add constructor leaves editting
    // false.
    if (editting) {
      alertName.setEnabled(false);
    }

  }

  //------------------------------------------------------------------------------------
  // buttonFired
  //------------------------------------------------------------------------------------
  public void buttonFired(int butNum) {
    // Values other than 0, 1 and 2 fall through the switch and do nothing.
    switch (butNum) {
      case 0: // OK
        String newName = alertName.getText();
        // Trimming first means a name made only of spaces counts as blank: "   " becomes "", which
        // shows the NeedName message and leaves the dialog open.
        newName = newName.trim();
        if (newName.equals("")) { // Blank name
          OptionPane.showMessageDialog(getOwner(),
                                       ResourceFormatter.get(resBundle,
              "NeedName"));
          alertName.requestFocus();
        }
        else {
          currentAlert = (BaseAlert) alertTable.get(currentAlertType);
          // Returning here keeps the dialog open with no message from this side.
          if (!currentAlert.canPanelBeClosed()) {
            return;
          }
          // okClicked receives the trimmed name; a false result also keeps the dialog open with
          // nothing shown here.
          if (currentAlert.okClicked(newName)) {
            // Warn user if alert name exists of same type
            if (editListener.exists(newName, currentAlert.getType(),
                                    currentAlert)) {
              OptionPane.showMessageDialog(getOwner(),
                                           ResourceFormatter.get(resBundle,
                  "Exists"));
              alertName.requestFocus();
            }
            else {
              // The dialog is hidden before the listener is told. Edit mode passes nothing,
              // because the listener supplied the alert being edited, while add mode passes the
              // new alert.
              setVisible(false);
              if (editting) {
                editListener.editFinished();
              }
              else {
                editListener.addFinished(currentAlert);
              }
            }
          }
        }
        break;
      case 1: // Cancel
        // Cancel also consults canPanelBeClosed, so an alert can hold the dialog open on Cancel
        // too.
        currentAlert = (BaseAlert) alertTable.get(currentAlertType);
        if (!currentAlert.canPanelBeClosed()) {
          return;
        }
        setVisible(false);
        editListener.editCancelled();
        break;
      case 2: // Help
        showHelp();
        break;
    }
  }

  /**
   * Shared by the Help button and the F1 key; help goes to whichever alert's card is selected.
   */
  public void showHelp() {
    currentAlert = (BaseAlert) alertTable.get(currentAlertType);
    currentAlert.helpClicked();
  }

  //------------------------------------------------------------------------------------
  // parseAlertTypes
  //------------------------------------------------------------------------------------
  private void parseAlertTypes() {
    // Pick up alerts from the resource file	
    String types = PropertyManager.getProperty(AlertUtil.TYPEFILE,
                                               "AlertTypes");
    // AlertTypes is a comma list of keys. For a key K, the type file supplies KAlertClass, naming
    // the BaseAlert subclass, and KAlertDescr, the text used as radio label, card name and
    // alertTable key. With keys "A,B", two buttons and two cards result.
    String[] alertKeys = AlertUtil.tokenize(types, ",");

    ButtonGroup bg = new ButtonGroup();
    JRadioButton first = null;
    double verticalWeight = 0;

    for (int i = 0; i < alertKeys.length; i++) {
      try {
        // Get the alert class from the resource
        Class alertClass = Class.forName(PropertyManager.getProperty(AlertUtil.
            TYPEFILE,
            alertKeys[i] + "AlertClass"));

        // Get an intance of the alert class
        BaseAlert newAlert = (BaseAlert) alertClass.newInstance();

        // Get the description of this alert type
        String description = PropertyManager.getProperty(AlertUtil.TYPEFILE,
            alertKeys[i] + "AlertDescr");
        // Order kept here: createPanel, then description and variable provider, then
        // populatePanel, and the config panel is fetched only afterwards.
        newAlert.createPanel(this);
        newAlert.setDescription(description);
        newAlert.setVarProvider(varProvider);
        newAlert.populatePanel();

        // Keying by description matches the radio button text, which rb_actionPerformed copies
        // into currentAlertType.
        alertTable.put(description, newAlert);

        // Add it to the list of alert types	
        JRadioButton rb = new JRadioButton();
        rb.setText(description);
        bg.add(rb);
        rbTable.put(newAlert.getType(), rb);

        // Only the last key's button gets vertical weight 1, so spare height collects beneath the
        // list; with three keys the weights are 0, 0, 1.
        if (i == (alertKeys.length - 1)) {
          verticalWeight = 1;
        }
        // first holds the earliest type that loaded without an exception.
        if (first == null) {
          first = rb;
        }

        LayoutUtil.constrain(typeBox, rb, 0, i, 1, 1, GridBagConstraints.NONE,
                             GridBagConstraints.NORTHWEST,
                             0, verticalWeight, 10, 10, 0, 0);

        // Add the alert's info	
        JPanel alertPanel = newAlert.getConfigPanel(this);
        cardLayout.addLayoutComponent(alertPanel, description);
        detailBox.add(alertPanel, description);

        rb.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            rb_actionPerformed(e);
          }
        });

      }
      catch (Exception e) {
        // A failing type is skipped and the scan goes on with the remaining types.
        if (s_logger.isEnabledFor(Level.DEBUG)) {
          // A type whose class is missing, cannot be instantiated or is not a BaseAlert ends up
          // here; the trace is logged only at DEBUG.
          s_logger.log(Level.DEBUG, "Alert System Exception: ", e);
        }
        continue;
      }
      // Show the first option
      first.setSelected(true);
      // Runs after every type that loads, re-selecting the first loaded button each time, so the
      // first valid type is shown when the dialog opens. If every type fails, nothing is selected
      // and currentAlertType stays null.
      cardLayout.show(detailBox, first.getText());
      currentAlertType = first.getText();
    }
  }

  private void rb_actionPerformed(ActionEvent e) {
    // The clicked button's text is its description, which is both the card name and the alertTable
    // key.
    currentAlertType = ( (JRadioButton) e.getSource()).getText();
    cardLayout.show(detailBox, currentAlertType);
  }

  /**
   * When the alert refuses to close, returning before super.processWindowEvent skips the
   * superclass handling of the close, so the window stays up.
   */
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      currentAlert = (BaseAlert) alertTable.get(currentAlertType);
      if (!currentAlert.canPanelBeClosed()) {
        return;
      }
      setVisible(false);
      editListener.editCancelled();
    }
    // Every other window event, and a permitted close, reaches the superclass.
    super.processWindowEvent(e);
  }

  /**
   * To use F1 key for help we'll need to set up a key listener.
   */
  private void addListeners() {
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F1) {
          // Consuming the F1 press stops further handling of it by later listeners.
          e.consume();
          showHelp();
        }
      }
    });

  }
}
