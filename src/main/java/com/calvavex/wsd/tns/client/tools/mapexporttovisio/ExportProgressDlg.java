package com.calvavex.wsd.tns.client.tools.mapexporttovisio;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;

/**
* Displays the Export Progress dialog, showing the status of the
* export of the Map to Visio, including an estimate of the time left.
**/

public class ExportProgressDlg extends BTDialog 
    implements ActionListener, CMRunnable {



    public static final String SPACE = " ";
    
    //time required to draw a link in relation to a node (link/node)
    public static final double NODE_LINK_TIMING_RATIO = 0.7;


    //additional factor to incorporate the 'organising' of the map into the calculation,
    //which depends on the total node drawing time.
    public static final double ORGANISE_MAP_FACTOR = 0.03; 

    //additional factor to incorporate the saving of the map into the calculation,
    //which depends on the total node drawing time.

    public static final double SAVING_MAP_FACTOR = 0.1; 


    public static final int MAX_VALUE = 5000;
    public static final int TIME_NEEDED_AFTER_ELEMENTS_DRAWN = 500;

    //The BTDialog's container.
    private Container m_contentPane;

    // The Cancel button
    private JButton   m_cancelButton;

    //Labels
    private JLabel    m_textLabel, m_currentTaskTextLabel;

    //The total number of nodes and links of the Map
    private int m_totalNodeCount = 0;
    private int m_totalLinkCount = 0;
    
    //The Progress Bar
    private JProgressBar m_progressBar;

    //Stored reference to the ExportToVisio object, used to cancel the
    //current export when the cancel button is pressed.
    private ExportToVisio m_exportTo;

    //Stored reference to the parent component
    private Component m_parentFrame;

    // stores the remaining time.
    private long m_timeRemaining;

    // stores the time remaining for all nodes and Links.
    private long m_remainingTimeForNodes;
    private long m_remainingTimeForLinks;
    private long m_estimateTimePerLink;

    private double m_savingMapTime;
    private double m_organisingMapTime;

    private String m_timeRemainingStr;
    private String m_secondsStr;
    private String m_minutesStr;


      public ExportProgressDlg(
			       BVCFrame frame,
                               Component parent,
			       Object export,
			       String filename)  {

	super(frame,parent,"com.calvavex.wsd.tns.client.tools.mapexporttovisio.ExportProgress");

	//Set the pointer to the ExportToVisio
	if (export instanceof ExportToVisio )
	  m_exportTo = (ExportToVisio) export;

	m_parentFrame=parent;

	// Set the title of the dialog
	setTitle(getLocalString("IDS_TITLE_Dialog"));

	String tempString = getLocalString("IDS_LABEL_Exporting");

	//Location of the map:
	String m_mapLocation = filename + ".vsd";
	String textString = tempString + " " + m_mapLocation ;

	// Current Task: "Start Visio"
	String currentTaskString = getLocalString("IDS_CURRENTTASKLABEL_StartVisio");
	m_timeRemainingStr = getLocalString("IDS_TIMEREMAININGLABEL_TimeRemaining");
	m_secondsStr = getLocalString("IDS_TIMEREMAININGLABEL_Seconds");
	m_minutesStr = getLocalString("IDS_TIMEREMAININGLABEL_Minutes");

	JPanel northPanel = getNorth(textString);
	JPanel centerPanel = getCenter(currentTaskString);
	JPanel southPanel = getSouth();

	m_contentPane = getContentPane();
	m_contentPane.add(northPanel, "North");
	m_contentPane.add(centerPanel, "Center");
	m_contentPane.add(southPanel, "South");
	packDialog();
      }


     public void CMRun ()   {
	show();
     }

     public void setNodeCount(int nodeCount){
       m_totalNodeCount = nodeCount;
     }

     public void setLinkCount(int linkCount){
       m_totalLinkCount = linkCount;
     }

     public void setCurrentTaskToInitialise() {
      String currentTaskString = getLocalString("IDS_CURRENTTASKLABEL_Initialise");
      m_currentTaskTextLabel.setText(currentTaskString);
     }

     public void setTimeRemaining(){
      m_currentTaskTextLabel.setText(m_timeRemainingStr+" ...");
     }

     public void incrementNodeCount(int currentNodeNumber, long averageTimePerNode) {

       // Updates run on every fifth element, or on every element once under 60 seconds remain.
       // m_timeRemaining starts at 0, so the first call always updates.
       if ( currentNodeNumber%5 == 0 || m_timeRemaining < 60){

         //time for link
         m_estimateTimePerLink = (long) (NODE_LINK_TIMING_RATIO * averageTimePerNode);
         // remaining time for nodes
         m_remainingTimeForNodes = (m_totalNodeCount - currentNodeNumber) * averageTimePerNode;

         //organising and saving times.
         m_organisingMapTime = ORGANISE_MAP_FACTOR * (averageTimePerNode * m_totalNodeCount) + (TIME_NEEDED_AFTER_ELEMENTS_DRAWN);
         // Example: 200 ms per node and 100 nodes gives organising 0.03*20000+500 = 1100 ms and
         // saving 0.1*20000+1500 = 3500 ms.
         m_savingMapTime = SAVING_MAP_FACTOR * (averageTimePerNode * m_totalNodeCount) + (3 * TIME_NEEDED_AFTER_ELEMENTS_DRAWN);

         // calculate total time left
         m_timeRemaining = (long) ((m_remainingTimeForNodes + (m_estimateTimePerLink * m_totalLinkCount) + m_organisingMapTime + m_savingMapTime)/1000);

         long minutes = 0;
         long seconds = 0;
         // 125 seconds is shown as 2 minutes 5 seconds. Below 60 only seconds are shown.
         if (m_timeRemaining > 59){
            minutes = m_timeRemaining / 60;
            seconds = m_timeRemaining % 60;
            m_currentTaskTextLabel.setText(m_timeRemainingStr+" "+minutes+" "+m_minutesStr+" "+seconds+" "+m_secondsStr);
         }else{
           seconds = m_timeRemaining;
           m_currentTaskTextLabel.setText(m_timeRemainingStr+" "+seconds+" "+m_secondsStr);
         }

       }

     }

    /**
     * Updates the time remaining while links are drawn, using the time per
     * link estimated from the node/link timing ratio.
     *
     * @param currentLinkNumber the number of the link currently drawn
     */
    public void incrementLinkCountUsingNodeLinkRatio(int currentLinkNumber) {

       if ( currentLinkNumber%5 == 0 || m_timeRemaining < 60){

         // Relies on m_estimateTimePerLink, m_organisingMapTime and m_savingMapTime from the node
         // phase. They stay 0 if incrementNodeCount never updated.
         m_remainingTimeForLinks = (m_totalLinkCount - currentLinkNumber) * m_estimateTimePerLink;
         m_timeRemaining = (long) ((m_remainingTimeForLinks + m_organisingMapTime+m_savingMapTime)/1000);

         long minutes = 0;
         long seconds = 0;
         if (m_timeRemaining > 59){
            minutes = m_timeRemaining / 60;
            seconds = m_timeRemaining % 60;
            m_currentTaskTextLabel.setText(m_timeRemainingStr+" "+minutes+" "+m_minutesStr+" "+seconds+" "+m_secondsStr);
         }else{
           seconds = m_timeRemaining;
           m_currentTaskTextLabel.setText(m_timeRemainingStr+" "+seconds+" "+m_secondsStr);
         }

       }
     }

     /**
      * This version uses a measured link time instead of the node ratio. It still adds the
      * organising and saving times fixed during the node phase.
      */
     public void incrementLinkCount(int currentLinkNumber, long averageTimePerLink) {

       if ( currentLinkNumber%5 == 0  || m_timeRemaining < 60){

         // remaining time for links
         m_remainingTimeForLinks = (m_totalLinkCount - currentLinkNumber) * averageTimePerLink;

         m_timeRemaining =  (long) ((m_remainingTimeForLinks + m_organisingMapTime + m_savingMapTime)/1000);

         long minutes = 0;
         long seconds = 0;
         if (m_timeRemaining > 59){
            minutes = m_timeRemaining / 60;
            seconds = m_timeRemaining % 60;
            m_currentTaskTextLabel.setText(m_timeRemainingStr+" "+minutes+" "+m_minutesStr+" "+seconds+" "+m_secondsStr);
         }else{
           seconds = m_timeRemaining;
           m_currentTaskTextLabel.setText(m_timeRemainingStr+" "+seconds+" "+m_secondsStr);
         }

       }
     }

     public void setCurrentTaskToOrganiseMap() {
      String currentTaskString = getLocalString("IDS_CURRENTTASKLABEL_OrganisingMap");
      m_currentTaskTextLabel.setText(currentTaskString);
     }

     public void setCurrentTaskToSaving() {
      String currentTaskString = getLocalString("IDS_CURRENTTASKLABEL_Saving");
      m_currentTaskTextLabel.setText(currentTaskString);
     }

     /**
      * Spreads the room left below 4500 evenly over the elements, keeping the last 500 of
      * MAX_VALUE for finished(). Example: a bar at 1000 with 100 elements gives 35 each.
      * noOfElements must not be 0, or the integer division throws.
      */
     public int getIncrementPerElement(int noOfElements){
       int diff = (4500 - m_progressBar.getValue());
       return diff/noOfElements;
     }




    public void update(int progress) {
	m_progressBar.setValue(progress);
    }


    public void finished() {
	// The bar is filled to MAX_VALUE before the dialog is hidden and released.
	m_progressBar.setValue (MAX_VALUE);
        setVisible (false);
	dispose();
    }

    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == m_cancelButton) {
	    onCancel();
	}
    }

    public void disableCancelButton() {
      m_cancelButton.setEnabled (false);
    }


    protected void processWindowEvent(WindowEvent ev){
	switch (ev.getID()) {
           // Closing is not passed to the superclass, so the window never closes itself. It only
           // requests cancellation, and only while the Cancel button is enabled. After
           // disableCancelButton the close request is ignored.
           case WindowEvent.WINDOW_CLOSING :
	     if (m_cancelButton.isEnabled())
	       onCancel();
	     break;
	   default :
	     super.processWindowEvent (ev);
	     break;
	}
    }

     // Called when the CancelButton is pressed
    protected void onCancel() {
	String currentTaskString = getLocalString("IDS_CURRENTTASKLABEL_Cancelling");
	m_currentTaskTextLabel.setText(currentTaskString);
	// The label changes to the cancelling text at once. The dialog stays open until finished() is
	// called.
	m_exportTo.cancel();
    }


    private JPanel getNorth(String textString) {
	JPanel northPanel = new JPanel(new BorderLayout());
	JPanel displayPanel = new JPanel(new GridLayout());
	m_textLabel = new JLabel();
	m_textLabel.setText(textString);
	m_textLabel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	displayPanel.add(m_textLabel, "West");

	northPanel.add(displayPanel,"North");

	return northPanel;
    }




    private JPanel getCenter(String currentTaskString) {

	JPanel centerPanel = new JPanel(new BorderLayout());
	JPanel taskPanel = new JPanel(new GridLayout());
	m_currentTaskTextLabel = new JLabel();
	m_currentTaskTextLabel.setText(currentTaskString);
	m_currentTaskTextLabel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	taskPanel.add(m_currentTaskTextLabel, "West");


	m_progressBar = new JProgressBar();
	m_progressBar.setMinimum(0);
	// The range 0 to MAX_VALUE (5000) matches the 4500 ceiling used in getIncrementPerElement.
	m_progressBar.setMaximum (MAX_VALUE);
	m_progressBar.setValue(0);
	m_progressBar.setStringPainted(false);

	JPanel progressBarPanel = new JPanel(new BorderLayout(10,10));
	progressBarPanel.setBorder(BorderFactory.createEmptyBorder(10,10,20,10));
	progressBarPanel.add(m_progressBar,"Center");

	centerPanel.add(taskPanel, "North");
	centerPanel.add(progressBarPanel, "Center");

	return centerPanel;
    }


    private JPanel getSouth() {

	JPanel southPanel = new JPanel(new BorderLayout());
	southPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	JPanel buttonPanel = new JPanel(new GridLayout(1,3,10,10));
	buttonPanel.setBorder(BorderFactory.createEmptyBorder(10,100,0,100));

	m_cancelButton = new JButton(getDialogString("IDS_BTN_Cancel"));
	m_cancelButton.addActionListener(this);

	buttonPanel.add(m_cancelButton, "Center");

	southPanel.add(new JSeparator(), "North");
	southPanel.add(buttonPanel, "Center");

	return southPanel;
    }
}
