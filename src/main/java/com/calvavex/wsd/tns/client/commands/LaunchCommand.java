package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Vector;

/**
 * This is abstract class for the commands the launch from a menu item.
 */
public abstract class LaunchCommand extends ClientCommand
{
    public static final String COMMAND_PROPERTIES = 
                    "com/calvavex/wsd/tns/client/commands/Commands";

    /** helper class for compound operation */
    public abstract static class CompoundComponentOp {
        /**
         * Stored by reference, not copied, so the anonymous subclass and the caller share the same
         * objects (for example the target Vector in handleCompounds).
         */
        protected Object[] opData;

        public CompoundComponentOp(Object[] objs) { opData = objs; }
        /**
         * Return true when the operation was applied; forEachCompound reports true if any call
         * returned true.
         */
        abstract public boolean performOp(DRCompoundComponentInfo ci,
                                          DRIpAddressInfo         ip);
    }

    /**
     * generic compound opertion
     *
     * @param  ni device to perform the operation for
     * @param  capMask capabilities required to perform operation
     * @param  op The operation to perform for each compound that
     *            has the requested capabilities.
     *
     * @return true if applied to at least one compound component,
     *         false otherwise
     */
    public static boolean forEachCompound(
                      DRNodeInfo            ni,
                      int                   capMask,
                      CompoundComponentOp   op) {
      boolean                   result = false;
      DRCompoundComponentInfo   cci;
      DRIpAddressInfo           ipInfo;

      // getCompounds() is used without a null check, so callers must make sure compounds exist
      // first, as handleCompounds does.
      Vector compounds = ni.getCompounds();
      int numCompounds = compounds.size();
      int numIpAddrs = ni.getNumIpAddrs();

      for (int i=0; i<numCompounds; i++) {
          cci = (DRCompoundComponentInfo)compounds.elementAt(i);
          // Every bit of capMask must be present; a capMask of 0 matches every compound.
          if ((cci.getCapabilities() & capMask) == capMask) {
              // Index 0 is the default device address and is never matched to a compound, so a
              // device with a single address never calls op.
              for (int j=1; j<numIpAddrs; j++) { // start at 1: 0==def IP
                  ipInfo = ni.getIpInfoAt(j);
                  // Only the first address mapped to compound i is used; a compound with no mapped
                  // address is skipped.
                  if (ipInfo.getCompoundComponentIndex() == i) {
                      // Once any op returns true, result stays true.
                      if (op.performOp(cci, ipInfo)) result = true;
                      break;
                  }
              }
          }
      }

      return result;
    }

    /** used for holding targets in popup **/
    private class CmdTarget
    {
        private String name;
        private DRIpAddress ipAddr;

        public CmdTarget(String n, DRIpAddress i)
        { name = n; ipAddr = i; }

        public DRIpAddress getIpAddress() { return ipAddr; }
        public String toString() { return name; }
    }

    public LaunchCommand(BVCFactory factory, BVCFrame parentFrame, int cmdType)
    {
        super(factory, parentFrame, cmdType);
    }

    /**
     * handles compounds. if compounds present then the user
     * is presented with popup choice. If no compounds, or none
     * with the requested capabilities, then the default device
     * address is returned; null if the choice is cancelled.
     * 
     * @param  ni         devices to check
     * @param  capMask    capabilities to be supported
     *
     * @return apropriate ip ( or null )
     */
    protected DRIpAddress handleCompounds(
                      DRNodeInfo            ni,
                      int                   capMask) {
      DRIpAddress                   result = null;

      Vector compounds = ni.getCompounds();
      // A null Vector means no compounds. An empty Vector goes through forEachCompound, gets
      // false, and falls back to the default address.
      if (compounds == null)  { // no compounds
          result = ni.getIpAddressAt(0);            // default IP address
      }
      else                    {
          final Vector targets = new Vector();

          // The device itself, with its default address, is always the first and preselected
          // choice, so the dialog never shows an empty list.
          targets.addElement(new CmdTarget(ni.getName(), ni.getIpAddressAt(0)));

           Object[] objs = {targets};
           // The dialog appears only if at least one compound matched capMask and had an address.
           // Otherwise the default address is used without asking.
           if ( LaunchCommand.forEachCompound(ni, capMask,
                                    new CompoundComponentOp(objs) {
                 public boolean performOp(DRCompoundComponentInfo ci,
                                          DRIpAddressInfo         ip){
                   ((Vector)opData[0]).addElement(new CmdTarget(ci.getName(),
                                                     ip.getIpAddress()));
                   return true;
                 }
               })) {
               CmdTarget[] options = new CmdTarget[targets.size()];
               targets.copyInto(options);

               ResourceHandler rb = ResourceHandler.getResourceHandler(COMMAND_PROPERTIES);
               CmdTarget choice = (CmdTarget)OptionPane.showInputDialog(
                     getParentComponent(),
                     rb.getString("IDS_LABEL_ChooseCompound"),
                     OptionPane.QUESTION_MESSAGE,
                     options,
                     options[0]);
               // Cancelling leaves result null, so callers must handle a null address.
               if (choice != null) result = choice.getIpAddress();
          } else {
              result = ni.getIpAddressAt(0);    // default IP address
          }
      }

      return result;
    }
}
