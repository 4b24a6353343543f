/*
 * Turns a tagged text log of discovery results, whose path comes from the application's
 * Environment settings, into an HTML summary. getData works in two passes. First it reads the log
 * line by line, copying most lines unchanged but merging each L2 device line with the L2X lines
 * after it into one line carrying Type, Units, SwVersion and MinimumSupportedSwVersion fields.
 * Then it runs a fixed sequence of regular-expression substitutions over the whole gathered text,
 * turning tagged lines into headings, paragraphs, table starts, rows and table ends. Labels come
 * from the report's resource bundle, and m_sNA must be set by getData before formatForCell runs.
 */
package com.calvavex.wsd.tns.server.tools.reporter.generators;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * A Generator whose reading and formatting all happen in getData; the other methods only return
 * bundle text.
 */
public class DiscoSummaryReport extends Generator {

    private static Logger s_logger = Logger.getLogger(DiscoSummaryReport.class.getName());

    /**
     * Key looked up in the Environment section of the "bt" application info to find the log file
     * path.
     */
    public static final String DISCO_LOG_PROPERTY = "DiscoLog";

    /**
     * Line prefixes checked with startsWith in getData's read loop to pick the state for each
     * line.
     */
    public static final String HEADING = "H  : ";
    public static final String INFO = "I  : ";
    public static final String WARNING = "W  : ";
    public static final String ERROR = "E  : ";
    /**
     * Regex forms of the info, warning and error prefixes that capture the text before the next
     * colon; getData builds its own matching pattern strings locally.
     */
    public static final String INFO2 = "I  : ([^:\n]*):";
    public static final String WARNING2 = "W  : ([^:\n]*):";
    public static final String ERROR2 = "E  : ([^:\n]*):";
    public static final String EXPLAIN = "X  : ";
    public static final String LIST1 = "L1 : ";
    public static final String LIST1START = "L1S:";
    public static final String LIST2 = "L2 : ";
    public static final String LIST2X = "L2X: ";
    public static final String LIST2START = "L2S:";
    public static final String LISTEND = "LE :";

    /**
     * Field markers inside L1, L2 and L2X lines. formatForCell writes TYPETAG and the three
     * comma-led tags back into rebuilt L2 rows, so their exact text must match the patterns built
     * from them.
     */
    public static final String NAMETAG = "Name=";
    public static final String IPTAG = ", IP=";
    public static final String MACTAG = ", MAC=";
    public static final String TYPETAG = "Type=";
    public static final String UNITSTAG = ", Units=";
    public static final String VERTAG = ", SwVersion=";
    public static final String SUPPVERTAG = ", MinimumSupportedSwVersion=";


    /**
     * Values of the read loop's state; only STATE_LIST2, STATE_LIST2X and STATE_END get their own
     * switch cases, and every other state falls to default.
     */
    public static final int STATE_START = 0;
    public static final int STATE_HEADING = 1;
    public static final int STATE_INFO = 2;
    public static final int STATE_WARNING = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_EXPLAIN = 5;
    public static final int STATE_LIST1 = 6;
    public static final int STATE_LIST1START = 7;
    public static final int STATE_LIST2 = 8;
    public static final int STATE_LIST2X = 9;
    public static final int STATE_LIST2START = 10;
    public static final int STATE_LISTEND = 11;
    public static final int STATE_END = 12;

    /********************************************
     * Component data defined here.
     */
    protected File m_file;
    /**
     * Bundle supplying column titles, the na placeholder, the file_error message, the report title
     * and the dialog texts.
     */
    protected ResourceHandler m_rb =
        ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.generators.DiscoSummary");
    protected ResourceHandler m_baseRb =
        ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.Reporter");
    /**
     * Placeholder for missing fields; set at the start of getData and read by formatForCell and
     * the substitution texts.
     */
    private String m_sNA;

    /* ........................................
     * Get the data. Reads the discovery log named by the
     * application settings and converts its tagged lines
     * into HTML.
     */
    public String getData() {
        // Column titles placed in the header rows that replace L1S and L2S lines below.
        String sName = m_rb.getString("name");
        String sIpAddress = m_rb.getString("ip");
        String sType = m_rb.getString("type");
        String sMacAddress = m_rb.getString("mac");
        String sUnits = m_rb.getString("units");
        String sVersion = m_rb.getString("version");
        String sSuppVersion = m_rb.getString("supportedVersion");


        m_sNA = m_rb.getString("na");

        // Output starts with a rule, and every kept or rebuilt log line is appended with "\n"; the
        // second pass then rewrites this whole string.
        String data = "<HR>";
        Pattern headingPattern=null;
        Pattern explainPattern=null;
        Pattern list1_1Pattern=null;
        Pattern list1_2Pattern=null;
        Pattern list1_3Pattern=null;
        Pattern list1_4Pattern=null;
        Pattern list1StartPattern=null;
        Pattern list2_1Pattern=null;
        Pattern list2_2Pattern=null;
        Pattern list2x_1Pattern=null;
        Pattern list2x_2Pattern=null;
        Pattern list2x_3Pattern=null;
        Pattern list2x_4Pattern=null;
        Pattern list2StartPattern=null;
        Pattern listEndPattern=null;
        Pattern infoPattern=null;
        Pattern warningPattern=null;
        Pattern errorPattern=null;
        Pattern info2Pattern=null;
        Pattern warning2Pattern=null;
        Pattern error2Pattern=null;

        PatternCompiler compiler = new Perl5Compiler();
        PatternMatcher matcher = new Perl5Matcher();
        // Captures use [^\n] so a match stays within one line of the joined text. The patterns are
        // not anchored, so a tag is found anywhere in a line.
        String heading = "H  : ([^\n]*)";

        String explain  = "X  : ([^\n]*)";
        // Ordered from most to fewest fields. For example "L1 : Name=pc1, IP=ip1, MAC=mac1"
        // matches list1_1 with groups pc1, ip1 and mac1.
        String list1_1  = "L1 : .*"+NAMETAG+"(.*)"+IPTAG+"(.*)"+MACTAG+"([^\n]*)";
        String list1_2  = "L1 : .*"+NAMETAG+"(.*)"+IPTAG+"([^\n]*)";
        String list1_3  = "L1 : .*"+NAMETAG+"(.*)"+MACTAG+"([^\n]*)";
        String list1_4  = "L1 : .*"+NAMETAG+"([^\n]*)";
        String list1Start = "L1S:([^\n]*)";
        // These expect the line rebuilt by the first pass, where " Type=" follows the IP value
        // with no comma, so a trailing space lands in the IP capture.
        String list2_1   = "L2 : .*"+NAMETAG+"(.*)"+IPTAG+"(.*)"+TYPETAG+"(.*)"+UNITSTAG+"(.*)"+VERTAG+"(.*)"+SUPPVERTAG+"([^\n]*)";
        String list2_2   = "L2 : .*"+NAMETAG+"(.*)"+TYPETAG+"(.*)"+UNITSTAG+"(.*)"+VERTAG+"(.*)"+SUPPVERTAG+"([^\n]*)";
        String list2x_1   = "L2X: .*"+TYPETAG+"(.*)"+UNITSTAG+"(.*)"+VERTAG+"(.*)"+SUPPVERTAG+"([^\n]*)";
        String list2x_2   = "L2X: .*"+TYPETAG+"(.*)"+UNITSTAG+"(.*)"+VERTAG+"([^\n]*)";
        String list2x_3   = "L2X: .*"+TYPETAG+"(.*)"+UNITSTAG+"(.*)"+SUPPVERTAG+"([^\n]*)";
        String list2x_4   = "L2X: .*"+UNITSTAG+"([^\n]*)";
        String list2Start = "L2S:([^\n]*)";
        String listEnd    = "LE :([^\n]*)";
        String info       = "I  : ([^\n]*)";
        String warning    = "W  : ([^\n]*)";
        String error      = "E  : ([^\n]*)";
        // The title is the text up to the first colon. For example "I  : Scan: 3 found" gives $1
        // "Scan" and $2 " 3 found".
        String info2      = "I  : ([^:\n]*):([^\n]*)";
        String warning2   = "W  : ([^:\n]*):([^\n]*)";
        String error2     = "E  : ([^:\n]*):([^\n]*)";
        // A bad pattern is only logged, and getData carries on.
        try {
            headingPattern=compiler.compile(heading);
            explainPattern=compiler.compile(explain);
            list1_1Pattern=compiler.compile(list1_1);
            list1_2Pattern=compiler.compile(list1_2);
            list1_3Pattern=compiler.compile(list1_3);
            list1_4Pattern=compiler.compile(list1_4);
            list1StartPattern=compiler.compile(list1Start);
            list2_1Pattern=compiler.compile(list2_1);
            list2_2Pattern=compiler.compile(list2_2);
            list2x_1Pattern=compiler.compile(list2x_1);
            list2x_2Pattern=compiler.compile(list2x_2);
            list2x_3Pattern=compiler.compile(list2x_3);
            list2x_4Pattern=compiler.compile(list2x_4);
            list2StartPattern=compiler.compile(list2Start);
            listEndPattern=compiler.compile(listEnd);
            info2Pattern=compiler.compile(info2);
            warning2Pattern=compiler.compile(warning2);
            error2Pattern=compiler.compile(error2);
            infoPattern=compiler.compile(info);
            warningPattern=compiler.compile(warning);
            errorPattern=compiler.compile(error);
        } catch (MalformedPatternException mpe) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Bad pattern - ", mpe);
            }
        }
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        m_textFilename = appInfo.getProperty("Environment", DISCO_LOG_PROPERTY);
        // With no configured log path, the method returns the bundle's file_error text instead of
        // HTML.
        if((m_textFilename == null) || (m_textFilename.equals("")))
        {
            return m_rb.getString("file_error");
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(m_textFilename));
            String s;
            // State carries over between iterations. The loop stops only when readLine returns
            // null.
            int state = STATE_START;
            boolean done = false;
            String line = null;
            String type=null;
            String units=null;
            String ver=null;
            String suppVer=null;
            while (state != STATE_END) {
                s = in.readLine();
                // A line with none of these prefixes leaves state as it was, so it is handled like
                // the tagged line before it.
                if(s == null){
                    state = STATE_END;
                }else if(s.startsWith(HEADING)){
                    state = STATE_HEADING;
                }else if(s.startsWith(INFO)){
                    state = STATE_INFO;
                }else if(s.startsWith(WARNING)){
                    state = STATE_WARNING;
                }else if(s.startsWith(ERROR)){
                    state = STATE_ERROR;
                }else if(s.startsWith(EXPLAIN)){
                    state = STATE_EXPLAIN;
                }else if(s.startsWith(LIST1)){
                    state = STATE_LIST1;
                }else if(s.startsWith(LIST1START)){
                    state = STATE_LIST1START;
                }else if(s.startsWith(LIST2)){
                    state = STATE_LIST2;
                }else if(s.startsWith(LIST2X)){
                    state = STATE_LIST2X;
                }else if(s.startsWith(LIST2START)){
                    state = STATE_LIST2START;
                }else if(s.startsWith(LISTEND)){
                    state = STATE_LISTEND;
                }
                switch(state){
                    // An L2X line is read with the first L2X pattern that it matches, and a field
                    // that the line lacks gets the na text. Each value is added to the cell
                    // collected so far, separated by <BR>.
                    case STATE_LIST2X:
                        /* extra lines append their values to the cells of the pending L2 row */
                        String[] fields = {m_sNA,m_sNA,m_sNA,m_sNA};
                        if(matcher.contains(s,list2x_1Pattern)){
                            MatchResult result = matcher.getMatch();
                            fields = new String[]{result.group(1),result.group(2),result.group(3),result.group(4)};
                        }else if(matcher.contains(s,list2x_2Pattern)){
                            MatchResult result = matcher.getMatch();
                            fields = new String[]{result.group(1),result.group(2),result.group(3),m_sNA};
                        }else if(matcher.contains(s,list2x_3Pattern)){
                            MatchResult result = matcher.getMatch();
                            fields = new String[]{result.group(1),result.group(2),m_sNA,result.group(3)};
                        }else if(matcher.contains(s,list2x_4Pattern)){
                            fields[1] = matcher.getMatch().group(1);
                        }
                        // For example, the lines "L2X: Type=A, Units=2, SwVersion=1.0,
                        // MinimumSupportedSwVersion=0.9" and "L2X: Units=4" leave units as
                        // "2<BR>4" and type as "A<BR>" plus the na text.
                        type = addToCell(type,fields[0]);
                        units = addToCell(units,fields[1]);
                        ver = addToCell(ver,fields[2]);
                        suppVer = addToCell(suppVer,fields[3]);

                        break;
                    case STATE_LIST2:
                        // The first L2 line only starts a pending row. Its cells stay empty until
                        // L2X lines fill them or the row is written out.
                        if(line == null){
                            line = s;
                            /* init this line */
                            type = null;
                            units = null;
                            ver = null;
                            suppVer = null;
                        }else {
                            // Writes out the previous row before starting a new one. For example,
                            // "L2 : Name=sw1, IP=ip1" with type "A" and no units becomes "L2 :
                            // Name=sw1, IP=ip1 Type=A, Units=" followed by the na text, and so on.
                            line+=" "+formatForCell(TYPETAG,type);
                            line+=formatForCell(UNITSTAG,units);
                            line+=formatForCell(VERTAG,ver);
                            line+=formatForCell(SUPPVERTAG,suppVer);

                            /* dump this line */
                            data+=line+"\n";;
                            /* init this new line */
                            line = s;
                            type = null;
                            units = null;
                            ver = null;
                            suppVer = null;
                        }
                        break;
                    // Any other line, and the end of the file, first writes out the pending L2 row, so
                    // the row comes before the line that ended it (for example LE). The line itself is
                    // copied unchanged for the later passes.
                    case STATE_END:
                    default:
                        // Same rebuild as above. Clearing line afterward stops the row being
                        // written twice.
                        if(line != null){
                            line+=" "+formatForCell(TYPETAG,type);
                            line+=formatForCell(UNITSTAG,units);
                            line+=formatForCell(VERTAG,ver);
                            line+=formatForCell(SUPPVERTAG,suppVer);
                            data+=line+"\n";
                            line=null;
                            type = null;
                            units = null;
                            ver = null;
                            suppVer = null;
                        }
                        // s is null only at end of file, so nothing extra is added then.
                        if(s != null){
                            data+=s+"\n";
                        }
                }
            }
        } catch (IOException ioe) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Failed to read error log \"" + m_textFilename + "\" - ", ioe);
            }
        } finally {
            if (in != null) {
                try {
                    // An error while closing is ignored, so it never replaces the result.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Opening tag shared by both table headers; the matching close comes from the LE
        // substitution.
        String header = "<TABLE border=1 cellPadding=3 cellSpacing=1 width=\"90%\">";
            Perl5Substitution substitution = new Perl5Substitution();
            substitution.setSubstitution("<BR><H2>$1</H2>");
            // Each step rewrites every match in the whole text. The order matters because broader
            // patterns would also match lines meant for narrower ones.
            data = Util.substitute(matcher,headingPattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<P>$1</P>");
            data = Util.substitute(matcher,explainPattern,substitution,data,Util.SUBSTITUTE_ALL);

            // The whole L1S line becomes a table start plus a header row; any text after the tag
            // is dropped.
            substitution.setSubstitution(header+"<TR><TD><P align=center>"+sName+"</P></TD><TD><P align=center>"+sIpAddress+"</P></TD><TD><P align=center>"+sMacAddress+"</P></TD></TR>");
            data = Util.substitute(matcher,list1StartPattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<TR><TD>$1</TD><TD>$2</TD><TD>$3</TD>");
            // list1_1 must run first: list1_4 matches every L1 line, and list1_2 would take a
            // MAC-bearing line with the MAC inside its IP capture.
            data = Util.substitute(matcher,list1_1Pattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<TR><TD>$1</TD><TD>$2</TD><TD>"+m_sNA+"</TD>");
            data = Util.substitute(matcher,list1_2Pattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<TR><TD>$1</TD><TD>"+m_sNA+"</TD><TD>$2</TD>");
            data = Util.substitute(matcher,list1_3Pattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<TR><TD>$1</TD><TD>"+m_sNA+"</TD><TD>"+m_sNA+"</TD>");
            data = Util.substitute(matcher,list1_4Pattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution(header+"<TBODY valign=\"top\"><TR><TD><P align=center>"+sName+"</P></TD><TD><P align=center>"+sType+"</P></TD><TD><P align=center>"+sIpAddress+"</P></TD><TD><P align=center>"+sUnits+"</P></TD><TD><P align=center>"+sVersion+"</P></TD><TD><P align=center>"+sSuppVersion+"</P></TD></TR>");
            data = Util.substitute(matcher,list2StartPattern,substitution,data,Util.SUBSTITUTE_ALL);

            // Groups are reordered to Name, Type, IP, Units, SwVersion, MinimumSupportedSwVersion
            // so the cells line up with the L2S header row.
            substitution.setSubstitution("<TR><TD>$1</TD><TD>$3</TD><TD>$2</TD><TD>$4</TD><TD>$5</TD><TD>$6</TD>");
            data = Util.substitute(matcher,list2_1Pattern,substitution,data,Util.SUBSTITUTE_ALL);

            // Runs after list2_1 because its Name capture would otherwise absorb ", IP=" and the
            // address; rows without an IP get the na text in that column.
            substitution.setSubstitution("<TR><TD>$1</TD><TD>$2</TD><TD>"+m_sNA+"</TD><TD>$3</TD><TD>$4</TD><TD>$5</TD>");
            data = Util.substitute(matcher,list2_2Pattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("</TABLE>");
            data = Util.substitute(matcher,listEndPattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<BR><H3>$1</H3><P>$2</P>");
            // Colon forms run before the plain ones. Once a line is rewritten its tag is gone, so
            // the plain patterns only see lines with no second colon, such as "I  : done".
            data = Util.substitute(matcher,info2Pattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<BR><H3>$1</H3><P>$2</P>");
            data = Util.substitute(matcher,warning2Pattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<BR><H3>$1</H3><P>$2</P>");
            data = Util.substitute(matcher,error2Pattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<BR><P>$1</P>");
            data = Util.substitute(matcher,infoPattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<BR><P>$1</P>");
            data = Util.substitute(matcher,warningPattern,substitution,data,Util.SUBSTITUTE_ALL);

            substitution.setSubstitution("<BR><P>$1</P>");
            data = Util.substitute(matcher,errorPattern,substitution,data,Util.SUBSTITUTE_ALL);

        return data;
    }

    /**
     * Joins values with <BR> so one table cell shows several lines: (null, "A") gives "A", and
     * ("A", "B") gives "A<BR>B".
     */
    private String addToCell(String cell, String data){
        return cell == null? data : cell+"<BR>"+data;
    }
    /**
     * A null value becomes the na text; for example (UNITSTAG, null) gives ", Units=" plus that
     * text.
     */
    private String formatForCell(String tag,String contents){
        return tag+(contents == null? m_sNA:contents);
    }

    public String getTitle()
    {
        return m_rb.getString("title");
    }

    /**
     * Empty here; getData does all reading and formatting itself.
     */
    public void getPreGen()
    {
    }

    public String getDlgTitle()
    {
        return m_rb.getString("dlgTitle");
    }

    /* .............................................
     * Inserts the full application name into the
     * dialog description.
     */
    public String getDlgDesc()
    {
        return SISystemInfo.getSystemInfo().formatFullAppName(m_rb.getString("dlgDesc"));
    }
}
