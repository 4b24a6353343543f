/*
 * Toggles the toolbar named "Standard Toolbar" on the main frame given to the constructor. Each
 * execute flips the toggle state, which starts on, and passes it to the frame.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.gui.CommandFrame;
import com.calvavex.wsd.tns.client.map.gui.FrameFactory;
import com.calvavex.wsd.tns.client.map.gui.MainFrame;

import java.awt.Point;

public class ShowToolbarCommand extends Command
{
  private CommandFrame cmdReceiver;
  
  public void execute(Point atLocation)
  {
    setIsToggleOn(!getIsToggleOn());
    cmdReceiver.showToolbar("Standard Toolbar", getIsToggleOn());
  }
  
  /**
   * Always reports true and never disables the command.
   */
  public boolean checkState()
  {
    return true;
  }

  public ShowToolbarCommand(FrameFactory factory, MainFrame receiver)
  {
    super(1);
    setToggle(true);
    setIsToggleOn(true);
    // The MainFrame is stored as a CommandFrame, the type through which showToolbar is called.
    cmdReceiver = receiver;
  }
}
