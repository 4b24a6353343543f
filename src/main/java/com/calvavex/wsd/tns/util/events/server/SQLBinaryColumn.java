package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.server.health.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Utility class for reading and writing Java serializable objects
 * to specified columns in SQL tables.
 *
 */
public class SQLBinaryColumn {

    private static Logger s_logger = Logger.getLogger(SQLBinaryColumn.class.getName());

 /** Default size of buffer to read Java object out of SQL column */
    private static final int BUFFER_SIZE = 4000;

    /** Reads an object with a buffer (of default size) from the specified column from a result set.
        Note that this function returns <code>Null</code> if an error occured extracting the
        object from the specified column and an error message will be logged.
        
        @param resultSet Set from which to read object
        @param columnID column name from which to read object
        @return java object read from the column
    */
    public static Object readObject(ResultSet resultSet,
                                    String columnID ) {
        return readObject( resultSet, columnID, BUFFER_SIZE );
    }

    /** Reads an object with a buffer of the specified size from the
        specified column from a result set.
        Note that this function returns <code>Null</code> if an error occured extracting the
        object from the specified column and an error message will be logged.
        
        @param resultSet Set from which to read object
        @param columnID column name from which to read object
        @param objSize size of the buffer to extract the object from
        @return java object read from the column
    */
    public static Object readObject(ResultSet resultSet,
                                    String columnID,
                                    int objSize ) {
        Object obj = null;
        try {
            // assume object is in a blob in the specified column
            InputStream inputStream = resultSet.getBinaryStream( columnID );
            byte[] readBuffer = new byte[ Math.max( objSize, 1 ) ];
            int count = inputStream.read( readBuffer );
            if ( count == -1 ) {
                return obj;
            }
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            while ( count != -1 ) {
                bout.write( readBuffer, 0, count );
                count = inputStream.read( readBuffer );
            }
            // turn this blob into a java object
            ByteArrayInputStream bin = new ByteArrayInputStream( bout.toByteArray() );
            ObjectInputStream objectStream = new ObjectInputStream( bin );
            obj = objectStream.readObject();
        } catch (Exception e) {
            if ( s_logger.isEnabledFor(Level.FATAL) ) {
                Object[] params = { columnID };
                s_logger.log(Level.FATAL, 
                             Debug.getDebugMessage( "ErrorReadingBinaryColumn", 
                                                    params ) );
            }
        }
        return obj;
    }

    /** Writes an object to a specified column using a statement.
        
        @param prepstmt prepared statement that can write to a SQL table
        @param object object that is to be stored, must be serializable
        @param column index of column that object is to be written to
        @exception SQLException
        @exception IOException
    */
    public static void writeObject(PreparedStatement prepstmt,
                                   Object object, int column )
                                   throws SQLException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream( baos );
        // write object to output stream
        oos.writeObject( object );
        oos.flush();
        oos.close();
        byte[] byteArray = baos.toByteArray();
        baos.reset();
        baos.close();

        // write this to the database
        ByteArrayInputStream bin = new ByteArrayInputStream( byteArray );
        prepstmt.setBinaryStream( column, bin, byteArray.length );
    }
}
