package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.commands.DiscoWizardCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

/**
 * Allows the user to open an atlas. First check for an open atlas
 * and close it. Then create an atlas. Launch the 
 * DiscoveryWizard.
 *
 */
public class Default_CreateAtlasCommand extends CreateAtlasCommand {
  //-------------------------  Ctor/finalizer --------------------------------------------

  /**
   * Ctor.
   * @param factory the application-wide command factory.
   * @param parentFrame the BVCFrame that receives this command.
   */
  public Default_CreateAtlasCommand(BVCFactory factory, BVCFrame parentFrame)
  {
     super(factory, parentFrame);
  }

  /**
   * Called only after createAtlas succeeded. m_atLocation may still be null when the command came
   * from the keyboard, and the wizard receives it unchanged.
   */
  protected void launchDiscoveryWizard() {
     DiscoWizardCommand dtc = new DiscoWizardCommand(m_factory, m_parentFrame);
     dtc.execute(m_atLocation);
  }

} //-- end class Default_CreateAtlasCommand...
