/*
 * A label command bound to MapPreferences.SYSNAME_LABELS; all behaviour comes from LabelCommand,
 * and this class only chooses that preference.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

public class SysnameLabelCommand extends LabelCommand
{
  public SysnameLabelCommand(BVCFactory parentFactory, BVCFrame parentFrame)
  {
    super(parentFactory, parentFrame, MapPreferences.SYSNAME_LABELS);
  }
}
