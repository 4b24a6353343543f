/*
 * Holds the counts and generated reports from a discovery run and turns them into the entries a
 * summary dialog shows. The constructor stores the raw counts and reports, derives the
 * discovery-problem total, and then calls commonInit once every field is set. getReports builds a
 * new list of SummaryReportInfo entries in a fixed order on each call. The network-changes entry
 * appears only when a moves report was supplied.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard.progress;

import com.calvavex.wsd.tns.client.dialogs.reports.ReportFileHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;

import java.awt.Component;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class Default_SummaryDlg extends SummaryDlg {
  private static Logger s_logger = Logger.getLogger(Default_SummaryDlg.class.getName());

  public final static int OK = 0;
  public final static int DETAILS = 1;

  public int m_result;

  /**
   * Raw counts as passed in. m_errors and m_warnings are summed once, in the constructor, into
   * m_numberOfDiscoveryProblems.
   */
  protected int m_errors, m_warnings, m_misconfs;
  /**
   * m_misconfReport backs two summary entries (misconfigurations and optimisations); m_movesReport
   * may be null.
   */
  protected GeneratedReport m_movesReport;
  protected GeneratedReport m_discoReport;
  protected GeneratedReport m_misconfReport;
  protected int m_numberOfDiscoveryProblems;
  protected int m_numberOfNetworkMisconfigurations;
  protected int m_numberOfNetworkOptimisations;
  protected int m_numberOfNetworkChanges;

  protected ReportFileHandler m_reportFileHandler;
  protected ReportGeneratorIfc m_generator;

  /**
   * Constructor.
   *
   * @param   errors          number of errors found
   * @param   warnings        number of warnings found
   * @param   changes         number of changes found
   * @param   movesReport     report of the network changes, may be null
   * @param   discoReport     report of the discovery problems
   * @param   misconfReport   report of the misconfigurations and optimisations
   * @param   misconfs        number of misconfigurations found
   * @param   optimisations   number of optimisations found
   */
  public Default_SummaryDlg(BVCFrame frame, Component parent, int errors, int warnings, int changes,
                            GeneratedReport movesReport, GeneratedReport discoReport, GeneratedReport misconfReport,
                            int misconfs, int optimisations) {
    super(frame, parent);

    m_errors = errors; m_warnings = warnings;
    m_movesReport = movesReport;
    m_discoReport = discoReport;
    m_misconfReport = misconfReport;
    m_misconfs = misconfs;
    // For example, 2 errors and 3 warnings give 5 discovery problems. Later changes to m_errors or
    // m_warnings do not update this total.
    m_numberOfDiscoveryProblems = m_errors + m_warnings;
    m_numberOfNetworkMisconfigurations = misconfs;
    m_numberOfNetworkOptimisations = optimisations;
    m_numberOfNetworkChanges = changes;

    // Called last, so it runs only after every count and report field above has been assigned.
    commonInit();
  }

  /**
   * Returns three entries, or four when m_movesReport is non-null, always in the order discovery
   * problems, misconfigurations, optimisations, changes.
   */
  protected ArrayList getReports() {
        
    ArrayList reports = new ArrayList();
    // The fourth argument is true only for a nonzero count, so a count of 0 passes false.
    reports.add(new SummaryReportInfo(
            m_discoReport,
            getLocalString("IDS_LABEL_discoveryProblems"),
            m_numberOfDiscoveryProblems,
            m_numberOfDiscoveryProblems != 0,
            null));
            
    reports.add(new SummaryReportInfo(
            m_misconfReport,
            getLocalString("IDS_LABEL_networkMisconfigurations"),
            m_numberOfNetworkMisconfigurations,
            m_numberOfNetworkMisconfigurations != 0,
            null));
  
    // Uses the same report as the misconfigurations entry and differs by passing "optimisations"
    // as the last argument, where the other entries pass null.
    reports.add(new SummaryReportInfo(
            m_misconfReport,
            getLocalString("IDS_LABEL_networkOptimisations"),
            m_numberOfNetworkOptimisations,
            m_numberOfNetworkOptimisations != 0,
            "optimisations"));
  
    // With a null moves report the network-changes entry is left out entirely rather than added
    // with a count.
    if(m_movesReport != null)
    {
      reports.add(new SummaryReportInfo(
              m_movesReport,
              getLocalString("IDS_LABEL_networkChanges"),
              m_numberOfNetworkChanges,
              m_numberOfNetworkChanges != 0,
              null));
    }
    
    return reports;
  }
}
