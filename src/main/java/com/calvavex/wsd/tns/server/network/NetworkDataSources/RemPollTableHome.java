package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * <P>A Home interface for remote poll table entries. It can create a new
 *  entry on the monitored device or find existing ones with the given
 *  attribute values. Results are reported to the passed
 *  {@link RMONDataSourceHomeCallback}.</p>
 */
public interface RemPollTableHome extends HomeIfc {
    /**
     * ctrlIndex is a Long, so a caller can pass null; which index that selects depends on the
     * implementation.
     */
    public abstract void create(DRIpAddress         dataSource, 
                                DRMgmtInfo          staticInfo,
                                DRPortInfo          dataSourceInst,
                                DRIpAddress         remoteAddr, 
                                Integer             requestInterval,
                                Long                ctrlIndex,
                                Integer             bucketCount,
                                RMONDataSourceHomeCallback client);
                                
   /**
    * Takes ownerIndex where create takes bucketCount; the other parameters are in the same order
    * as create's.
    */
   public abstract void find(DRIpAddress         dataSource,
                               DRMgmtInfo          staticInfo,
                               DRPortInfo          dataSourceInst,
                               DRIpAddress         remoteAddr,
                               Integer             requestInterval,
                               Long                ctrlIndex,
                               Integer             ownerIndex,
                               RMONDataSourceHomeCallback client);
                                            
}
