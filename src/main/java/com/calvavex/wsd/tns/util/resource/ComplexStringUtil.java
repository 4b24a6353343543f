package com.calvavex.wsd.tns.util.resource;

/**
  * This class is intended to provide utilities for mutating
  * ComplexStrings, including searching attributes within ComoplexStrings
  * and perhaps even user selective substitution of attributes.
  * Maybe even simply concatenation of ComplexStrings.
  */
public class ComplexStringUtil
{
   /**
     * Marker bundle name for suffix substitution. replaceRi
     * compares against this instance with ==.
     */
   private static String s_suffixBundle = new String("");
   /**
    * An empty array used to handle the subParam == null case below.
    * This ensures that the extra parameters are correctly ignored.
    */
   private static Object[] s_emptyArray = new Object[0];

   /**
     * Search for a ResourceIdentifier within a ComplexString.
     *
     * @param s the ComplexString to search.
     * @param resource the ResourceIdentifier to look for; a null bundle
     * name matches any bundle.
     *
     * @return true if a matching element was found.
     */
   public static boolean contains(ComplexString s, ResourceIdentifier resource)
   {
      return (findSubstring(s, resource) != null);
   }

   /**
     * Search for a resource key within a ComplexString, in any bundle.
     *
     * @param s the ComplexString to search.
     * @param key the resource key to look for.
     *
     * @return true if a matching element was found.
     */
   public static boolean contains(ComplexString s, String key)
   {
      // The null bundle name acts as a wildcard in risMatch, so the key matches in any bundle.
      return (findSubstring(s, new ResourceIdentifier(null, key)) != null);
   }

   /**
     * Search for a ResourceIdentifier within a ComplexString.
     *
     * @param s the ComplexString to search.
     * @param resource the ResourceIdentifier to look for; a null bundle
     * name matches any bundle.
     *
     * @return the first matching ComplexString, or null if none was found.
     */
   public static ComplexString findSubstring(ComplexString s, ResourceIdentifier resource)
   {
      ComplexString ret = null;
      ResourceIdentifier target;
      Object els[];

      // Depth-first search. A resource is checked before its parameters, and elements are checked
      // in order, so the first match wins. Simple strings never match.
      switch (s.getType())
      {
         case ComplexString.CSTYPE_RESOURCE:
            target = s.getResourceIdentifier();
            if (risMatch(target, resource))
            {
               ret = s;
            }
            else
            {
               els = s.getParams();
               if (els != null)
               {
                  // The loop stops at the first nested match.
                  for (int i = 0; (ret == null) && (i < els.length); i++)
                  {
                     if (els[i] instanceof ComplexString)
                     {
                        ret = findSubstring((ComplexString)els[i], resource);
                     }
                  }
               }
            }
            break;
         case ComplexString.CSTYPE_COMPOUND:
            els = s.getElements();
            for (int i = 0; (ret == null) && (i < els.length); i++)
            {
               if (els[i] instanceof ComplexString)
               {
                  ret = findSubstring((ComplexString)els[i], resource);
               }
            }
            break;
      }
      return ret;
   }

   /**
    * Substitutes a specified resource identifier.
    *
    * @param s the ComplexString in which to replace the resource identifier.
    *
    * @return a ComplexString with the new substituted resource indentifier.
    */
   public static ComplexString substitute
      (ComplexString s, ResourceIdentifier original, ResourceIdentifier replacement)
   {
      // A null argument means no parameters are appended.
      return substitute(s, original, replacement, null);
   }


   /**
    * Substitutes a resource identifier and adds two new arguments.
    *
    * @param s the ComplexString in which to replace the resource identifier.
    *
    * @return a ComplexString with the new substituted resource identifier.
    */
   public static ComplexString substitute
         (ComplexString s, ResourceIdentifier original, ResourceIdentifier replacement,
          Object newArg1, Object newArg2)
   {
      return substitute(s, original, replacement, new Object[]{newArg1, newArg2});
   }
   /**
    * Substitutes a specified resource identifier and adds a
    * new argument.
    *
    * @param s the ComplexString in which to replace the resource identifier.
    *
    * @return a ComplexString with the new substituted resource indentifier.
    */
   public static ComplexString substitute
         (ComplexString s, ResourceIdentifier original, ResourceIdentifier replacement,
          Object arg)
   {
      // subParams is never null. A null arg gives an empty array, an Object[] is used as it is,
      // and anything else becomes a one-element array.
      Object[] subParams = s_emptyArray;
      if (arg != null)
      {
        if (arg instanceof Object[])
        {
          subParams = (Object[])arg;
        }
        else
        {
          subParams = new Object[]{arg};
        }
      }
      // Returning s itself means nothing changed. Recursive callers compare references to decide
      // whether they need a copy.
      ComplexString ret = s;
      switch (s.getType())
      {
         case ComplexString.CSTYPE_RESOURCE:
            ResourceIdentifier oldKey = s.getResourceIdentifier();
            Object oldParams[] = s.getParams();
            int oldParamsLength = oldParams == null? 0: oldParams.length;
            ResourceIdentifier newKey = null;
            Object newParams[] = null;
            // The key is replaced only when it matches and newKey.exists() is true. Otherwise the
            // key stays and only nested parameters are examined.
            if (risMatch(oldKey, original))
            {
               newKey = replaceRi(oldKey, replacement);
               // populate the substp parameter array
               if (newKey.exists())
               {
                  if (subParams.length > 0)
                  {
                     // New arguments go after the existing ones. For example, 2 old parameters
                     // plus 1 new give 3, with the new one at index 2.
                     newParams = new Object[oldParamsLength + subParams.length];
                     for (int j = 0; j < oldParamsLength; j++)
                     {
                        newParams[j] = oldParams[j];
                     }
                     for (int j = 0; j < subParams.length; j++)
                     {
                        newParams[j + oldParamsLength] = subParams[j];
                     }
                  }
               }
               else
               {
                  newKey = null;
               }
            }

            // Nested parameters are substituted recursively with the same arg. If newParams
            // already holds appended arguments, a replaced parameter is written into it at its
            // original index.
            for (int i = 0; i < oldParamsLength; i++)
            {
               if (oldParams[i] instanceof ComplexString)
               {
                  ComplexString param = (ComplexString)oldParams[i];
                  ComplexString paramv2 = substitute(param, original, replacement, arg);
                  if (paramv2 != param)
                  {
                     if (newParams == null)
                     {
                        newParams = new Object[oldParams.length];
                        for (int j = 0; j < oldParams.length; j++)
                        {
                           newParams[j] = oldParams[j];
                        }
                     }
                     newParams[i] = paramv2;
                  }
               }
            }

            if ((newKey != null) || (newParams != null))
            {
               // A change to the key alone keeps oldParams. The constructor copies the array
               // again.
               ret = new ComplexString(newKey != null? newKey: oldKey,
                                       newParams != null? newParams: oldParams);
            }
            break;
         case ComplexString.CSTYPE_COMPOUND:
            Object oldElements[] = s.getElements();
            Object newElements[] = null;

            // The element array is copied only on the first change, so an unchanged compound
            // returns the same object.
            for (int i = 0; i < oldElements.length; i++)
            {
               if (oldElements[i] instanceof ComplexString)
               {
                  ComplexString param = (ComplexString)oldElements[i];
                  ComplexString paramv2 = substitute(param, original, replacement, arg);
                  // Has the param been replaced?
                  if (paramv2 != param)
                  {
                     if (newElements == null)
                     {
                        newElements = new Object[oldElements.length];
                        for (int j = 0; j < oldElements.length; j++)
                        {
                           newElements[j] = oldElements[j];
                        }
                     }
                     newElements[i] = paramv2;
                  }
               }
            }
            if (newElements != null)
            {
               ret = new ComplexString(newElements);
            }
            break;
         // Simple strings are returned unchanged.
         case ComplexString.CSTYPE_SIMPLE: // otherwise fall through to default
         default:
            break;
      }
      return ret;
   } // end substitute

   /**
    * Appends a suffix to the resource keys in s, where the suffixed
    * key exists in the same bundle.
    *
    * @param s the target of the suffix parameter.
    * @param suffix the text appended to each resource key.
    *
    * @return the new message using the suffixed keys.
    */
   public static ComplexString addSuffix(ComplexString s, String suffix)
   {
      // A null original matches every resource key. The marker bundle makes replaceRi append the
      // suffix and keep the bundle, so "Msg" with "_short" becomes "Msg_short" wherever that key
      // exists.
      return substitute(s, null, new ResourceIdentifier(s_suffixBundle, suffix));
   }

   /**
    * Returns true if r1 matches r2 (a null r2 or a null bundle
    * name in r2 acts as a wildcard).
    */
   private static boolean risMatch(ResourceIdentifier r1, ResourceIdentifier r2)
   {
      // A null r2 matches everything. A null bundle name in r2 matches any bundle, but the keys
      // must always be equal.
      if (r2 == null)
      {
         return true;
      }
      else if ((r2.getBundleName() != null) && (!r1.getBundleName().equals(r2.getBundleName())))
      {
         return false;
      }
      else
      {
         return (r1.getKey().equals(r2.getKey()));
      }
   }

   /**
    * Bundles in the substitute that are null are ignored.
    */
   private static ResourceIdentifier replaceRi
       (ResourceIdentifier orig, ResourceIdentifier sub)
   {
      String bundle = orig.getBundleName();
      String key = orig.getKey();
      // This is a reference comparison: only the s_suffixBundle instance itself triggers
      // suffixing, not another string with the same content.
      if (sub.getBundleName() == s_suffixBundle)
      {
         key += sub.getKey();
      }
      else
      {
         // A null bundle or key in sub keeps the original part.
         if (sub.getBundleName() != null)
         {
            bundle = sub.getBundleName();
         }
         if (sub.getKey() != null)
         {
            key = sub.getKey();
         }
      }
      return new ResourceIdentifier(bundle, key);
   }
}
