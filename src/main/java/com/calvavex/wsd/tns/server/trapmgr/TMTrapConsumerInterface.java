package com.calvavex.wsd.tns.server.trapmgr;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

/**
 * Any object subscribing to traps received by the trap manager should implement
 * this interface. Callbacks are delivered on the command queue given at
 * registration.
 */
public interface TMTrapConsumerInterface
{

    /**
     * Trap callback. This call should not be too intrusive.
     *
     * @param   trapData The incoming trap data.
     */
    public void trapReceived(TMTrapDataInterface trapData);

    /**
     * Status call back according to registration request. 
     * This call should not be too intrusive.
     *
     * @param  device         Node Id of device for which 
     * the registration request was made.
     * @param  registrationStatus The status of the 
     * registration request (constants defined in 
     * TMTrapManagerInterface).
     */
    public void trapRegistrationStatus(DRNodeID device, int registrationStatus);
    
    /**
     * This overloads Object.equals rather than overriding it. It is chosen only when the
     * argument's static type is TMTrapConsumerInterface; hash collections still use Object.equals.
     */
    public boolean equals(TMTrapConsumerInterface trapconsumerIfc);

}
