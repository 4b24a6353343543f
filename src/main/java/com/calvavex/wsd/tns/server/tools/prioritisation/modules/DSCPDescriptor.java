/*
 * Turns a 6-bit DSCP code point into a readable label, such as a class-selector,
 * assured-forwarding or expedited-forwarding name. The prefix text comes from a localized resource
 * bundle and the class digits are appended from a fixed switch. The numeric value is then added in
 * parentheses. Values outside the known set fall back to just the number.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class DSCPDescriptor
{
    /**
     * Loaded once at class initialization and shared by all calls; only the CS, AF and EF prefix
     * keys are read from it.
     */
    private static ResourceHandler s_bundle = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.server.tools.prioritisation.modules.QosDescriptionResource" );


    /**
     * Returns the prefix plus class digits, followed by the value in brackets. For example, 26
     * gives the AF prefix, then "31", then "(26)". An unlisted value such as 5 returns just "5".
     */
    public static String getDSCPDescription( int dscpValue )
    {
        StringBuffer dscpDescription = new StringBuffer();

        switch ( dscpValue )
        {
            // Class-selector values are multiples of 8, and the appended digit is the value
            // divided by 8, e.g. 24 / 8 = 3 for CS3.
            case 0:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_CS" ) );
                    dscpDescription.append( "0" );
                }
                break;

            case 8:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_CS" ) );
                    dscpDescription.append( "1" );
                }
                break;

            // Assured-forwarding values follow 8 × class + 2 × drop precedence, so 10 = 8×1 + 2×1
            // gives AF11 and 14 = 8×1 + 2×3 gives AF13.
            case 10:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "11" );
                }
                break;

            case 12:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "12" );
                }
                break;

            case 14:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "13" );
                }
                break;

            case 16:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_CS" ) );
                    dscpDescription.append( "2" );
                }
                break;

            case 18:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "21" );
                }
                break;

            case 20:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "22" );
                }
                break;

            case 22:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "23" );
                }
                break;

            case 24:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_CS" ) );
                    dscpDescription.append( "3" );
                }
                break;

            case 26:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "31" );
                }
                break;

            case 28:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "32" );
                }
                break;

            case 30:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "33" );
                }
                break;

            case 32:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_CS" ) );
                    dscpDescription.append( "4" );
                }
                break;

            case 34:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "41" );
                }
                break;

            case 36:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "42" );
                }
                break;

            case 38:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_AF" ) );
                    dscpDescription.append( "43" );
                }
                break;

            case 40:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_CS" ) );
                    dscpDescription.append( "5" );
                }
                break;

            // 46 is the expedited-forwarding code point, which has no class digits, so only the
            // prefix is appended.
            case 46:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_EF" ) );
                }
                break;

            case 48:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_CS" ) );
                    dscpDescription.append( "6" );
                }
                break;

            case 56:
                {
                    dscpDescription.append( s_bundle.getString( "IDS_CLASSIFIER_DSCP_PREFIX_CS" ) );
                    dscpDescription.append( "7" );
                }
                break;

            // Unlisted values leave the buffer empty, and the check below uses that to choose the
            // bare-number form.
            default:
        }
        // A non-empty buffer means a case matched, so the raw value is added as "(n)" after the
        // name.
        if ( dscpDescription.length() > 0 )
        {
            dscpDescription.append( "(" );
            dscpDescription.append( dscpValue );
            dscpDescription.append( ")" );
        }
        else
        {
            // No known name, so the decimal value alone is returned.
            dscpDescription.append( dscpValue );
        }
        return dscpDescription.toString();
    }
}

// end of file
