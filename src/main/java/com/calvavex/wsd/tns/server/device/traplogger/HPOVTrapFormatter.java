package com.calvavex.wsd.tns.server.device.traplogger;

import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.util.events.middleware.TrapFormatter;

/**
 * The <code>HPOVTrapFormatter</code> class provides the ability to format a
 * format string using the old Openview-type syntax for doing variable substitution.
 */
public class HPOVTrapFormatter
{
    /**
     * Shared decoder, created on the first call to substituteVariables and used only by
     * getNameValue for "$+n" OIDs.
     */
    private static PCMDecoder s_decoder = null;

    /**
     * So far, this is only interested in the following:
     * $e = enterprise
     * $S = specific
     * $G = generic
     * $1 = first var value
     * $2 = 2nd var value
     * $# = number of vars
     * $+1 = oid of first var, plus ":value" text
     */
    public static String substituteVariables(String format, TMTrapDataInterface trap)
    {
        // Created lazily, so the network component is looked up only when a format string is
        // actually processed.
        if (s_decoder == null)
        {
            s_decoder = new PCMDecoder();
        }

        TrapFormatter tf = new TrapFormatter(trap.getNotifName(), trap.getEnterprise(), null);

        char[] c = format.toCharArray();
        StringBuffer sb = new StringBuffer(c.length);

        int mark = 0;
        int charsToSkip = 0;
        for (int i = 0; i < c.length; i++)
        {
            // A '$' as the last character has nothing to substitute, so it is copied with the
            // trailing text.
            if (c[i] == '$' && i + 1 < c.length)
            {
                // Digits after '$' give a 1-based varbind number. For example, "x$12y" consumes
                // "12", so charsToSkip is 2.
                if (c[i + 1] >= '0' && c[i + 1] <= '9')
                {
                    sb.append(c, mark, i - mark);
                    charsToSkip = addVarbindDetails(sb, c, i + 1, trap, PV_VALUE);
                }
                else switch(c[i + 1])
                {
                    case 'e':
                        sb.append(c, mark, i - mark);
                        sb.append(trap.getEnterprise());
                        charsToSkip = 1;
                        break;
                    case 'S':
                       sb.append(c, mark, i - mark);
                       sb.append(tf.getSpecific());
                       charsToSkip = 1;
                       break;
                    case 'G':
                       sb.append(c, mark, i - mark);
                       sb.append(tf.getGeneric());
                       charsToSkip = 1;
                       break;
                    case '#':
                        sb.append(c, mark, i - mark);
                       sb.append(trap.getNumVars());
                       charsToSkip = 1;
                       break;
                    // "$+n" consumes the '+' as well as the digits. "$+3" gives 1 + 1 = 2. With no
                    // digits after '+', only the '+' is skipped and '?' is written.
                    case '+':
                        sb.append(c, mark, i - mark);
                        charsToSkip = 1 + addVarbindDetails(sb, c, i + 2, trap, PV_NAME_VALUE);
                        break;
                }

                // A zero skip means the character after '$' was not recognised. The '$' and that
                // character stay in the literal run that starts at mark.
                if (charsToSkip != 0)
                {
                    i += charsToSkip;
                    // Worked case: "x$2y" with varbind 2 = "up". At i=1, "x" is appended, i
                    // becomes 2 and mark becomes 3. The tail "y" then gives "xupy".
                    mark = i + 1;
                    charsToSkip = 0;
                }
            }
        }

        // After any substitution mark is at least 2, so 0 means nothing was replaced.
        if (mark == 0)
        {
            // No Substitution: faster not to use the buffer
            return format;
        }

        if (mark != c.length)
            sb.append(c, mark, c.length - mark);

        return sb.toString();
    }

    /**
     * Add information from the trap about a specific varbind into the
     * StringBuffer supplied.
     * @param sb The buffer to use.
     * @param in The char array containing the format string.
     * @param index The index to of the start of the number string
     * to process.
     * @param trap The trap to load data from.
     * @param proc How to process any found varbind.
     * @return the number of extra characters to skip in the input format string
     * that was used for the index.
     */
    private static int addVarbindDetails(StringBuffer sb, char[] in, int index, TMTrapDataInterface trap, ProcessVarbind proc)
    {
        // Parses the decimal number starting at index. It returns the count of digits read (0 if
        // none) so the caller can advance past them.
        int vb = 0;
        int ptr = index;

        while (ptr < in.length && in[ptr] >= '0' && in[ptr] <= '9')
        {
            vb = vb * 10 + in[ptr++] - '0';
        }

        // "$0", or a number beyond getNumVars(), falls outside the range and writes '?' instead of
        // throwing.
        vb--; // vars indexed from 1 in openview format

        if (vb >= 0 && vb < trap.getNumVars())
        {
            sb.append(proc.process(trap, vb));
        }
        else sb.append('?');
        return ptr - index;
    }

    /**
     * Provide the name and value part of the varbind at the index specified in
     * the trap provided.
     * @param trap The trap to operate on.
     * @param index The trap varind index (0-based).
     * @return The string to append to the output buffer.
     */
    private static String getNameValue(TMTrapDataInterface trap, int index)
    {
        if (trap.getVarOID(index) == null || trap.getVarValue(index) == null)
        {
            return "?";
        }
        else
        {
            // The OID is decoded without expanding parent names, giving "name:value".
            return new StringBuffer().append(s_decoder.decode(trap.getVarOID(index), false))
                                        .append(':')
                                        .append(trap.getVarValue(index)).toString();
        }
    }

    // processor for simple value substitution
    private final static ProcessVarbind PV_VALUE = new ProcessVarbind()
    {
        public String process(TMTrapDataInterface trap, int index)
        {
            if (trap.getVarValue(index) == null)
            {
                return "?";
            }
            else return trap.getVarValue(index).toString();
        }
    };

    /**
     * Strategy for "$+n": decoded OID plus ':' plus value.
     */
    private final static ProcessVarbind PV_NAME_VALUE = new ProcessVarbind()
    {
        public String process(TMTrapDataInterface trap, int index)
        {
            return getNameValue(trap, index);
        }
    };

    /**
     * Lets addVarbindDetails share the number parsing and range check between "$n" and "$+n".
     */
    private interface ProcessVarbind
    {
        public String process(TMTrapDataInterface trap, int index);
    }

}
