package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.importdevices.ImportDevicesDlg;
import com.calvavex.wsd.tns.client.dialogs.importdevices.ImportDevicesProgressDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.refreshdevices.RefreshDevicesClient;
import com.calvavex.wsd.tns.server.commands.deviceimporter.DeviceImportEvent;
import com.calvavex.wsd.tns.server.commands.deviceimporter.DeviceImportInterface;
import com.calvavex.wsd.tns.server.commands.deviceimporter.ImportStatusInfo;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ImportDevicesReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;

import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Runs a CSV device import on the server, shows its progress, builds the "import" report, then
 * hands the results to RefreshDevicesClient. The server callbacks fill the fields that the dialog
 * thread reads after the progress dialog closes.
 */
public class ImportDevicesCommand extends ClientCommand implements ServerEventHandler, ReportHandlerIfc,
        GeneratedReportHandlerIfc {
    /**
     * Constructs and invokes an instance of this class with the specified
     * BVCFactory and target BVCFrame as its source and target components,
     * respectively.
     * 
     * @param factory
     *            the BVCFactory which will create this command object
     * 
     * @param receiver
     *            the BVCFrame where this command will execute
     * 
     */
    public ImportDevicesCommand(BVCFactory factory, BVCFrame receiver) {
        super(factory, receiver, APPLICATION_COMMAND);
    }

    ImportDevicesProgressDlg m_progressDialog;

    DRRefreshDeviceList m_importList;

    /**
     * Field initializers run after the superclass constructor, so m_parentFrame is read only after
     * ClientCommand's constructor has run.
     */
    ServerSession m_server = m_parentFrame.getServer();

    ImportStatusInfo m_importStatus;

    GeneratedReport m_report;

    int m_numDevs;

    int m_problems;

    /**
     * Called to execute this ClientCommand with the specified parameters. This
     * method is invoked from the runner when a command is executed.
     * 
     * @param atLocation
     *            the location where this ClientCommand will execute
     */
    public void execute(Point atLocation) {
        // Cleared so a cancelled or failed import does not pass on the previous import's list.
        m_importList = null;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ImportDevicesDlg importDlg = new ImportDevicesDlg(m_parentFrame, m_parentFrame);
                importDlg.show();
                if (importDlg.getSelectedOption() == ImportDevicesDlg.CSV_IMPORT) {
                    String filename = importDlg.getCSVFilename();
                    m_progressDialog = new ImportDevicesProgressDlg(m_parentFrame, m_parentFrame, 2);
                    DeviceImportInterface serverCommand = (DeviceImportInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.deviceimporter.DeviceImportSrvCommand");
                    // Registered before the import starts so that progress and result events reach
                    // handleServerEvent.
                    serverCommand.setImporterClient(ImportDevicesCommand.this);
                    serverCommand.importFromFile(filename);
                    // The code below reads m_importList, m_report and the counts once show
                    // returns. reportGenerated sets them all before it queues finished().
                    m_progressDialog.show();
                    if (m_progressDialog.getIsCancelled()) {
                        serverCommand.cancelImport();
                    } else {
                        //continue with the ImportDevices pseudo-Command
                        RefreshDevicesClient importer = new RefreshDevicesClient(m_factory, m_parentFrame);
                        importer.execute(m_importList, m_report, m_numDevs, m_problems);
                    }
                }
            }
        });
    }

    private ReportGeneratorIfc getReporter() {
        return (ReportGeneratorIfc) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
    }

    public void handleServerEvent(ServerEvent event) throws ServerException {
        if (event instanceof DeviceImportEvent) {
            DeviceImportEvent importEvent = (DeviceImportEvent) event;
            // Operation 2 carries a running device count; operation 1 carries the final results
            // and status, which start report generation.
            if (importEvent.getOperation() == 2) {
                m_progressDialog.updateNumDevices(importEvent.getItemNumber());
            } else if (importEvent.getOperation() == 1) {
                m_importList = importEvent.getResults();
                m_importStatus = importEvent.getResultStatus();
                m_progressDialog.generatingReport();
                // This starts the chain getReport, then reportRetrieved, then generateReport, then
                // reportGenerated.
                getReporter().getReport("import", this);
            }
        }
    }

    public void reportsRetrieved(Vector reports) {
    }

    public void columnsRetrieved(ColumnInfo columns) {
    }

    //Report Handler - calls generateReport
    public void reportRetrieved(ReportDescriptor rd, String id) {
        ImportDevicesReport rep = (ImportDevicesReport) rd.getClientIfc();
        // A remote client's descriptor comes without its client, which stays in the server: the
        // table data is built here by a report client of its own, from the status sent back.
        if (rep == null)
            rep = new ImportDevicesReport();
        // The report's table data is built from the status stored by the operation 1 event.
        rep.setReportData(m_importStatus);
        Vector[] data = rep.getTableData(rd.getId(), rd.getTables(), null);
        getReporter().generateReport(id, data, 0, true, null, this);
    }

    //Generated report handler
    public void reportGenerated(GeneratedReport gr, ReportURL html, String text, String csv) {
        m_report = gr;
        // The counts are copied before finished() is queued, so they are set when execute's dialog
        // thread goes on.
        m_numDevs = m_importStatus.getNumImportedDevs();
        m_problems = m_importStatus.getNumProblems();

        //close the progress dialog (indicating the end of the import process)
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_progressDialog.finished();
            }
        });
    }

    //nothing necessary in the following
    public void generatedReportsRetrieved(Vector reports) {
    }

    public void textGenerated(GeneratedReport gr, String text) {
    }

    public void csvGenerated(GeneratedReport gr, String csv) {
    }

    public void htmlGenerated(GeneratedReport gr, ReportURL url) {
    }
}
