/*
 * Contract of the transaction log. Integer service codes and result codes classify each record.
 * The add methods store records of five kinds: online service, configuration, agent upgrade, VLAN
 * and bulk configuration. The report methods read records back either as summary objects, whose
 * getters return one array per field plus a record count, or as per-device histories holding
 * activity objects. getServiceName and getStatusName turn the integer codes into names, and
 * forcePurgeRecords removes records by day count.
 */
package com.calvavex.wsd.tns.baseapipublic.transactionlog;

import java.util.Date;
import java.util.Vector;

/**
 * Callers get an implementation from the transaction log factory, which returns one shared
 * instance.
 */
public interface BaseApi_TransactionLogInterface
{

    // Service types
    public final static int SERVICE_FETCH          = 101;
    /**
     * The service codes run from 101 to 111 with no gaps, and they are the values the int service
     * parameters of the add methods expect.
     */
    public final static int SERVICE_UPGRADE        = 102;
    public final static int SERVICE_DEVCONFIGBACKUP   = 103;
    public final static int SERVICE_INITDEPLOY     = 104;
    public final static int SERVICE_CONFIG         = 105;
    public final static int SERVICE_DEVCONFIGRESTORE   = 106;
    public final static int SERVICE_DEVCONFIGSETUP   = 107;
    public final static int SERVICE_VLAN_CREATE    = 108;
    public final static int SERVICE_VLAN_EDIT      = 109;
    /**
     * The two bulk services, 110 and 111, are the values to pass as the service argument of
     * addBulkConfigurationRecord.
     */
    public final static int SERVICE_DEVICEBULKCONFIG = 110;
    public final static int SERVICE_PORTBULKCONFIG = 111;

    // Result status.
    public final static int SUCCESS                = 1;
    /**
     * SUCCESS and FAILURE, 1 and 2, are the generic result codes; the AU_DPI codes below are a
     * separate, finer set for agent updates.
     */
    public final static int FAILURE                = 2;
    /**
     * Agent-update codes form two blocks: 100 and 101 for outcomes that are not failures, and 301
     * to 317 for failures. Any value of 301 or more is a failure, for example 304, the device
     * time-out.
     */
    public final static int AU_DPI_SUCCESS = 100;
    /**
     * Service and status codes overlap in value: 101 is SERVICE_FETCH as a service but this
     * constant as a status, so a number must be read together with the parameter it came from.
     */
    public final static int AU_DPI_DEVICE_ALREADY_UPGRADED = 101;
    public final static int AU_DPI_FAILURE_FILE_NOT_FOUND = 301; //Live Update Install failed because no firmware or software file has been selected for installation.
    public final static int AU_DPI_FAILURE_FILE_CHECKSUM_ERROR = 302;
    public final static int AU_DPI_FAILURE_DEVICE_NOT_REACHABLE = 303;
    public final static int AU_DPI_FAILURE_DEVICE_TIME_OUT = 304;
    /**
     * 305 and 307 to 311 are the failures named after the TFTP transfer step; 306 sits between
     * them but concerns the device.
     */
    public final static int AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE = 305;
    public final static int AU_DPI_FAILURE_DEVICE_NOT_WRITABLE = 306;
    public final static int AU_DPI_FAILURE_TFTP_ILLEGAL_FILENAME = 307;
    public final static int AU_DPI_FAILURE_TFTP_FILE_NOT_FOUND = 308; //Live update Install failed because the file cannot be read by TFTP server.
    public final static int AU_DPI_FAILURE_TFTP_COULD_NOT_OPEN_FILE = 309; //Live update Install failed because the file cannot be read by TFTP server.
    public final static int AU_DPI_FAILURE_TFTP_RETRANSMIT_EXCEEDED = 310;
    public final static int AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE = 311;
    public final static int AU_DPI_FAILURE_INTERNAL_ERROR = 312;
    public final static int AU_DPI_FAILURE_DEVICE_PLUGIN_NOT_FOUND = 313;
    public final static int AU_DPI_FAILURE_DEVICE_NOT_READABLE = 314;
    public final static int AU_DPI_FAILURE_DEVICE_NOT_OPERATIONAL = 315; //Live Update Install failed because the device cannot be contacted.
    /**
     * 317 is the highest code in use, so a new failure code would take 318.
     */
    public final static int AU_DPI_FAILURE_BEGIN_FILE_TRANSFER_TIMEOUT = 316;
    public final static int AU_DPI_FAILURE_MASTER_TIMEOUT = 317;




    // Maximum number of records stored.
    public final static int MAX_RECORDS            = 5000;

    // Path for the log purge file
    public final static String PURGE_LOG_FILE_PATH = "tbd";



    /**
     * Adds an Online Service Record
     */
    public void addOnlineServiceRecord(  int service
                                       , String shortMessage
                                       , String longMessage
                                       , String actionStartTime
                                       , String actionEndTime
                                       , String fileName
                                       , String size
                                       , String feature
                                       , String diskSpace
                                       , String version
                                       , String type
                                       );


    /**
     * Adds a configuration Record
     */
    public void addConfigurationRecord( String deviceName
                                        , String deviceIp
                                        , String deviceType
                                        , String deviceVersion
                                        , String unitOrSlotInfo
                                        , int service
                                        , int status
                                        , String statusMessage
                                        , Date actionEndTime
                                        , String mapName
                                        , String label
                                        , String duration
                                        , String sourceName
                                        , String sourceIp
                                        , String sourceType
                                        , String sourceVersion
                                        , String sourceLabel
                                        , String filename
                                        , String detail
                                        );


    /**
     * Adds an AgentUpgrade Record
     */
    public void addAgentUpgradeRecord(  String mapName
                                        , String deviceName
                                        , String ipAddress
                                        , int status
                                        , String statusMessage
                                        , Date actionEndTime
                                        , String deviceType
                                        , String oldVersion
                                        , Vector unitOrSlotInfo
                                        , String requestedVersion
                                        , String actionStartTime
                                        , String duration
                                        , String filename
                                        )throws Exception;

    /**
     * Same as the overload above, but with a separate dpiStatusMsg added right after statusMsg,
     * making 14 parameters against 13. The difference in count means a call always resolves to one
     * overload. As in the other overload, the end time is a Date while the start time is a String.
     */
    public void addAgentUpgradeRecord(  String mapName
                                        , String deviceName
                                        , String deviceip
                                        , int status
                                        , String statusMsg
                                        , String dpiStatusMsg
                                        , Date actionEndTime
                                        , String deviceType
                                        , String oldVersion
                                        , Vector unitOrSlotInfo
                                        , String requestedVersion
                                        , String actionStartTime
                                        , String duration
                                        , String filename
                                        )throws Exception;
    /**
     * Adds a VLAN configuration Record
     */
    public void addVLANConfigurationRecord( String name
                                            , String ipAddress
                                            , String deviceType
                                            , int service
                                            , int status
                                            , String statusMsg
                                            , String vlan
                                            , String taggedPorts
                                            , String untaggedPorts
                                            , String ports
                                            , String addedTagged
                                            , String addedUntagged
                                            , String removedTagged
                                            , String removedUntagged
                                            , Date actionEndTime
                                            , String deviceCategory
                                            ) throws Exception;

    /**
     * Adds a bulk configuration Record
     */
    public void addBulkConfigurationRecord( String name
                                            , String ipAddress
                                            , String deviceType
                                            , String fileName
                                            , int status
                                            , String statusMsg
                                            , int service
                                            , Date actionEndTime
                                            , String mapName
                                            ) throws Exception;

    /*
     * returns the maximum number of records the log can hold
     */
       public int getMaximumRecords();

    /**
     * returns the proper # of records in the TransactionLog instance
     */
       public int getNumberOfRecords() throws Exception;

    /**
     * Takes a day count and a file name. Unlike most add and report methods, it declares no
     * checked exception.
     */
    public void forcePurgeRecords(int numDaysToPurge, String fileName);

    /**
     * Selects agent-update records by a start and end Date. The result exposes each field as an
     * array, and getNumRecords gives the count.
     */
    public BaseApi_AgentUpdateSummaryInterface getReportAgentUpdateSummaryIfc(Date startTime, Date endTime)throws Exception;


    /**
     * Takes a raw Vector of sources and returns an array of device-history objects, each holding
     * identity fields and a Vector of activities.
     */
    public BaseApi_DevHistoryInterface[] getReportDeviceHistoryIfc(Vector sources)throws Exception;

    /**
     * Like getConfigSummaryIfc, this takes no filter arguments and declares no checked exception,
     * unlike the date-range and device-history reports.
     */
    public BaseApi_OnlineServiceHistoryInterface getOnlineServiceHistoryIfc();

    public BaseApi_ConfigSummaryInterface getConfigSummaryIfc();

    /**
     * Declares a checked Exception, so callers must handle the failure case before using the
     * returned Date.
     */
    public Date getLastLiveUpdate() throws Exception;

    /**
     * Translates a service code, for example 105 (SERVICE_CONFIG), into its name; pass service
     * values here, not status values.
     */
    public String getServiceName(int i);

    /**
     * Translates a result code; because 101 is both a status and a service value, the right one of
     * these two methods must be chosen.
     */
    public String getStatusName(int i);

}
