package com.calvavex.wsd.tns.util.parse;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class KeyValuePair {
    private String m_key;
    private String m_value;
    private static ResourceBundle m_errBundle;

    //Static initilise
    static {
        TaskResult result = new TaskResult();
        m_errBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.parse.ErrorMessages", result);
    }

    public KeyValuePair(String key, String value) {
        m_key = key;
        m_value = value;
    }

    public String getKey() {
        return m_key;
    }

    public String getValue() {
        return m_value;
    }

    public void setKey(String key) {
        m_key = key;
    }

    public void setValue(String value) {
        m_value = value;
    }


    /**
    * This returns a new KeyValuePair from a "key=value" string. Leading and trailing
    * spaces of the key and value are ignored and the key is converted to upper case,
    * so given:
    *   key = value
    * This will parse out:
    *   KEY and value
    *
    * Only <i>one</i> '=' sign is allowed is qualifier.
    *
    * @param instr String to parse into a key and value
    * @param result Used to return any error to.
    * @return null upon error (and sets error in result) or KeyValuePair representing parsed value.
    */
    public static KeyValuePair newInstance(String instr, TaskResult result) {
        KeyValuePair keyValuePair = null;
        StringTokenizer toke;
        String key;
        String value;

        // Empty tokens are dropped, so "A=" and "=1" fail, "A=1=2" fails with three tokens, and
        // "A==1" is accepted as (A,1).
        toke = new StringTokenizer(instr, "=");
        if (toke.countTokens() != 2) {
            // Failures are reported as IllegalArgumentException, not ParsingException; null is
            // returned.
            result.addException(new IllegalArgumentException(
                ResourceFormatter.get(m_errBundle, "BadParseFormat", instr, "KeyValuePair")));
        } else {
        
            key = toke.nextToken().trim();
            value = toke.nextToken().trim();
            // Example: " key = Value " gives key "KEY" and value "Value"; only the key's case is
            // changed.
            key = key.toUpperCase().intern();
            value = value.intern();
            keyValuePair = new KeyValuePair(key, value);
        }
  
        return keyValuePair;
    }
    
    public String toString() {
        return "(" + m_key + "=" + m_value + ")";
    }
}
