package com.calvavex.wsd.tns.shelf.gui.combobox;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

/**
 *  This is the class which implements the Speed Units combobox. It automatically initializes itself with the units to
 *  use and initializes the resources that it needs.
 */
public class SpeedUnitComboBox extends JComboBox
{
   /**
    * These values are bits-per-second multipliers and also the case labels in
    * selectItemBasedOnSpeedUnit, so they must stay distinct int constants. 1,000,000,000 still
    * fits in an int.
    */
   private static final int BPS_SPEED = 1;
   private static final int KBPS_SPEED = 1000;
   private static final int MBPS_SPEED = 1000000;
   private static final int GBPS_SPEED = 1000000000;
   private static ResourceHandler s_resourceHandler = null;

   /**
    *  Stores a full copy of the units that may be used by the Speed Units Combo box.
    */
   private static UnitsComboBoxItem[] s_units = null;

   /**
    *  Simple constructor used to initialize the Speed Units combo box.
    */
   public SpeedUnitComboBox( )
   {
      super( );
      initializeUnitsList( );

      // Add in all of the elements that are required for the units

      addItem( s_units[0] );
      // The order items are added in fixes their indexes (0 bps, 1 kbps, 2 Mbps, 3 Gbps), which
      // selectItemBasedOnSpeedUnit relies on.
      addItem( s_units[1] );
      addItem( s_units[2] );
      addItem( s_units[3] );
      setBorder( BorderFactory.createLoweredBevelBorder( ) );
   }

   /**
    *  This method will ensure that the list of units is fully initialized.
    */
   private void initializeUnitsList( )
   {

      // Lets initialize the units that we are going to use here.

      if (s_units == null)
      {
         // The array is static, so it is built once by the first combo box and the same item
         // objects are then added to every later instance.
         s_units = new UnitsComboBoxItem[4];
         s_units[0] = new UnitsComboBoxItem( getResourceHandler( ).getString( "IDS_SPEED_UNITS_BPS" ), BPS_SPEED );
         s_units[1] = new UnitsComboBoxItem( getResourceHandler( ).getString( "IDS_SPEED_UNITS_KBPS" ), KBPS_SPEED );
         s_units[2] = new UnitsComboBoxItem( getResourceHandler( ).getString( "IDS_SPEED_UNITS_MBPS" ), MBPS_SPEED );
         s_units[3] = new UnitsComboBoxItem( getResourceHandler( ).getString( "IDS_SPEED_UNITS_GBPS" ), GBPS_SPEED );
      }
   }

   /**
    *  Used to return the resource handler that will be used to obtain data from the resource file.
    */
   protected static ResourceHandler getResourceHandler( )
   {
      // The handler is looked up on first use and then reused by every instance.
      if (s_resourceHandler == null)
      {
         s_resourceHandler =
               ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/" + "shelf/gui/combobox/SpeedUnitCombobox" );
      }
      return s_resourceHandler;
   }

   /**
    *  This method is used to select an item in the Speed Unit Combo box based on the speed units passed in.
    */
   public void selectItemBasedOnSpeedUnit( long speedUnit )
   {
      // The long is narrowed to int before matching. Any value that matches no unit, including 0,
      // selects bps at index 0.
      switch ((int) speedUnit)
      {
         case BPS_SPEED:
            setSelectedIndex( 0 );
            break;
         case KBPS_SPEED:
            setSelectedIndex( 1 );
            break;
         case MBPS_SPEED:
            setSelectedIndex( 2 );
            break;
         case GBPS_SPEED:
            setSelectedIndex( 3 );
            break;
         default:
            setSelectedIndex( 0 );
      }
   }

   /**
    *  This internal class is used for the elements that appear in the units combo box.
    */
   public class UnitsComboBoxItem
   {

      /**
       *  A string which stores the textual representation of this units combo box item.
       */
      private String m_unitsName;

      /**
       *  A number which stores the speed represented by this given units combo box item.
       */
      private int m_speedInBps;

      /**
       *  Used to construct a units combo box item. The representative string of the units combo box item will be the
       *  one that is displayed in the combo box. It will be displayed exactly though. The speed represented by this
       *  item must be provided is  bits per second.
       */
      private UnitsComboBoxItem( String representativeString, int speedInBPS )
      {
         // The speed is stored in bits per second, for example 1000 for the kbps item.
         m_unitsName = representativeString;
         m_speedInBps = speedInBPS;
      }

      /**
       *  Obtains the numberic representation of the given speed units represented by this item in bits per second.
       */
      public int getSpeedInBps( )
      {
         return m_speedInBps;
      }

      /**
       *  Obtains the string object which will be displayed in the combo box. This is the one that will be used as
       *  the label in the combo box.
       */
      public String toString( )
      {
         return m_unitsName;
      }
   }
}
