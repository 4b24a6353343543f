package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.reports.StatsSummary;

import java.util.Hashtable;

/**
 *  Handles the extraction of the label for the testing/status reports.
 */
public class StatsCategoryColumn extends TextColumn {

  /**
   *  Create the handler instance. Normal constructor.
   */
  public StatsCategoryColumn(Hashtable attributes) {
    super(attributes);
  } // StatsCategoryColumn(Hashtable)

  /**
   *  Generate the text string for the text node.
   */
  protected String getTextNodeValue(Object item) {
    String result;
    if (item instanceof StatsSummary) {
      StatsSummary stats = (StatsSummary)item;
      result = stats.getLabel();
    } else {
      result = super.getTextNodeValue(item);
    } // if
    return result;
  } // getTextNodeValue(Object)

} // class StatsCategoryColumn
