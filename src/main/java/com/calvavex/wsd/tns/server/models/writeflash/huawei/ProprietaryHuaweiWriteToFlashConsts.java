package com.calvavex.wsd.tns.server.models.writeflash.huawei;

/**
 * This interface defines all the constants that are required for Huawei
 * write to flash functionality.
 *
 */
public interface ProprietaryHuaweiWriteToFlashConsts
    {
    /**
     * Set to trigger the write. Its reply is the first one the handler reads.
     */
    public static final String WRITE_TO_FLASH = "hwCfmWriteFlash";
    // The value written to the write to flash attribute
    public static final String WRITE_TO_FLASH_VALUE = "write";

    /**
     * Polled after the set until the device stops returning result 12.
     */
    public static final String SYS_NAME = "sysName";

    }
