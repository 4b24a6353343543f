package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;

import java.util.Vector;

/**
 * The class used to interact with report related classes.
 *
 */
public class ReportHandlerAdapter implements ReportHandlerIfc, GeneratedReportHandlerIfc
{
  // *********************** The following are ReportHandlerIfc methods
  /**
   * Returns the list of all reports that can be generated. This is
   * used in an asyncronous manner to return that list.
   *
   * @param replies All of the reports that can be generated.
   */
  public void reportsRetrieved(Vector replies)
  {
  }

  /**
   * Returns the report descriptor that was retrieved.
   *
   * @param rd The report descriptor.
   * @param id The id of the report descriptor that was set.
   */
  public void reportRetrieved(ReportDescriptor rd, String id)
  {
  }

  /**
   * Generates a report from the specified report descriptor. If a
   * failure occurred, the results being null is possible.
   *
   * @param gr The generated report, or null.
   * @param reportHTML The html of the report, or null.
   * @param reportText The text of the report, or null.
   * @param reportCSV The comma delimited version of the report, or null.
   */
  public void reportGenerated(GeneratedReport gr, ReportURL reportHTML, String reportText, String reportCSV)
  {
  }

  /**
   * Returns the column information to the user.
   *
   * @param columns Returns the columns.
   */
  public void columnsRetrieved(ColumnInfo columns)
  {
  }

  // *********************** The following are GeneratedReportHandlerIfc methods

  /**
   * Returns the list of generated reports for the factory.
   * @param replies The list of GeneratedReport instances for the datasource.
   */
  public void generatedReportsRetrieved(Vector replies)
  {
  }

  /**
   * Returns a URL representing the location of the HTML version of the specified
   * GeneratedReport instance.
   * @param instance The GeneratedReport for the operation.
   * @param reply The URL representing the report.
   */
  public void htmlGenerated(GeneratedReport instance, ReportURL reply)
  {
  }

  /**
   * Returns the text version of the specified
   * GeneratedReport instance.
   * @param instance The GeneratedReport for the operation.
   * @param reply The text representing the report.
   */
  public void textGenerated(GeneratedReport instance, String reply)
  {
  }

  /**
   * Returns the CSV version of the specified
   * GeneratedReport instance.
   * @param instance The GeneratedReport for the operation.
   * @param reply The CSV version of the report.
   */
  public void csvGenerated(GeneratedReport instance, String reply)
  {
  }
}
