/*
 * Holds a table of string values stored column by column: each column name maps to a list whose
 * position i is row i, and the row count must match every list's length. Rows are added, replaced,
 * read and removed as Hashtables keyed by column name, after ensureColumnNames checks the keys
 * against the table's columns. toXML writes a TABLE element with a comma-joined COLUMNS attribute
 * and one ROW element per row, and fromXML rebuilds columns and rows from that shape. A validity
 * flag set by init and cleared by invalidate makes the checked operations throw once the table
 * becomes unusable.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tnsext.server.configurator.plugin.PluginData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A table is defined by some column names and a set of column data as strings. This class supports following:
 * 
 * 1. Adding rows, deleting rows
 * 2. Defining a table compatibility
 * 3. Import export to/from XML
 * 4. Clearing table
 *
 */

public class ConfigurableTable implements PluginData
	{
	private static Logger s_logger = Logger.getLogger( ConfigurableTable.class.getName() );

	/**
	 * Set true by init and cleared by invalidate; it starts false, so a table whose init never ran
	 * counts as invalid.
	 */
	protected boolean m_valid;
	protected String m_invalidReason = "No reason specified";
	/**
	 * Kept in step with the column list lengths; addRow and removeRow adjust it, init and fromXML
	 * reset it.
	 */
	protected int m_numRows;
	protected List m_columnNames = new LinkedList();
	/**
	 * Maps each column name to its LinkedList of values, every list indexed by row.
	 */
	protected Hashtable m_columns = new Hashtable();
	/**
	 * Marker placed by createEmptyRow; it is not a String, so rowCanBeAdded rejects a row until
	 * each column has been given a real string.
	 */
	public static final Object EMPTY_VALUE = new Object();
	
	public static final String TAG_TABLE = "TABLE";
	public static final String TAG_COLUMN = "COLUMN";
	public static final String TAG_COLUMNS = "COLUMNS";
	public static final String TAG_ROW = "ROW";
	public static final String TAG_VALUE = "VALUE";
	public static final String ATTRIBUTE_VALUE = "VALUE";
	public static final String ATTRIBUTE_NAME = "NAME";

	public ConfigurableTable( String columnNames[] ) throws InvalidConfigurableTableException
		{
		for( int x = 0; x < columnNames.length; x++ )
			{
			m_columnNames.add( columnNames[x] );
			}

		// init must run before the empty check, since init sets m_valid to true and would undo the
		// invalidation.
		init();

		if( columnNames.length < 1 )
			{
			invalidate( "No columns specified in constructor" );
			}
		}

	public ConfigurableTable( List columnNames ) throws InvalidConfigurableTableException
		{
		for( int x = 0; x < columnNames.size(); x++ )
			{
			m_columnNames.add( columnNames.get( x ) );
			}

		init();

		if( columnNames.size() < 1 )
			{
			invalidate( "No columns specified in constructor" );
			}
		}

	/**
	 * Leaves no columns and m_valid false, so checked calls throw with the default reason until
	 * fromXML or clearTable calls init.
	 */
	public ConfigurableTable()
		{
		}
    
    public String toString()
        {
        return m_columns.toString();
        }

	public Node toXML( Document doc )
		{
		Element root = doc.createElement( TAG_TABLE );

		String columns = "";

		// Joins names with commas, e.g. columns A, B, C give "A,B,C", which fromXML splits apart
		// again.
		for( int x = 0; x < m_columnNames.size(); x++ )
			{
			if( columns.length() > 0 )
				{
				columns += "," + (String)m_columnNames.get( x );
				}
			else
				columns += (String)m_columnNames.get( x );
			}

		root.setAttribute( TAG_COLUMNS, columns );

		for( int y = 0; y < getNumRows(); y++ )
			{
			Element rowNode = doc.createElement( TAG_ROW );

			for( int x = 0; x < getNumCols(); x++ )
				{
				// Each row becomes one element whose attributes are named after the columns, each
				// value taken at index y of that column's list.
				LinkedList values = (LinkedList)m_columns.get( m_columnNames.get( x ) );
				rowNode.setAttribute( XMLUtils.toAttribute( (String)m_columnNames.get( x ) ), XMLUtils.toValue( (String)values.get( y ) ) );
				}

			root.appendChild( rowNode );
			}

		return root;
		}

	public void fromXML( Node root )
		{
		try
			{
			m_columnNames = new LinkedList();

			// Splits the COLUMNS attribute on commas and trims each name, so "A, B" gives columns
			// A and B.
			StringTokenizer colNamesST = new StringTokenizer( XMLUtils.getAttribute( "COLUMNS", root, "" ), "," );

			while( colNamesST.hasMoreTokens() )
				{
				String token = colNamesST.nextToken();
				m_columnNames.add( token.trim() );
				}

			// init replaces every column list with an empty one and marks the table valid before
			// rows are read.
			init();

			NodeList children = root.getChildNodes();
			m_numRows = 0;

			for( int x = 0; x < children.getLength(); x++ )
				{
				Node child = children.item( x );

				// Only ROW children count; other child nodes such as whitespace text are skipped,
				// and with no columns no rows are read.
				if( child.getNodeName().equals( TAG_ROW ) && ( m_columnNames.size() >= 1 ) )
					{
                    for( int y = 0; y < m_columnNames.size(); y++ )
                        {
                        // A missing attribute is read with "" as the fallback, so each ROW adds
                        // exactly one value to every column.
                        String value = XMLUtils.getAttribute( XMLUtils.toAttribute( (String)m_columnNames.get( y ) ), child, "" );
                        LinkedList valuesList = (LinkedList)m_columns.get( m_columnNames.get( y ) );
                        valuesList.add( value );
                        }

					m_numRows++;
					}
				}

			// A length mismatch invalidates the table and throws; the exception is caught below,
			// so the failure shows only as the invalid state met by later ensureValid calls.
			ensureColumns( m_numRows );
			}
		catch( InvalidConfigurableTableException e ) {}
		}

	/**
	 * Make sure that number of rows is same in all columns. This assertion supports fromXML() working.
	 */
	protected void ensureColumns( int requiredNumRows ) throws InvalidConfigurableTableException
		{
		for( int x = 0; x < m_columnNames.size(); x++ )
			{
			LinkedList column = (LinkedList)m_columns.get( m_columnNames.get( x ) );

			// One column of the wrong length is enough to mark the whole table unusable.
			if( column.size() != requiredNumRows )
				{
				invalidate( "Columns are not same size, table unusable." );
				throw new InvalidConfigurableTableException( "Columns are not same size, table unusable." );
				}
			}
		}

	public Hashtable createEmptyRow()
		{
		Hashtable ret = new Hashtable();

		for( int x = 0; x < m_columnNames.size(); x++ )
			{
			// Each column is preset to EMPTY_VALUE; callers put strings over it before adding the
			// row.
			ret.put( m_columnNames.get( x ), EMPTY_VALUE );
			}

		return ret;
		}

	/** 
	 * Check if a row can be added to this table.
	 */
	public boolean rowCanBeAdded( Hashtable row )
		{
		for( int x = 0; x < m_columnNames.size(); x++ )
			{
			String colName = (String)m_columnNames.get( x );

			// A missing key, EMPTY_VALUE or any non-String value fails this test.
			if( !( row.get( colName ) instanceof String ) )
				return false;
			}

		// Each key must also name a distinct existing column, so extra keys reject the row too.
		return ensureColumnNames( row.keys() );
		}

	/**
	 * Get the list of values stored for a column.
	 */
	public LinkedList getColumnValues( String name )
		{
		return (LinkedList)m_columns.get( name );
		}

	/**
	 * Resets to an empty, valid table with the current column names; clearTable is just this call.
	 */
	protected void init()
		{
		// Old lists are dropped so m_columns holds only the names in m_columnNames.
		m_columns.clear();

		for( int x = 0; x < m_columnNames.size(); x++ )
			{
			m_columns.put( m_columnNames.get( x ), new LinkedList() );
			}

		m_numRows = 0;
		m_valid = true;
		}

	public void ensureValid() throws InvalidConfigurableTableException
		{
		if( !m_valid )
			throw new InvalidConfigurableTableException( m_invalidReason );
		}

	public void invalidate( String reason )
		{
		m_valid = false;
		m_invalidReason = reason;
		}

	/**
	 * Replaces an existing entry only; an index equal to the list size returns false rather than
	 * appending.
	 */
	public boolean setValue( String columnName, String value, int index ) throws InvalidConfigurableTableException
		{
		ensureValid();
		List vals = (LinkedList)m_columns.get( columnName );

		if( ( vals == null ) || ( index < 0 ) || ( index >= vals.size() ) )
			{
			return false;
			}

		vals.set( index, value );
		return true;
		}

	public boolean addRow( Hashtable columnValuePairs ) throws InvalidConfigurableTableException, InvalidRowOperationException
		{
		ensureValid();

		// Check if the row can be added to the table
		if( !ensureColumnNames( columnValuePairs.keys() ) || ( columnValuePairs.size() != m_columns.size() ) )
			{
			throw new InvalidRowOperationException();
			}

		Enumeration e = columnValuePairs.keys();

		while( e.hasMoreElements() )
			{
			String columnName = (String)e.nextElement();
			String columnValue = (String)columnValuePairs.get( columnName );

			if( !addValue( columnName, columnValue ) )
				return false;
			}

		// The count grows only after each column received its value, keeping lists and count
		// equal.
		m_numRows++;
		return true;
		}

	public boolean removeRow( int rowIndex ) throws InvalidConfigurableTableException
		{
		ensureValid();

		// The same index is removed from every list, so rows stay aligned after the shift.
		if( ( rowIndex < 0 ) || ( rowIndex >= m_numRows ) )
			{
			return false;
			}

		Enumeration e = m_columns.keys();

		while( e.hasMoreElements() )
			{
			LinkedList vals = (LinkedList)m_columns.get( e.nextElement() );
			vals.remove( rowIndex );
			}

		m_numRows--;
		return true;
		}

	/**
	 * Returns true when every given name is an existing column and none repeats; it does not
	 * require all table columns to appear. E.g. for columns A, B, C, keys {A, B} pass and {A, D}
	 * fail because D has no list.
	 */
	protected boolean ensureColumnNames( Enumeration e )
		{
		int colSize = m_columns.size();
		LinkedList columnNames = new LinkedList();

		while( e.hasMoreElements() )
			{
			columnNames.add( e.nextElement() );
			}

		Hashtable foundColumn = new Hashtable();

		// Mark every given column as not yet found
		for( int x = 0; x < columnNames.size(); x++ )
			{
			foundColumn.put( columnNames.get( x ), new Boolean( false ) );
			}

		int curColumn = 0;

		for( int x = 0; x < columnNames.size(); x++ )
			{
			String columnName = (String)columnNames.get( x );
			Boolean found = (Boolean)foundColumn.get( columnName );

			// A name already marked true means it was given twice.
			if( found || ( m_columns.get( columnName ) == null ) )
				return false;
			else
				foundColumn.put( columnName, new Boolean( true ) );
			}

		return true;
		}

	/**
	 * Compatible means every column of ct exists here; this table may have more columns than ct.
	 */
	public boolean isTableCompatible( ConfigurableTable ct )
		{
		return ensureColumnNames( ct.getColumns().keys() );
		}

	public int getNumRows()
		{
		return m_numRows;
		}

	public int getNumCols()
		{
		return m_columnNames.size();
		}

	/**
	 * Returns null for an out-of-range index; otherwise builds a new Hashtable from the value at
	 * that index in each column.
	 */
	public Hashtable getRow( int index ) throws InvalidConfigurableTableException
		{
		if( ( index < 0 ) || ( index >= getNumRows() ) )
			return null;

		Hashtable ret = new Hashtable();

		for( int x = 0; x < m_columnNames.size(); x++ )
			{
			String colName = (String)m_columnNames.get( x );
			LinkedList colData = (LinkedList)m_columns.get( colName );
			ret.put( colName, colData.get( index ) );
			}

		return ret;
		}

	/**
	 * Unlike addRow there is no size test, so a row naming only some columns updates just those.
	 */
	public boolean setRow( Hashtable columnValuePairs, int rowIndex ) throws InvalidConfigurableTableException, InvalidRowOperationException
		{
		ensureValid();

		// Check if the row's columns fit the table
		if( !ensureColumnNames( columnValuePairs.keys() ) )
			{
			throw new InvalidRowOperationException();
			}

		if( ( rowIndex < 0 ) || ( rowIndex >= getNumRows() ) )
			return false;

		Enumeration e = columnValuePairs.keys();

		while( e.hasMoreElements() )
			{
			String columnName = (String)e.nextElement();
			String columnValue = (String)columnValuePairs.get( columnName );

			if( !setValue( columnName, columnValue, rowIndex ) )
				return false;
			}

		return true;
		}

	/**
	 * Appends to one column only, so callers must append to every column to keep the lengths
	 * equal; an unknown column invalidates the table.
	 */
	protected boolean addValue( String columnName, String value )
		{
		List vals = (LinkedList)m_columns.get( columnName );

		if( vals == null )
			{
			invalidate( "Error adding value, column not found. Table unusable." );
			return false;
			}

		vals.add( value );
		return true;
		}

	/**
	 * Throws only when the table is invalid; an unknown column or out-of-range index gives null.
	 */
	public String getValue( String columnName, int index ) throws InvalidConfigurableTableException
		{
		ensureValid();
		List vals = (LinkedList)m_columns.get( columnName );

		if( ( vals != null ) && ( index >= 0 ) && ( index < vals.size() ) )
			return (String)vals.get( index );

		return null;
		}

	/**
	 * The internal list is returned directly, not a copy.
	 */
	public List getColumnNames() throws InvalidConfigurableTableException
		{
		ensureValid();
		return m_columnNames;
		}

	public Hashtable getColumns()
		{
		return m_columns;
		}

	public void clearTable()
		{
		init();
		}

	public static void main( String args[] )
		{
		LoggingConfigurator.getInstance().initialiseLogging();
		
		try
			{
			ConfigurableTable table = new ConfigurableTable( new String[]
				{
				"A", "B", "C"
				} );

			// Builds ten rows whose columns all hold the loop index, e.g. row 3 is A=3, B=3, C=3.
			for( int x = 0; x < 10; x++ )
				{
				Hashtable newRow = table.createEmptyRow();
				newRow.put( "A", String.valueOf( x ) );
				newRow.put( "B", String.valueOf( x ) );
				newRow.put( "C", String.valueOf( x ) );

				if( table.rowCanBeAdded( newRow ) )
					table.addRow( newRow );
				else
					s_logger.log( Level.DEBUG, "Row not added!" );
				}

			s_logger.log( Level.DEBUG, "Table: " + table );
			}
		catch( Exception e )
			{
			s_logger.log( Level.DEBUG, e.getMessage(), e );
			}
		}
  
	}
