/*
 * Draws an integer cell as one of three check-box icons, matching the states that the editor
 * toggles. The icons are loaded once from a resource bundle when the class is initialised, and all
 * renderer instances share them.
 */
package com.calvavex.wsd.tns.util.gui.table;

import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class MultiStateCheckBoxRenderer 
	extends TextCellRenderer 
	implements TableCellRenderer {

	// Public Members
	public static final int STATE_UNCHECKED    = 0;
	public static final int STATE_CHECKED      = 1;
	public static final int STATE_SOMECHECKED  = 2;

	static Icon s_uncheckedIcon;
	static Icon s_checkedIcon;
	static Icon s_someCheckedIcon;

	static {
		
		// Load icons in resource file.
		TaskResult tr = new TaskResult();
	        ResourceBundle rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/gui/table/tableres", tr );
	    
		s_checkedIcon = ResourceFormatter.getImage( rb, "checkedImage");
	 	s_uncheckedIcon = ResourceFormatter.getImage( rb, "uncheckedImage");
		s_someCheckedIcon = ResourceFormatter.getImage( rb, "someCheckedImage");
	}

	public MultiStateCheckBoxRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

   	public Component getTableCellRendererComponent( JTable table, 
	                                 				Object value,
	                                 				boolean isSelected,
	                                 				boolean hasFocus, 
	                                 				int row, 
	                                 				int column) 
	{      
		// The base renderer runs first so that its selection and focus handling applies before the
		// icon is chosen.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,column);

		// Only the values 0, 1 and 2 select an icon; a non-Integer value or any other number sets
		// no icon in this method.
		if ( value instanceof Integer )
		{
			int cellValue = ((Integer)value).intValue();
			if( STATE_UNCHECKED == cellValue )
			{
				setIcon(s_uncheckedIcon);
			}
			else if( STATE_CHECKED == cellValue )
			{
				setIcon(s_checkedIcon);
			}
			else if( STATE_SOMECHECKED == cellValue )
			{
				setIcon(s_someCheckedIcon);
			}
		}

		// Clearing the text leaves only the icon visible, and the same component object is
		// returned for every cell.
		setText(null);
		return this;
	}

	
} // End MultiStateCheckBoxRenderer Class
