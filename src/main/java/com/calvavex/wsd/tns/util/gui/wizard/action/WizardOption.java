package com.calvavex.wsd.tns.util.gui.wizard.action;

/**
 * One choice in a WizardOptionList. The enum value is stored as given and only handed back by
 * getEnum; nothing here checks it for uniqueness.
 */
public class WizardOption
{

  private boolean m_selected;
  private String m_title;
  private String m_descr;
  private int m_enum;

  private WizardOptionObjectIfc m_userObject;

  /**
   * Options built with this constructor start unselected and have no user object.
   */
  public WizardOption(String title, String descr, int enumValue) {
    this(title, descr, enumValue, false);
  }

  /**
   * Simple constructor for WizardOption
   *
   * @param title - Name of the option, usually a word or phrase.
   * @param descr - Description of the option, a sentence or so long.
   * @param enumValue  - The number associated with the option.
   * @param defaultValue - The initial selection state.
   */
  public WizardOption(String title, String descr, int enumValue, boolean defaultValue) {
    m_title = title;
    m_descr = descr;
    m_selected = defaultValue;
    m_enum = enumValue;
  }

  public WizardOption(String title,
                      String descr,
                      int enumValue,
                      boolean defaultValue,
                      WizardOptionObjectIfc userObject) {
    // The user object is set after the delegated constructor, so it is null for every other
    // constructor.
    this(title, descr, enumValue, defaultValue);
    this.m_userObject = userObject;
  }

  /**
   * Return whether this option has been selected or not
   *
   * @return boolean - true if it is selected, otherwise false.
   */
  public boolean isSelected(){
    return m_selected;
  }

  /**
   * Return the description of this option
   *
   * @return String
   */
  public String getDescr(){
    return m_descr;
  }

  /**
   * Return the name of the option
   *
   * @return String
   */
  public String getName() {
    return m_title;
  }

  public int getEnum() {
    return m_enum;
  }

  /**
   * This changes only the stored flag. A WizardOptionPanel keeps the flag in step with its button,
   * but calling this directly does not update any button.
   */
  public void setSelected(boolean b) {
    m_selected = b;
  }

  /**
   * This may return null. WizardOptionPanel checks for null before laying out the extra component.
   */
  public WizardOptionObjectIfc getUserObject() {
    return m_userObject;
  }
}
