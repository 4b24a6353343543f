package com.calvavex.wsd.tns.server.tools.palm;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDuplexMode;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRResilienceMode;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.util.debugger.DGDebugger;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * This class is an external tool that will create a Palm
 * document from the data in a database.  This class uses 
 * Component Factory for access to objects.
 */
public class PMConvertToPalm {
   private  CFComponentFactory CompFact = CFComponentFactory.getComponentFactory();
   private  DBDatabaseAccessWrapper data;
   private  StringBuffer Output;
   private  Vector info;
   private  Vector clouds;
   private  Vector linkCount;
   private  PMIPTree iptree;
   private  PMMACtree mactree;
   private  PMPalmTypeTable ptt;
   private  int cloudStart;
   private  int trunk;
     
    /**
     * Determines whether the palm needs to be updated on this save
     * and converts the map if it does.
     * @return 
     * true - unless the database wrapper or its file name is unavailable.
     * false- if the database wrapper or its file name is unavailable.  
     */
   public  boolean ConvertDuringSave(){
      data = (DBDatabaseAccessWrapper)CompFact.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      if (data == null){
         DGDebugger.log(this,2,"Can not get database wrapper. Can not create Palm file");
         return false; 
     }
      
      String DB = data.getFilename();
      if (DB == null) {return false;}
      StringBuffer DBSave = new StringBuffer(DB);

      PMManageINIFile MgrINI = new PMManageINIFile();
     
      //check to see if a palm needs to be generated.
      //If the map matches one in the ini then create a palm file.      
 
      if(isMapListed(MgrINI.GetMapEntries(), DBSave)){
         // The output name replaces the last three characters with "pal"; for example,
         // "C:\maps\net.mdb" becomes "C:\maps\net.pal". The name must be at least three characters
         // long.
         String tmpString = DB.substring(0, DB.length()-3) + "pal";
         StringBuffer ConvToPalm = new StringBuffer(tmpString);
         MgrINI.AddEntry (DBSave, ConvToPalm);
         Convert(DBSave,ConvToPalm);
      }
      
      return true;
   }
   
     
   private boolean isMapListed(Vector entries, StringBuffer map){
      for(int i = 0; i < entries.size(); i++){
         if(entries.elementAt(i).toString().equals(map.toString())) return true;
      }
      return false;
   }

     /**
     * This method is used to create and support the Hardware Versions M-node
     * will be using.
     * @return 
     * always true.
     */
   private boolean createHardwareVersion(){
      String tmp;
      DRUnitInfo uinfo;
      Vector unitVector = new Vector();
 
      //set file pointer to end of file and write number of nodes.
     AppendNumNodes();
      
     for(int i = 0; i < info.size(); i++){
         if(((DRMapItemID) ((DRMapItemInfo)info.elementAt(i)).getId()).getType() == 5){
             tmp = " ";
             unitVector.addElement(new String(tmp));
         } else {
             DRNodeID nodeID = (DRNodeID) ((DRNodeInfo)info.elementAt(i)).getId();
            // get the unitID's of the unit's associated with the node 
             Vector v = data.getUnitsOnNode(nodeID);
             if (v == null) {
                tmp = " ";
                unitVector.addElement(new String(tmp));
             } else {
                for (int u = 0; u < v.size(); u++) {
                   DRUnitID uid = (DRUnitID) v.elementAt(u);
                   uinfo = data.getUnit(uid);
            	   tmp = uinfo.getHwVersion();
            	   if (tmp==null||tmp.equals("")) 
            		   tmp = new String( "N/A");
                               unitVector.addElement(tmp);
	        }
	     }
       }
       //write to the Palm file
       AppendVersion(unitVector,i);
       //clear out the vector
       unitVector = new Vector();
     }    
     
     return true;
   }   
   
     /**
     * This method is used to create and support the IP Optimal M-node
     * will be using.
     * @return 
     * always true.
     */
   private boolean createIpOptimal(){
       // iptree is filled only by createIP, so this must run after it.
       appendOpt(this.iptree.getTreeAsVector());   
         
       return true;
   }
   
     /**
     * This method is used to create and support the MAC Optimal M-node
     * will be using.
     * @return 
     * always true.
     */
   private boolean createMACOptimal(){
       // mactree is filled only by createMAC, so this must run after it.
       appendOpt(this.mactree.getTreeAsVector());
         
       return true;
   }

     /**
     * Determines whether a palm file needs to be generated for the
     * current map.
     * @return 
     * true - if the file was generated or the map is already registered.
     * false- if the file was not generated.  
     */
   public  boolean ConvertCurrent(){
      String tmpString;
      Vector temp;
      PMManageINIFile MgrINI;
      boolean skipFile = false;
      
      data = (DBDatabaseAccessWrapper)CompFact.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      if (data == null){
         DGDebugger.log(this,2,"Can not get database wrapper. Can not create Palm file");
         return false; 
      }
      new FileFind();
      String tempDB = data.getFilename();
     
      // The map named "tempdb" is never converted.
      if(tempDB == null || tempDB.equals("tempdb")){ 
      	return false;
      }
      StringBuffer curDB = new StringBuffer(tempDB);
     
      
      MgrINI = new PMManageINIFile();
      
      temp = MgrINI.GetMapEntries();
      //if curDB is already listed in the INI file there is nothing to do.
      if(!temp.contains(curDB)){
      
      //step 2.  compare the file names of the given map with the existing maps      
         int matchPath = 0;
         int similar = 0;
         int tempLoc;
         int dbLoc;
         StringBuffer workingString;
         
         // Looks for a registered map with the same file name, and the loop ends at the first such
         // match. An identical path allows conversion, while any other path returns false. If no
         // file name matches, the map is registered and converted.
         for(int i = 0; i < temp.size(); i++){
            similar = 1;
            workingString = (StringBuffer)temp.elementAt(i);
         
         /**
         * 1st - compare the file name part (from the last backslash)
         *       of the working string with the end of curDB
         */
         
            int startOfDirectory = workingString.length() - 1;
            // The backward scan has no lower bound, so every registered entry must contain a
            // backslash.
            while(workingString.charAt(startOfDirectory) != '\\'){
               startOfDirectory--;
            }
         
            tempLoc = workingString.length() - 1;
            dbLoc = curDB.length() - 1;
         
            // Compares from the end, backslash included, so curDB must be at least as long as the
            // file name part. For example, "C:\a\net.mdb" and "D:\b\net.mdb" both end in
            // "\net.mdb". Their equal lengths then lead to the full-path compare, which finds a
            // difference, so the file is skipped.
            while(tempLoc >= startOfDirectory){
      	       if(workingString.charAt(tempLoc) != curDB.charAt(dbLoc)){
               	similar = 0;
                  tempLoc = startOfDirectory;
               }
            
      	       tempLoc--;
               dbLoc--;
            }	 
            	 
      	    /**
         * If the file name is the same as that of another map, 
         * then do a string compare on the whole path to decide whether to 
         * generate the palm file or not.
         */
         
        	    if(similar != 0){
               if(workingString.length() == curDB.length()){
                  matchPath = 1;
                  tempLoc = 0;
               
                  // The last character is not compared here; the file name check has already
                  // covered it.
                  while(tempLoc < (workingString.length() - 1)){
                     if(workingString.charAt(tempLoc) != curDB.charAt(tempLoc)) {
                        matchPath = 0;
                        tempLoc = workingString.length();
                     }
                     tempLoc++;
                  } 
                  
                  if(matchPath != 0){
                     skipFile = false;
                     i = temp.size();
                  }
                  else{
                     skipFile = true;
                     i = temp.size();
                  }
              }
              else{
                     skipFile = true;
                     i = temp.size();
              }
            }
         }
         //a map with the same file name but another path is already registered.
         if(skipFile){
            return false;
         }
       }
       else{
      		return true;
      }
        
      tmpString = curDB.substring(0, curDB.length()-3) + "pal";
      StringBuffer ConvToPalm = new StringBuffer(tmpString);
         
      MgrINI.AddEntry (curDB, ConvToPalm);

      //update the ini file.
      MgrINI.createINIFile();
      
      Convert(curDB,ConvToPalm);
	   	      
      return true;
   }
     
    /**
     * The main method needed to convert the database into a M-node palm
     * file format.
     * @return 
     * true - all strings of the database were created.
     * false- data could not be pulled from the database.  
     */
   public  boolean Convert(StringBuffer DBMapFile,
                                  StringBuffer outputFile){
      // Every append method reopens the file named by Output.
      Output = outputFile;
      
      // trunk counts trunk records for this conversion only, so it starts from zero each time.
      trunk = 0;
      
      //initialize the vectors for the IP/MAC optimal data.
      linkCount = new Vector();
      iptree = new PMIPTree();
      mactree = new PMMACtree();
      ptt = new PMPalmTypeTable();
      ptt.loadPalmTypes();
      
      
      // Every section writer opens the file in append mode, so an earlier output file is deleted
      // first; otherwise the new sections would follow the old content.
      File file = new File(Output.toString());
      if (file.exists()) {
         file.delete();
      }
      data = (DBDatabaseAccessWrapper)CompFact.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      info = data.getAllNodeInfos();
     
      // Stop if getting nodes failed
      if (info == null){
         DGDebugger.log(this,2,"Can not get nodes for palm");
         return false; 
     }

     Vector multiNets = data.getMultinets();
     
     // cloudStart is the number of real nodes. Clouds are appended after them, so positions below
     // cloudStart are nodes and the rest are clouds. Every index written to the file (link ends,
     // trunk node numbers, string and version indexes) is a position in this combined list.
     cloudStart = info.size();
     //go through all of the multinets

     if(!multiNets.isEmpty()){
         for(int nnetworks = 0; nnetworks < multiNets.size(); nnetworks++){
             DRMultinetID tmpMN = (DRMultinetID)multiNets.elementAt(nnetworks);
             Vector netClouds = data.getCloudsOnMultinet(tmpMN);
             
             if(!netClouds.isEmpty()){
                 //for adding clouds into node id section   
                 for(int i = 0; i < netClouds.size(); i++){
                     DRCloudInfo tmpCloud = (DRCloudInfo)netClouds.elementAt(i);
                     info.addElement(tmpCloud);
                 }
             }
         }
     }
     
     //for the link_count on each node 
      for(int i = 0; i < info.size(); i++){
         // One zero counter per entry in info, in the same order. createLinks increments these, so
         // this must run after the clouds are added.
         Integer tmp = new Integer(0);
         linkCount.addElement(tmp);
      }
       // Sections are appended in file order, so these calls must keep this sequence. createLinks
       // must run first because it fills linkCount, which createNodeID writes out. createIP and
       // createMAC fill iptree and mactree, which the two optimal sections then write.
       if (!createLinks() ) return false;
       
       if (!createNodeID() ) return false;
       
       if (!createSYSName() ) return false;
       
       if (!createTNS() ) return false;
       
       if (!createDNS() ) return false;
              
       if (!createAgentVersion() ) return false;
       
       if (!createHardwareVersion() ) return false;
          
       if (!createIP() ) return false;
       
       if (!createMAC() ) return false;

       if (!createIpOptimal() ) return false;
       
       if (!createMACOptimal() ) return false;
      
       ptt.savePalmTypes();
       return true;
   }
   
   private boolean appendTrunk(Vector linkPorts){
     
      try{
         FileOutputStream out = new FileOutputStream(Output.toString(), true);

         //write a placeholder trunk section when there are no trunks.
         if(linkPorts.size() == 0){
            out.write(0);
            out.write(1);
            out.write(9);
            out.write(9);
            out.write(9);
            out.write(9);
            out.write(0);
            out.write(0);
         }//else append to the file
         else{
	    byte convertToByte = (byte)(trunk >> 8);
      	    Byte twoByte = new Byte(convertToByte);
            out.write(twoByte.byteValue());
            twoByte = new Byte((byte)trunk);
            out.write(twoByte.byteValue());
    	         
            for(int i = 0; i < linkPorts.size(); i++){
               out.write(((Byte)linkPorts.elementAt(i)).byteValue());
            }
         }
         out.close();
      } catch (IOException e){ 
         DGDebugger.log(this,2,"IO EXCEPTION ON WRITING PALM FILE");
         return false; 
      }
      return true;
   }
   
   /**
    * Adds one trunk record to linkPorts: the two-byte trunk ID and the two-byte node number (its
    * position in info). Then comes a unit-number/port-number byte pair for every port on the node
    * whose trunk ID matches, ended by two zero bytes. trunk counts the records for appendTrunk.
    */
   private boolean getTrunk(DRNodeInfo node, Vector linkPorts, int trunkID, int nodeNumber){   	
      DRUnitInfo tmpUnitInfo;
      Vector pids;  
      DRPortID tmpPortID;
      DRPortInfo tmpPortInfo;
      
   	  //put the trunk ID and node number.     	  
      linkPorts.addElement(new Byte((byte)(trunkID >> 8))); 
   	  linkPorts.addElement(new Byte((byte)trunkID)); 
   	  linkPorts.addElement(new Byte((byte)(nodeNumber >> 8))); 
   	  linkPorts.addElement(new Byte((byte)nodeNumber)); 
           
      //get the units out of the node
       Vector units = data.getUnitsOnNode((DRNodeID)node.getId());
       for(int l = 0; l < units.size();l++){
             //get the unit index
             tmpUnitInfo = data.getUnit((DRUnitID)units.elementAt(l));
             
             //get the ports of the units
             pids = data.getPortsOnUnit((DRUnitID)units.elementAt(l));
             for(int j = 0; j < pids.size(); j++){
                 tmpPortID = (DRPortID)pids.elementAt(j);
                 tmpPortInfo = data.getPort(tmpPortID);
                 //compare the tID
                 if(tmpPortInfo.getTrunkID() == trunkID){
          	        linkPorts.addElement(new Byte((byte)tmpUnitInfo.getUnitNum())); 
          	        linkPorts.addElement(new Byte((byte)tmpPortInfo.getPortNum())); 
                 }
             }              
      }
       
       //put in an 0
       linkPorts.addElement(new Byte((byte)0)); 
	   linkPorts.addElement(new Byte((byte)0));
	   trunk++;
      return true;
   }
   private boolean appendToLinks(Vector linkSection){
      
      try{
         FileOutputStream out = new FileOutputStream(Output.toString(), true);
         
         //create the two byte num of links.
         Integer tmpInteger = new Integer(linkSection.size() / 14);
         byte convertToByte = (byte)(tmpInteger.intValue() >> 8);
         
      	 Byte twoByte = new Byte(convertToByte);
         
        out.write(twoByte.byteValue());
         twoByte = new Byte((byte)tmpInteger.intValue());
         out.write(twoByte.byteValue());
         
         for(int i = 0; i < linkSection.size(); i++){
               out.write(((Byte)linkSection.elementAt(i)).byteValue());
         }
         out.close();
      } catch (IOException e){ 
         DGDebugger.log(this,2,"IO EXCEPTION ON WRITING PALM FILE");
         return false; 
      }
      return true;
   }
   
     /**
     * This method writes the system names of the nodes to the M-node file.
     * @return 
     * always true.
     */
     
   private boolean createSYSName(){
      String tmp;
      DRNodeInfo ninfo;
      DRMgmtInfo mInfo;
      
      Vector SystemVector = new Vector();
      
      //step 1 create the vector of nodeID's

      for(int i = 0; i < info.size(); i++){

            if(((DRMapItemID) ((DRMapItemInfo)info.elementAt(i)).getId()).getType() == 5){
               tmp = " ";
               SystemVector.addElement(new String(tmp));
            }else{
               ninfo = (DRNodeInfo)info.elementAt(i);   
            
               //step 2 get the sysName into a string
               mInfo = ninfo.getMgmtInfo();
               
               if(mInfo != null){
                  tmp = mInfo.getSysName();
                  // Empty names become a single space so every entry has a length of at least one.
                  // Clouds get a space as well.
                  if(tmp.equals("")){
                	 tmp = new String(" ");
                  }
               }else{
                	   tmp = new String(" ");
               }
               SystemVector.addElement(tmp);
            }
      }

      //write the string names to the file.
      AppendToPalmFile(SystemVector);
      return true;
   }
   
   private boolean AppendNumNodes(){
      try{
         FileOutputStream out = new FileOutputStream(Output.toString(), true);

         //create the two byte num of nodes.
         
         Byte twoByte = new Byte((byte)((info.size()) >> 8));
         out.write(twoByte.byteValue());
         twoByte = new Byte((byte)info.size());
         out.write(twoByte.byteValue());
         
         out.close();
      } catch (IOException e) {
         DGDebugger.log(this,2,"IO EXCEPTION ON WRITING PALM FILE");
         return false;
      }  
      return true;
   }
   
   private boolean appendToNodeID(Vector nodeID){
      
      try{
         FileOutputStream out = new FileOutputStream(Output.toString(), true);

          for(int i = 0; i < nodeID.size(); i++){
               Byte twoByte =(Byte)nodeID.elementAt(i); 
               out.write(twoByte.byteValue());
         }
         out.close();
      } catch (IOException e) {
         DGDebugger.log(this,2,"IO EXCEPTION ON WRITING PALM FILE");
         return false;
      }  
      return true;
   }  
          
     
    /**
     * This method writes the agent versions of the units of each node
     * to the M-node file.
     * @return 
     * always true.
     */
   private boolean createAgentVersion(){
      String tmp;
      DRUnitInfo uinfo;
      Vector unitVector = new Vector();
      
      //set file pointer to end of file and write number of nodes.
      AppendNumNodes();
      
      for(int i = 0; i < info.size(); i++){
         if(((DRMapItemID) ((DRMapItemInfo)info.elementAt(i)).getId()).getType() == 5){
            tmp = " ";
            unitVector.addElement(new String(tmp));
         } else {
            DRNodeID nodeID = (DRNodeID) ((DRNodeInfo)info.elementAt(i)).getId();
            // get the unitID's of the unit's associated with the node 
            Vector v = data.getUnitsOnNode(nodeID);
            // A missing unit list gives the node a single space entry. An empty list gives a
            // record with a count of zero.
            if (v == null) {
               tmp = " ";
               unitVector.addElement(new String(tmp));
            } else {
               for (int u = 0; u < v.size(); u++) {
                   DRUnitID uid = (DRUnitID) v.elementAt(u);
                   uinfo = data.getUnit(uid);
            	   tmp = uinfo.getAgentVersion();
                   // A missing or empty version is written as "N/A".
                   if (tmp == null||tmp.equals(""))
                	   tmp = new String( "N/A");
            	   unitVector.addElement(tmp);
               }
            }
         }
         //write to the Palm file
         AppendVersion(unitVector,i);
         //clear out the vector
         unitVector = new Vector();
      }    
      return true;
   }   
   
   /**
    * One record per entry: a two-byte number of version strings and the two-byte position in info.
    * Then, per string, come a one-byte length, the bytes and a zero, and the record ends with
    * 0xF0. Unlike AppendToPalmFile, strings carry no index of their own.
    */
   private boolean AppendVersion(Vector version, int nodeID){
      int tmpSize;
      
      try{
         FileOutputStream out = new FileOutputStream(Output.toString(), true);
         
         //create the two byte num of versions.
         Byte twoByte = new Byte((byte)(version.size() >> 8));
         out.write(twoByte.byteValue());
         twoByte = new Byte((byte)version.size());
         out.write(twoByte.byteValue());
           
         out.write((byte)(nodeID >> 8));
     	 out.write((byte)nodeID);
                  
         //add in the characters
         for(int i = 0; i < version.size();i++){
       	    String tmp = new String(); 
            tmp = ((String)version.elementAt(i));

            //one byte string length
            tmpSize = tmp.length();
            out.write((byte)(tmpSize & 0xFF));
            byte[] strBytes = tmp.getBytes();
      	       
            for(int j = 0; j < tmp.length(); j++){
               out.write(strBytes[j]);
            }
            //null the end of the string
            out.write(0);
      	      
         }
  	    //write F0
         out.write(0xF0);
         out.close();
      
      } catch (IOException e) {
         DGDebugger.log(this,2,"IO EXCEPTION ON WRITING PALM FILE");
         return false;
      }  
      
      return true;
   }
   
    /**
     * This method writes the TNS Names of the nodes to the M-node file.
     * @return 
     * always true.
     */
   private boolean createTNS(){
      String tmp;
      DRNodeInfo ninfo;
      
      Vector tnsVector = new Vector();
      
      //step 1 create the vector of nodeID's
      for(int i = 0; i < info.size(); i++){
         if(((DRMapItemID) ((DRMapItemInfo)info.elementAt(i)).getId()).getType() == 5){
            tmp = " ";
            tnsVector.addElement(new String(tmp));
         }else{

            ninfo = (DRNodeInfo)info.elementAt(i);      
            tmp = ninfo.getName();
            if(tmp.equals("")){
            	tmp = new String(" ");
            }
            tnsVector.addElement(tmp);
         }
      }
      
      //write the string names to the file.
      AppendToPalmFile(tnsVector);
      return true;
   }
    /**
     * This method writes the DNS Names of the nodes to the M-node file.
     * @return 
     * always true.
     */
   private boolean createDNS(){
      String tmp;
      DRNodeInfo ninfo;
      
      DRIpAddressInfo ipinfo;
      
      Vector dnsVector = new Vector();
      
      //step 1 create the vector of nodeID's
      //step 2 get the node names into a string
      for(int i = 0; i < info.size(); i++){
         if(((DRMapItemID) ((DRMapItemInfo)info.elementAt(i)).getId()).getType() == 5){
            tmp = " ";
            dnsVector.addElement(new String(tmp));
         }else{            
            ninfo = (DRNodeInfo)info.elementAt(i);
         
                  
            Vector v = ninfo.getIpAddresses();
            if(v != null && !v.isEmpty()){
                  ipinfo = (DRIpAddressInfo)v.elementAt(0); 
                  tmp = ipinfo.getDnsName();
            }else{
                  tmp = new String(" ");
            }
            if(tmp == null || tmp.equals("")){
                  tmp = new String(" ");
            }
            dnsVector.addElement(tmp);
         }
           
      }
       //write the string names to the file.
      AppendToPalmFile(dnsVector);
      return true;
   }
   private boolean appendToMAC(Vector macVector){
      
      try{
         FileOutputStream out = new FileOutputStream(Output.toString(), true);
         
         for(int i = 0; i < macVector.size(); i++){
            out.write(((Byte)macVector.elementAt(i)).byteValue());
         }
         out.close();
      } catch (IOException e) {
         DGDebugger.log(this,2,"IO EXCEPTION ON WRITING PALM FILE");
         return false;
      }  
      return true;
   }
   
   private boolean appendOpt(Vector macVector){
       
       try{
          FileOutputStream out = new FileOutputStream(Output.toString(), true);
          
          for(int i = 0; i < macVector.size(); i++){
             out.write(((Byte)macVector.elementAt(i)).byteValue());
          }
          out.close();
       } catch (IOException e) {
          DGDebugger.log(this,2,"IO EXCEPTION ON WRITING PALM FILE");
          return false;
       }  
       return true;
   }
   
    /**
     * This method writes the MAC addresses of the nodes to the M-node file.
     * @return 
     * always true.
     */
   private boolean createMAC(){
       
       Vector macAddr = new Vector();
       byte[] tmpMac;
       
       int mac_index = 0;
       DRNodeInfo ninfo;
       
       Vector v;
       DRMacAddressInfo mcinfo; 
       
       // MAC section: a two-byte entry count, then per entry a one-byte address count and six
       // bytes per address. Clouds and nodes without addresses get count 1 and six zero bytes, so
       // every entry has at least one address slot.
       Byte twoByte = new Byte((byte)((info.size()) >> 8));
       macAddr.addElement(twoByte);
       twoByte = new Byte((byte)info.size());
       macAddr.addElement(twoByte);
               
       for(int i = 0; i < info.size(); i++){

               if(((DRMapItemID) ((DRMapItemInfo)info.elementAt(i)).getId()).getType() == 5){
            
                  twoByte = new Byte((byte)1);
                  macAddr.addElement(twoByte);
               
                  Byte padByte = new Byte("0");
                  for(int j = 0;j < 6; j++){
                     macAddr.addElement(padByte); 
                  }
                  // mac_index advances 3 per entry header, 6 per address and 9 per placeholder
                  // entry; these are the positions given to mactree. For example, a first entry
                  // with two addresses registers them at 3 and 9 and leaves mac_index at 15.
                  mac_index +=9;
                    
               }else{           
            
                  ninfo = (DRNodeInfo)info.elementAt(i);
                  v = ninfo.getMacAddresses();
               
                  if(v != null && !v.isEmpty()){
                    // get the mac addresses out
                  
                     twoByte = new Byte((byte)v.size());
                     macAddr.addElement(twoByte);
                     mac_index += 3;
                  
                     for(int j = 0; j < v.size(); j++){
                        mcinfo = (DRMacAddressInfo)v.elementAt(j);
                     
                     // add the address bytes and register them in the MAC tree
                     
                        tmpMac = mcinfo.getMacAddress().getValue();

                        for(int index = 0; index < 6; index++){
                           twoByte = new Byte(tmpMac[index]);
                           macAddr.addElement(twoByte);
                        }
                        
                        this.mactree.addMAC(tmpMac, mac_index, i);
                           
                        mac_index += 6;
                        
                     }
         
                  }else{
                     twoByte = new Byte((byte)1);
                     macAddr.addElement(twoByte);
                  
                     Byte padByte = new Byte("0");
                     for(int j = 0; j < 6; j++){
                        macAddr.addElement(padByte); 
                     }
                     mac_index +=9;  
                  }
               }
      }
       
      appendToMAC(macAddr);
       return true;
   }
   
   private boolean createIP(){
      Vector ipAddr = new Vector();
      
      DRNodeInfo ninfo;
      
      DRIpAddressInfo ipinfo;
      int ip_index = 0;
      Vector v;
      byte[] tmpIP = new byte[4];
      int intIP = 0;
      
      // IP section: the same layout as the MAC section, but four bytes per address.
      Byte twoByte = new Byte((byte)((info.size()) >> 8));
      ipAddr.addElement(twoByte);
      twoByte = new Byte((byte)info.size());
      ipAddr.addElement(twoByte);
        //step 1 create the vector of nodeID's
        //step 2 get the node names into a string
      for(int i = 0; i < info.size(); i++){
         if(((DRMapItemID) ((DRMapItemInfo)info.elementAt(i)).getId()).getType() == 5){
            twoByte = new Byte((byte)1);
            ipAddr.addElement(twoByte);
  			
            Byte padByte = new Byte("0");
            for(int j = 0;j < 4; j++){
               ipAddr.addElement(padByte); 
            }
  			 
  			// ip_index advances 3 per entry header, 4 per address and 7 per placeholder entry. For
  			// example, a first entry with two addresses registers them at 3 and 7 and leaves
  			// ip_index at 11.
  			ip_index += 7;
  		 }else{
          
            ninfo = (DRNodeInfo)info.elementAt(i);
               
            v = ninfo.getIpAddresses();
            if(v != null && !v.isEmpty()){
               twoByte = new Byte((byte)v.size());
               ipAddr.addElement(twoByte);
               ip_index += 3;
              
               for(int j = 0; j < v.size(); j++){
                  ipinfo = (DRIpAddressInfo)v.elementAt(j);
                     
                     // add the address bytes and register them in the IP tree
                  intIP = ipinfo.getIpAddress().getAsInt();
                  
                  // Splits the address high byte first; for example, 0xC0A8010A gives C0 A8 01 0A.
                  tmpIP[0] = (byte)(intIP >> 24);
                  tmpIP[1] = (byte)(intIP >> 16);
                  tmpIP[2] = (byte)(intIP >> 8);
                  tmpIP[3] = (byte)(intIP);

				  for(int index = 0; index < 4; index++){
                     twoByte = new Byte(tmpIP[index]);
                     ipAddr.addElement(twoByte);
                  }
                     
                    this.iptree.addIP(tmpIP, ip_index, i);
        		        
                  ip_index += 4;
                     
               }
        		    
            }else{
               twoByte = new Byte((byte)1);
               ipAddr.addElement(twoByte);
               Byte padByte = new Byte("0");
               for(int j = 0; j < 4; j++){
                  ipAddr.addElement(padByte); 
               }
               ip_index +=7;  
            }      
         }
      }
        
      AppendToIP(ipAddr);
      return true;
   }
   
    private boolean AppendToIP(Vector ipAddr){
      
      try{
         FileOutputStream out = new FileOutputStream(Output.toString(), true);
         for(int i = 0; i < ipAddr.size(); i++){
               out.write(((Byte)ipAddr.elementAt(i)).byteValue());
         }
         out.close();
         
      } catch (IOException e) {
         DGDebugger.log(this,2,"IO EXCEPTION ON WRITING PALM FILE");
         return false;
      }  
      return true;
   }
     
    /**
     * This method writes the link and trunk sections to the M-node file.
     * @return 
     * always true.
     */
   public boolean createLinks() {
      DRNodeInfo node = new DRNodeInfo();
         
      int closeNode = 0;
      Vector linkSection = new Vector();
      Vector linkPorts = new Vector();

      //this loops through the links on the map
      Vector links = new Vector(data.getLinks());
      // Each link becomes one 14-byte record, and the array is reused across links. Bytes 0-1 hold
      // the first end's position in info, 2 the port number, 3 the unit number, 4 the encoded port
      // settings and 5-6 the trunk ID. Bytes 7-8 hold the second end's position, 9 the port, 10 the
      // unit, 11 the port settings and 12-13 the trunk ID. Port bytes are zero when an end has no
      // port.
      byte[] links_Array = new byte[14];

      DRLinkInfo linkInfo;
      DRLinkID linkID;
      DRPortID pid;
      DRPortInfo pinfo;
      DRMapItemID mapID;
      DRConnectionInfo cinfo;
      
      for(int i = 0; i < links.size(); i++){                  
         linkID = (DRLinkID)links.elementAt(i);
         linkInfo = data.getLink(linkID);

        	 //step 1 get connection info
        	 cinfo = linkInfo.getConnection1();
         //step 2 get MapID from cinfo
            mapID = cinfo.getMapItemID();
         

         //find the node that matches the nodeID of the port
            DRMapItemInfo mapInfo = data.getMapItem(mapID);
                     
            for(int j = 0; j < info.size(); j++){
   	           if(mapID.equals((DRMapItemID) ((DRMapItemInfo)info.elementAt(j)).getId())){
	             //add the port information into it's vector of ports
	      
      		           if( mapID.getType() != 5)
                        node = (DRNodeInfo)info.elementAt(j);
      		           else
                        node = null;
                     
                      //add in the index of the location of the node          
                      links_Array[0] = (byte)(j >> 8);
                      links_Array[1] = (byte)j;
               
                     // Each end adds one to its entry's link count. A link between two entries
                     // counts once for each, and a link from an entry to itself counts twice.
                     Integer checkInt = (Integer)linkCount.elementAt(j);
                     int intCheckInt = checkInt.intValue();
                     
                     //for adding up the links on each object
                     int u = intCheckInt;
                     u++;
                     Integer setToLinkCount = new Integer(u);
                     
                     linkCount.setElementAt(setToLinkCount, j);      
                                                       
                     closeNode = j;                                
                     // Stops the search at the first matching entry; closeNode keeps that position
                     // as the node number for getTrunk.
                     j = info.size() +1;
                           
            	   
         }
      }   
            //step 3 get portID from cinfo
            pid = cinfo.getPortID();

            if (pid != null)
            {
             // add this info into the bits     
                pinfo = data.getPort(pid);
                
                //create the links array with the portNum, unit, index for the trunk and mode.
                links_Array[2] = (byte)pinfo.getPortNum();
                links_Array[3] = (byte)pinfo.getUnitNum();
                links_Array[4] = createPortInfo(pinfo);
    
    		    int trunkID = pinfo.getTrunkID();
    		    // A trunk ID of -1 means the port is in no trunk. Both bytes are then zero and no
    		    // trunk record is added.
    		    if(trunkID == -1){
    		        links_Array[5] = 0;
    		        links_Array[6] = 0;
    		    }else{
    		        links_Array[5] = (byte)(trunkID >> 8);
        		    links_Array[6] = (byte)trunkID;
    		        getTrunk(node, linkPorts, trunkID, closeNode);
    		    }

                
            }else{
                links_Array[2] = 0;
                links_Array[3] = 0;
                links_Array[4] = 0;
                links_Array[5] = 0;
                links_Array[6] = 0;
            }

            //step 4 get connection info
           
            cinfo = linkInfo.getConnection2();

         //step 5 get MapID from cinfo
            mapID = cinfo.getMapItemID();

         //find the node that matches the nodeID of the port
            DRMapItemInfo mapInfo1 = data.getMapItem(mapID);

            for(int j = 0; j < info.size(); j++){
   	           if(mapID.equals((DRMapItemID) ((DRMapItemInfo)info.elementAt(j)).getId())){
	             //add the port information into it's vector of ports
		             if( mapID.getType() != 5)
                      node = (DRNodeInfo)info.elementAt(j);
		             else
                      node = null;
                         
                    //link count assocted with the node
                     links_Array[7] = (byte)(j >> 8);
                     links_Array[8] = (byte)j;
               
                     Integer checkInt = (Integer)linkCount.elementAt(j);
                      int intCheckInt = checkInt.intValue();
                     
                     //for adding up the links on each object
                     int u = intCheckInt;
                     u++;
                    
                     Integer setToLinkCount = new Integer(u);
                     linkCount.setElementAt(setToLinkCount, j);                        
                                                       
                     closeNode = j;
                     j = info.size() +1;            
    	     }
	         
        }        
      
             //step 6 get portID from cinfo
            pid = cinfo.getPortID();
            if (pid != null)
            {
                pinfo = data.getPort(pid);
                
                links_Array[9] = (byte)pinfo.getPortNum();
                links_Array[10] = (byte)pinfo.getUnitNum();
                links_Array[11] = createPortInfo(pinfo);
    		  	int trunkID = pinfo.getTrunkID();

                if(trunkID == -1){
                    links_Array[12] = 0;
                    links_Array[13] = 0;
                }else{
                    //get trunk and append it here
                    links_Array[12] = (byte)(trunkID >> 8);
        			links_Array[13] = (byte)trunkID;
                    getTrunk(node, linkPorts, trunkID, closeNode);
                }                   
            }else{
                links_Array[9] = 0;
                links_Array[10] = 0;
                links_Array[11] = 0;
                links_Array[12] = 0;
                links_Array[13] = 0;
            }
                      
        //insert into links vector
            for(int temp = 0; temp < 14; temp++){
                linkSection.addElement(new Byte(links_Array[temp]));
            }
         
      } // of the for loop going through all links
         
     //vector LINK SECTION
       appendToLinks(linkSection);     
         //vector TRUNK SECTION
       appendTrunk(linkPorts);     
      return true;
   }
   
     /**
     * This method writes the Node IDs to the M-node file.
     * @return 
     * always true.
     */
   private boolean createNodeID() {
      DRNodeInfo ninfo;
      String nodeType = null;
      String tmp;
      Vector nodeIDVector = new Vector();
      int convertedType;
      int[] convertedIndex = new int[data.getNumNodes(2)+data.getNumNodes(1)];
      
      int t;
      
      Integer tmpInteger;
      
      DTDeviceTypesInterface Device;
      
      byte convertToByte = (byte)(info.size() >> 8);
      Byte twoByte; 
      
      twoByte = new Byte(convertToByte);
      nodeIDVector.addElement(twoByte);
      twoByte = new Byte((byte)info.size());
      nodeIDVector.addElement(twoByte);
      
      for(int i = 0; i < info.size(); i++){
         if(((DRMapItemID) ((DRMapItemInfo)info.elementAt(i)).getId()).getType() == 5){
            t = 5;
            nodeType = new String("Cloud");
         }else{
                 //  This will go through and find the name of the DEVICE in the 
         // database associated with the SysObjectID
         ninfo = (DRNodeInfo)info.elementAt(i);
         
         tmp = ninfo.getSysObjectID();
         
         Device = (DTDeviceTypesInterface)CompFact.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
         
         nodeType = Device.getDeviceType(tmp).getDescription();
         
            // A capabilities value of 8 or more gives code 4 regardless of family.
            if(ninfo.getCapabilities() >= 8){
               //its a switch
               t = 4;
            }else{   
             // convert the device family to an int designated by palm files
               t = ninfo.getFamily();
               // Families 1-4 and 9 map to 1, 5-8 to 2, 10 to 3 and anything else to 0. Clouds get
               // 5 above.
               switch(t){
                  case 1:
                     t = 1;
                     break;
                  case 2:
                     t = 1;
                     break;
                  case 3:
                     t = 1;
                     break;
                  case 4:
                     t = 1;
                     break;
                  case 5:
                     t = 2;
                     break;
                  case 6:
                     t = 2;
                     break;
                  case 7:
                     t = 2;
                     break;
                  case 8:
                     t = 2;
                     break;
                  case 9:
                     t = 1;
                     break;
                  case 10:
                     t = 3;
                     break;
                  default:
                     t = 0;
                     break;
               }
            }
           
         
      }

      // Each node record is five bytes: a two-byte index from the palm type table for the device
      // description, a two-byte link count and a one-byte family code t. For example, type index
      // 7, 3 links and family 6 give 00 07 00 03 02.
      convertedType = ptt.indexToType(nodeType);
      
      convertToByte = (byte)(convertedType >> 8);
      twoByte = new Byte(convertToByte);
      nodeIDVector.addElement(twoByte);
      convertToByte = (byte)convertedType;
      twoByte = new Byte(convertToByte);
      nodeIDVector.addElement(twoByte);
      
      tmpInteger = (Integer)linkCount.elementAt(i);  
      
      
      convertToByte = (byte)(tmpInteger.intValue() >> 8);
      twoByte = new Byte(convertToByte);
      nodeIDVector.addElement(twoByte);
      convertToByte = (byte)tmpInteger.intValue();
      twoByte = new Byte(convertToByte);
      nodeIDVector.addElement(twoByte);
      
      twoByte = new Byte((byte)t);
      nodeIDVector.addElement(twoByte);
   
      }
      appendToNodeID(nodeIDVector);
      
      return true;
   }     
   
     /**
     * This method translates the port's duplex, resilience and speed
     * settings into a single byte.
     * @param p 
     * the port to be encoded.
     */
   private byte createPortInfo(DRPortInfo p){
      int duplex = 0;
      int response = 0;
      int speed = 0;
      int returnVal = 0;
      //setup the duplex and resilience bits for the bit byte
     
      
      if(p.getDuplexMode() == DRDuplexMode.DUPLEX_MODE_HALF)
         duplex = 1;
      else
      if(p.getDuplexMode() == DRDuplexMode.DUPLEX_MODE_FULL)
         duplex = 3;
    
           
      if(p.getResilienceMode() == DRResilienceMode.NOT_ENABLED)
         response = 0;
      else
         response = 12;

          
      if(p.getSpeed() == 10)
         speed = 16;
      else
      if(p.getSpeed() == 100)
         speed = 32;
      else
      if(p.getSpeed() == 1000)
         speed = 64;
      else
      if(p.getSpeed() == 155)
         speed = -112;
      else
      if(p.getSpeed() == 622)
         speed = -96;
      else
         speed = 16; 
         
         
      returnVal = duplex + response;
      returnVal += speed;       
      
      return (byte)returnVal;
   }
   
   /**
     * This method appends a Vector of strings to the palm
     * file.  
     * @param ninfo 
     * a Vector of strings, one per node.
     */
   private boolean AppendToPalmFile(Vector ninfo){
      try {
         FileOutputStream out = new FileOutputStream(Output.toString(), true);

         //create the two byte num of nodes.
      
         byte twoByte8 =  (byte)(info.size() >> 8);
         Byte twoByte = new Byte(twoByte8);
         out.write(twoByte.byteValue());
         twoByte = new Byte((byte)info.size());
         out.write(twoByte.byteValue());
         for(int i = 0; i < ninfo.size();i++){
      	        int tmpSize;
	            String tmp = new String(); 
                tmp = ((String)ninfo.elementAt(i));

            //two byte index followed by one byte string length
	             tmpSize = tmp.length();
                out.write((byte)(i >> 8));
         	    out.write((byte)i);
                // Only the low byte of the length is kept, so each string must be at most 255
                // characters.
                out.write((byte)(tmpSize & 0xFF));
                byte[] strBytes = tmp.getBytes();
      	         
                for(int j = 0; j < tmp.length(); j++){
                   out.write(strBytes[j]);
                }
                //null the end of the string
                out.write(0);
      	      
         }  
   	  //write F0
        
         out.write((byte)0xF0);
         out.close();
      } catch (IOException e) {
         DGDebugger.log(this,2,"IO EXCEPTION ON WRITING PALM FILE");
         return false;
      }
      return true;
   }
}
