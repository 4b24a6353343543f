package com.calvavex.wsd.tns.client.dialogs.options.panels;

// ---------------------------------------------------------------------
// HideableOptionsPanelIfc
// Those panels implementing this interface will be shown/hidden
// following the boolean result of showOptionsPanel().
public interface HideableOptionsPanelIfc {

  // Those panels implementing this method must return the boolean condition to
  // show/hide the panel
  public boolean showOptionsPanel();

}
