package com.calvavex.wsd.tns.server.tools.vlan.configuration;

public class VLANConfigurationStage implements java.io.Serializable
{
    /**
     * Before executing a VLAN configuration, need to grow the device.
     */
    public static final VLANConfigurationStage RESIZING_DEVICE = new VLANConfigurationStage(1);

    /**
     * Configuring the device involves sending SNMP data to it so the
     * device gets it and changes its actual hardware configuration
     * settings.
     */
    public static final VLANConfigurationStage CONFIGURING_DEVICE = new VLANConfigurationStage(2);

    /**
     * Updating the device in the database involves a re-inference
     * (and a reboot for eBH) and making sure DR has the VLAN info.
     *
     * The VLAN add also requires a 6x86 re-link, so make sure it
     * is done before the inference (so that the inferencer picks
     * up the link).
     */
    public static final VLANConfigurationStage UPDATING_DEVICE_IN_DATABASE = new VLANConfigurationStage(3);

    public static final VLANConfigurationStage INFERRING_VLAN_MEMBERSHIP = new VLANConfigurationStage(4);

    /**
     * Must equal the number of stage constants above, four, since getMaxStages() reports it.
     */
    private static final int NUMBER_OF_STAGES = 4;

    private int m_stageNum;

    /**
     * Private, so only the four constants exist and stages can be compared by identity.
     */
    private VLANConfigurationStage(int stageNum)
    {
        m_stageNum = stageNum;
    }

    public int getStageNumber()
    {
        return m_stageNum;
    }

    public static int getMaxStages()
    {
        return NUMBER_OF_STAGES;
    }

    /**
     * Keeps one instance per stage when read from a stream, as a remote client gets it.
     */
    private Object readResolve()
    {
        VLANConfigurationStage[] stages = { RESIZING_DEVICE, CONFIGURING_DEVICE, UPDATING_DEVICE_IN_DATABASE, INFERRING_VLAN_MEMBERSHIP };
        return stages[m_stageNum - 1];
    }

    /**
     * Checks to see if this stage is after we
     * are actually configuring the device...
     * this can be used to check to see if there
     * would be a problem in re-configuring this guy,
     * and all config stages have SNMP errors in them
     * so just check to see if we're after the SNMP stage.
     */
    public boolean isConfigurationStageOrLater()
    {
        // True for CONFIGURING_DEVICE, UPDATING_DEVICE_IN_DATABASE and INFERRING_VLAN_MEMBERSHIP;
        // false only for RESIZING_DEVICE, stage 1.
        if (m_stageNum >= CONFIGURING_DEVICE.m_stageNum)
        {
            return true;
        }
        return false;
    }
}
