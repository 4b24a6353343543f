package com.calvavex.wsd.tns.client.dialogs;

import java.util.ListResourceBundle;

/**
 * Placeholder bundle used when a real resource bundle cannot be loaded.
 */
public class FakeResourceBundle extends ListResourceBundle
{
  /**
   * Holds a single dummy entry. Looking up any real key still throws MissingResourceException,
   * which the callers turn into an empty string.
   */
  static final Object[][] contents =
  {
	  { "" , "" }
  };


  public Object[][] getContents()
   {
     return contents;
   }
}
