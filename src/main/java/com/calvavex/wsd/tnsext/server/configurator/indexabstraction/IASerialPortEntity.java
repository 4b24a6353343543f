package com.calvavex.wsd.tnsext.server.configurator.indexabstraction;

/**
 * SerialPort entity.
 */
public class IASerialPortEntity extends IAAbstractEntity
{
    /**
     * Ctor.
     * @param abstrIndex The raw index
     */
    public IASerialPortEntity(String abstrIndex)
    {
        super(SERIAL_ENTITY,SERIAL_ENTITY+"."+abstrIndex, abstrIndex);
    }
}
