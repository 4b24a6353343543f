package com.calvavex.wsd.tns.shelf.gui.checkbox;

import com.calvavex.wsd.tns.shelf.gui.plaf.WindowsTristateCheckBoxIcon;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A JCheckBox with three states (selected/deselected/tristate).<br>
 * A default TristateCheckBox starts in tristate mode.  If third state is ignored (@see ignoreThirdState(..))
 * then the next mouse click will leave the TristateCheckBox in the selected or deselected state, never in the
 * tristate state.  If ignoreThirdstate(false) is set while the TristateCheckbox is in selected state, then the next
 * click will change it's state to deselected.
 */
public class TristateCheckBox extends JCheckBox
{
  /**
   * Reference to a JCheckBox that is displayed in this component while the value
   * of this checkbox is in tristate.  This component is conditionally drawn on top
   * of this component in paint(), only while the value is tristate.  It does not
   * handle mouse clicks, etc.  It does communicate it's enabled and focus to about it's parent.
   */
  private JCheckBox m_checkBoxWithTristateIcon;


  /**
   * Creates a tristate JCheckBox with the specified text.
   * @param text The text to diplay in the label
   */
  public TristateCheckBox(String text)
  {
    super(text);
    // super(text) installs a plain toggle button model. commonConstruction must follow it in every
    // constructor, because every method here casts the model to TristateCheckBoxModel.
    commonConstruction();
  }

  /**
   * Creates a tristate checkbox where properties are taken
   * from the <code>Action</code> supplied.
   */
  public TristateCheckBox(Action a)
  {
    super(a);
    // This runs after super(a), so the replacement model starts in TRISTATE whatever the action
    // set up.
    commonConstruction();
  }

  private void commonConstruction()
  {
    TristateCheckBoxModel model = new TristateCheckBoxModel();
    setModel(model);
    // The helper is never added to a container. It is only painted by paint(), and only while the
    // state is TRISTATE.
    m_checkBoxWithTristateIcon = new CheckBoxWithTristateIcon(this);
  }

  /**
   * Define whether the third state (the tristate) can be available.  Useful if your third value
   * should actually have the same value/functionality as, for example, the deselected state.
   * To do this, simply ignore the third state, and in the <code>FooAction</code> method, test
   * for equalaity with the selectedState primitive.
   * @see isSelected()
   * @see isTristate()
   * @see getState()
   */
  public void ignoreThirdState(boolean ignore)
  {
    ((TristateCheckBoxModel)this.model).ignoreThirdState(ignore);
    // ignore=true moves the box to SELECTED so it cannot stay in TRISTATE. ignore=false always
    // resets it to TRISTATE, whatever its state was. The no-argument form only sets the flag and
    // leaves the state as it is.
    if (ignore)
      this.setSelected((TristateCheckBoxModel.State.SELECTED));
    else
      this.setSelected(TristateCheckBoxModel.State.TRISTATE);
  }

  /**
   * Shortcut method for ignoreThirdState(true)
   * @see isSelected()
   * @see isTristate()
   * @see getState()
   */
  public void ignoreThirdState()
  {
    ((TristateCheckBoxModel)this.model).ignoreThirdState(true);
  }

  /**
   * NOTE: probably do not want to use this method unless you want to set the model's state
   * to something other than the three defined state constants, which is not a good idea anyway.
   * Instead, use setSelected(boolean), or access the correct state directly with
   * TristateCheckBoxModel.State.DESELECTED, TristateCheckBoxModel.State.SELECTED, or TristateCheckBoxModel.State.TRISTATE
   * @see setSelected(boolean selected)
   */
  public void setSelected(TristateCheckBoxModel.State state)
  {
    ((TristateCheckBoxModel)model).setState(state);
  }


  /**
   * Sets the TristateCheckBox state to SELECTED (true) or DESELECTED (false).
   * @see TristateCheckBox#setSelected(TristateCheckBoxModel.State)
   */
  public void setSelected(boolean selected)
  {
    // While the parent constructor runs, the plain toggle model is still installed.
    if (!(model instanceof TristateCheckBoxModel))
    {
      super.setSelected(selected);
      return;
    }
    // Goes through setState, not the model's setSelected(boolean), because that one advances the
    // state one step and ignores its argument.
    setSelected(selected ? TristateCheckBoxModel.State.SELECTED : TristateCheckBoxModel.State.DESELECTED);
  }

  /**
   * Convenience method to check for the selected state.
   * @return true if the current model state is SELECTED
   */
  public boolean isSelectedState()
  {
    // State does not override equals, so these checks compare against the three shared constants
    // by identity.
    return ((TristateCheckBoxModel)this.model).getState().equals(TristateCheckBoxModel.State.SELECTED);
  }


  /**
   * Convenience method to check for the deselected state.
   * @return true if the current model state is DESELECTED
   */
  public boolean isDeselectedState()
  {
    return ((TristateCheckBoxModel)this.model).getState().equals(TristateCheckBoxModel.State.DESELECTED);
  }


  /**
   * Convenience method to check for the tristate state.
   * @return true if the current model state is TRISTATE
   */
  public boolean isTristate()
  {
    return ((TristateCheckBoxModel)this.model).getState().equals(TristateCheckBoxModel.State.TRISTATE);
  }

  /**
   * Gets the current state of the checkbox, which will be one of three TristateCheckBoxModel.State constants:
   * DESELECTED, SELECTED, or TRISTATE.  These states
   * can be directly compared using if (checkbox.getState().equals(TristateCheckBoxModel.State.SELECTED)) {...}
   * @return one of the three state constants.
   */
  public TristateCheckBoxModel.State getState()
  {
    return ((TristateCheckBoxModel)this.model).getState();
  }


  /**
   * Automatically draw the 3rd (in between state) checkbox under circumstances, or just the first two states, based on the
   * model in use.
   */
  public void paint(Graphics g)
  {
    // Throws ClassCastException if another model type was installed with setModel.
    TristateCheckBoxModel model = (TristateCheckBoxModel)this.getModel();
    // In TRISTATE this component's own painting is skipped. The helper is drawn in its place with
    // the same graphics context.
    if (model.getState().equals(TristateCheckBoxModel.State.TRISTATE))
    {
      // copy this component's appearance onto the tristate icon checkbox
      m_checkBoxWithTristateIcon.setBackground(this.getBackground());
      // The helper is outside the component tree, so it follows none of this component's property
      // changes. They are copied again on every paint.
      m_checkBoxWithTristateIcon.setForeground(this.getForeground());
      m_checkBoxWithTristateIcon.setFont(this.getFont());
      m_checkBoxWithTristateIcon.setText(this.getText());
      m_checkBoxWithTristateIcon.setEnabled(this.isEnabled());
      m_checkBoxWithTristateIcon.setBorder(this.getBorder());
      // size must always be the same between this component and the other
      m_checkBoxWithTristateIcon.setBounds(this.getBounds());

      // paint the displayed checkbox icon to this graphics context
      m_checkBoxWithTristateIcon.paint(g);

    }
    else
      super.paint(g);
  }

  /**
   * A JCheckBox with the tristate icon, painted in place of the owning checkbox while its state is TRISTATE.
   * It reports the focus of the owning checkbox.
   */
  private static class CheckBoxWithTristateIcon
                extends JCheckBox
  {
    private JCheckBox m_displayedCheckBox;

    CheckBoxWithTristateIcon(JCheckBox displayedCheckBox)
    {
      m_displayedCheckBox = displayedCheckBox;
      // Only the icon differs from a plain JCheckBox.
      setIcon(new WindowsTristateCheckBoxIcon());
    }

    public boolean hasFocus()
    {
      // Lets the helper draw the focus indicator whenever the owning checkbox has focus, since the
      // helper itself never gains focus.
      return m_displayedCheckBox.hasFocus();
    }
  }

  /**
   * Used for debugging the TristateCheckBox.
   */
  public static void main(String[] args)
  {
    // Any failure is ignored and the frame keeps the current look and feel.
    try{ UIManager.setLookAndFeel(new WindowsLookAndFeel()); }
    catch(Exception e){}

    JFrame frame = new JFrame();
    JPanel panel = new JPanel();
    frame.getContentPane().add(panel);
    // A new box starts in TRISTATE, so the tristate icon shows first.
    panel.add(new TristateCheckBox("test"));
    frame.pack();
    frame.show();

  }
}
