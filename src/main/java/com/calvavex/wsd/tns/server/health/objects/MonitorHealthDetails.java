/*
 * Holds the text of one health event (description, title, explanation and help) as resource-bundle
 * strings, together with the severity and the generator they belong to. The constructor derives
 * default resource keys from the generator's key suffix, or uses fixed ".ok" keys when there is no
 * generator, and fills description, title and explanation from those keys. Setters then replace a
 * text, and the append methods extend the explanation. Suffixes added through
 * appendResourceKeySuffix are applied only when a text is read, so they affect every later getter
 * call no matter when the setters ran.
 */
package com.calvavex.wsd.tns.server.health.objects;

import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ComplexStringUtil;

import java.util.Vector;

public class MonitorHealthDetails
{

  /**
   * This key is also the marker for a missing entry: getGenericDescription compares the looked-up
   * text against it.
   */
  private final static String GENERIC_EVENT_DESCRIPTION = "eventDescrGeneric";

  private String m_resourceBundle;
  private boolean m_eventBeingGenerated;
  private Severity m_severity;

  private HealthEventGenerator m_heg;
  /**
   * Suffixes are applied in insertion order by processSuffixes, and a suffix added twice is
   * applied twice.
   */
  private Vector m_resourceKeySuffixes = new Vector(1);

  private String m_defDescriptionKey;
  private String m_defTitleKey;
  private String m_defExplainKey;

  private ComplexString m_description;
  private ComplexString m_title;
  private ComplexString m_explainText;
  /**
   * Set in the constructor from the fixed key "help" whether or not there is a generator, and
   * replaced only through setHelpResource.
   */
  private ComplexString m_helpText;

  public MonitorHealthDetails(String resourceBundle, boolean eventBeingGenerated,
                              HealthEventGenerator heg)
  {
    m_resourceBundle = resourceBundle;
    m_eventBeingGenerated = eventBeingGenerated;
    // m_resourceBundle must already be assigned at this point, because getResourceString builds
    // every string from it.
    m_helpText = getResourceString("help", null);

    m_heg = heg;

    // For example, a generator suffix of ".down" gives the keys eventDescr.down, title.down and
    // explain.down.
    if (heg != null)
    {
      m_defDescriptionKey = "eventDescr" + heg.getResourceKeySuffix();
      m_defTitleKey = "title" + heg.getResourceKeySuffix();
      m_defExplainKey = "explain" + heg.getResourceKeySuffix();
      m_severity = heg.getSeverity();
    }
    else     // event being generated is OK event
    {
      m_defDescriptionKey = "eventDescr.ok";
      m_defTitleKey = "title.ok";
      m_defExplainKey = "explain.ok";
      // A null severity makes isOk report true and isWarning report false.
      m_severity = null;
    }

    // These calls must come after the keys are assigned above, or they would pass null keys to the
    // lookup.
    setDescriptionDefault();
    setTitleDefault();
    setExplanationDefault();
  }

  public boolean isEventBeingGenerated()
  {
    return m_eventBeingGenerated;
  }

  public Severity getSeverity()
  {
    return m_severity;
  }

  public boolean isWarning()
  {
    return (m_severity != null && m_severity == Severity.WARNING);
  }

  public boolean isOk()
  {
    return (m_severity == null);
  }

  public HealthEventGenerator getHeg()
  {
    return m_heg;
  }

  public ComplexString getDescription()
  {
    // processSuffixes works on its own parameter, so m_description itself is never reassigned by a
    // read.
    return processSuffixes(m_description);
  }

  /**
   * Returns the generic event description, or null if the resource bundle
   * has no entry for it.
   */
  public ComplexString getGenericDescription()
  {
    ComplexString genericDescription = new ComplexString(m_resourceBundle, GENERIC_EVENT_DESCRIPTION, null);
    // A bundle value whose text happens to equal the key is treated as absent as well.
    if (genericDescription.toString().equals(GENERIC_EVENT_DESCRIPTION))
    {
      genericDescription = null;
    }
    return genericDescription;
  }

  public ComplexString getTitle()
  {
    return processSuffixes(m_title);
  }

  public ComplexString getExplainText()
  {
    return processSuffixes(m_explainText);
  }

  public ComplexString getHelpText()
  {
    return processSuffixes(m_helpText);
  }

  public String getDefaultDescriptionKey()
  {
    return m_defDescriptionKey;
  }

  public String getDefaultTitleKey()
  {
    return m_defTitleKey;
  }

  public String getDefaultExplainTextKey()
  {
    return m_defExplainKey;
  }

  public String getDefaultHelpTextKey()
  {
    return "help";
  }

  public String getEventTypeIdentifier()
  {
    // The description goes through processSuffixes first. Callers get an empty string rather than
    // null when no resource key is available.
    ComplexString cs = getDescription();
    if (cs.getType() != 2)      // only resource-backed strings carry a key
    {
      return "";
    }
    return cs.getResourceIdentifier().getKey();
  }

  public void appendResourceKeySuffix(String suffix)
  {
    // Suffixes are never removed, so each call changes the result of every later getter call.
    m_resourceKeySuffixes.add(suffix);
  }

  public void setHelpResource(String resourceKey)
  {
    setHelpResource(resourceKey, null);
  }

  public void setHelpResource(String resourceKey, Object params)
  {
    // params goes to the ComplexString as a single object. The multi-argument overloads wrap their
    // arguments in an Object[] before reaching this kind of lookup.
    m_helpText = getResourceString(resourceKey, params);
  }

  public void setDescriptionDefault()
  {
    m_description = getResourceString(m_defDescriptionKey, null);
  }

  public void setDescriptionDefault(Object params)
  {
    m_description = getResourceString(m_defDescriptionKey, params);
  }

  public void setDescriptionResource(String resourceKey)
  {
    m_description = getResourceString(resourceKey, null);
  }

  public void setDescriptionResource(String resourceKey, Object params)
  {
    m_description = getResourceString(resourceKey, params);
  }

  public void setTitleDefault()
  {
    m_title = getResourceString(m_defTitleKey, null);
  }

  public void setTitleDefault(Object params)
  {
    m_title = getResourceString(m_defTitleKey, params);
  }

  public void setTitleResource(String resourceKey)
  {
    m_title = getResourceString(resourceKey, null);
  }

  public void setTitleResource(String resourceKey, Object params)
  {
    m_title = getResourceString(resourceKey, params);
  }

  public void setExplanationDefault()
  {
    m_explainText = getResourceString(m_defExplainKey, null);
  }

  public void setExplanationDefault(Object params)
  {
    m_explainText = getResourceString(m_defExplainKey, params);
  }

  public void setExplanationDefault(Object param1, Object param2)
  {
    // The arguments are packed into an Object[] in the order given and passed as the single params
    // value.
    m_explainText = getResourceString(m_defExplainKey, new Object[] { param1, param2 });
  }

  public void setExplanationDefault(Object param1, Object param2, Object param3)
  {
    m_explainText = getResourceString(m_defExplainKey, new Object[] { param1, param2, param3 });
  }

  public void setExplanationDefault(Object param1, Object param2, Object param3, Object param4)
  {
    m_explainText = getResourceString(m_defExplainKey, new Object[] { param1, param2, param3, param4 });
  }

  public void setExplanationDefault(Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8)
  {
    m_explainText = getResourceString(m_defExplainKey, new Object[] { param1, param2, param3, param4, param5, param6, param7, param8 });
  }

  public void setExplanationResource(String resourceKey)
  {
    m_explainText = getResourceString(resourceKey, null);
  }

  public void setExplanationResource(String resourceKey, Object params)
  {
    m_explainText = getResourceString(resourceKey, params);
  }

  public void setExplanationResource(String resourceKey, Object param1, Object param2)
  {
    m_explainText = getResourceString(resourceKey, new Object[] { param1, param2 });
  }

  public void setExplanationResource(String resourceKey, Object param1, Object param2, Object param3)
  {
    m_explainText = getResourceString(resourceKey, new Object[] { param1, param2, param3 });
  }

  public void setExplanationResource(String resourceKey, Object param1, Object param2, Object param3, Object param4)
  {
    m_explainText = getResourceString(resourceKey, new Object[] { param1, param2, param3, param4 });
  }

  public void setExplanationText(String text)
  {
    // Uses the one-argument ComplexString constructor, so the text is taken as given and no bundle
    // lookup is done.
    m_explainText = new ComplexString(text);
  }

  public void appendExplanationDefault()
  {
    // Combines the current explanation with the text for the default key, with the current text as
    // the first argument. Repeated calls keep appending.
    m_explainText = ComplexString.combine(m_explainText, getResourceString(m_defExplainKey, null));
  }

  public void appendExplanationDefault(Object params)
  {
    m_explainText = ComplexString.combine(m_explainText, getResourceString(m_defExplainKey, params));
  }

  public void appendExplanationResource(String resourceKey)
  {
    m_explainText = ComplexString.combine(m_explainText, getResourceString(resourceKey, null));
  }

  public void appendExplanationResource(String resourceKey, Object params)
  {
    m_explainText = ComplexString.combine(m_explainText, getResourceString(resourceKey, params));
  }

  public void appendExplanationResource(String resourceKey, Object param1, Object param2)
  {
    // Delegates to the Object overload, so the array becomes that overload's single params value.
    appendExplanationResource(resourceKey, new Object[] { param1, param2 });
  }

  public void appendExplanationResource(String resourceKey, Object param1, Object param2, Object param3)
  {
    appendExplanationResource(resourceKey, new Object[] { param1, param2, param3 });
  }

  public void appendExplanationResource(String resourceKey, Object param1, Object param2, Object param3, Object param4)
  {
    appendExplanationResource(resourceKey, new Object[] { param1, param2, param3, param4 });
  }

  public void appendExplanationText(String text)
  {
    m_explainText = ComplexString.combine(m_explainText, new ComplexString(text));
  }

  private ComplexString processSuffixes(ComplexString s)
  {
    // Each suffix is applied to the result of the previous one. With the suffixes [a, b], the text
    // gets a and then b.
    for (int i = 0; i < m_resourceKeySuffixes.size(); i++)
    {
      s = ComplexStringUtil.addSuffix(s, (String) m_resourceKeySuffixes.get(i));
    }
    return s;
  }

  private ComplexString getResourceString(String key, Object params)
  {
    return new ComplexString(m_resourceBundle, key, params);
  }
}
