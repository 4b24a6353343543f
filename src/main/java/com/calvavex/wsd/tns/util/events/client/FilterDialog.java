/*
 * Shows a Swing dialog for editing an event filter: severity, a number of past days, resolved
 * state, whether deleted events show, and optional description and comment substrings, plus an
 * optional custom panel supplied by the EventDisplayInfo. The constructor builds the widgets, then
 * initialise copies the passed BasicEventFilter into them. OK runs checkFields, which validates
 * the fields and writes each choice into the shared ApplicationGuiStickySettings under keys scoped
 * to this class, saving them only when no error was found. After the dialog closes, callers check
 * okPressed and call getBasicEventFilter, which writes the widget values back into the same filter
 * object through fillFilter. The static getBasicEventFilterFromProperties rebuilds a filter from
 * the saved keys through the same fillFilter, so the writing and reading sides must agree on keys
 * and encodings.
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds the filter being edited in m_simpleFilter and changes it in place; until
 * getBasicEventFilter runs, the widgets are the only working copy of the user's choices.
 */
public class FilterDialog extends JDialog
{
  /**
   * Named after this class through the lazily resolved filterDialogClass; resetFilter is its only
   * user.
   */
  private static Logger s_logger = Logger.getLogger ((FilterDialog.filterDialogClass == null
      ? (FilterDialog.filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
      : FilterDialog.filterDialogClass)
      .getName ());
  /**
   * Declared before MIN_NUMBER_DAYS, MAX_NUMBER_DAYS and MAX_CHAR because static initialisers run
   * in textual order and those constants read their values from this bundle.
   */
  private static ResourceBundle s_bundle = EventBrowser.getResBundle ();
  private JPanel m_normalPane;
  private JComboBox m_delFilteringCombo;

  /**
   * Indexes into m_delFilteringCombo, matching the order of the show and hide option strings built
   * in the constructor; fillFilter treats any index other than FILTER_VIS_ONLY as showing both
   * kinds.
   */
  private static final int FILTER_DEL_AND_VIS = 0;
  private static final int FILTER_VIS_ONLY = 1;
  private static long MILLIS_IN_DAY = 86400000L;  // 24 HOURS * 60 MINS PER HOUR * 60 SECS PER MIN * 1000 MILLISECS

  /**
   * Default selections applied by resetFilter and filled in by setDefaultOptions; the combo
   * defaults are item strings matched against the combo contents, not indexes.
   */
  private String m_defaultDelOption;

  private JComboBox m_severity;
  private String m_allSeveritiesOption;
  private String m_defaultSevOption;
  private JComboBox m_noOfDays;
  /**
   * Inclusive bounds for the day count, read from the bundle when the class initialises; both must
   * parse as integers or the class fails to load. They are checked both while typing and when OK
   * is pressed.
   */
  private static final int MIN_NUMBER_DAYS = Integer.parseInt (ResourceFormatter.get (s_bundle, "MinNumberDays"));
  private static final int MAX_NUMBER_DAYS = Integer.parseInt (ResourceFormatter.get (s_bundle, "MaxNumberDays"));
  private String m_allNumberDaysOption;
  private String m_defaultNumDaysOption;
  private JComboBox m_resolvedCombo;
  private String m_defaultResOption;
  private JTextField m_description;
  private JRadioButton m_anyDescRadio;
  private JRadioButton m_specDescRadio;
  private boolean m_defaultDescOption;
  private String m_defaultDescription;
  /**
   * Character limit enforced on the description field only, through addFieldSizeListener.
   */
  private static final int MAX_CHAR = Integer.parseInt (ResourceFormatter.get (s_bundle, "MaxDescriptionSize"));
  private JTextField m_comments;
  private JRadioButton m_anyCommentRadio;
  private JRadioButton m_specCommentRadio;
  private boolean m_defaultCommentOption;
  private String m_defaultComment;
  private JPanel m_contentPanel;
  /**
   * Becomes true only after OK passes validation; Cancel, closing the window and failed validation
   * all leave it false.
   */
  private boolean m_okPressed = false;
  private BasicEventFilter m_simpleFilter;
  /**
   * Optional extra panel obtained from EventDisplayInfo; it may be null, and every use checks for
   * that.
   */
  private EventFilterPanel m_customPanel;

  /**
   * Shared sticky settings store; checkFields writes into it and persists it only on success.
   */
  private ApplicationGuiStickySettings m_appGuiSet = ApplicationGuiStickySettings.getMapSettings ();
  /**
   * Property keys stored under filterDialogClass; checkFields writes them and
   * getBasicEventFilterFromProperties reads them back, so renaming one leaves earlier saved values
   * unread.
   */
  private static final String SEVERITY_FILTER = "severityFilter";
  private static final String LAST_NUM_DAYS_FILTER = "lastNumDaysFilter";
  private static final String RESOLVED_FILTER = "resolvedFilter";
  private static final String DEL_EVENTS_FILTER = "deletedFilter";

  /**
   * The radio keys hold 1 for the containing-text option and 0 otherwise; the text keys keep the
   * field contents either way.
   */
  private static final String DESCRIPTION_RADIO = "descriptionRadio";
  private static final String DESCRIPTION_TEXT = "descriptionText";
  private static final String COMMENT_RADIO = "commentRadio";
  private static final String COMMENT_TEXT = "commentText";
  /**
   * Lazily resolved Class of this dialog, set on first use by whichever inline null check runs
   * first, through classForName; it names the logger and scopes every sticky-settings key.
   */
  static Class filterDialogClass;

  /**
   * Builds every widget before initialise runs, because initialise selects items in them;
   * displayInfo may supply the custom panel, which is handed this dialog and the same filter
   * object.
   */
  public FilterDialog (EventDisplayInfo displayInfo, Frame parent,
      BasicEventFilter simpleFilter)
  {
    super (parent);
    m_simpleFilter = simpleFilter;
    setTitle (ResourceFormatter.get (s_bundle, "EditFilterTitle"));
    // Closing the window disposes without setting m_okPressed, so it behaves like Cancel.
    addWindowListener (new WindowAdapter ()
    {
      public void windowClosing (WindowEvent e)
      {
        dispose ();
      }
    });
    // F1 pressed on the dialog itself opens the same help as the Help button; the event is
    // consumed so no other listener also acts on it.
    addKeyListener (new KeyAdapter ()
    {
      public void keyPressed (KeyEvent e)
      {
        if (e.getKeyCode () == KeyEvent.VK_F1)
        {
          e.consume ();
          showHelp ();
        }
      }
    });
    getContentPane ().setLayout (new BorderLayout ());
    m_contentPanel = new JPanel ();
    m_contentPanel.setLayout (new BorderLayout ());
    m_contentPanel.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
    getContentPane ().add ("Center", m_contentPanel);
   // Every filterDialog will at least use the normalPane as it carries the selection
    // boxes for severity, date and resolution. The normalPane may also regard the
    // filter panel as used in the application.

    m_normalPane = new JPanel ();
    m_normalPane.setLayout (new BorderLayout ());
    m_contentPanel.add ("North", m_normalPane);
    JPanel mainPanel = new JPanel ();
    mainPanel.setLayout (new BorderLayout ());
    JPanel gridPanel = new JPanel ();
    GridLayout layout;
    // Four rows: severity, day count, resolved state and deleted-event handling, added in that
    // order below.
    layout = new GridLayout (4, 1);
    layout.setVgap (8);
    gridPanel.setLayout (layout);
    JPanel textEntryPanel = new JPanel ();
    textEntryPanel.setLayout (new BorderLayout (0, 8));
    textEntryPanel.setBorder (BorderFactory.createEmptyBorder (5, 0, 5, 0));
    mainPanel.add ("North", gridPanel);
    mainPanel.add ("Center", textEntryPanel);
    // *************************************
    // Some default (GUI) option values
    // *************************************
    setDefaultOptions ();
    // ***************************************
    // Panel to display and enter the filtering
    // parameter (severity) to be applied in the Event display
    // ***************************************
    JPanel m_sevPanel = new JPanel ();
    layout = new GridLayout (1, 2);
    m_sevPanel.setLayout (layout);
    // Item 0 is the all-severities label and the following items are the toString forms of
    // Severity.getValues, so index 0 means no severity filter in getBasicEventFilter, and
    // initialise selects by string, which must match these forms.
    Object[] severities = Severity.getValues ();
    Object[] severities2 = new Object[severities.length + 1];
    m_allSeveritiesOption = ResourceFormatter.get (s_bundle, "AllSeveritiesLabel");
    severities2[0] = (Object)m_allSeveritiesOption;
    for (int i = 0; i < severities.length; i++)
    {
      severities2[i + 1] = severities[i].toString ();
    }
    m_severity = new JComboBox(severities2);
    m_sevPanel.add (new JLabel (ResourceFormatter.get (s_bundle, "SeverityLabel")));
    m_sevPanel.add (m_severity);
    gridPanel.add (m_sevPanel);
    // ***************************************
    // Panel to display and enter the filtering
    // parameter (no of days) to be applied in the Event display
    // ***************************************
    JPanel m_noOfDaysPanel = new JPanel ();
    layout = new GridLayout (1, 2);
    m_noOfDaysPanel.setLayout (layout);
    m_allNumberDaysOption = ResourceFormatter.get (s_bundle, "AllDaysLabel");
    // Preset choices 1 to 10 follow the all-days label; the combo is made editable so other counts
    // can be typed, limited to digits in range by addKeyTypedListener and reverted by
    // DaysFocusListener if left non-numeric.
    Object [] numberDays = {m_allNumberDaysOption, "1", "2", "3", "4", "5", "6", "7",
        "8", "9", "10"};
    m_noOfDays = new JComboBox(numberDays);
    m_noOfDays.setEditable (true);
    // Listeners go on the editor component because typed keys and focus changes happen there
    // rather than on the combo itself.
    Component editor = m_noOfDays.getEditor ().getEditorComponent ();

    addKeyTypedListener (editor);
    editor.addFocusListener (new DaysFocusListener ());

    m_noOfDaysPanel.add (new JLabel (ResourceFormatter.get (s_bundle,
        "NoOfDaysLabel")));
    m_noOfDaysPanel.add (m_noOfDays);
    gridPanel.add (m_noOfDaysPanel);
    // ***********************************
    // Panel to check whether we want to see
    // all events/resolved events only/unresolved
    // events only
    // ***********************************
    JPanel m_resPanel = new JPanel ();
    layout = new GridLayout (1, 2);
    m_resPanel.setLayout (layout);
    // Order matters: index 1 means resolved only and index 2 unresolved only, as read by
    // fillFilter and set by initialise.
    String[] resolvedOptionStrings =
    {
        ResourceFormatter.get (s_bundle, "anyResOption"),
        ResourceFormatter.get (s_bundle, "resOption"),
        ResourceFormatter.get (s_bundle, "nonResOption")
    };
    m_resolvedCombo = new JComboBox(resolvedOptionStrings);
    m_resPanel.add (new JLabel (ResourceFormatter.get (s_bundle, "resolvedLabel")));
    m_resPanel.add (m_resolvedCombo);
    gridPanel.add (m_resPanel);

    JPanel delPanel = new JPanel ();
    layout = new GridLayout (1, 2);
    delPanel.setLayout (layout);
    String[] delFilteringOptionStrings =
    { ResourceFormatter.get (s_bundle, "showOption"),
        ResourceFormatter.get (s_bundle, "hideOption") };

    m_delFilteringCombo = new JComboBox(delFilteringOptionStrings);
    delPanel.add (new JLabel (ResourceFormatter.get (s_bundle, "delFilteringLabel")));
    delPanel.add (m_delFilteringCombo);
    gridPanel.add (delPanel);
    // ***********************************
    // Panel to enter the filtering
    // parameters for requesting descriptions containing
    // a specified string
    // ***********************************

    JPanel radioDescPanel = new JPanel ();
    radioDescPanel.setLayout (new BorderLayout ());
    radioDescPanel.setBorder (BorderFactory.createTitledBorder (ResourceFormatter
        .get (s_bundle, "descriptionFrameTitle")));
    JPanel internalDescPanel = new JPanel ();
    // GridLayout keeps no per-container state, so this single instance also lays out the comment
    // panel further down.
    GridLayout layout2 = new GridLayout (2, 2);
    layout2.setVgap (5);
    internalDescPanel.setLayout (layout2);
    internalDescPanel.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
    // The any radio starts selected here; initialise then sets the real state from the filter.
    m_anyDescRadio = new JRadioButton (ResourceFormatter.get (s_bundle,
        "anyDescriptionRadio"), true);
    m_specDescRadio = new JRadioButton (ResourceFormatter.get (s_bundle,
        "containingDescRadio"), false);
    ButtonGroup bgDesc = new ButtonGroup ();
    bgDesc.add (m_anyDescRadio);
    bgDesc.add (m_specDescRadio);
    internalDescPanel.add (m_anyDescRadio);
    internalDescPanel.add (new JPanel ());
    internalDescPanel.add (m_specDescRadio);
    // description containing should be enabled when the
    // text field gets the focus
    m_description = new JTextField ("", 4);
    // Focusing the text field switches its group to the containing option, so typing text implies
    // filtering on it.
    m_description.addFocusListener (new FocusListener ()
    {
      public void focusGained (FocusEvent e)
      {
        m_specDescRadio.setSelected (true);
      }

      public void focusLost (FocusEvent e)
      {}
    });
    addFieldSizeListener (m_description, MAX_CHAR);
    internalDescPanel.add (m_description);
    radioDescPanel.add (internalDescPanel);
    textEntryPanel.add ("North", radioDescPanel);
    // ***********************************
    // Panel to enter the filtering
    // parameters for requesting comments containing
    // a specified string
    // ***********************************

    JPanel radioCommentPanel = new JPanel ();
    radioCommentPanel.setLayout (new BorderLayout ());
    radioCommentPanel.setBorder (BorderFactory.createTitledBorder (ResourceFormatter
        .get (s_bundle, "commentFrameTitle")));
    JPanel internalCommentPanel = new JPanel ();
    internalCommentPanel.setLayout (layout2);
    internalCommentPanel.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
    // Both comment radios start unselected; initialise always selects one of them from the
    // filter's annotation.
    m_anyCommentRadio = new JRadioButton (ResourceFormatter.get (s_bundle,
        "anyCommentRadio"), false);
    m_specCommentRadio = new JRadioButton (ResourceFormatter.get (s_bundle,
        "containingCommentRadio"), false);
    ButtonGroup bgComment = new ButtonGroup ();
    bgComment.add (m_anyCommentRadio);
    bgComment.add (m_specCommentRadio);
    internalCommentPanel.add (m_anyCommentRadio);
    internalCommentPanel.add (new JLabel ());
    internalCommentPanel.add (m_specCommentRadio);
    // comment containing should be enabled when the text field gets the focus
    m_comments = new JTextField ("", 4);
    m_comments.addFocusListener (new FocusListener ()
    {
      public void focusGained (FocusEvent e)
      {
        m_specCommentRadio.setSelected (true);
      }

      public void focusLost (FocusEvent e)
      {}
    });
    internalCommentPanel.add (m_comments);
    radioCommentPanel.add (internalCommentPanel);
    textEntryPanel.add ("Center", radioCommentPanel);
    // add the reset button at the bottom of the filter panel
    JPanel buttonPanel = new JPanel ();
    buttonPanel.setLayout (new BorderLayout ());
    JButton resetButton = new JButton (ResourceFormatter.get (s_bundle,
        "resetButton"));
    buttonPanel.add ("East", resetButton);
    resetButton.addActionListener (new ActionListener ()
    {
      public void actionPerformed (ActionEvent e)
      {
        // resetFilter also resets the custom panel
        resetFilter ();
      }
    });
    mainPanel.add ("South", buttonPanel);
    // Requested after the standard widgets exist; when present it sits above them in m_normalPane.
    m_customPanel = displayInfo.getEventFilterPanel (m_simpleFilter, this);
    if (m_customPanel != null)
    {
      m_normalPane.add ("North", m_customPanel);
    }
    m_normalPane.add ("Center", mainPanel);
    getContentPane ().add ("South", createButtonPanel ());
    // Runs once every widget and the button row exist; pack then sizes the dialog around the
    // filled-in values.
    initialise (parent);
    pack ();
  }

  /**
   * Five equal grid cells with three blank labels first, which pushes OK, Cancel and Help to the
   * right. The button labels come from a separate shared button resource bundle, loaded with a
   * fresh TaskResult.
   */
  private JPanel createButtonPanel ()
  {
    JPanel buttonPanel = new JPanel ();
    buttonPanel.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
    buttonPanel.setLayout (new GridLayout (1, 5, 10, 5));
    buttonPanel.add (new JLabel ());
    buttonPanel.add (new JLabel ());
    buttonPanel.add (new JLabel ());
    TaskResult r = new TaskResult ();
    ResourceBundle res = ResourceHandler.getResourceHandler (
        "com/calvavex/wsd/tns/util/gui/panels/ButtonPanelResources", r);
    JButton okButton = new JButton (ResourceFormatter.get (res, "okButton"));
    buttonPanel.add (okButton);
    okButton.addActionListener (new ActionListener ()
    {
      public void actionPerformed (ActionEvent e)
      {
        boolean selectionOk = true;
        // The dialog stays open when validation fails; checkFields has then shown a warning and
        // moved focus to the offending field.
        selectionOk = checkFields (e);
        if (selectionOk)
        {
          m_okPressed = true;
          dispose ();
        }
      }
    });
    JButton cancelButton = new JButton (ResourceFormatter.get (res, "cancelButton"));
    buttonPanel.add (cancelButton);
    cancelButton.addActionListener (new ActionListener ()
    {
      public void actionPerformed (ActionEvent e)
      {
        dispose ();
      }
    });
    JButton helpButton = new JButton (ResourceFormatter.get (res, "helpButton"));
    buttonPanel.add (helpButton);
    helpButton.addActionListener (new ActionListener ()
    {
      public void actionPerformed (ActionEvent e)
      {
        showHelp ();
      }
    });
    return buttonPanel;
  }

  /**
   * Shared by the Help button and the F1 key listener.
   */
  public void showHelp ()
  {
    HelpUtil.callHelp ("com/calvavex/wsd/tns/util/events/client", "filterDialogHelp");
  }

  /**
   * Checks the custom panel, day count, description and comment in that order, each failure
   * overwriting errStr and comp, so the last failing check decides the message and which field
   * gets focus; for example, an empty day field together with an empty containing comment reports
   * the comment. Each choice is written to the sticky settings along the way, but saveProperties
   * runs only when nothing failed.
   */
  private boolean checkFields (ActionEvent e)
  {
    final String selDays = (String) m_noOfDays.getSelectedItem ();
    JTextField comp = null;
    // The custom panel reports a problem as a non-empty string and returns an empty string when
    // all is well.
    String customPanelStr = (m_customPanel == null) ? "" : m_customPanel.checkField ();
    String errStr = null;
    if (!customPanelStr.equals (""))
    {
      errStr = customPanelStr;
      comp = m_customPanel.getNetworkElementField ();
    }
    boolean inBounds = true;
    // A null or empty day entry is an error; the all-days label is accepted and stored as it
    // stands.
    if (selDays != null && !selDays.equals (""))
    {
      if (!(selDays.equalsIgnoreCase (m_allNumberDaysOption)))
      {
        try
        {
          // The test is inclusive: with, say, a minimum of 1 and a maximum of 30, 30 passes
          // because 30 < 31, while 31 fails.
          final int numDays = Integer.valueOf (selDays).intValue ();
          inBounds = numDays > MIN_NUMBER_DAYS - 1 &&
          		numDays < MAX_NUMBER_DAYS + 1;
          if (inBounds)
          {
            // The day count is stored only when it lies in range.
            m_appGuiSet.setStringValue (filterDialogClass == null
                 ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
                 : filterDialogClass,
                LAST_NUM_DAYS_FILTER, selDays);
          }
        }
        catch (Exception exc)
        {
          // Non-numeric text is neither reported nor stored here; DaysFocusListener replaces such
          // text with the all-days label when the editor loses focus.
          inBounds = true;
        }

        if (!inBounds)
        {
          errStr = "The valid range for the Field is "
              + MIN_NUMBER_DAYS + "-" + MAX_NUMBER_DAYS + "."
              + "\nYou can also select a value from the list provided.";
          comp = (JTextField) m_noOfDays.getEditor ().getEditorComponent ();
        }
      }
      else
      {
        m_appGuiSet.setStringValue (filterDialogClass == null
            ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
            : filterDialogClass,
            LAST_NUM_DAYS_FILTER,
            m_allNumberDaysOption);
      }
    }
    else
    {
      errStr = ResourceFormatter.get (s_bundle, "EmptyNumberDaysError");
      comp = (JTextField) m_noOfDays.getEditor ().getEditorComponent ();
    }
    // Choosing the containing option with no text is an error; the radio state and the text are
    // still stored below either way.
    if (m_specDescRadio.isSelected ()
        && m_description.getText ().equals (""))
    {
      errStr = ResourceFormatter.get (s_bundle, "EmptyDescriptionError");
      comp = m_description;
    }
    if (m_specDescRadio.isSelected ())
    {
      m_appGuiSet.setIntegerValue (filterDialogClass == null
           ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
           : filterDialogClass,
          DESCRIPTION_RADIO, 1);
    }
    else
    {
      m_appGuiSet.setIntegerValue (filterDialogClass == null
            ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
            : filterDialogClass,
          DESCRIPTION_RADIO,
          0);
    }
    m_appGuiSet.setStringValue (filterDialogClass == null
         ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
         : filterDialogClass,
        DESCRIPTION_TEXT, m_description.getText ());
    if (m_specCommentRadio.isSelected () && m_comments.getText ().equals (""))
    {
      errStr = ResourceFormatter.get (s_bundle, "EmptyCommentError");
      comp = m_comments;
    }
    if (m_specCommentRadio.isSelected ())
    {
      m_appGuiSet.setIntegerValue (filterDialogClass == null
          ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
          : filterDialogClass,
          COMMENT_RADIO, 1);
    }
    else
    {
      m_appGuiSet.setIntegerValue (filterDialogClass == null
           ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
           : filterDialogClass,
          COMMENT_RADIO, 0);
    }
    m_appGuiSet.setStringValue (filterDialogClass == null
         ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
         : filterDialogClass,
        COMMENT_TEXT, m_comments.getText ());
    // Resolved and deleted choices are stored as combo indexes and severity as the displayed
    // string; getBasicEventFilterFromProperties passes them to fillFilter in the same forms.
    m_appGuiSet.setIntegerValue (filterDialogClass == null
         ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
         : filterDialogClass,
        RESOLVED_FILTER,
        m_resolvedCombo.getSelectedIndex ());
    m_appGuiSet.setStringValue (filterDialogClass == null
        ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
        : filterDialogClass,
        SEVERITY_FILTER,
        (String) m_severity.getSelectedItem ());
    m_appGuiSet.setIntegerValue (filterDialogClass == null
        ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
        : filterDialogClass,
        DEL_EVENTS_FILTER,
        m_delFilteringCombo.getSelectedIndex ());
    // Values set above stay in the in-memory settings even on failure; only the success branch
    // persists them.
    if (errStr != null)
    {
      OptionPane.showMessageDialog (getParent (), errStr,
          javax.swing.JOptionPane.WARNING_MESSAGE);
      comp.requestFocus ();
      return false;
    }
    else
    {
      // if the dialog fields are correct then persist these settings.
      m_appGuiSet.saveProperties ();
      return true;
    }
  }

  /**
   * Copies the filter into the widgets, mapping each null filter value to the any or all choice.
   * When the filter does not show visible events, the deleted combo keeps its first item, since
   * only the visible case is mapped.
   */
  private void initialise (Frame parent)
  {
    m_okPressed = false;
    String daysString = "";
    if (m_simpleFilter.getShowVisible ())
    {
      if (m_simpleFilter.getShowDeleted ())
      {
        m_delFilteringCombo.setSelectedIndex (FILTER_DEL_AND_VIS);
      }
      else
      {
        m_delFilteringCombo.setSelectedIndex (FILTER_VIS_ONLY);
      }
    }
    Severity selected = m_simpleFilter.getSeverity ();
    if (selected != null)
    {
      m_severity.setSelectedItem (selected.toString ());
    }
    else
    {
      m_severity.setSelectedItem (m_allSeveritiesOption);
    }
    if (m_simpleFilter.getStartTime () != null)
    {
      // Turns the start time back into whole days by rounding: a start 36 hours ago gives 1.5
      // days, and adding .5 before truncating yields 2. The result is selected as text, which the
      // editable combo shows even when it is not one of the presets.
      long startTime = m_simpleFilter.getStartTime ().getTime ();
      long numDays;
      double temp;
      temp = System.currentTimeMillis () - startTime;
      temp = temp / MILLIS_IN_DAY;
      numDays = (long) (temp + .5);
      daysString = Long.toString (numDays);
      m_noOfDays.setSelectedItem (daysString);
    }
    else
    {
      m_noOfDays.setSelectedItem (m_allNumberDaysOption);
    }
    // TRUE maps to index 1, FALSE to index 2 and null to index 0, the reverse of the resolution
    // switch in fillFilter.
    Boolean resolved = m_simpleFilter.getResolved ();
    if (resolved != null)
    {
      if (resolved.equals (Boolean.TRUE))
      {
        m_resolvedCombo.setSelectedIndex (1);
      }
      else
      {
        m_resolvedCombo.setSelectedIndex (2);
      }
    }
    else
    {
      m_resolvedCombo.setSelectedIndex (0);
    }
    // A non-null description, even an empty one, selects the containing radio.
    String descrFilter = m_simpleFilter.getDescription ();
    if (descrFilter != null)
    {
      m_specDescRadio.setSelected (true);
      m_description.setText (descrFilter);
    }
    else
    {
      m_anyDescRadio.setSelected (true);
    }
    String commentFilter = m_simpleFilter.getAnnotation ();
    if (commentFilter != null)
    {
      m_specCommentRadio.setSelected (true);
      m_comments.setText (commentFilter);
    }
    else
    {
      m_anyCommentRadio.setSelected (true);
    }
    pack ();
    // Placement comes after pack so the final dialog size is known.
    DialogPosition.set (this, parent, 10, true, false);
  }

  /**
   * Restores the defaults from setDefaultOptions by item string, so those texts must equal combo
   * items; a non-editable combo ignores a string it does not contain, while the editable day combo
   * simply shows "30". Selecting the any radios clears the containing ones through their button
   * groups. Only widgets change here; the filter itself stays untouched until getBasicEventFilter.
   */
  private void resetFilter ()
  {
    m_delFilteringCombo.setSelectedItem (m_defaultDelOption);
    m_severity.setSelectedItem (m_defaultSevOption);
    m_noOfDays.setSelectedItem (m_defaultNumDaysOption);
    m_resolvedCombo.setSelectedItem (m_defaultResOption);
    m_anyDescRadio.setSelected (m_defaultDescOption);
    m_anyCommentRadio.setSelected (m_defaultCommentOption);
    m_description.setText (m_defaultDescription);
    m_comments.setText (m_defaultComment);
    if (m_customPanel != null)
    {
      m_customPanel.resetFilter ();
    }
    else
    {
      // A missing custom panel is only logged, and the reset of the standard fields above still
      // stands.
      if (s_logger.isEnabledFor (Level.ERROR))
        s_logger.log (Level.ERROR, "Custom panel is null");
    }
  }

  /**
   * Shared by getBasicEventFilter and getBasicEventFilterFromProperties, so both turn the same
   * encoding into filter settings: delSelection and resolution are combo indexes, and days is a
   * numeric string, or null or the all-days label for no start time. parent only owns the warning
   * dialog and may be null.
   */
  private static void fillFilter (BasicEventFilter filter, final Component parent,
      int delSelection, String severity, String days, int resolution)
  {
    // Index 1 shows visible events only; 0 and every other value show both visible and deleted
    // events.
    switch (delSelection)
    {
      case FILTER_VIS_ONLY:
        filter.setShowDeleted (false);
        filter.setShowVisible (true);
        break;

      default:
        filter.setShowDeleted (true);
        filter.setShowVisible (true);
    }
    filter.setSeverity (Severity.fromValue (severity));
    // The all-days label is fetched again from the bundle because saved settings can hold that
    // label as their day value.
    if (!(days == null) && !days.equals (ResourceFormatter.get (s_bundle, "AllDaysLabel")))
    {
      int daysWorth;
      try
      {
        daysWorth = Integer.parseInt (days);
      }
      catch (Exception e)
      {
        // Unparsable text falls back to 0 days after a warning, and that 0 is still passed to
        // setStartTime.
        daysWorth = 0;
        OptionPane.showMessageDialog (parent,
            "The " + "'Last number of days'" +
            " field must contain numbers only. ",
            javax.swing.JOptionPane.WARNING_MESSAGE);
      }
      filter.setStartTime (daysWorth);
    }
    else
    {
      filter.setStartTime (null);
    }
    // Unknown indexes, including the stored default 0, leave the filter with no resolved
    // restriction.
    switch (resolution)
    {
      case 1:
        filter.setResolved (Boolean.TRUE);
        break;

      case 2:
        filter.setResolved (Boolean.FALSE);
        break;

      default:
        filter.setResolved (null);
    }
  }

  /**
   * Rebuilds a filter purely from saved settings, without opening a dialog. Missing keys fall back
   * to visible events only, an empty severity string, 30 days, any resolution, and no description
   * or comment filter. When a radio key is 1, the matching text is used, and it defaults to a
   * single space if its text key is missing.
   */
  public static BasicEventFilter getBasicEventFilterFromProperties (ApplicationGuiStickySettings settings)
  {
    BasicEventFilter ret = new BasicEventFilter ();
    // Arguments follow the order fillFilter expects: deleted index, severity string, day string
    // and resolved index.
    fillFilter (ret, null, settings.getIntegerValue (
               filterDialogClass == null
               ? (filterDialogClass = classForName (
               "com.calvavex.wsd.tns.util.events.client.FilterDialog"))
               : filterDialogClass,
               DEL_EVENTS_FILTER, FILTER_VIS_ONLY),
        settings.getStringValue (filterDialogClass == null
                   ? (filterDialogClass = classForName (
                  "com.calvavex.wsd.tns.util.events.client.FilterDialog"))
                   : filterDialogClass, SEVERITY_FILTER, ""),
        settings.getStringValue (filterDialogClass == null
                                 ? (filterDialogClass = classForName (
                                     "com.calvavex.wsd.tns.util.events.client.FilterDialog"))
                                 : filterDialogClass,
                                 LAST_NUM_DAYS_FILTER,
                                 "30"),
        settings.getIntegerValue (filterDialogClass == null
                                  ? (filterDialogClass = classForName (
                                      "com.calvavex.wsd.tns.util.events.client.FilterDialog"))
                                  : filterDialogClass,
                                  RESOLVED_FILTER, 0));
    if (settings.getIntegerValue (filterDialogClass == null
               ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"
        ))
               : filterDialogClass, DESCRIPTION_RADIO, 0) == 0)
    {
      ret.setDescription (null);
    }
    else
    {
      ret.setDescription (settings.getStringValue (filterDialogClass == null
          ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"
          ))
          : filterDialogClass, DESCRIPTION_TEXT, " "));
    }
    if (settings.getIntegerValue (filterDialogClass == null
         ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
         : filterDialogClass,
        COMMENT_RADIO, 0) == 0)
    {
      ret.setAnnotation (null);
    }
    else
    {
      ret.setAnnotation (settings.getStringValue (filterDialogClass == null
          ? (filterDialogClass = classForName ("com.calvavex.wsd.tns.util.events.client.FilterDialog"))
          : filterDialogClass, COMMENT_TEXT, " "));
    }
    return ret;
  }

  /**
   * Writes the current widget state into the filter passed to the constructor and returns that
   * same object, so any caller holding the original sees the change. Nothing here repeats the
   * checks of checkFields.
   */
  public BasicEventFilter getBasicEventFilter ()
  {
    String sev;
    // Index 0 is the all-severities label, meaning no severity filter.
    if (m_severity.getSelectedIndex () != 0)
    {
      sev = (String) m_severity.getSelectedItem ();
    }
    else
    {
      sev = null;
    }
    String days;
    // On the editable combo the selected item may be typed text, which fillFilter then parses.
    if (!m_noOfDays.getSelectedItem ().equals (m_allNumberDaysOption))
    {
      days = (String) m_noOfDays.getSelectedItem ();
    }
    else
    {
      days = null;
    }
    fillFilter (m_simpleFilter, null, m_delFilteringCombo.getSelectedIndex (),
        sev, days,
        m_resolvedCombo.getSelectedIndex ());
    // Empty text clears the description filter even when the containing option is selected; on OK,
    // checkFields has already reported that case.
    if (m_description.getText () == null
        || m_description.getText ().length () == 0
        || !m_specDescRadio.isSelected ())
    {
      m_simpleFilter.setDescription (null);
    }
    else
    {
      m_simpleFilter.setDescription (m_description.getText ());
    }
    // With neither comment radio selected, which initialise prevents, the comment filter is
    // cleared as well.
    if (m_anyCommentRadio.isSelected ())
    {
      m_simpleFilter.setAnnotation (null);
    }
    else if (m_specCommentRadio.isSelected ())
    {
      m_simpleFilter.setAnnotation (m_comments.getText ());
    }
    else
    {
      m_simpleFilter.setAnnotation (null);
    }
    if (m_customPanel != null)
    {
      // The custom panel applies its own part last.
      m_customPanel.applySettings ();
    }
    return m_simpleFilter;
  }

  /**
   * Blocks a typed character once the text has reached maxSize characters, unless some text is
   * selected, since typing then replaces that selection. The warning uses the description error
   * message with maxSize filled in.
   */
  private void addFieldSizeListener (JTextField textField, final int maxSize)
  {
    textField.addKeyListener (new KeyListener ()
    {
      public void keyTyped (KeyEvent e)
      {
        JTextField tf = (JTextField) e.getComponent ();
        String selectedText = tf.getSelectedText ();
        int size = tf.getText ().length ();
        if ((selectedText == null || selectedText.equals (""))
            && size >= maxSize)
        {
          String msg = ResourceFormatter.get (s_bundle, "DescriptionTooLongError",
              Integer.toString (maxSize));
          OptionPane.showMessageDialog (getParent (), msg);
          e.consume ();
        }
      }

      public void keyPressed (KeyEvent e)
      {}

      public void keyReleased (KeyEvent e)
      {}
    });
  }

  /**
   * Filters keys typed into the day editor: digits are accepted only if the resulting number stays
   * in the day range, Escape and Backspace pass through, and every other character is consumed.
   */
  private void addKeyTypedListener (Component editor)
  {
    editor.addKeyListener (new KeyListener ()
    {
      public void keyTyped (KeyEvent e)
      {
        char userKey;
        userKey = e.getKeyChar ();
        Character userKeyChar = new Character (userKey);
        String userKeyString = userKeyChar.toString ();

        boolean digit = Character.isDigit (userKey);

        JTextField tf;
        tf = (JTextField) e.getComponent ();
        int selStart = tf.getSelectionStart ();
        int selEnd = tf.getSelectionEnd ();
        String selectedText = tf.getSelectedText ();

        String text = tf.getText ();
        if (digit)
        {
          // Text field should be empty (not containing All Days String)
          // when a digit is first entered
          if (text.equals (m_allNumberDaysOption))
          {
            tf.setText ("");
          }
          // Builds the text the field would hold after this key by replacing the selection: with
          // text "1", the caret at the end and '5' typed, newString is "15". It starts from text
          // as read before the clearing above, so when the all-days label was showing the parse
          // fails and the digit is let through.
          String begString = text.substring (0, selStart);
          String endString = text.substring (selEnd, text.length ());
          String newString = begString.concat (userKeyString).concat (endString);
          // trying to convert the number of days string into an int
          // in order to check that it lies within [MIN_NUMBER_DAYS, MAX_NUMBER_DAYS]
          boolean inBounds = true;
          try
          {
            Integer iv = Integer.valueOf (newString);
            int numDaysInt = iv.intValue ();
            inBounds = numDaysInt > MIN_NUMBER_DAYS - 1 &&
                        numDaysInt < MAX_NUMBER_DAYS + 1;
          }
          catch (Exception exc)
          {
            // Text that does not parse, such as a number too large for an int, is not blocked
            // here.
            inBounds = true;
          }
          if (!inBounds)
          {
            // Consuming the event keeps the digit out of the field.
            e.consume ();
            String msg = "The valid range for the Field is "
                + MIN_NUMBER_DAYS + "-" + MAX_NUMBER_DAYS + "."
                + "\nYou can also select a value from the list provided.";
            OptionPane.showMessageDialog (getParent (), msg);
          }
        }
        else
        {
          // not a digit
          if (userKey == KeyEvent.VK_ESCAPE)
          {
            return;
          }
          if (userKey == KeyEvent.VK_BACK_SPACE)
          {
            return;
          }
          else
          {
            // Letters, signs and other symbols are dropped, so a negative count cannot be typed.
            e.consume ();
          }
        }
      }

      public void keyPressed (KeyEvent e)
      {}

      public void keyReleased (KeyEvent e)
      {}
    });
  }

  /**
   * Sets the values resetFilter restores: deleted events hidden, all severities, 30 days, any
   * resolution, and both any radios with empty text. The constructor calls it before building the
   * widgets, so the defaults exist before any reset.
   */
  private void setDefaultOptions ()
  {
    m_defaultDelOption = ResourceFormatter.get (s_bundle, "hideOption");
    m_defaultSevOption = ResourceFormatter.get (s_bundle, "AllSeveritiesLabel");
    m_defaultNumDaysOption = "30";
    m_defaultResOption = ResourceFormatter.get (s_bundle, "anyResOption");
    m_defaultDescOption = true;
    m_defaultCommentOption = true;
    m_defaultDescription = "";
    m_defaultComment = "";
  }

  /**
   * Reflects only whether OK passed validation; it is meant to be read after the dialog has
   * closed.
   */
  public boolean okPressed ()
  {
    return m_okPressed;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so the lookup can sit inside
   * field initialisers and expressions.
   */
  static Class classForName (String className)
  {
    try
    {
       return (Class.forName (className));
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError (cnfe.getMessage ());
    }
  }

  /**
   * When the day editor loses focus, text that is not an integer is replaced by the all-days
   * label. Empty text is left alone, so checkFields can report it as an error.
   */
  protected class DaysFocusListener implements FocusListener
  {
    public void focusLost (FocusEvent fe)
    {
      String selection = (String) (m_noOfDays.getSelectedItem ());
      try
      {
        Integer.parseInt (selection);
      }
      catch (NumberFormatException nfe)
      {
        if (!selection.equals (m_allNumberDaysOption) &&
            !selection.equals (""))
        {
          m_noOfDays.setSelectedItem (m_allNumberDaysOption);
        }
      }
    }

    public void focusGained (FocusEvent fe)
    {}
  } // DaysFocusListener
}
