package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.MissingResourceException;

import org.apache.log4j.Logger;

/**
 * DRCloudInfo contains user-defined and other information for a Cloud.
 *
 */
public class DRCloudInfo extends DRMapItemInfo
{
   private static Logger s_logger = Logger.getLogger(DRCloudInfo.class.getName());

   /**
    * Specify something for the serializable interface instead of letting the
    * serializer generate something.
    */
   static final long serialVersionUID = -1362798099185290601L;

   // The resource bundle key for the Cloud baseName prefix
   private static final String CLOUD_BASE_NAME_KEY = "CloudBaseName";

   // The Cloud baseName prefix
   private static String s_cloudBaseName;

   // The static initializer sets the baseName prefix for the Cloud
// by reading from the DRCloudInfo resources.
static
   {
      // Runs once when the class loads, so the prefix is fixed for every DRCloudInfo in this JVM.
      ResourceHandler cloudResources = ResourceHandler.getResourceHandler(
         "com/calvavex/wsd/tns/server/framework/datarep/DRCloudInfo");

      // Initialize Cloud baseName prefix.
      s_cloudBaseName = "Cloud";
      // A missing key keeps the "Cloud" default set just above.
      try
      {
         s_cloudBaseName = cloudResources.getString(CLOUD_BASE_NAME_KEY);
      }
      catch (MissingResourceException mrex)
      {
         // Do nothing; the default "Cloud" prefix will be used.
      }

      // Add the formatting space after the base name.  Note that other
      // entities will call getBaseName() instead of relying on the static
      // string itself.
      StringBuffer sb = new StringBuffer().append(s_cloudBaseName).append(' ');
      // From here the prefix always ends in a space; with the default and id 12 the auto name is
      // "Cloud 12".
      s_cloudBaseName = sb.toString();
   }

   /**
    * Starts as the family for ifType -1 until setFamily supplies a non-null family.
    */
   private DRIfTypeFamily m_family = DRIfTypeFamily.getFamilyForIfType(-1);
   private String m_baseName = null;
   private String m_customName = null;

   /**
    * Creates a DRCloudInfo object.
    */
   public DRCloudInfo()
   {
      // The name is taken from the auto base name built on this placeholder id; setId later
      // renames it only if the name was never changed.
      super(new DRCloudID(-1));
      setName(getBaseName());
   }

   /**
    * Copy constructor.
    *
    * @param old The Cloudinfo object to be copied.
    */
	protected DRCloudInfo(DRCloudInfo old)
   {
      // The family object is shared with the original, not copied.
      super(old);
      m_family = old.m_family;
      m_baseName = old.m_baseName;
      m_customName = old.m_customName;
   }

   /**
    * Sets the id of the Cloud object associated with this DRCloudInfo.
    *
    * @param id The new Id for the Cloud object.
    */
   public void setId(DRItemID id)
   {
      // If base name and display name are the same, then this was an DRCloudInfo
      // that was never set to a DRCloud with a real Id.  If that's the
      // situation here, reset the display name to the base name because it
      // will contain the real ID-based name.
      boolean usingBaseName = getBaseName().equals(getDisplayName());
      // usingBaseName must be read before the id changes, because afterwards the auto base name
      // holds the new id and would no longer match the display name.
      super.setId(id);

      if (usingBaseName)
         setName(getBaseName());
   }

   /**
    * Sets the Cloud family.
    *
    * @param family The new Cloud family.
    */
	public void setFamily(DRIfTypeFamily family)
   {
      // Null is ignored and the previous family kept.
      if (family != null)
         m_family = family;
   }

   /**
    * Returns the family associated with this DRCloudInfo object.
    *
    * @return the family associated with this DRCloudInfo object.
    */
	public DRIfTypeFamily getFamily() { return m_family; }

   /**
    * Sets the base name for the Cloud
    * and updates the member variable and
    * overrides.
    *
    * @param baseName - The base name for this Cloud.
    */
   public void setBaseName(String baseName)
   {
	   // If display name is base name, update the display name when base name changes.
	   boolean usingBaseName = getBaseName().equals(getDisplayName());

	   // Save the base name. Null is okay.
	   m_baseName = baseName;

	   // Checked before the change, for the same reason as in setId; a display name the user
	   // changed is left alone.
	   if (usingBaseName)
		   setName(getBaseName());
   }

   /**
    * Returns the base name of this Cloud.
    * If no Cloud baseName has been set, a DR Id based default is returned.
    *
    * @return the base name of this Cloud.
    */
   public String getBaseName()
   {
	   String baseName = m_baseName;
	   // Null, including an explicit setBaseName(null), falls back to the id-based name.
	   if (baseName == null) // Not yet set.
		   baseName = getAutoGeneratedBaseName();
	   return baseName;
   }

   /**
    * Returns an auto-generated base name for the Cloud
    * in case the user didn't set one.
    *
    * @return an auto-generated base name for the Cloud.
    */
   private String getAutoGeneratedBaseName()
   {
      // Prefix already carries its trailing space, e.g. "Cloud " plus id 7 gives "Cloud 7".
      return new StringBuffer(s_cloudBaseName).append(getId().getID()).toString();
   }

   /**
    * Sets the user-defined name for the Cloud.
    *
    * @param customName The user-defined name for the Cloud.
    */
   public void setCustomName(String customName)
   {
      m_customName = customName;
   }

   /**
    * Returns the user-defined name for the Cloud.
    *
    * @return Returns the user-defined name for the Cloud.
    */
	public String getCustomName() { return m_customName; }

   /**
    * Returns the name for display with a specified labeling scheme.
    *
    * @param labelType The selected labeling scheme.
    *
    * @return the name to display with the specified labeling scheme.
    */
   public String getName(int labelType)
   {
      // Initial default is null because other label schemes
      // have no names.
      String name = null;

      // Only label type 0 (custom name) and 3 (base name) have a name; every other type returns
      // null.
      switch (labelType)
      {
      case 0:
         name = getCustomName();
         break;

      case 3:
         name = getBaseName();
         break;

      default:
         break;
      }

      return name;
   }

   /**
    * Returns true/false to indicate whether or not this DRCloudInfo object has
    * user-modified information in it.
    *
    * @return true if the object contains any user modified information;
    * false otherwise.
    */
   public boolean isUserModified()
   {
      // A base name alone does not count as a user modification.
      return ((m_customName != null) || (getUserComment() != null));
   }

   /** Inherited from DRCloneable.  Returns a cloned map Cloud info. */
   public Object clone()
   {
      return new DRCloudInfo(this);
   }

   private void writeObject(ObjectOutputStream out) throws IOException
   {
      out.defaultWriteObject();
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
   }
}
