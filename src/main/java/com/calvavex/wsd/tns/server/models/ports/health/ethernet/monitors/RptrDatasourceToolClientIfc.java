/*
 * Callbacks through which RptrDatasourceTool reports a port mapping's result.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

public interface RptrDatasourceToolClientIfc
{
    public void rptrPortFailed();

    public void rptrPortChecked();
}
