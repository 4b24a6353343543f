package com.calvavex.wsd.tns.util.events.server;

/**
 * Miscellaneous utilities related to SQL queries.
 */
public class SQLUtils
{
    /**
     * Escapes appropriate characters in the given string so
     * that it can safely be used in SQL statements.
     * 
     * @param inStr string to be fixed
     * @return fixed string
     */
    public static String fixString(String inStr){

        int next=0;
        int current = 0;

        //short cut if no need to fix string
        if ((next = inStr.indexOf("'")) == -1) {
            return inStr;
        }

        //search for a quote in the string
        
        StringBuffer fixStr = new StringBuffer();

        while (next != -1) {
            fixStr.append(inStr.substring(current,next));
            fixStr.append("''");
            current = next + 1;
            if (current == inStr.length()) {
                break;
            }
            //search again
            next = inStr.indexOf("'", current);
        }
        if (current < inStr.length()) {
            fixStr.append(inStr.substring(current));
        }

        return fixStr.toString();
    }
}
