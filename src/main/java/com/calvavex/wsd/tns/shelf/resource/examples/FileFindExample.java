/*
 * Shows an image found through FileFind in a 200 by 200 window, swapping in a placeholder icon
 * when the lookup returns null; closing the window ends the process.
 */
package com.calvavex.wsd.tns.shelf.resource.examples;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class FileFindExample
{
	private ImageIcon m_icon;
	
	public void test()
	{
		// Fetch an Image Icon
		m_icon = FileFind.getImageIcon("com/calvavex/wsd/tns/shelf/resource/examples/test.gif");
		// A null result would leave the label with no icon, so a fallback icon is built instead.
		if ( m_icon == null )
		{
			m_icon = new ImageIcon("no image found");
		}

		// Listen for windowClosing events
		WindowListener l = new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e)
			{
				// Exiting here is what stops the program once the frame is closed.
				System.exit(0);
			}
		};

		// Create the interface
		JFrame f = new JFrame("Test");
		f.addWindowListener(l);
		JLabel label = new JLabel(m_icon);
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(label, BorderLayout.CENTER);
		
		// Render it
		f.setSize(200, 200);
		f.show();
	}
	
	public static void main(String args[])
	{
		FileFindExample ffe = new FileFindExample();
		ffe.test();
	}
}
