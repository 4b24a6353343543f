package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * Interface for an NMBridgePortNumbers request.
 * This interface is used for gathering port Ids and Bridge
 * Port numbers for a switch. The Port Ids and Bridge Port numbers are gathered
 * for a series of ports.
 */
public interface NMBridgePortNumbersInterface extends NMInterface
{ /**
     * The type name of the interface used to fetch a reference
     * to an object implementing this interface from a component factory
     *
     * @see CFComponentFactory
     */
    String NAME = "com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface";

   /**
    * Collects a hashtable with ports as key and bridge port numbers as values
    * for all the ports passed in as a parameter to this method.
    *
    * This method is asynchronous and the results are delivered to
    * the callback object passed in as parameter callback.
    *
    * @param ports The ports for which the bridge port number is needed.
    * @param callback The callback object to be called back on to deliver
    * results of the asynchronous call.
    * @param cbQueue the CMCommandQueue used for returning the results.
    */
     void getBridgePortNumbers(DRPortInfo[] ports,
        NMBridgePortNumbersEventInterface callback, CMCommandQueue cbQueue);
};
