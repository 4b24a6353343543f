package com.calvavex.wsd.tns.util.gui.checkboxList;

import javax.swing.JCheckBox;

/**
 * CheckboxListCell.java
 *
 * This class extends the JCheckBox class to provide
 * formatting for checkboxes used by the checkboxList class.
 */
public class CheckboxListCell extends JCheckBox
{
  public CheckboxListCell ( String text, boolean state )
  {
    super( text, state );
    // Opaque so that a background set on the cell is painted, instead of the list showing through.
    setOpaque( true );
  }
}
