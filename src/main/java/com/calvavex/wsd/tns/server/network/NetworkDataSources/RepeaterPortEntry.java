package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/** Interface to retrieve the data for a repeater port data source.
  */
public interface RepeaterPortEntry
{
   // Readable Frames: this is a monotonically increasing counter
   public static final MIBColumnDesc ReadableFrames =
      new MIBColumnDesc( "rptrMonitorPortReadableFrames" );

   // Readable Octets: this is a monotonically increasing counter
   public static final MIBColumnDesc ReadableOctets =
      new MIBColumnDesc( "rptrMonitorPortReadableOctets");

   // FCS Errors: this is a monotonically increasing counter
   public static final MIBColumnDesc FCSErrors =
      new MIBColumnDesc( "rptrMonitorPortFCSErrors" );

   // Alignment Errors: this is a monotonically increasing counter
   public static final MIBColumnDesc AlignmentErrors =
      new MIBColumnDesc( "rptrMonitorPortAlignmentErrors" );

   // Frame Too Longs: this is a monotonically increasing counter
   public static final MIBColumnDesc FrameTooLongs =
      new MIBColumnDesc( "rptrMonitorPortFrameTooLongs" );

   // Short Events: this is a monotonically increasing counter
   public static final MIBColumnDesc ShortEvents =
      new MIBColumnDesc( "rptrMonitorPortShortEvents" );

   // Runts: this is a monotonically increasing counter
   public static final MIBColumnDesc Runts =
      new MIBColumnDesc( "rptrMonitorPortRunts" );

   // Collisions: this is a monotonically increasing counter
   public static final MIBColumnDesc Collisions =
      new MIBColumnDesc( "rptrMonitorPortCollisions" );

   // Late Events: this is a monotonically increasing counter
   public static final MIBColumnDesc LateEvents =
      new MIBColumnDesc( "rptrMonitorPortLateEvents" );

   // Very Long Events: this is a monotonically increasing counter
   public static final MIBColumnDesc VeryLongEvents =
      new MIBColumnDesc( "rptrMonitorPortVeryLongEvents" );

   // Data Rate Mismatches: this is a monotonically increasing counter
   public static final MIBColumnDesc DataRateMismatches =
      new MIBColumnDesc( "rptrMonitorPortDataRateMismatches" );

   // Auto Partitions: this is a monotonically increasing counter
   public static final MIBColumnDesc AutoPartitions =
      new MIBColumnDesc( "rptrMonitorPortAutoPartitions" );

   // Total Errors: this is a monotonically increasing counter
   public static final MIBColumnDesc TotalErrors =
      new MIBColumnDesc( "rptrMonitorPortTotalErrors" );

   // Utilization: calculated from the readable octets and readable frames
   public static final MIBColumnDesc Utilization =
      new MIBColumnDesc( "rptrMonitorPortUtilization",
         new String[] { "rptrMonitorPortReadableOctets", "rptrMonitorPortReadableFrames" } );

   // Operational: A value of true indicates that the port is operational
   public static final MIBColumnDesc Operational =
      new MIBColumnDesc( "rptrPortOperStatus" );

   // AutoPartitioned: A value of true indicates that the port is autopartitioned
   public static final MIBColumnDesc AutoPartitioned =
      new MIBColumnDesc( "rptrPortAutoPartitionState" );

   // Enabled: A value of true indicates that the port is enabled
   public static final MIBColumnDesc Enabled =
      new MIBColumnDesc( "rptrPortAdminStatus" );

   // Mau Media Available
   public static final MIBColumnDesc MauMediaAvailable =
      new MIBColumnDesc( "rpMauMediaAvailable" );

   /** Get the total number of frames that were successfully received, at this point in time */
   public Counter getReadableFrames();

   /** Get the total number of octets (bytes) that were succesfully received, at this point in time. */
   public Counter getReadableOctets();

   /** Get the total number of frames with valid length that were received at this port and were an
    *  integral number of octets in length but did not pass the FCS check, at this point in time.
    */
   public Counter getFCSErrors();

   /** Get the total number of frames with valid length that were received at this port but
    *  were not an integral number of octets in length and did not pass the FCS check, at this point in time.
    */
   public Counter getAlignmentErrors();

   /** Get the total number of frames received that exceeded the maximum permitted frame size, at this point in time. */
   public Counter getFrameTooLongs();

   /** Get the total number of fragments that failed to end on an integral number of octet boundary, at this point in time. */
   public Counter getShortEvents();

   /** Get the total number of runt events, at this point in time. */
   public Counter getRunts();

   /** Get the total number of collisions, at this point in time. */
   public Counter getCollisions();

   /** Get the total number of late events that were detected on this port, at this point in time. */
   public Counter getLateEvents();

   /** Get the total number of very long events detected on this port, at this point in time. */
   public Counter getVeryLongEvents();

   /** Get the total number of source address data rate mismatches detected on this port
    * at this point in time.
    */
   public Counter getDataRateMismatches();
   
   /** Get the total number of times this port has been partitioned. */
   public Counter getAutoPartitions();

   /** Get the total number of errors detected on this port. */
   public Counter getTotalErrors();
   
   /** Get the utilization of this port.
    *  @return The utilization of this port.
    */
   public double getUtilization();

   /** Get the operational state of the port.
    * @return The operational state of the port.
    */
   public boolean getOperational();

   /** Return the auto-partitioned state of this port.
    * @return The auto-partitioned state of the port.
    */
   public boolean getAutoPartitioned();

   /** Return the admin state of this port.
    * @return The admin state of the port.
    */
   public boolean getEnabled();

   /** Return the media available status of this port.
    * @return The media available status of the port.
    */
   public MauMediaAvailable getMauMediaAvailable();

}
