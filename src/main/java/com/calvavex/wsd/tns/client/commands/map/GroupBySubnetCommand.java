package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;

/**
 * Toggle between the group-by-subnet (layer 3) view and the flat
 * layer 2 view. Refused while a trace path is in progress.
 * This command is a specialization of the ClientCommand class.  See
 * the ClientCommand class for descriptions of the main methods' functions.
 *
 */
public class GroupBySubnetCommand extends PreferenceCommand {
	public GroupBySubnetCommand(BVCFactory factory, BVCFrame receiver) {
    super(factory, receiver, OPEN_DOCUMENT_COMMAND);
    setToggle(true);
    // Starts with the group-by-subnet view toggle on.
    setIsToggleOn(true);
  }
  
  public void execute(Point atLocation) {
  	Command tracePath = m_parentFrame.getActiveViewDirector().getCommand("TRACEPATHCOMMAND");
  	// While a trace path is running, only a message is shown and the toggle is left unchanged.
  	if (tracePath != null && tracePath.getIsToggleOn()) {
  		ResourceHandler rh = ResourceHandler.getResourceHandler(
  				"com.calvavex.wsd.tns.client.commands.map.GroupBySubnetCmd");
			OptionPane.showMessageDialog(m_parentFrame, rh.getString("IDS_LABEL_TracePathInProgress"));
		} else {
			// Disabled while the view switches and re-enabled once the switch is done.
			setEnabled(false);
  		// Flipped first, so the new toggle state decides which view is displayed.
  		setIsToggleOn(!getIsToggleOn());
  		if (getIsToggleOn())
  			displayGroupBySubnetView();
  		else
  			displayFlatLayer2View();
      setRedraw(true);
      setEnabled(true);
    }
  }
  
  /**
   * Switch the active view to the flat layer 2 view and turn the toggle off,
   * so it also works when called from elsewhere than this command.
   */
  public synchronized void displayFlatLayer2View() {
  	((MapViewDirector)m_parentFrame.getActiveViewDirector()).switchActiveViewPanel("ViewLayer2");
  	// Turning the toggle off here keeps it matching the view when the switch comes from outside
  	// execute.
  	setIsToggleOn(false);
  }
  
  /**
   * Switch the active view to the group-by-subnet view and turn the toggle on,
   * so it also works when called from elsewhere than this command.
   */
  void displayGroupBySubnetView() {
  	((MapViewDirector)m_parentFrame.getActiveViewDirector()).switchActiveViewPanel("ViewLayer3");
  	setIsToggleOn(true);
  }
}
