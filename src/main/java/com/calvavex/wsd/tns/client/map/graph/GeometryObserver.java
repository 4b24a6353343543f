package com.calvavex.wsd.tns.client.map.graph;

import java.awt.Component;

/**
 * Observer for changes in the geometry of an
 * object.
 */

public interface GeometryObserver {
    //
    // This method is invoked when a change in the object's
    // geometry occurs, such as its size, location or arrangement on the screen.
    // Because all visible objects in the interface have a geometry, this is a
    // generic notification.
    //
    public void geometryChange(Component obj);

}
