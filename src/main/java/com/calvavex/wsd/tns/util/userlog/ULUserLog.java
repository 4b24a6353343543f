package com.calvavex.wsd.tns.util.userlog;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DiscoveryReport;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is the engine that drives the user log at this time.
 * It captures all relevant data for the discovery report so that it can place that data
 * into the GUI report.
 *
 */
public class ULUserLog implements ULUserLogInterface 
{

    //LOGGER
    /**
     * The Log4J logger for our class
     */
    private static Logger s_logger = Logger.getLogger( ULUserLog.class.getName() );

    //MEMBER FIELDS
    public CFRef m_ref;                                     //this is for our tracking of the quantity of wrappers we have had to hand out.
    private FileWriter m_debugLog;                          //the place we can dump to
    private int m_numErrors;                                //the number of errors that occurred that we count
    private int m_numWarnings;                              //the number of warnings that occurred that we count
    private DiscoveryReport m_disco;                        //the place we collect and store the log info.
    private Hashtable m_currErrors;                         //the device lists of the current section, keyed by ID
    /**
     * Static and filled only by the first instance; later instances share the same table and date
     * tags.
     */
    private static Hashtable s_severities;                  //the current severities that are defined in each section.
    private static String s_openDate;                       //the opening tag for the date.
    private static String s_closeDate;                      //the closing tag for the date.

    //LOCAL CONSTANTS
    private static final String DISCO_DEBUG = "discodbg.log";
    private static final String SINGLE_DISCO_DEBUG = "add_device.log";
    private static final String MAP_DEBUG = "mapdbg.log";

	/**
	 * Constructor
	 */
    public ULUserLog() 
    {
        m_ref = new CFRef();
        if( s_severities == null )
        {
            s_severities = new Hashtable();

            ResourceHandler rb;

            try
            {
                rb = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/util/userlog/userlog" );
            }
            catch( MissingResourceException e )
            {
                rb = null;
                if( s_logger.isEnabledFor( Level.DEBUG ) )
                {
                    s_logger.log( Level.DEBUG, "No resources for userlog", e );
                }
            }

            if (rb != null) 
            {
                s_openDate = rb.getString( "date_str_tag" );
                s_closeDate = rb.getString( "date_str_tag_end" );
                // Reads keys ID1 through ID28. A missing key defaults to severity 2, which
                // endSection counts as a warning. A value that is not an integer throws
                // NumberFormatException out of the constructor.
                for( int i = 1; i < 29; i++ ) 
                {
                    try 
                    {
                        Integer sev = new Integer(rb.getString(new StringBuffer().append("ID").append(i).toString()));
                        s_severities.put( new Integer(i), sev);
                    }
                    catch( MissingResourceException e) 
                    {
                        s_severities.put( new Integer(i), new Integer(2) );
                    }
                }
            } 
            else 
            {
                // Without resources, the date tags are empty and the severity table stays empty.
                s_openDate = "";
                s_closeDate = "";
            }
        }
    }

    //ACCESSORS
    /**
     * Access method for our errors
     */
    public int getNumErrors()
    {
        return m_numErrors;
    }

    /**
     * Access method for our warnings
     */
    public int getNumWarnings()
    {
        return m_numWarnings;
    }

    /**
     * Access method for obtaining our discovery report
     */
    public static DiscoveryReport getDiscoveryReport()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // The static helpers look up the shared component, and quietly do nothing if none is
        // registered.
        ULUserLogInterface userLog = (ULUserLogInterface)cf.getComponent( "com.calvavex.wsd.tns.util.userlog.ULUserLog", false );
        if( userLog == null )
        {
            return null;
        }
        return userLog.getDiscoReport();
    }
    public DiscoveryReport getDiscoReport()
    {
        return m_disco;
    }

    /**
     * This method is called to begin work in our user log
     */
    public synchronized void openLog(int debugType, boolean bDebug) 
    {
        try 
        {
            // Debug mode only replaces the debug file and leaves the report and counters alone.
            // Non-debug mode starts a fresh report and zeroes the counts, but leaves any debug
            // file open.
            if( bDebug ) 
            {
                if( m_debugLog != null ) 
                {
                    // Any earlier debug file is closed before a new one is opened.
                    m_debugLog.close();
                }
                String name = getDebugLogName( debugType );
                // FileWriter(name) truncates an existing file of that name.
                FileWriter log = new FileWriter(name);
                Date currentDate = new Date();
                String dateString = s_openDate;
                // The header is the open tag, the current time in milliseconds, the close tag,
                // then CRLF. With empty tags it is just the millisecond count.
                dateString = dateString + Long.toString(currentDate.getTime());
                dateString = dateString + s_closeDate;
                dateString = dateString + "\r\n";
                log.write(dateString);
                log.flush();
                // I/O errors anywhere in here are swallowed, so a failed open is silent.
                m_debugLog = log;
            } 
            else 
            {
                m_disco = new DiscoveryReport();
                m_disco.reset();
                m_numWarnings = 0;
                m_numErrors = 0;
            }
        }
        catch( IOException e )
        {
        }
    }

    /**
     * This method is called everytime we are going to begin a specific section of work
     * in the user log
     */
    public static void startSection(int ID, String append) 
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        ULUserLogInterface userLog = (ULUserLogInterface)cf.getComponent( "com.calvavex.wsd.tns.util.userlog.ULUserLog", false );
        if( userLog != null ) 
        {
            userLog.beginSection( ID, append );
        }
    }
    public synchronized void beginSection(int ID, String append) 
    {
        // Sections are ignored until openLog(..., false) has created the report.
        if( m_disco != null ) 
        {
            boolean discoveryReportSection = false;
            // IDs 1, 26 and 27 set the subnet as a discovery-report section. ID 3 also sets the
            // subnet, but passes false for that flag.
            if( ID==1 || ID==26 || ID==27 ) 
            {
                discoveryReportSection = true;
            }
            if( ID==1 || ID==26 || ID==27 || ID==3 ) 
            {
                m_disco.setSubnet( append, discoveryReportSection, ID );
            }
            // Each section starts a fresh table, so entries from an unfinished earlier section are
            // dropped.
            m_currErrors = new Hashtable();
        }
    }

    /**
     * If theres is a section to merged, we make a call from the 
     * discovery engine to merge these sections within the discovery report
     */
    public static void mergeSections(Vector sectionDescriptions, String mergedSectionDescription) 
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        ULUserLogInterface udl = (ULUserLogInterface)cf.getComponent( "com.calvavex.wsd.tns.util.userlog.ULUserLog", false );
        if( udl == null )
        {
            return;
        }
        DiscoveryReport discoReport = udl.getDiscoReport();
        if( discoReport != null )
        {
            discoReport.mergeSubnets(sectionDescriptions, mergedSectionDescription);
        }
    }

    /**
     * This static method is called whenever there is something reportable in the user log.  Usually
     * a failure causing a warning or error.
     */
    public static void userLog(int ID, Vector devInfoList) 
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        ULUserLogInterface userLog = (ULUserLogInterface)cf.getComponent( "com.calvavex.wsd.tns.util.userlog.ULUserLog", false );
        if( userLog != null ) 
        {
            userLog.addUserLogInfo(ID, devInfoList);
        }
    }
    public synchronized void addUserLogInfo(int ID, Vector devInfoList) 
    {
        // Reports made outside a section are dropped. Devices are appended in arrival order,
        // grouped by ID.
        if( m_currErrors != null ) 
        {
            Integer id = new Integer( ID );
            Vector devList = (Vector)m_currErrors.get( id );
            if( devList == null ) 
            {
                devList = new Vector();
                m_currErrors.put( id, devList );
            }
            for( int i = 0; i < devInfoList.size(); i++ ) 
            {
                devList.add( devInfoList.get( i ) );
            }
        }
    }

    /**
     * This method is called when the created user log element above is complete
     * and should be closed out.
     */
    public static void stopSection() 
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        ULUserLogInterface userLog = (ULUserLogInterface)cf.getComponent( "com.calvavex.wsd.tns.util.userlog.ULUserLog", false );
        if( userLog != null ) 
        {
            userLog.endSection();
        }
    }
    public synchronized void endSection() 
    {
        // Only data that addReportData accepts is counted. Severity 2 counts as a warning, 3 as an
        // error, and any other level is not counted.
        if( m_disco != null && m_currErrors != null ) 
        {
            Iterator i = m_currErrors.keySet().iterator();
            while( i.hasNext() ) 
            {
                Integer id = (Integer)i.next();
                Vector devList = (Vector)m_currErrors.get( id );
                // Duplicates are removed before the list is handed to the report.
                removeDuplicates(devList);
                if( m_disco.addReportData( id, devList ) )
                {
                    int level = getSeverity( id.intValue() );
                    if( level == 2 )
                    {
                        m_numWarnings++;
                    }
                    else if( level == 3 ) 
                    {
                        m_numErrors++;
                    }
                }
            }
        }
    }

    /**
     * This method is used to update the node names using the discovered
     * node info.
     */
    public static void updateNodes(Vector nodeList) 
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        ULUserLogInterface userLog = (ULUserLogInterface)cf.getComponent( "com.calvavex.wsd.tns.util.userlog.ULUserLog", false );
        if( userLog != null ) 
        {
            userLog.update( nodeList );
        }
    }
    public synchronized void update(Vector nodeList) 
    {
        // Only devices whose name equals their IP text are renamed. The name comes from the first
        // node whose first IP matches, and a null node name leaves the device as it is.
        if( m_currErrors != null ) 
        {
            Iterator i = m_currErrors.keySet().iterator();
            while( i.hasNext() ) 
            {
                Integer id = (Integer)i.next();
                Vector devList = (Vector)m_currErrors.get( id );
                for( int j = 0; j < devList.size(); j++ ) 
                {
                    ULDevInfo devInfo = (ULDevInfo)devList.get( j );
                    DRIpAddress ipAddr = devInfo.getIpAddr();
                    String name = devInfo.getName();
                    if( ipAddr != null && name != null ) 
                    {
                        if( ipAddr.toString().equals( devInfo.getName() ) ) 
                        {
                            boolean foundNode = false;
                            for( int l = 0; l < nodeList.size() && !foundNode; l++ ) 
                            {
                                DRNodeInfo newNode = (DRNodeInfo)nodeList.elementAt(l);
                                if( newNode != null 
                                    && newNode.getIpAddresses() != null
                                    && !newNode.getIpAddresses().isEmpty()
                                    && newNode.getIpAddressAt(0).equals( ipAddr ) ) 
                                {
                                    foundNode = true;
                                    String newName = newNode.getName();
                                    if( newName != null && !newName.equals( name ) )
                                    {
                                        devInfo.setName( newName );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
  
    /**
     * This static method is called when a debug log file needs to be written to.
     */
    public static void debugLog(int level, String comment) 
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        ULUserLogInterface userLog = (ULUserLogInterface)cf.getComponent( "com.calvavex.wsd.tns.util.userlog.ULUserLog", false );
        if( userLog != null ) 
        {
            userLog.writeDebugLogInfo( level, comment );
        }
    }

    /**
     * This method obtains the name of the debug log file that needs
     * to be written to.
     */
    private String getDebugLogName(int type) 
    {
        // The file goes under <base>/diagnostic when a base directory is known, otherwise under
        // the working directory. For example, type 1 gives <base>/diagnostic/discodbg.log.
        String dir = SISystemInfo.getSystemInfo().getBottletopBaseDir();
        String location;
        if( dir != null ) 
        {
            location = new StringBuffer().append(dir).append(File.separatorChar).append("diagnostic").toString();
        } 
        else 
        {
            location = System.getProperty("user.dir");
        }
        String filename;
        switch( type ) 
        {
            case DISCOVERY_DEBUG_LOG :
                filename = DISCO_DEBUG;
                break;
            case SINGLE_NODE_DISCOVERY_DEBUG_LOG :
                filename = SINGLE_DISCO_DEBUG;
                break;
            case MAP_DEBUG_LOG :
                filename = MAP_DEBUG;
                break;
            // Unknown types still get a file, unknown.log, and log an error with a stack trace.
            default :
                filename = "unknown.log";
                if (s_logger.isEnabledFor(Level.ERROR)) 
                {
                    s_logger.error(new StringBuffer().append("Unhandled debug file request ").append(type).toString(), new Exception());
                }
                break;
        }
        return new String( new StringBuffer().append(location).append(File.separator).append(filename).toString());
    }

    //IMPLEMENTATION
    /**
     * A pure interface component carrying out the method
     * which writes out the debug logs if they are turned on.
     */
    public synchronized void writeDebugLogInfo(int level, String comment) 
    {
        if (m_debugLog != null) 
        {
            try 
            {
                // Level 1 lines are written flush left; every other level is indented by one tab.
                if( level != 1 ) 
                {
                    m_debugLog.write( "\t" );
                }
                m_debugLog.write( comment + "\r\n" );
                // Flushing after every line keeps the file current if the process stops abruptly.
                m_debugLog.flush();
            }
            catch (IOException e) 
            {
            }
        }
    }

    /**
     * This method closes out the debug log
     */
    public synchronized void closeLog(boolean bDebug) 
    {
        // closeLog(false) does nothing; the report and any open file stay as they are.
        if( m_debugLog != null && bDebug ) 
        {
            try 
            {
                m_debugLog.close();
                m_debugLog = null;
            }
            catch (IOException e) 
            {
            }
        }
    }

    /**
     * To satisfy our pure interface, we will have these methods
     * which return our wrapper for handling the lifetime of our object
     */
    public CFComponent getComponent() 
    {
        // Each call returns a new wrapper, and all of them share m_ref.
        return new ULUserLogWrapper( m_ref, this );
    }

    public void zeroRef() 
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Unregisters this instance from the component factory.
        cf.dereferenceComponent( "com.calvavex.wsd.tns.util.userlog.ULUserLog", this );
    }

    public void shutdown() 
    {
    }

    /**
     * This method removes duplicates from the reported events to prevent
     * the same device from being reported more than once
     */
    private void removeDuplicates(Vector devices) 
    {
        // Lists of zero or one entry are left alone. The first entry alone decides whether the
        // whole list is deduplicated.
        if( devices.size() > 1 ) 
        {
            ULDevInfo info = (ULDevInfo)devices.get( 0 );
            if( info.oneInstancePerDevice() ) 
            {
                Hashtable listedDevs = new Hashtable();
                ULDevInfo devInfo;
                // The walk runs from the end, so remove(i) shifts only entries already visited.
                // The last occurrence is the one kept. The key is the IP, else the MAC, else the
                // name, and devices with none of these are always kept.
                for( int i = devices.size()-1; i >= 0; i-- ) 
                {
                    devInfo = (ULDevInfo)devices.get( i );
                    DRIpAddress ip = devInfo.getIpAddr();
                    if( ip != null ) 
                    {
                        if( listedDevs.get( ip ) != null ) 
                        {
                            devices.remove( i );
                        }
                        else 
                        {
                            listedDevs.put( ip, devInfo );
                        }
                    }
                    else 
                    {
                        DRMacAddress mac = devInfo.getMacAddr();
                        if( mac != null ) 
                        {
                            if( listedDevs.get( mac ) != null )
                            {
                                devices.remove( i );
                            }
                            else 
                            {
                                listedDevs.put( mac, devInfo );
                            }
                        }
                        else 
                        {
                            String name = devInfo.getName();
                            if( name != null ) 
                            {
                                if( listedDevs.get( name ) != null )
                                {
                                    devices.remove( i );
                                }
                                else 
                                {
                                    listedDevs.put( name, devInfo );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method gets the severity which is index by the ID passed into the
     * instances of this reportable id.
     */
    private int getSeverity(int id) 
    {
        // The table holds 1 through 28 when the resources were loaded. An ID it lacks gives
        // level 0, which is not counted.
        Integer severity = (Integer)s_severities.get(new Integer(id));
        if( severity == null )
        {
            return 0;
        }
        return severity.intValue();
    }

}
