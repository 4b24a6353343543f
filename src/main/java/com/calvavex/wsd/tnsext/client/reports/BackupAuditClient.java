/*
 * Supplies data for the backupaudit report by splitting every device the database returns into
 * those with a recorded backup and those without. For each device a DeviceStruct is built from the
 * database entry and the shared agent inventory. The shared BackupRetriever is then asked for that
 * device's last backup by physical ID. When a backup exists, its header, file name and formatted
 * time are copied onto the DeviceStruct. The report requests no repeat passes and no arguments.
 */
package com.calvavex.wsd.tnsext.client.reports;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tnsext.client.common.Controller;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventory;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupRetriever;

import java.text.DateFormat;
import java.util.Vector;

public class BackupAuditClient implements BaseApi_ReporterClientInterface
{
    public BackupAuditClient()
    {
    }

    /**
     * Returns two Vectors, with-backup first and no-backup second; any other reportId gives two
     * empty Vectors. Each element is a two-slot DeviceStruct array whose second slot stays null.
     */
    public Vector[] getReportData(String reportId)
    {
        AgentTemplateInventory inv = 
                Controller.getInstance().getAgentInventory();
         BaseApi_DBDatabaseAccessInterface database = BaseApi_DBFactory.getDatabaseAccess();
         BackupRetriever retriever = Controller.getInstance().getBackupRetriever();
         Vector withBackups = new Vector();
         Vector noBackups = new Vector();

         if (reportId.equals("backupaudit")) {
            BaseApi_DRItemIDInterface devices[] = database.getDevices(true);

            // A null device array leaves both lists empty.
            if (devices != null) {
                for (int i = 0; i < devices.length ; i++) {
                    DeviceStruct td[] = new DeviceStruct[2];
                    td[0] = new DeviceStruct(devices[i], database, inv);
                    BaseApi_DRPhysicalIDInterface physID = td[0].getPhysID();
                    BRHeader brheader = (BRHeader) retriever.getLastBackup(physID, true);
                    if (brheader != null) {
                        td[0].setBRHeader(brheader);
                        td[0].setBackupFileName(brheader.getBackupFile());
                        // Long date and short time style in the default locale; a new formatter is
                        // made for each device that has a backup.
                        DateFormat dateformat = 
                            DateFormat.getDateTimeInstance(DateFormat.LONG, 
                                                           DateFormat.SHORT);
                        td[0].setLastBackupTime(
                            dateformat.format(brheader.getOptime()));
                        withBackups.add(td);
                    } else
                        noBackups.add(td);
                }
             }
        }

        return new Vector[]{ withBackups, noBackups };    
    }

    /**
     * No repeat passes are requested, and getArguments returns null for every call.
     */
    public int getRepeatCount( String reportId )
    {
        return 0;
    }

    public Object[] getArguments( String reportId, int repeatNum, int repeatIndex )
    {
        return null;
    }

}
