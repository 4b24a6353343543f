/*
 * Opens the health client's "what's wrong" dialog for selected map items and enables itself only
 * for a single monitored device or link. execute uses a selection supplied through setSelection if
 * there is one. Otherwise, it uses a copy of the target database items with cloud IDs removed.
 * checkState() derives the selection flags and passes them to checkState(sel, ...), which sets the
 * enabled state.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.awt.Point;
import java.util.Vector;

public class WhatsWrongCommand extends ClientCommand
{
    /**
     * Selection supplied through setSelection; when non-null, execute passes it on as it is, with
     * no cloud filtering.
     */
    Vector m_sel;

    public WhatsWrongCommand(BVCFactory factory, BVCFrame cmdReceiver)
    {
        super(factory, cmdReceiver, OPEN_DOCUMENT_COMMAND);
    }

    public void execute(Point p)
    {
        HealthClientManager h_cm = HealthClientManager.getInstance();

        // Without a health client manager, execute does nothing.
        if(h_cm != null)
        {
            if(m_sel == null)
            {
                // Cloned so that removing clouds does not change the command's own target list.
                Vector sel = (Vector)getTargetDatabaseItems().clone();
                for(int i = 0; i < sel.size(); i++)
                {
                    DRItemID id = (DRItemID)sel.elementAt(i);
                    if(id instanceof DRCloudID)
                    {
                        sel.removeElementAt(i);
                        // Steps back after a removal so the element shifted into slot i is also
                        // checked; for example, [cloud, cloud, device] leaves [device].
                        i--;
                    }
                }

                h_cm.openWhatsWrongDialog(sel, m_parentFrame);
            }
            else
            {
                h_cm.openWhatsWrongDialog(m_sel, m_parentFrame);
            }
        }
    }

    /**
     * Enables the command only when all of these hold: there is an active view without sample
     * maps, and exactly one selected object is neither a cloud nor a follow link. Both flags must
     * also be true, that object's status must be 8 or 9, and isSelectionOK must accept the
     * selection. Its check asks the monitored-object manager whether an ID is being monitored.
     */
    public void checkState(Vector sel, boolean minSingle, boolean deviceOrLink)
    {

        MapView currView = m_parentFrame.getActiveView();

        int count = 0;
        int index = 0;
        GNetObject o = null;

        // count the selected objects that are neither clouds nor follow links
        for(index = 0; index < sel.size(); index++)
        {
            GNetObject obj = (GNetObject)sel.elementAt(index);
            if(!(obj instanceof GBTCloud) && !(obj instanceof GBTFollowLink))
            {
                o = obj;
                count++;
            }
        }
        
        // With no qualifying object, the status stays 7, which fails the monitored test below.
        int status = 7;
        if (o != null){
        	status = o.getCurrentStatusValue();
        }
        
        // Only status values 8 and 9 count as monitored; for example, two qualifying objects make
        // count 2, which disables the command whatever their status.
        boolean monitored = (status == 9 || status == 8);
            
        boolean bOK = ((currView != null) &&
        		       count == 1 && !currView.containsSampleMaps() &&
        		       minSingle &&
        		       deviceOrLink &&
        		       monitored &&
        		       SDCommandToolkit.isSelectionOK(sel, new SDCommandToolkit.CheckSelection()
                                                  {
                                                      public boolean ok(DRItemID id)
                                                      {
                                                          return(SDToolkit.getMOM().isMonitoring(id));
                                                      }
                                                  }));

        setEnabled(bOK);
    }

    /**
     * Always returns true; the result of the check is applied only through setEnabled.
     */
    public boolean checkState()
    {
        Vector sel = getCurrSelectionList();
        boolean    minSingle = SDCommandToolkit.isSelectionMinSingle(sel);
        boolean    deviceOrLink = SDCommandToolkit.isSelectionDeviceOrLink(sel);

        checkState(sel, minSingle, deviceOrLink);
        return true;
    }

    public void setSelection(Vector sel)
    {
        m_sel = sel;
    }
}
