package com.calvavex.wsd.tns.client.dialogs.discowizard.progress;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Summary dialog of the NA variant: beside the discovery problems and network changes it shows
 * the devices imported from a file and the problems found while importing them.
 */
public class NA_SummaryDlg extends SummaryDlg {

  protected int m_importedDevs, m_importProblems;
  protected GeneratedReport m_importReport;
  protected GeneratedReport m_discoReport;
  protected GeneratedReport m_changesReport;
  protected int m_numberOfDiscoveryProblems;
  protected int m_numberOfNetworkChanges;

  /**
   * Constructor.
   *
   * @param   importedDevs    number of devices imported
   * @param   importProblems  number of problems found while importing
   * @param   errors          number of errors found
   * @param   warnings        number of warnings found
   * @param   changes         number of changes found
   * @param   importReport    report of the import, may be null when nothing was imported
   * @param   discoReport     report of the discovery problems
   * @param   changesReport   report of the network changes, may be null
   */
  public NA_SummaryDlg(BVCFrame frame, Component parent, int importedDevs, int importProblems,
                       int errors, int warnings, int changes, GeneratedReport importReport,
                       GeneratedReport discoReport, GeneratedReport changesReport) {
    super(frame, parent);

    m_importedDevs = importedDevs;
    m_importProblems = importProblems;
    m_importReport = importReport;
    m_discoReport = discoReport;
    m_changesReport = changesReport;
    m_numberOfDiscoveryProblems = errors + warnings;
    m_numberOfNetworkChanges = changes;

    commonInit();
  }

  /**
   * The import rows are left out when there is no import report, the changes row when there is
   * no changes report.
   */
  protected ArrayList getReports() {
    ArrayList reports = new ArrayList();
    if (m_importReport != null)
    {
      reports.add(new SummaryReportInfo(
              m_importReport,
              getLocalString("IDS_LABEL_importedDevices"),
              m_importedDevs,
              m_importedDevs != 0,
              null));
      reports.add(new SummaryReportInfo(
              m_importReport,
              getLocalString("IDS_LABEL_importProblems"),
              m_importProblems,
              m_importProblems != 0,
              null));
    }

    reports.add(new SummaryReportInfo(
            m_discoReport,
            getLocalString("IDS_LABEL_discoveryProblems"),
            m_numberOfDiscoveryProblems,
            m_numberOfDiscoveryProblems != 0,
            null));

    if (m_changesReport != null)
    {
      reports.add(new SummaryReportInfo(
              m_changesReport,
              getLocalString("IDS_LABEL_networkChanges"),
              m_numberOfNetworkChanges,
              m_numberOfNetworkChanges != 0,
              null));
    }
    return reports;
  }
}
