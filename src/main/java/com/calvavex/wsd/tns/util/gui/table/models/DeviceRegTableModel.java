/*
 * Holds device rows, each with a register state, a name, a device type and an index, and exposes
 * them to a JTable in which column 0 is the only editable column. Rows are added through addRow,
 * read through getValueAt and changed through setValueAt or updateCheckBox. Sorting copies the
 * rows into a DRSortedList whose order comes from the inner row class's compareTo. That method
 * reads this model's sort type and direction fields, so sortByType stores them before it builds
 * the list.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeviceRegTableModel extends AbstractTableModel 
{

	private static Logger s_logger = Logger.getLogger(DeviceRegTableModel.class.getName());
	
	/**
	 * These are sort types for compareTo and are separate from the column indices below. With
	 * NONE, every comparison is a tie, which compareTo turns into 1.
	 */
	public static final int NONE = -1;
	public static final int NAME = 1;
	public static final int TYPE = 2;
	public static final int HIDDEN = 3;
    private ResourceHandler m_modelResources;
		
    Vector m_rows = new Vector();
	private int     m_iCompareType = NONE;
	private boolean m_bAscending   = true;
	public static final int REGISTER_COLUMN  = 0;
	public static final int NAME_COLUMN = 1;
	public static final int DEVICE_TYPE_COLUMN = 2;
	
    public DeviceRegTableModel() 
    {
    	m_modelResources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/gui/table/models/DeviceRegTableModelResource");
    }
    
    public int getColumnCount()
    {
        // Four columns are reported, but only indices 0 to 2 have a title and a value. For column
        // 3, the title is null, and getValueAt logs an error and returns null.
        return 4;
    }
    
    /**
     * This method is used to control the text of the header rows in the
     * table.
     */
    public String getColumnName( int column )
    {
        String name = null;
        switch( column )
        {
        case 0:
        	name = getLocalString("IDS_TITLE_Register");
            break;
        case 1:
            name = getLocalString("IDS_TITLE_DeviceName");
            break;
        case 2:
            name = getLocalString("IDS_TITLE_DeviceType");
            break;
        default:
            break;
        }
		return name;
	}
    
    public int getRowCount()
    {        
		return m_rows.size();
    }
    
    public Object getValueAt(int row, int col)
    {
        String retval = null;
        switch( col )
        {
   	        case REGISTER_COLUMN:  
   	        	return getChecked( row );
   	        case NAME_COLUMN:
   	        	return getName( row );
            case DEVICE_TYPE_COLUMN:
            	return getType( row );
            default:
            	if( s_logger.isEnabledFor( Level.ERROR ) )
        		{
            		s_logger.log( Level.ERROR,
					"Unkown column requested in getValueAt()" );
        		}
            break;
        }
        return retval;
    }
    
    public String getName( int row )
    {
    	NodeRow nr = (NodeRow) m_rows.elementAt( row );
    	return nr.getNRName();
    }

    public String getType( int row )
    {
    	NodeRow nr = (NodeRow) m_rows.elementAt( row );
    	return nr.getNRDeviceType();
    }

    public Integer getChecked( int row )
    {
    	NodeRow nr = (NodeRow) m_rows.elementAt( row );
    	return nr.getChecked();
    }
           
    public void addRow( Integer reg_this, 
            			String name, 
            			String deviceType,
            			int index )
    {       
    	// A null name or type is replaced by a single space, so a new row holds non-null strings
    	// for display and for the toUpperCase calls in compareTo.
    	if (name == null) 
    	{
    		name = new String (" "); 
    	}
    	if (deviceType == null) 
    	{
    		deviceType = new String (" ");
    	}
    	
    	NodeRow nr = new NodeRow ( reg_this, name, deviceType, index );
    	m_rows.addElement( nr );
    	
    	fireTableDataChanged();
    }

    public void emptyTable()
    {
    	// No table event is fired here, so a view learns of the removal only from a later event,
    	// such as the one addRow fires.
    	m_rows.removeAllElements();
    }

    public int getSortByType( )
	{
		return m_iCompareType;
	}

	public boolean isSortAscending( )
	{
		return m_bAscending;
	}

	public void sortByType( int type, boolean ascending )
	{
		// The fields are set before the rows go into the sorted list because NodeRow.compareTo
		// reads them.
		m_iCompareType = type;
		m_bAscending = ascending;

		DRSortedList list = new DRSortedList();
		for( int i=0; i<m_rows.size(); i++ )
		{
			NodeRow nr = (NodeRow)m_rows.elementAt( i );
			list.addElement( nr );
		}

		// The vector is rebuilt in the sorted list's order, and no table event is fired here.
		m_rows.removeAllElements();
		for( int i=0; i<list.size(); i++ )
		{
			NodeRow nr = (NodeRow) list.elementAt( i );
			m_rows.addElement( nr );
		}
	}
	
    private String getLocalString( String key )
    {
        return m_modelResources.getString( key );
    }
    
    public Class getColumnClass( int column )
    {
        // Takes the class of row 0's value, so at least one row must exist; on an empty vector,
        // elementAt(0) throws. With rows present, column 0 reports Integer and columns 1 and 2
        // report String.
        return getValueAt(0, column).getClass();
    }
    
    public void setValueAt(Object value, int row, int col) 
    {
    	if ( row < 0 || row >= getRowCount() ) 
    	{
            return;
        }
      
    	NodeRow nr = ( NodeRow )m_rows.elementAt( row );
    	
        // A value of the wrong type makes the cast throw, and the empty catch discards it, leaving
        // the row unchanged. No event is fired here, which is why the editor fires its own cell
        // update after calling this method.
        try 
        {
            switch ( col )
            {
	            case REGISTER_COLUMN:  
					nr.setChecked( ( Integer )value );
					break;
					
				case NAME_COLUMN:
					nr.setNRName( ( String )value );
					break;
	            case DEVICE_TYPE_COLUMN:
	            	nr.setNRDeviceType( ( String )value );
	                break;
				default:
					break;
           }
		} catch ( Exception e ) 
		{
		}
}
	public void updateCheckBox( int row, Integer checked)
	 {
		
		if ( row < 0 || row >= getRowCount() ) 
		{
		    return;
		}
		NodeRow nr = ( NodeRow ) m_rows.elementAt( row );
		nr.setChecked( checked );
		 
	    // Puts the same object back at its index; setChecked has already changed its state in
	    // place, and no event is fired.
	    m_rows.set(row, nr);
	    
	 }
    public boolean isCellEditable( int row, int col )
    {
        //Note that the data/cell address is constant,
    	//no matter where the cell appears onscreen.
        return REGISTER_COLUMN == col;
    }
    
   private class NodeRow implements DRComparable
   	{
	   private String m_name;
	   private String m_deviceType;
	   private Integer m_registerThis;
	   private int m_index;

	   public NodeRow( Integer reg_this,
					  String name, 
					  String deviceType,
					  int index )
	   {
		   m_registerThis = reg_this;
		   m_name = name;
		   m_deviceType= deviceType;
		   m_index = index;
	   }
	   
	   public String getNRName( )
	   	{
	   		return m_name;
	   	}
	   public String getNRDeviceType( )
	   	{
	   		return m_deviceType;
	   	}
	   
	   public Integer getChecked( )
	   	{
		   return m_registerThis;
	   	}
	   public void setNRName( String name )
	   	{
	   		m_name = name; 		
	   	}
	   
	   public void setNRDeviceType( String devT )
	   	{
	   		m_deviceType = devT;
	   	}
	   
	   public void setChecked( Integer check )
	   	{
		   m_registerThis = check;
	   	}
	   
	   public int getIndex( ) 
	   	{
		   return m_index;
	   	}
	   /**
	    * Orders rows by the model's current sort type: case-insensitively for NAME and TYPE, and
	    * by index for HIDDEN. A null on the other row compares as empty. A tie becomes 1, and
	    * descending order negates the result, so "abc" against "ABC" gives 0, then 1, then -1 when
	    * descending.
	    */
	   public int compareTo( Object o )
		{
		   NodeRow noderow = (NodeRow)o;
	
		   int iRetVal = 0;
	
		   switch( m_iCompareType )
		   {
			   case NAME:
				   String toName = noderow.getNRName( );
				   	if( toName == null )
				   	{
				   		toName = "";
				   	}				   
				   	iRetVal = m_name.toUpperCase( ).compareTo( toName.toUpperCase( ) );
				   	break;
				   
			   case TYPE:
				   String dt = noderow.getNRDeviceType( );
				   if( dt == null )
				   	{
					   dt = "";
				   	}			   
			   	iRetVal = m_deviceType.toUpperCase( ).compareTo( dt.toUpperCase( ) );
			   	break;
	
			   case HIDDEN:
				   int ind = noderow.getIndex( );
				   // Rows are ordered by index: a smaller index gives -1, a larger one 1, and
				   // equal ones tie.
				   iRetVal = ( m_index == ind ) ? 0 : ( ( m_index < ind ) ? -1 : 1 );
				   break;
	
			   default:
				   break;
		   }
	
		   if( iRetVal == 0 )
		   {
			   iRetVal = 1;
		   }
	
		   if( m_bAscending == false )
		   {
			   iRetVal *= -1;
		   }
	
		   return iRetVal;
		}
   	} // End NodeRow class

} // End DeviceRegTableModel class
