package com.calvavex.wsd.tns.shelf.gui.checkbox;

import javax.swing.JToggleButton;

/**
 * Using the source pattern concept, this state model provides the necessary checks to your ActionListener, etc.
 * to determine what type of update the user is intending.  Furthermore, this model is user-definable in that (re)setting the state
 * will permit direct manipulation of it, and ignoring the third state will toggle back and forth between the  two real states.
 *
 */
public class TristateCheckBoxModel extends JToggleButton.ToggleButtonModel
{
  private State m_state = State.TRISTATE;
  private boolean m_ignoreThirdState;


  /**
   * Creates a new TristateCheckBoxModel with default state of State.TRISTATE
   */
  public TristateCheckBoxModel()
  {
    super();
    // Keeps the rule that the inherited selected flag is true for SELECTED and TRISTATE, and false
    // only for DESELECTED.
    super.setSelected(true);
  }

  /**
   * Sets the model to ignore it's TristateState.
   * @param ignore boolean turning this off or on.
   */
  public void ignoreThirdState(boolean ignore)
  {
    m_ignoreThirdState = ignore;
  }

  /**
   * Gets the current state of the model.
   * @return the current state
   */
  public State getState()
  {
    return m_state;
  }

  /**
   * Overriding the setSelected to allow this button to have three states.
   * Each call advances the state regardless of the argument:
   * deselected to selected, selected to tristate (or to deselected if the third state is ignored),
   * and tristate to deselected.  Listeners are notified afterwards via fireStateChanged().
   */
  public void setSelected(boolean stateChangeHappened)
  {
    // going from deselected to selected
    if (m_state.equals(State.DESELECTED))
    {
      m_state = State.SELECTED;
      super.setSelected(true);
    }
    // going from tristate to deselected
    else if (m_state.equals(State.TRISTATE))
    {
      m_state = State.DESELECTED;
      super.setSelected(false);
    }
    // going from selected to tristate
    else if (m_state.equals(State.SELECTED))
    {
      // unless the third state is ignored, in which case go to deselected
      if (m_ignoreThirdState)
      {
        // With the flag set, a box in TRISTATE still goes to DESELECTED on the next call. After
        // that it only alternates between the two real states.
        m_state = State.DESELECTED;
        super.setSelected(false);
      }
      else
      {
        m_state = State.TRISTATE;
        super.setSelected(true);
      }
    }
    // SELECTED to TRISTATE leaves the inherited flag true, so super.setSelected fires nothing.
    // This call makes sure listeners see every step.
    fireStateChanged();
  }

  /**
   * Direct setting of the state; the underlying selected flag is true for selected and tristate,
   * false for deselected.  Listeners are always notified.
   * @param state The desired state (State.DESELECTED/SELECTED/TRISTATE)
   */
  public void setState(State state)
  {
    // A null state throws NullPointerException here. The state is assigned before
    // super.setSelected, so listeners notified by that call see the new state; the call to
    // fireStateChanged below reports it as well.
    if (state.equals(State.SELECTED) || state.equals(State.TRISTATE))
    {
      m_state = state;
      super.setSelected(true);
    }
    else if (state.equals(State.DESELECTED))
    {
      m_state = state;
      super.setSelected(false);
    }

    fireStateChanged();
  }


  /**
   * Inner class to denote the model states.
   */
  public static class State
  {
    public static final State SELECTED = new State();
    public static final State DESELECTED = new State();
    public static final State TRISTATE = new State();

    /**
     * The private constructor keeps exactly three instances, which is why identity comparison
     * works.
     */
    private State()
    { /** constructor is hidden within inner class */ }
  }
}
