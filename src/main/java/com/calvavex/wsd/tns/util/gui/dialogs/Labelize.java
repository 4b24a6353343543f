/*
 * Makes a text component look like a JLabel by copying a new label's background, font and border,
 * then disabling it and using the label's foreground as the disabled text colour.
 */
package com.calvavex.wsd.tns.util.gui.dialogs;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

public class Labelize {
  public static void TextComponent(JTextComponent c, boolean bg, 
				   boolean font, boolean border, boolean enable) {
    JLabel l = new JLabel();
    if (bg) c.setBackground(l.getBackground());
    if (font) c.setFont(l.getFont());
    if (border) c.setBorder(l.getBorder());
    c.setEditable(enable);
    c.setEnabled(false);
    c.setDisabledTextColor(l.getForeground());
  }
}
