package com.calvavex.wsd.tns.util.gui.wizard.action;

import java.util.Vector;

/**
 * This class keeps track of which options are available and their current enabled state.
 * <p>
 * The WizardOptionList represents a list of options, which the user can choose one or more from.
 * When adding a WizardOptionList to a wizard, the style of the wizard must be specified (either
 * radio style, where only one option can be enabled and the checkbox style, where one or more options
 * can be enabled).  Buttons on the panel will be displayed according the the style given.
 * <p>
 * The options themselves are WizardOption objects.  See WizardOption for information on how to set up a
 * WizardOption.
 */
public class WizardOptionList
{
  /**
   * These values must stay equal to the constants in WizardOptionPanel. WizardOptionListPanel
   * passes these values into that class, which compares them against its own constants.
   */
  public static final int RADIO_STYLE = 1;
  public static final int CHECKBOX_STYLE = 2;

  private int m_style;
  private Vector m_list = new Vector();

  /**
   * Constructor, takes in a style (see class docstring)
   *
   * @param style - RADIO_STYLE or CHECKBOX_STYLE
   */
  public WizardOptionList(int style){
    // Any value other than CHECKBOX_STYLE, including zero or an unknown number, becomes
    // RADIO_STYLE.
    if (style == CHECKBOX_STYLE) {
      m_style = CHECKBOX_STYLE;
    }
    else {
      m_style = RADIO_STYLE;
    }
  }

  /**
   * Return the WizardOption that represents index i.
   *
   * @return WizardOption
   */
  public WizardOption getOption(int i) {
    // Indexes follow the order of addOption calls. An index outside 0..getListLength()-1 throws
    // ArrayIndexOutOfBoundsException.
    return (WizardOption) m_list.elementAt(i);
  }

  /**
   * Get an array of WizardOption that represent all options currently enabled.
   * <p>
   * Use this method to decide what the user's choices are.  Trying to determine the
   * user's choices in another manner is not always direct, and is strongly discouraged.
   * <p>
   * If no options are enabled, this method returns null (so it is wise to check for null).
   * @return WizardOption[] array - an array of enabled options, or null if no options are
   * enabled.
   */
  public WizardOption[] getSelectedOptions(){
    Vector v = new Vector();
    for (int i = 0; i < m_list.size(); i++) {
      WizardOption o = (WizardOption) m_list.elementAt(i);
      if (o.isSelected()) v.addElement(o);
    }
    // An empty result is returned as null, never as a zero-length array.
    if (v.size() == 0) return null;
    // The array keeps the order in which the options were added. For example, with options 0, 2
    // and 3 selected it holds those three in that order.
    WizardOption[] returnList = new WizardOption[v.size()];
    v.copyInto(returnList);
    return returnList;
  }

  /**
   * Return the number of options
   *
   * @return int
   */
  public int getListLength(){
    return m_list.size();
  }

  /**
   * Add a new option to the list
   *
   * @param o - the WizardOption to add
   */
  public void addOption(WizardOption o) {
    // Duplicates and nulls are not rejected. A null entry fails with an exception in
    // getSelectedOptions.
    m_list.addElement(o);
  }

  /**
   * Return the style (RADIO_STYLE or CHECKBOX_STYLE)
   *
   * @return int
   */
  public int getStyle() {return m_style;}
}
