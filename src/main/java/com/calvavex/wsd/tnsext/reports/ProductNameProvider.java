/*
 * Supplies the application name as report arguments, while the repeat count and report data
 * methods return zero and null.
 */
package com.calvavex.wsd.tnsext.reports;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;

import java.util.Vector;

public class ProductNameProvider implements BaseApi_ReporterClientInterface
{

  // return the name of application
  public Object[] getArguments( String nodeName, int columnID, int tableIndex )
  {
    // Slot 0 holds the name fetched with true and slot 1 the name fetched with false; the node,
    // column and table inputs are ignored.
    Object[] productNames = new Object[2];
    productNames[0] = BaseApi_SystemFactory.getSystemInterface().getAppName(
      true);
    productNames[1] = BaseApi_SystemFactory.getSystemInterface().getAppName(
      false);
    return productNames;
  }

  //ноп
  public int getRepeatCount( String nodeName )
  {
    return 0;
  }

  //ноп
  public Vector[] getReportData( String nodeName )
  {
    return null;
  }
}
