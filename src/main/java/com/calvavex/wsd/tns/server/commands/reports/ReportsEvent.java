/*
 * Carries a reports command's outcome to a client, either a list of report descriptors (event type
 * 1) or a launched report's file names and error text (type 0). Every constructor funnels into the
 * six-argument one.
 */
package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class ReportsEvent extends BaseReportsEvent
{

  protected String m_htmlFilename;
  protected String m_textFilename;
  /**
   * Null for launch events; only the descriptor-list constructor fills it.
   */
  protected Vector m_descs;

  public ReportsEvent(ServerCmdResult result, Vector descs)
  {
    // 1 = descriptor list event
    this(result, 1, "", "", "", descs);
  }

  public ReportsEvent(ServerCmdResult result, String htmlFname,
      String textFname)
  {
    // 0 = launch event
    this(result, 0, htmlFname, textFname, "", null);
  }

  public ReportsEvent(ServerCmdResult result, String htmlFname,
      String textFname, String errorMsg)
  {
    this(result, 0, htmlFname, textFname, errorMsg, null);
  }

  public ReportsEvent(ServerCmdResult result, int etype, String htmlFname,
      String textFname, String errorMsg, Vector descs)
  {
    super(result, etype);
    m_htmlFilename = htmlFname;
    m_textFilename = textFname;
    // m_error is not declared here, so it comes from BaseReportsEvent.
    m_error = errorMsg;
    m_descs = descs;
  }

  public Vector getDescriptors()
  {
    return m_descs;
  }

  public String getHtmlFilename()
  {
    return m_htmlFilename;
  }

  public String getTextFilename()
  {
    return m_textFilename;
  }

}
