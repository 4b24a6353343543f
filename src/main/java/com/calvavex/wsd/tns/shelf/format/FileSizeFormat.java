/*
 * Turns a byte count into display text by dividing it by a binary scale, choosing fraction
 * precision from that scale, then applying digit grouping and a KB/MB/GB suffix according to
 * flags. The constructors and setters fix the scale and flags, and each format call reads them
 * without changing them.
 */
package com.calvavex.wsd.tns.shelf.format;

import java.text.DecimalFormat;

public class FileSizeFormat {
    public static final int NO_SCALE =  -1;
    // binary scalars
    public static final int KB_SCALE = 1024;
    public static final int MB_SCALE = KB_SCALE * KB_SCALE;
    public static final int GB_SCALE = KB_SCALE * KB_SCALE * KB_SCALE;

    //instance variables
    private long m_fileSizeInBytes;
    private boolean m_displayWithCommas = true;
    private int m_fileSizeScale = FileSizeFormat.KB_SCALE;
    private boolean m_displaySuffix = true;

    public FileSizeFormat()
    {
        m_displayWithCommas = true;
        m_fileSizeScale = FileSizeFormat.KB_SCALE;
        m_displaySuffix = true;
    }

    public FileSizeFormat(boolean commaSeparated, int fileSizeScale, boolean displaySuffix)
    {
        m_displayWithCommas = commaSeparated;
        // Any value from -1 to GB_SCALE is accepted; an out-of-range value is ignored, leaving the
        // KB scale set by the field initializer.
        if ((fileSizeScale >= FileSizeFormat.NO_SCALE) && (fileSizeScale <= FileSizeFormat.GB_SCALE))
        {
            m_fileSizeScale = fileSizeScale;
        }
        m_displaySuffix = displaySuffix;
    }

    public void displayCommaSeparated(boolean commaSeparated)
    {
        m_displayWithCommas = commaSeparated;
    }

    public void displaySuffix(boolean displaySuffix)
    {
        m_displaySuffix = displaySuffix;
    }

    public void setScale(int fileSizeScale)
    {
        if ((fileSizeScale >= FileSizeFormat.NO_SCALE) && (fileSizeScale <= FileSizeFormat.GB_SCALE))
        {
            m_fileSizeScale = fileSizeScale;
        }
    }

    public String format(long fileSizeInBytes)
    {
        StringBuffer textBuffer = new StringBuffer();
        // formatup our file size for display
        DecimalFormat textFormat = new DecimalFormat();
        // this will be the value we present to the user
        double scaledSize = 0;

        // Scaled path: for example, 1,536,000 bytes at KB_SCALE gives 1500, shown as "1,500KB".
        if (m_fileSizeScale > FileSizeFormat.NO_SCALE)
        {
            // depending on the m_fileSizeScale, we'll come up for a more
            // user-friendly representation of the file size with a scalar suffix
            scaledSize = (double) fileSizeInBytes / m_fileSizeScale;
            // KB and any other in-range scale get 0 fraction digits, MB gets 1 and GB gets 2.
            int fractionDigitCount = 0;
            if (m_fileSizeScale == FileSizeFormat.MB_SCALE)
            {
                fractionDigitCount = 1;
            } else if (m_fileSizeScale == FileSizeFormat.GB_SCALE)
                {
                    fractionDigitCount = 2;
                }
            textFormat.setMaximumFractionDigits(fractionDigitCount);
        }
        else
        {
            // no m_fileSizeScale
            scaledSize = fileSizeInBytes;
            // NO_SCALE prints whole bytes, so 1536 is shown as "1,536" with no suffix.
            textFormat.setMaximumFractionDigits(0);
        }
        //depending on the boolean flags, display text with commas for readability
        if (m_displayWithCommas)
        {
            // Grouping is already on in the default locale pattern. The separator character comes
            // from that locale.
            textFormat.setGroupingSize(3);
        }
        else
        {
            textFormat.setGroupingUsed(false);
        }
        if (m_displaySuffix)
        {
            String suffix = null;
            // Only the three named scales map to a suffix, so NO_SCALE prints a bare number even
            // when suffixes are enabled.
            switch (m_fileSizeScale)
            {
                case FileSizeFormat.KB_SCALE :
                    suffix = "KB";
                    break;
                case FileSizeFormat.MB_SCALE :
                    suffix = "MB";
                    break;
                case FileSizeFormat.GB_SCALE :
                    suffix = "GB";
                    break;
            }
            if (suffix != null)
            {
                textFormat.setPositiveSuffix(suffix);
                // The suffix is also set for negative numbers so they carry it as well. No space
                // is inserted, giving "1.5MB".
                textFormat.setNegativeSuffix(suffix);
            }
        }//end display suffix
        // DecimalFormat rounds half-even, so 1.25 MB prints as "1.2MB".
        return textFormat.format(scaledSize);
    }//end format
}
