package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.reports.StatsSummary;

import java.util.Hashtable;

/**
 *  Handles the extraction of the 'count' for the testing/status
 *  reports.
 */
public class StatsCountColumn extends TextColumn {

  /**
   *  Create the handler instance. Normal constructor.
   */
  public StatsCountColumn(Hashtable attributes) {
    super(attributes);
  } // StatsCountColumn(Hashtable)

  /**
   *  Generate the text string for the text node.
   */
  protected String getTextNodeValue(Object item) {
    String result;
    if (item instanceof StatsSummary) {
      StatsSummary stats = (StatsSummary)item;
      result = Integer.toString(stats.getCount());
    } else {
      result = super.getTextNodeValue(item);
    } // if
    return result;
  } // getTextNodeValue(Object)

} // class StatsCountColumn
