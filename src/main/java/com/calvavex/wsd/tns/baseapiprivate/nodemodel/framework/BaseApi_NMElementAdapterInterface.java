package com.calvavex.wsd.tns.baseapiprivate.nodemodel.framework;

import java.util.Vector;

// Adapter wrapping an external element: exposes the wrapped element and the
// names of the feature interfaces it implements.
public interface BaseApi_NMElementAdapterInterface {
    /**
     * Fully qualified feature interface names of the wrapped element.
     */
    public Vector getInterfaceNames();
    public Object getElement();
}
