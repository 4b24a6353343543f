package com.calvavex.wsd.tns.util.resource;

import java.util.ResourceBundle;

/**
  * Represents a possibly complex object that can be simple string,
  * a resource string (represented by a resource identifier and possible parameters)
  * or an array (representing any combination). This object abstracts the assembly of
  * resource dependent strings into an object that is then best represented by a
  * single resource formatting call (to the ResourceFormatter).
  * This object - once constructed - is immutable.
  */
public class ComplexString
{
   /**
     * Specifies a simple string message that is not to be resolved
     * to any resource bundle entry. Its the identity operation allowing
     * simple Strings to be added into a tree of other ComplexString objects.
     *
     * The String that makes up this type of object can be retrieved via the
     * {@link #getString} method.
     */
   public static final int CSTYPE_SIMPLE = 1;

   /**
     * Specifies a feed with a populateable string.
     * This type of object is essentially the object that the ResourceFormatter
     * operates on, a key to a resource bundle entry and the optional args to
     * populate the format string.
     * The ResourceIdentifier can be retrieved via the
     * {@link #getResourceIdentifier} method and the list of parameters my
     * {@link #getParams}
     */
   public static final int CSTYPE_RESOURCE = 2;
   /**
     * The ComplexString is a set of ComplexStrings and/or Java Strings.
     * The set may be null, empty or
     * contain at least one ComplexString object.
     *
     * The set represented by this type of object can be retrieved via the
     * {@link #getElements} method.
     */
   public static final int CSTYPE_COMPOUND = 3;
   /**
    * Private structure uses to wrap up the a resource identifier.
    */
   private static class ResourceString
   {
      /**
       * Holds the identifier and the copied parameter array. A null m_params means the format
       * takes no arguments.
       */
      ResourceIdentifier m_ri;
      Object[] m_params;
      ResourceString(ResourceIdentifier ri, Object[] params)
      {
         m_ri = ri;
         m_params = params;
      }
   }; // End ResourceString
   /**
    * Depending on the value of m_type, m_string represents either a ResourceString,
    * a java.lang.String, or an <b>Object[]</b> consisting of
    * elements of type ComplexString and/or java.lang.String.
    */
   private int m_type;
   private Object m_string;
   /**
    * Constructs a ComplexString representing a simple message to be
    * inserted into the feed message
    */
   public ComplexString(String simpleString)
   {
      m_type = CSTYPE_SIMPLE;
      // A null simpleString is stored as it is, and getString and toString then return null.
      m_string = simpleString;
   }
   /**
    * Constructs a ComplexString with the bundle, key and an array of parameters.
    * @param resourceBundle identifies the resource bundle as a string.
    * @param key identifies the key messageKey to use
    * @param params an array of parameters to populated a generic format
    */
   public ComplexString(String resourceBundle, String key, Object params)
   {
      // A missing bundle or key does not throw. The object becomes the literal simple string
      // "null".
      if ((resourceBundle == null) || (key == null))
      {
         m_type = CSTYPE_SIMPLE;
         m_string = "null";
      }
      else
      {
         m_type = CSTYPE_RESOURCE;

         // params must be null, a single object or an Object[]. A single object is wrapped in an
         // array. A primitive array passes isArray but cannot be cast to Object[].
         if ((params != null) && (!params.getClass().isArray()))
         {
            params = new Object[] { params };
         }
         // duplicate turns an empty array into null, so toString treats it the same as no
         // parameters.
         m_string = new ResourceString(new ResourceIdentifier(resourceBundle, key),
                                       duplicate((Object[])params));
      }
   } // End ComplexString
   /**
    * Constructs a ComplexString with the bundle, key and an array of parameters.
    * @param ri the ResourceIdentifier to use to represent this string
    * @param params an array of parameters used to populate a generic format.
    */
   public ComplexString(ResourceIdentifier ri, Object params)
   {
      // ri must not be null. If it has no bundle or no key, the result is the literal simple
      // string "null", as in the string constructor.
      if ((ri.getBundle() == null) || (ri.getKey() == null))
      {
         m_type = CSTYPE_SIMPLE;
         m_string = "null";
      }
      else
      {
         m_type = CSTYPE_RESOURCE;

         if ((params != null) && (!params.getClass().isArray()))
         {
            params = new Object[] { params };
         }
         m_string = new ResourceString(ri, duplicate((Object[])params));
      }
   } // End ComplexString
   /**
    * Constructs a ComplexString object representing a set of elements.
    *
    * @param object an <b>Object[]</b> consisting of
    * <b>ComplexString</b> and/or <b>java.lang.String</b> elements, a
    * ComplexString to copy, or any other object whose string form is used.
    */
   public ComplexString(Object object)
   {
      // object must not be null. An array becomes a compound holding a shallow copy, so later
      // changes to the caller's array do not show here.
      if (object.getClass().isArray())
      {
         m_type = CSTYPE_COMPOUND;
         m_string = (((Object[])object).length == 0) ? new Object[0] : duplicate((Object[])object);
      }
      else if (object instanceof ComplexString)
      {
         ComplexString cs = (ComplexString)object;
         // Copying another ComplexString shares its internal value instead of copying it.
         m_type = cs.m_type;
         m_string = cs.m_string;
      }
      else
      {
         m_type = CSTYPE_SIMPLE;
         // Any other object is fixed to its toString text at construction time.
         m_string = object.toString();
      }
   } // End ComplexString
   /**
    * Creates a shell for combining two or more ComplexStrings. The primary purpose
    * of this method is to avoid creating new intermediate ComplexString objects when
    * building up a ComplexString by combining a number of substrings.
    */
   private ComplexString() { };
   /**
    * The preferred way to add strings. This method attempts to add the two ComplexStrings
    * together into as simple a representation as possible.
    */
   public static ComplexString combine(ComplexString a, ComplexString b)
   {
      ComplexString ret = null;

      // A null or empty simple operand is dropped and the other operand is returned unchanged,
      // with no new object. combine(null, null) returns null.
      if ((a == null) || ((a.getType() == CSTYPE_SIMPLE) && ("".equals(a.m_string))))
      {
         ret = b;
      }
      else if ((b == null) || ((b.getType() == CSTYPE_SIMPLE) && ("".equals(b.m_string))))
      {
         ret = a;
      }
      else
      {
         // If either side is compound, both are flattened into one element array, so repeated
         // combining does not deepen the nesting. For example, a two-element compound plus a
         // simple string gives three elements.
         if ((a.getType() == CSTYPE_COMPOUND) || (b.getType() == CSTYPE_COMPOUND))
         {
            if (a.getType() != CSTYPE_COMPOUND)
            {
               a = a.makeCompound();
            }
            if (b.getType() != CSTYPE_COMPOUND)
            {
               b = b.makeCompound();
            }

            ret = new ComplexString();

            Object[] aelements = a.getElements();
            Object[] belements = b.getElements();
            Object[] retelements = new Object[aelements.length + belements.length];
            ret.m_type = CSTYPE_COMPOUND;
            ret.m_string = retelements;
            for (int i = 0; i < aelements.length; i++)
            {
               retelements[i] = aelements[i];
            }
            for (int i = 0; i < belements.length; i++)
            {
               retelements[i + aelements.length] = belements[i];
            }
         }
         else
         {
            // Two non-compound operands become a compound of two elements.
            ret = new ComplexString(new Object[] { a, b });
         }
      }
      return ret;
   }

   /**
    * Creates a ComplexString with the text provided.  This method should replace
    * all uses of the default constructor for ComplexString as we move towards
    * internationalized versions of this application.  We should really make the
    * default constructor for ComplexString private.
    * @param text contains the text that will comprise this
    *  ComplexString object.
    * @return Returns a ComplexString with the contents of text.
    */
   public static ComplexString create(String text)
   {
      // Null text yields a null reference rather than a ComplexString.
      if (text == null)
      {
         return null;
      }
      else
      {
         return new ComplexString(text);
      }
   } // end create

   /**
    * Promotes the current ComplexString object into the a compound form.
    */
   private ComplexString makeCompound()
   {
       // Wraps this object as the only element of a new compound.
       return new ComplexString(new Object[] { this });
   }
   /**
    * Returns the type (CSTYPE_RESOURCE, CSTYPE_COMPOUND or CSTYPE_SIMPLE) of
    * the ComplexString object.
    * @return the type of this ComplexString.
    */
   public int getType()
   {
      return m_type;
   }
   /**
    * Returns the ResourceIdentifier assigned to this ComplexString object.
    * @return the ResourceIdentifier assigned to this ComplexString.
    */
   public ResourceIdentifier getResourceIdentifier()
   {
      // Valid only for CSTYPE_RESOURCE. For any other type the cast throws ClassCastException.
      return ((ResourceString)m_string).m_ri;
   }
   /**
    * Returns an array of parameters to be used to populate a resource-managed string.
    * The caller of this method may choose to either use the resource string
    * in some higher level construction or may simply create a Location Message
    * with Resource around this array of <b>Object[]</b>
    * <br>
    * This method simply returns an Object[]. Each element of this <b>Object[]</b> being
    * either a String or an instance of ComplexString (either of which will
    * already have been localized to the appropriate language for the Local Factory).
    * @return an array of parameters to be used to populate a resource-managed string.
    */
   public Object[] getParams()
   {
      // Returns null when no parameters were given or only an empty array was given.
      return ((ResourceString)m_string).m_params;
   }
   /**
    * Returns an array of elements when the ComplexString is representing a set.
    * @return array of reference types which may be ComplexStrings or Strings.
    */
   public Object[] getElements()
   {
      // Valid only for CSTYPE_COMPOUND. Returns the internal array itself, so callers must not
      // modify it.
      return ((Object[])m_string);
   }
   /**
    * Returns the String assigned to this ComplexString object.
    * This method should only be called when the Type of the ComplexString is
    * CSTYPE_SIMPLE. In other words it is illegal to call this method if the
    * return of {@link #getType} is CSTYPE_COMPOUND or CSTYPE_RESOURCE.
    * @return the String assigned to this ComplexString.
    */
   public String getString()
   {
      return (String)m_string;
   }
   /**
    * This method returns the resolved String or CSTYPE_RESOURCE. The String is
    * resolved by calling the ResourceFormatter.
    * @return resolved String.
    */
   public String toString()
   {
      return toString(false);
   }
   /**
    * This method returns the resolved String or CSTYPE_RESOURCE. The String is
    * resolved by calling the ResourceFormatter.
    * @return resolved String.
    */
   public String toString(boolean ignoreResourceParams)
   {
      // Nested ComplexString parameters are resolved recursively before formatting. With
      // ignoreResourceParams set, every parameter becomes "" and the result is trimmed to remove
      // the spaces those empty slots leave.
      switch (m_type)
      {
         case CSTYPE_SIMPLE:
            return getString();
         case CSTYPE_RESOURCE:
            Object params[] = getParams();
            Object subparams[] = null;
            if (params != null)
            {
               subparams = new Object[params.length];
               for (int i = 0; i < params.length; i++)
               {
                  if (ignoreResourceParams)
                  {
                    subparams[i] = "";
                  }
                  else if (params[i] instanceof ComplexString)
                  {
                    subparams[i] = params[i].toString();
                  }
                  else
                  {
                    subparams[i] = params[i];
                  }
               }
            }
            ResourceIdentifier ri = getResourceIdentifier();
            ResourceBundle resBundle = ri.getBundle();
            // subparams stays null when there are no parameters.
            String populatedString = ResourceFormatter.get(resBundle, ri.getKey(), subparams);
            if (ignoreResourceParams)
            {
              populatedString = populatedString.trim();
            }
            return populatedString;
         case CSTYPE_COMPOUND:
            StringBuffer buff = new StringBuffer();
            Object[] elements = getElements();
            for (int i = 0; i < elements.length; i++)
            {
              // Elements are joined with no separator, each through its own toString.
              buff.append(elements[i].toString());
            }
            return buff.toString();
         default:
            // Not reached while every construction path sets one of the three types.
            return m_string.toString();
      }
   }//End toString

   /**
    * Duplicates an array of Objects. All reference types contained within
    * the object array should be immutable so duplicates are simple.
    */
   private Object[] duplicate(Object[] o)
   {
      // Empty input returns null, not an empty array. The copy is shallow, so elements are shared.
      if ((o == null) || (o.length == 0))
      {
         return null;
      }
      else
      {
         Object[] ret = new Object[o.length];
         for (int i = 0; i < o.length; i++)
         {
            ret[i] = o[i];
         }
         return ret;
      }
   }
}
