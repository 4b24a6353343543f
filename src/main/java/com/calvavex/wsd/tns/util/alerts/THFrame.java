/*
 * Swing test window that drives the alert classes by hand: one button opens an AlertConfig editor,
 * two fire alertList1 and alertList2 through an AlertManager, and two record in button which event
 * an alert should attach to. Every button handler first creates the AlertManager if none exists,
 * so whichever button is pressed first builds the single instance that all later clicks share. The
 * frame reads its variables from the VariableProvider passed to the constructor, and closing the
 * window ends the whole process.
 */
package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class THFrame extends JFrame implements LayoutConstantsIfc, EditListener 
{
	/*
	 * Static members
	 */
	private static Logger s_logger = Logger.getLogger(THFrame.class.getName());

	/* member components */
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JButton jButton3 = new JButton();
	JButton jButton4 = new JButton();
	JButton jButton5 = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/* members */
	VariableProvider varProvider;
	/**
	 * Alert lists handed to fireAlert by the Fire Event 1 and Fire Event 2 buttons; both start as
	 * new, empty Vectors.
	 */
	Vector alertList1 = new Vector();
	Vector alertList2 = new Vector();
	/**
	 * Set to 1 or 2 by the two attach buttons; stays 0 until one of them is pressed.
	 */
	int button = 0;
	/**
	 * Null until the first button press, then created once and kept for the life of the frame.
	 */
	AlertManager alertMan;

	public THFrame( VariableProvider vars )
	{
		varProvider = vars;

		// Makes sure window events are routed to processWindowEvent below, which the exit on close
		// depends on.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// A failure while building the components is logged only at DEBUG level and otherwise
		// swallowed, so construction carries on with whatever jbInit had finished.
		try 
		{
			// init the components
			jbInit();
		}
		catch (Exception e)
		{			
			// log
			if( s_logger.isEnabledFor( Level.DEBUG ) )
			{
				s_logger.log( Level.DEBUG, e.getMessage(), e );
			}
		}
	}

	private void jbInit() throws Exception 
	{
		this.getContentPane().setLayout(gridBagLayout1);
		// Fixed 400 by 300 size; TestHarness keeps it because it validates rather than packs the
		// frame.
		this.setSize(new Dimension(400, 300));
		jButton1.setText("Launch Alert Manager");
		jButton1.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton1_actionPerformed(e);
			}
		});
		jButton2.setText("Fire Event 1");
		jButton2.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton2_actionPerformed(e);
			}
		});
		jButton3.setText("Fire Event 2");
		jButton3.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton3_actionPerformed(e);
			}
		});
		jButton4.setText("Attach Alert to Event 1");
		jButton4.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton4_actionPerformed(e);
			}
		});
		jButton5.setText("Attach Alert to Event 2");
		jButton5.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton5_actionPerformed(e);
			}
		});
		this.setTitle("TestHarness");
		LayoutUtil.constrain(this.getContentPane(), jButton1, 0, 0, 1, 1, 0, 10, 0.0, 0.0, 0, 0, 10, 0);
		LayoutUtil.constrain(this.getContentPane(), jButton2, 0, 1, 1, 1, 0, 10, 0.0, 0.0, 0, 0, 10, 0);
		LayoutUtil.constrain(this.getContentPane(), jButton3, 0, 2, 1, 1, 0, 10, 0.0, 0.0, 0, 0, 10, 0);
		LayoutUtil.constrain(this.getContentPane(), jButton4, 0, 3, 1, 1, 0, 10, 0.0, 0.0, 0, 0, 10, 0);
		LayoutUtil.constrain(this.getContentPane(), jButton5, 0, 4, 1, 1, 0, 10, 0.0, 0.0, 0, 0, 0, 0);
	}

	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) 
	{
		// The superclass runs first so the normal close handling happens before the process is
		// ended.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) 
		{
			// Exits the JVM with status 0, which also closes any other open windows such as an
			// alert editor.
			System.exit(0);
		}
	}

	void jButton1_actionPerformed(ActionEvent e) 
	{
		if( s_logger.isEnabledFor( Level.DEBUG ) )
			s_logger.log( Level.DEBUG, "Launching Alert Editor" );

		// The manager is built only once; later clicks reuse it, so each new editor works against
		// the same manager.
		if( alertMan == null )
		{
			if( s_logger.isEnabledFor( Level.DEBUG ) )
				s_logger.log( Level.DEBUG, "Launching Alert Manager" );

			alertMan = new AlertManager();
		}
		
		// Opens a fresh editor on every click, handing it the variable provider, the shared
		// manager and this frame as the last argument.
		new AlertConfig( null, varProvider,
						 alertMan, this );
	}

	void jButton2_actionPerformed(ActionEvent e) 
	{
		if( alertMan == null )
		{
			if( s_logger.isEnabledFor( Level.DEBUG ) )
				s_logger.log( Level.DEBUG, "Launching Alert Manager" );

			alertMan = new AlertManager();
		}

		if( s_logger.isEnabledFor( Level.DEBUG ) )
		{
			// Logs the manager's current alert list before firing, to show what it has read in.
			s_logger.log( Level.DEBUG, "AlertMan has read in :" + alertMan.getAlertList() );
			s_logger.log( Level.DEBUG, "Firing Alert 1" );
		}

		// The list fired is the frame's own field, not one taken from the manager.
		alertMan.fireAlert( varProvider, alertList1 );
	}

	void jButton3_actionPerformed(ActionEvent e) 
	{
		if( alertMan == null )
		{
			if( s_logger.isEnabledFor( Level.DEBUG ) )
				s_logger.log( Level.DEBUG, "Launching Alert Manager" );

			alertMan = new AlertManager();
		}
		
		if( s_logger.isEnabledFor( Level.DEBUG ) )
			s_logger.log( Level.DEBUG, "Firing Alert 2" );
		
		alertMan.fireAlert( varProvider, alertList2 );
	}

	void jButton4_actionPerformed(ActionEvent e) 
	{
		if( alertMan == null )
		{
			if( s_logger.isEnabledFor( Level.DEBUG ) )
				s_logger.log( Level.DEBUG, "Launching Alert Manager" );

			alertMan = new AlertManager();
		}

		// Only records the choice; the manager created above is not used further here.
		button = 1;
	}

	void jButton5_actionPerformed(ActionEvent e) 
	{
		if( alertMan == null )
		{
			if( s_logger.isEnabledFor( Level.DEBUG ) )
				s_logger.log( Level.DEBUG, "Launching Alert Manager" );

			alertMan = new AlertManager();
		}

		button = 2;
	}
	
	/**
	 * EditListener callback; it does nothing but log at DEBUG level.
	 */
	public void editFinished()
	{
		if( s_logger.isEnabledFor( Level.DEBUG ) )
			s_logger.log( Level.DEBUG, "Edit finished" );
	}

	/**
	 * Reports every id as not attached, whatever is passed.
	 */
	public boolean isAttached( String id )
	{
		return false;
	}
	
	
}
