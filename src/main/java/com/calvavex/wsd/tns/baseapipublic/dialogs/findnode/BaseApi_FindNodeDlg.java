package com.calvavex.wsd.tns.baseapipublic.dialogs.findnode;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JFrame;

//
// This class is a proxy for the actual Find Node dialog, which is shown as a modal dialog
// by wrapping the call to the Find Node dialog but returning the list of selected
// devices given an interface that corresponds to the main frame
//
public class BaseApi_FindNodeDlg
{
    // prevent instantiation    
    private BaseApi_FindNodeDlg()
    {
        // empty
    }
    
    //
    // Wrap the call to FindNodeDlg but replace the Vector of DRItemIDs
    // (returned selection) with Vector of BaseApi_DRItemID's
    //
    public static Vector showModal(BaseApi_BVCFrameInterface mainFrameIfc, Component parent, 
                                   boolean singleSelectList, HelpUtility helpUtility, 
                                   String helpSection, String helpTopic)
    {
        // The frame is cast to BVCFrame below, so getJFrame must return a BVCFrame or a
        // ClassCastException follows.
        JFrame       mainFrame = mainFrameIfc.getJFrame();                                          
        // Modal, so this blocks until the dialog closes.
        Vector       selList   = FindNodeDlg.getSelectedObjects((BVCFrame) mainFrame, parent, singleSelectList, helpUtility, helpSection, helpTopic);        
        Vector       safeSelList = null;
        DRItemID     currItem    = null;        
        
        // A null selection is returned as null, not as an empty Vector.
        if (selList != null)
        {
            // Sized to the selection; the output keeps the same order.
            safeSelList = new Vector(selList.size());
        
            // convert to safe items
            for (int i = 0; i < selList.size(); i++)
            {
                // Every element must be a DRItemID, or the cast throws.
                currItem = (DRItemID) selList.elementAt(i);
                // Wraps each item so callers get the public BaseApi_DRItemID type.
                safeSelList.addElement(new BaseApi_DRItemID(currItem));
            }
        }
        
        return safeSelList;
    }
}
