package com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian;

public interface TADConsts
{
    /** Repeater Information name */
    public static final int RPTR_INFO = 100;

    /** Port Information name */
    public static final int PORT_INFO = 101;

    /** Repeater type name */
    public static final int RPTR_TYPE = 102;
}
