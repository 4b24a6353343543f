/*
 * Sums per-feature time estimates, or counts features, over a set of devices. A device Vector is
 * first turned into a backup/restore device list by DeviceStruct.makeBRDevicesList. A single
 * BRRequest over that list is then asked for each device's agent template, whose feature entities
 * are read. The time methods add each feature's estimatedSetTime or estimatedGetTime attribute,
 * while getNumberOfFeatures only counts entities. Construction fetches the agent inventory from
 * the shared Controller.
 */
package com.calvavex.wsd.tnsext.client.common;

import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventory;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentFeature;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentTemplate;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRRequest;

import java.util.LinkedList;
import java.util.Vector;

/**
 * Calculates the estimated time for setting/getting features of
 * devices.
 */
public class FeatureTimeCalculator 
{
	 /**
	  * Devices used by GetFeaturesTime; the no-arg constructor leaves it empty, and the Vector
	  * constructor replaces it with the caller's own Vector reference.
	  */
	 Vector                  m_devices = new Vector();
	 AgentTemplateInventory  m_translator;
	 Controller              m_controller = Controller.getInstance();
    
	 public FeatureTimeCalculator() {
        m_translator = m_controller.getAgentInventory();
     }

     public FeatureTimeCalculator(Vector devices)
     {
        // Runs the no-arg constructor first so m_translator is set before the device list is
        // replaced.
        this();
        m_devices = devices;
     }

    /**
     * Uses the devices given at construction; getFeaturesTime below does the same for a Vector
     * passed per call.
     */
    public int GetFeaturesTime(String opr)
    {
        LinkedList brlist = null;
        brlist = DeviceStruct.makeBRDevicesList(m_devices,null);

        return calculateNumberofFeatures(brlist,opr); 
     } 

    public int getFeaturesTime(Vector devices, String opr)
    {
        LinkedList brlist = null;
		brlist = DeviceStruct.makeBRDevicesList(devices,null);

        return calculateNumberofFeatures(brlist,opr);
    }

	 public int calculateNumberofFeatures(LinkedList brList, String opr)
     {
         int totalTime = 0;
         LinkedList allAgentFeatures = null;
         AgentTemplate at = null;
         BRDevice br = null;
         // A null list yields 0 without building a BRRequest.
         if (brList == null)
         {
            return 0;
         }
         // The request is built once from the whole list and then queried per device for its
         // template; 1 is passed as the severity.
         BRRequest request = new BRRequest(brList, 1 /* severity */);
         int sz = brList.size();
         for (int i = 0; i < sz; i++) 
         {
           br = (BRDevice)brList.get(i);
           at = request.getTemplateFor(br);
           
           // Devices without a template, or templates without entities, add nothing to the total.
           if (at != null)
           {
              allAgentFeatures= at.getEntities();
              
              if (allAgentFeatures != null)
              {
                 int featureSize = allAgentFeatures.size();
                 for (int j = 0; j < featureSize; j++)
                 {
                     Object obj = allAgentFeatures.get(j);
                     AgentFeature feature = (AgentFeature) obj;
                     // Only the exact string "SET" picks set times; any other opr, such as "GET"
                     // or "set", sums get times. A missing attribute counts as 1, so three
                     // features with estimatedSetTime 4, absent and 2 give 7 for SET. Once a
                     // feature is reached, a non-numeric attribute makes Integer.parseInt throw
                     // NumberFormatException and a null opr throws NullPointerException.
                     if ( opr.equals("SET") )
                        totalTime += Integer.parseInt(
											feature.getAttribute(
												"estimatedSetTime", "1"));
                     else
                         totalTime += Integer.parseInt(
											feature.getAttribute(
												"estimatedGetTime", "1"));
                 }
              }
           }
         }
         
		 return totalTime;
     }

	 /**
	  * Same traversal as calculateNumberofFeatures, but adds the size of each template's entity
	  * list instead of reading attributes.
	  */
	 public int getNumberOfFeatures(LinkedList brList)
     {
         int totalFeatures = 0;
         LinkedList allAgentFeatures = null;
         AgentTemplate at = null;
         BRDevice br = null;
         if (brList == null)
         {
            return 0;
         }
         BRRequest request = new BRRequest(brList, 1 /* severity */);
         int sz = brList.size();
         for (int i = 0; i < sz; i++) 
         {
           br = (BRDevice)brList.get(i);
           at = request.getTemplateFor(br);
           
           if (at != null)
           {
              allAgentFeatures= at.getEntities();
              
              if (allAgentFeatures != null)
              {
                 totalFeatures += allAgentFeatures.size();
              }
           }
         }
         
		 return totalFeatures;
     }

}
