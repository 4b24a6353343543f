/*
 * Static factory that gives callers a status-progress listener without naming the private
 * implementation class; the listener is bound to a main frame and to the provider that handles
 * cancel and restore.
 */
package com.calvavex.wsd.tns.baseapipublic.statusprogress;

import com.calvavex.wsd.tns.baseapiprivate.statusprogress.BaseApi_StatusProgressListener;
import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;

public class BaseApi_StatusProgressFactory {
    // private constructor to prevent instances of this class from being created
    private BaseApi_StatusProgressFactory()
    {
    }

    /**
     * Nothing is cached, so each call returns a new listener, even for the same frame and
     * provider.
     */
    public static BaseApi_StatusProgressListenerInterface createStatusProgressListener(BaseApi_BVCFrameInterface mainFrame, BaseApi_StatusProgressProviderInterface statusProgressProvider){
        return new BaseApi_StatusProgressListener(mainFrame, statusProgressProvider);
    }
}
