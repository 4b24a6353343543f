package com.calvavex.wsd.tns.client.health.tearoff;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.panels.RadioOptionPanel;
import com.calvavex.wsd.tns.util.gui.textFields.IntegerField;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is a dialog that allows a user to change the refresh rate and
 * whether or not the item is updating.
 *
 */

public class RefreshRateDialog extends JDialog
  implements ButtonPanelListener
{

  private ButtonPanel m_bp;
  private TextWithUnits m_value;
  private RadioOptionPanel m_refreshOptions;
  private HealthTearOff m_tearoffParent;
  private ResourceBundle m_rb;


  /**
   * These serve as indexes into both arrays built in createOptionsPanel and as the values compared
   * with getSelectedOption. They must stay 0 and 1 to match those array positions.
   */
  private static final int NOT_UPDATING_OPTION = 0;
  private static final int YES_UPDATING_OPTION = 1;


  /**
   * Validates current entry as a confirm and
   * sets the refresh rate for the tearoff.
   *
   */

  private boolean changeRate()
  {
    // Get current selection to update tearoff
    int selectedOption = m_refreshOptions.getSelectedOption();

    // The field is parsed before the option is checked, so an unparsable entry blocks even turning
    // updates off.
    int value;
    try
					{
          value = m_value.getValue();
        }
    catch (Exception x)
    {
      JOptionPane.showMessageDialog(this,
                                    ResUtil.get(m_rb, "updateRateOutOfRange"),
                                    ResUtil.get(m_rb, "updateRateOutOfRangeTitle"),
                                    JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    // Turning updates off skips the range check, so any parsed rate is accepted in that case.
    if (selectedOption == NOT_UPDATING_OPTION)
    {
      m_tearoffParent.stopRefreshing(true);
      return true;
    }
    // Zero and any rate of 100 or more are refused, and the dialog stays open.
    if ((value == 0) || (value >= 100))
    {
      JOptionPane.showMessageDialog(this,
                                    ResUtil.get(m_rb, "updateRateOutOfRange"),
                                    ResUtil.get(m_rb, "updateRateOutOfRangeTitle"),
                                    JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    // The rate is set before refreshing starts, so refreshing begins at the new rate.
    m_tearoffParent.setUpdateRate(value);
    m_tearoffParent.startRefreshing();
    return true;
   }


  /**
   * Constructor - should only be called once - creates singleton
   * @param parent The base frame.
   * @param tearoffParent The tearoff whose refreshing is controlled.
   * @param tearoffCorner This is a PLACE_ where the dialog should be
   *                placed.
   * @param isUpdating  A boolean value indicating if the current item's value should be
   *                    periodically refreshed.
   * @param updateRate  Rate to refresh a monitor's value.
   *
   */
  private RefreshRateDialog(Frame parent, HealthTearOff tearoffParent,
                        int tearoffCorner, boolean isUpdating,
                        int updateRate)
  {
    super(parent);
    // Must come first: createOptionsPanel and setTitle both read strings from m_rb.
    openResourceBundle();
    m_tearoffParent = tearoffParent;

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    JComponent optionsPanel = createOptionsPanel(updateRate);
    contentPane.add(optionsPanel, BorderLayout.CENTER);
    m_bp = new ButtonPanel(this);
    contentPane.add(m_bp, BorderLayout.SOUTH);
    setTitle(ResUtil.get(m_rb, "dialogTitle"));
    pack();
  }


  private void openResourceBundle()
  {
    m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/tearoff/refresh", new TaskResult());
  }


  /**
   * This is one of the methods used for handling the JDialog apply, cancel and help buttons.
   * It is used to inform this class of a source button fire.
   * From ButtonPanelListener.
   */

  public void buttonFired(int buttonOption)
  {
    switch (buttonOption)
      {
        // Apply hides the dialog only when changeRate succeeds, so a refused entry leaves it open
        // for correction.
        case 0: // apply
            if (changeRate())
              setVisible(false);
            break;

        case 1: // cancel
            setVisible(false);
            break;

        case 2: // help
            HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/tearoff", "refreshDialogHelp");
            break;
      }
  }


  private JComponent createOptionsPanel(int updateRate)
  {
    m_value = new TextWithUnits(this, m_rb, updateRate);
    String[] options = new String[2];
    options[NOT_UPDATING_OPTION] = ResUtil.get(m_rb, "noUpdate");
    options[YES_UPDATING_OPTION] = ResUtil.get(m_rb, "yesUpdate");
    JComponent[] items = new JComponent[2];
    // The "not updating" choice has no attached component.
    items[NOT_UPDATING_OPTION] = null;
    items[YES_UPDATING_OPTION] = m_value;

    m_refreshOptions = new RadioOptionPanel(options, items);

    String title = ResUtil.get(m_rb, "dialogTitle");
    m_refreshOptions.setTitle(title);

    return m_refreshOptions;
  }


  /**
   * Only the first call builds the dialog; every call points it at the tearoff passed.
   * Later calls reselect the option, reload the rate and reposition next to the given tearoff.
   */
  public static RefreshRateDialog getInstance(Frame parent,
                                          HealthTearOff tearoffParent,
                                          int tearoffCorner,
                                          boolean isUpdating,
                                          int updateRate)
  {
    if (s_instance == null)
      s_instance = new RefreshRateDialog(parent, tearoffParent, tearoffCorner,
                                         isUpdating, updateRate);

    s_instance.m_tearoffParent = tearoffParent;

    if (isUpdating)
      s_instance.m_refreshOptions.selectOption(YES_UPDATING_OPTION);
    else
      s_instance.m_refreshOptions.selectOption(NOT_UPDATING_OPTION);

    // Reset on every call so a previously typed but unapplied value does not linger.
    s_instance.m_value.setValue(updateRate);

    // Positioned on every call, since the single dialog may be reopened from a different place.
    DialogPosition.set(s_instance, tearoffParent, tearoffCorner, true, false);
    s_instance.setVisible(true);
    return s_instance;
  }


  /**
   * This is the singleton instance for this class.
   *
   */
  private static RefreshRateDialog s_instance = null;



  /**
   * An integer field followed by a units label, used as the component attached to the "updating"
   * radio option.
   */
  private static class TextWithUnits extends JPanel
  {
    private IntegerField numberField;
    private JLabel units;



    public int getValue() { return numberField.getValue(); }
    public void setValue(int value) { numberField.setValue(value); }


    public TextWithUnits(RefreshRateDialog parent, ResourceBundle rb,
                         int value)
    {
      setLayout(new FlowLayout());
      units = new JLabel(ResUtil.get(rb, "rateUnits"));
      // Display width in columns; it does not limit how many digits can be typed.
      int width = 3;
      numberField = new IntegerField(value, width);
      numberField.setFont(units.getFont());

      add(numberField);
      add(units);
    }


    /**
     * Overridden because disabling a JPanel does not disable its children. Both children are
     * switched together.
     */
    public void setEnabled(boolean enabled)
    {
      numberField.setEnabled(enabled);
      units.setEnabled(enabled);
      repaint();
    }


  }




}
