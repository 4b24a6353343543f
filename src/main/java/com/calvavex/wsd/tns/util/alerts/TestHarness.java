/*
 * Entry point that sets the Windows look and feel, starts logging and opens a centred THFrame,
 * while itself acting as that frame's VariableProvider. Variables are held as rows of four strings
 * (name, short description, long description, example) with a header row first, and expansion
 * replaces a known name with its example value.
 */
package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.UIManager;

public class TestHarness implements com.calvavex.wsd.tns.util.alerts.VariableProvider 
{
	boolean packFrame = false;
	Vector varList = new Vector();

	/**Construct the application*/
	public TestHarness() 
	{
		// The frame keeps a reference to this provider, so filling varList afterwards is still
		// seen through getVariableList.
		THFrame frame = new THFrame( this );
		createVariableList();

		//Packing sizes to layout manager prefered sizes
		//Useful if using a layout manager
		if (packFrame)
			frame.pack();
		else
			frame.validate();

		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		// Clamping keeps the offsets below from going negative; for example, a 400x300 frame on a
		// 1024x768 screen is placed at (312, 234).
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		frame.setLocation((screenSize.width - frameSize.width) / 2,
						  (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
	}

	/**Main method*/
	public static void main(String[] args) 
	{
		try 
		{
			// A failure here, such as an unsupported look and feel, is ignored and the default
			// look stays in place.
			UIManager.setLookAndFeel( new WindowsLookAndFeel());
		}

		catch(Exception e) 
		{
		}

		LoggingConfigurator.getInstance().initialiseLogging();
		
		new TestHarness();
	}


	/*
	 * implementation of the VariableProvider interface
	 */
	public Vector getVariableList()
	{
		return varList;
	}

	private void createVariableList()
	{
		String[][] data = { { "Variable", "Description", "@Long description", "#Example" },
							{ "$device$", "Device name", "The name of the device", "Router 1" },
							{ "$ip_addr$", "IP address", "The IP address of the device", "203.0.113.4" },
							{ "$date$", "Date", "The date of the event", "12/12/98" },
							{ "$time$", "Time", "The time of the event", "16:10:54" },
							{ "$monitor$", "Monitor", "Em, the monitor ?", "MonName" } };
		
		// Each row is copied into its own four-element Vector, header included, so varList ends up
		// with six rows.
		for( int x = 0; x < data.length; x++ )
		{
			Vector line = new Vector( 4 );

			for( int y = 0; y < 4; y++ )
			{
				line.addElement( data[ x ][ y ] );
			}

			varList.addElement( line );
		}
	}
	
	public String expandVariable( String key )
	{
		// Starts at 1 to skip the header row; for example "$device$" returns "Router 1", while an
		// unknown key comes back unchanged.
		for( int i = 1; i < varList.size(); i++ )
		{
			Vector line = (Vector) varList.elementAt( i );

			if( ((String) line.elementAt(0)).equals( key ) ) return (String) line.elementAt(3);
		}

		return key;
	}
	
}
