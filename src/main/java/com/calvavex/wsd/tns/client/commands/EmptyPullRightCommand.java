package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;
import java.util.Vector;

/**
 * Always-disabled menu entry whose execute does nothing.
 */
public class EmptyPullRightCommand extends ClientCommand {

   ///////////// PUBLIC METHODS /////////////

   /**
     * EmptyPullRightCommand Constructor
     * @param factory Client Command Factory
     * @param p_parentFrame Currently active Atlas Bvc Frame
     */
   public EmptyPullRightCommand(BVCFactory factory, BVCFrame p_parentFrame) {
      super(factory, p_parentFrame, PLACEBO_COMMAND);
      setEnabled(false);
   }

	/**
	 * Service method that gets called when the Cmd is dispatched.
	 * @param atLocation The location from which this command was invoked.  If
	 * null, command was invoked from a menu otherwise command was invoked by
	 * right clicking at the specified atLocation.
	 */
	public void execute(Point atLocation)
	{
	}

	/**
	 * Returns 1 whatever the menu path or enabled flag.
	 */
	public int participateInPullRight(Vector menuPathState, boolean enabled)
	{
		return PULL_RIGHT_PARTICIPATE_NO;
	}
	/**
	 * Check state of command. This command is always disabled.
	 */
	public boolean checkState() 
	{
	      // Disables the item again on every state check, so it can never become enabled.
	      setEnabled(false);
	      return false;
	}
}
