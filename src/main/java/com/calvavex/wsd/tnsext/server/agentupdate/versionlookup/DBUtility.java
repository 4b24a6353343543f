package com.calvavex.wsd.tnsext.server.agentupdate.versionlookup;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Class that allows to do the sequential start-up, maintenance and completion operations with the database
 *  FOR TEST PURPOSES
 */
public class DBUtility 
{
	private static Logger s_logger = Logger.getLogger(DBUtility.class.getName());
	
    /* ---------------------------------------------------------------------
     * Public Constructors
     * ---------------------------------------------------------------------
    */

    /** private constructor, loads the JDBC-ODBC database driver */
    private DBUtility()
    {
    	// A missing driver is only logged at DEBUG, and construction still succeeds. The failure
    	// then appears when getConnection finds no driver for DB_NAME and throws a CONNECT
    	// DBException.
    	try
        {
        	// load the database driver class so that it registers itself with the JDBC Driver Manager
        	Class.forName("sun.jdbc.odbc.JdbcOdbcDriver"); 
		}
        // DB driver was not found
        catch (ClassNotFoundException e) 
        {
        	if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "DBUtility error loading dB driver " + e.getMessage(), e);		
            }
        }	
    }

    /* -------------------------------------------------------------------
     * Public Interface Methods
     * -------------------------------------------------------------------
     */

    /** instance provider */
    public static DBUtility getInstance()
    {
        // The first call creates the instance and loads the driver; later calls return that same
        // instance.
        if (s_instance == null)
        {
            s_instance = new DBUtility();
        }
        return(s_instance);
    }
    
    
    /** closes the connection to a datamodel */  
    public void dispose()
    {
        closeConnection();
    }
    
        
    /* -------------------------------------------------------------------
     * Public Services
     * -------------------------------------------------------------------
     */
    /** returns the current connection to a datamodel */
    public Connection getConnection() throws DBException
    {
        // The connection is opened on first use and then reused. A failed open leaves m_conn null,
        // so the next call tries again.
        if (m_conn == null)
        {
            createConnection();
        }
        return(m_conn);
    }

    /** closes the active connection and drops the reference to it */
    public void closeConnection()
    {
        if (m_conn != null)
        {
            try
            {
                m_conn.close();
            }
            catch (SQLException e)
            {
                if(s_logger.isEnabledFor(Level.DEBUG))
                {
                    s_logger.log(Level.DEBUG, "DBUtility.closeConnection() error " + e.getMessage(), e);
                }
            }
            m_conn = null;
        }
    }

    /** writes the agent list XML rules file from the given ResultSet object */
    public void generateRulesFile(String fileName, ResultSet results, boolean append)
    {
        ResultSetMetaData rsmd = null;
        PrintWriter       resultPW = null;
        try 
        {
            // With append false the file is truncated before the query results are read. If
            // reading then fails, the file is left empty.
            resultPW = new PrintWriter(new FileWriter(fileName, append), true);
            
            // retrieve the MetaData
            rsmd = results.getMetaData();
            
            // build the output
            StringBuffer buf = new StringBuffer();
            int numCols = rsmd.getColumnCount();
            int rowcount = 0;
            
            String header =
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + 
                "<!DOCTYPE AgentList SYSTEM \"./AgentList.dtd\">\n" +
                "<AgentList>\n";

            String trailer = "\n</AgentList>";

            // The XML header and trailer are written only when append is false. Appended output
            // holds bare AgentRecord elements, and the caller must supply the surrounding
            // AgentList.
            if (false == append)
            {
                buf.append(header);
            }
            
            // print data
            while(results.next())
            {
                buf.append("  <AgentRecord>\n");
                // The result set must contain the columns _3CPartNumber, Version, FileName,
                // Checksum, FeatureDescr, UpgradeTimeEstimate and MinFlash. A missing column
                // throws, and nothing at all is written. Values are inserted without XML escaping,
                // and an SQL NULL appears as the text null.
                buf.append("    <PartNo>"   + results.getString("_3CPartNumber") + "</PartNo>\n");
                // Date, Description, FileSize, CompVer, PreVer, CTempName and CTempDescr are fixed
                // text, identical for every row.
                buf.append("    <Date>Jan10, 2000</Date>\n");
                buf.append("    <Version>"  + results.getString("Version") + "</Version>\n");
                buf.append("    <Description>Dummy Descr</Description>\n");
                buf.append("    <FileName>" + results.getString("FileName") + "</FileName>\n");
                buf.append("    <FileSize>200000</FileSize>\n");
                buf.append("    <FileChksum>"+ results.getString("Checksum") + "</FileChksum>\n");
                buf.append("    <CompVer>1.1</CompVer>\n");
                buf.append("    <PreVer>1.0</PreVer>\n");
                buf.append("    <Features>" + results.getString("FeatureDescr") + "</Features>\n");
                buf.append("    <TimeEst>"  + results.getString("UpgradeTimeEstimate") + "</TimeEst>\n");
                buf.append("    <MemMin>"   + results.getString("MinFlash") + "</MemMin>\n");
                buf.append("    <CTempName>Dummy</CTempName>\n");
                buf.append("    <CTempDescr>Dummy</CTempDescr>\n");
                buf.append("  </AgentRecord>\n");
                rowcount++;
            }

            if (false == append)
            {
                buf.append(trailer);
            }
            
            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Number of rows: " + rowcount);
                s_logger.log(Level.DEBUG, buf.toString());
            }
            
            // The whole document is built in memory and written with one println, which adds a
            // line separator after the last element.
            resultPW.println(buf.toString());
        } 
        catch(Exception e)
        {
            // Every failure is only logged at DEBUG; the caller gets no indication that the file
            // is incomplete.
            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, e.getMessage(), e);
            }
        }
        finally
        {
            // The writer is closed on both the success and the failure path.
            if (resultPW != null)
            {
                resultPW.close();
            }            
        }
    }

    /** queries the agent data for the given device signature and writes it to the given file */
    public void generateRulesFile(String fileName, String embSysSignature, boolean append) throws DBException
    {
        ResultSet results = null;
        
        // The query returns one row per RunsOn link of the matching device, with every AgentData
        // column plus the device part number.
        String query=
            "SELECT AgentData.*, DeviceData.[_3CPartNumber] " +
            "FROM DeviceData INNER "+
            "JOIN (AgentData INNER JOIN RunsOn " +
            "ON [AgentData].[AgentDataID]=[RunsOn].[AgentDataID]) " +
            "ON [DeviceData].[DeviceDataID]=[RunsOn].[DeviceDataID] " +
            "WHERE [DeviceData].[SysOID] = ?";
            
        // m_conn is used directly, so getConnection must have been called first.
        PreparedStatement stmt = null;
        try
        {
            // first execute DB query
            stmt = m_conn.prepareStatement(query);
            stmt.setString(1, embSysSignature);
            results = stmt.executeQuery();
            // Errors while writing the file are handled inside that method and never reach the
            // catch below.
            generateRulesFile(fileName, results, false);
            results.close();
            stmt.close();
        }
        catch(SQLException se)
        {
        	if(s_logger.isEnabledFor(Level.DEBUG))
    		{
        		s_logger.log(Level.DEBUG, "DBUtility.generateRulesFile error " + se.getMessage(), se);
    		}
            // Query failures are tagged GENERAL, which distinguishes them from CONNECT failures
            // raised while opening the connection.
            throw new DBException(DBException.GENERAL, se);
        }        
        finally
        {
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (SQLException e)
                {
                    if(s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "DBUtility.generateRulesFile close error " + e.getMessage(), e);
                    }
                }
            }
        }
    }

    
    /** generates the HTML report from given ResultSet object */
    public void generateHtmlReport(String fileName, ResultSet results, boolean append, String briefHeader)
    {
        ResultSetMetaData rsmd = null;
        PrintWriter       resultPW = null;
        int i = 0;

        try 
        {
            // As in generateRulesFile, append false truncates the file before anything else can
            // fail.
            resultPW = new PrintWriter(new FileWriter(fileName, append), true);
            
            // retrieve the MetaData
            rsmd = results.getMetaData();
            
            // build the output
            StringBuffer buf = new StringBuffer();
            int numCols = rsmd.getColumnCount();
            int rowcount = 0;
            
            String header =
                "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                "<html>\n" +
                "  <head><title>Generated Reports</title></head>\n" +
                "  <body>\n";
                
            String trailer = "</body></html>\n";

            if ( ! append)
            {
                buf.append(header);
            }
            
            // the top header of an HTML page
            buf.append("<P align=left><A href=\"http://www.vendor.example/\" target=blank>\n");
            buf.append("<IMG alt=www.vendor.example border=0 src=\"logo.gif\"></A>\n");
            buf.append ("<B><FONT color=black face=arial size=5>");
            buf.append(BaseApi_SystemFactory.getSystemInterface().getAppName(true));
            buf.append("</FONT>");
            
            // A null briefHeader is left out. Any other value is inserted as raw HTML.
            if (briefHeader != null)
            {
                buf.append("<P><B>\n" + briefHeader + "\n</B></P>");
            }

            buf.append("<h2></h2>\n");            
            buf.append("<table border = 1>\n");
            buf.append("<tr>\n");
            
            // first print the column names as header
            for(i = 1; i <= numCols; i++)
            {
                buf.append("<th>" + rsmd.getColumnLabel(i) + "</th>");
            }

            // end of the table header
            buf.append("\n</tr>\n");
            
            // print data, table body and end
            while( results.next() )
            {
                buf.append("<tr>\n");
                
                for(i = 1; i <= numCols; i++)
                {
                    // Cell values are not HTML-escaped, and an SQL NULL appears as the text null.
                    buf.append("<td>" + results.getString(i) + "</td>");
                }
                
                buf.append("\n</tr>\n");
                rowcount++;
            }
            
            // end of an HTML page
            buf.append("</table>\n");
            
            // The closing body and html tags are written only when append is false, so an appended
            // report stays open.
            if (!append)
            {
                buf.append(trailer);
            }

            resultPW.println(buf.toString());
        } 
        // possible exceptions in this try block
        catch(Exception e) 
        {
           if(s_logger.isEnabledFor(Level.DEBUG))
           {
               s_logger.log(Level.DEBUG, e.getMessage(), e);
           }
           throw new RuntimeException(e);
        }
        // finally, close the report file
        finally
        {
            if (resultPW != null) 
            {
                resultPW.close();
            }
        }
    }
    /* -------------------------------------------------------------------
     * Private Implementation
     * -------------------------------------------------------------------
     */
    /** creates a new connection to the data model */
    private void createConnection() throws DBException
    {
        try
        {
            // The jdbc:odbc: prefix selects the JDBC-ODBC driver loaded in the constructor, and
            // AgentUpdate names the ODBC data source.
            m_conn = DriverManager.getConnection(DB_NAME);
        }
        // handle database exceptions
        catch (SQLException e) 
        {
        	if(s_logger.isEnabledFor(Level.DEBUG))
    		{
        		s_logger.log(Level.DEBUG, "DBUtility.getConnection() error message " + e.getMessage(), e);
        		s_logger.log(Level.DEBUG, "DBUtility.getConnection() error code " + e.getErrorCode());
    		}
        	
        	// Connection failures are tagged CONNECT so callers can tell them apart from query
        	// errors.
        	throw new DBException(DBException.CONNECT, e);
        }
    }

    /* -------------------------------------------------------------------
     * Attributes
     * -------------------------------------------------------------------
     */
    /** static singleton instance */
    private static DBUtility s_instance = null;

    /** private member that controlls the connection to a data model */
    private Connection m_conn = null;
    /** the name of the datamodel used */
    private static final String DB_NAME = "jdbc:odbc:AgentUpdate";
}
