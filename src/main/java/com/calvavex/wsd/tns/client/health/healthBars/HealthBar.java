package com.calvavex.wsd.tns.client.health.healthBars;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.ResourceBundle;

/**
 * Displays a subsystem health value,
 * with up to three different threshold values
 * relating to colors and behaviors,
 * as well as limits and scaling of the
 * value to be displayed, set by the middleware.
 *
 */
public class HealthBar extends Component {
    /**
     * An index into the positions of the offscreen images.
     * Indicates that the value inside the bar is good.
     */
    private static final int GOOD = 0;
    
    /**
     * An index into the positions of the offscreen images.
     * Indicates that the value inside the bar 
     * is in the warning zone.
     */
    private static final int WARNING = 1;
    
    /**
     * An index into the positions of the offscreen images.
     * Indicates that the value inside the bar 
     * is in the poor zone.
     */
    private static final int POOR = 2;
    
    /**
     * An index into the positions of the offscreen images.
     * Indicates the unlit images.
     */
    private static final int OFF = 3;    
    
    /**
     * State associated with this bar: waiting to establish
     * if there is health or error data to be gathered or not.
     */
    public static final int WAITING = 0;
    /**
     * State associated with this bar: the server can not provide this data.  
     */
    public static final int DATA_UNAVAILABLE = 1;
    
    /**
     * State associated with this bar: the server can not perform the service that is needed to get the data.
     */
    public static final int SERVICE_UNAVAILABLE = 2;
    
    /**
     * State associated with this bar: the server has stopped giving 
     * responses for this MO, although it has in the past.
     */
    public static final int NORESPONSE = 3;
    
    /** 
     * State associated with this bar: the boolean health value is true.
     */
    public static final int BOOLEAN_TRUE = 4;
    
    /** 
     * State associated with this bar: the boolean health value is false.
     */
    public static final int BOOLEAN_FALSE = 5;
    
    /** 
     * State associated with this bar: the MO has been turned off by the user.
     */
    public static final int STATE_OFF = 6;
    
    /** 
     * State associated with this bar: the health has been paused.
     */
    public static final int PAUSED = 7;
    
    /** 
     * State associated with this bar: the health bar is functioning normally.
     */
    public static final int HEALTH_ON = 8;
    
    /** 
     * State associated with this bar: the health display is off
     * and the bar is drawn unlit.
     */
    public static final int HEALTH_OFF = 9;
    
    /** 
     * State associated with this bar: the server knows of this MO, but can not get SNMP information about it.
     */
    public static final int SNMP_UNAVAILABLE = 10;
    
    /** 
     * State associated with this bar: the server does not support this MO.
     */
    public static final int NOT_SUPPORTED = 11;
    
    /** 
     * State associated with this bar: value is updated continuously.
     */
    public static final int CONTINUOUS = 12;

    /** 
     * State associated with this bar: There is no connection to the server.
     */
    public static final int NO_CONNECTION = 13;

    /** 
     * State associated with this bar: data is being gathered.
     */
    public static final int GATHERING_DATA = 14;
    
    
    /** 
     * Bar Style - bar with triple color background and with moved foreground
     */
    public static final int STYLE_VALUE = 0;
    
    /** 
     * Bar Style - bar with boolean background
     */
    public static final int STYLE_BOOLEAN = 1;
    
    /** 
     * Bar style, either STYLE_VALUE or STYLE_BOOLEAN.
     */
    private int m_barStyle;
    /**
     * Images drawn for the states other than HEALTH_ON
     * and HEALTH_OFF, and for the boolean values,
     * indexed by state.
     */
   
    private Image[] m_stateBackgrounds;
    /**
     * The backgrounds for the good, warning, poor
     * and unlit cases.
     */
    private Image[] m_background = new Image[4];

    /**
     * The lit section images for the good, warning, poor
     * and unlit cases.
     */
    private Image[] m_litSection = new Image[4];
    /**
     * The foreground, composed from the lit sections
     * for the good, warning and poor zones.
     */
    private Image m_foreground;
    
    /**
     * Flat buffer of placed items, ready for rendering.
     */
    private Image m_offscr;
    /**
     * Healthbar's currently measured value.
     * It may rise to some percentage above
     * the threshold.
     */
    private long m_value;
    
    /**
     * Healthbar's maximum value.
     * It may rise to some percentage above
     * the threshold.
     */
    private long m_maxValue;
    /**
     * Healthbar's current state.
     */
    private int m_currentState;
    
    /**
     * Dimension measurements of the lit section of the bar.
     */
    private Dimension m_litBarSize;
    
    /**
     * The percent of the threshold at which the warning zone starts.
     */
    private int m_warning;
    
    /**
     * The value from which the percentage
     * is measured for the warning and the clipping
     * position of the bar slide.
     */
    private int m_threshold;
    
    /** 
     * The position in pixels on the screen where the 
     * lit bar drawing stops.
     */
    private int m_litBarWidth;
    
    /**
     * List of resources used locally.
     */
    private ResourceBundle m_rb;
    
    /** 
     * Indicates the pixel location on the screen of the left of the warning zone.
     */
    private static final int WARNING_LOCATION = 0;
    /** 
     * Indicates the pixel location on the screen of the left of the high zone.
     */
    private static final int THRESH_LOCATION  = 1;
    /** 
     * Indicates the pixel location on the screen of the end of the lit bar.
     */
    private static final int LIT_LOCATION     = 2;
    
    /**
     * Draw the offscreen image for later use.
     * When data changes or resize occurs, 
     * call this method, which in turn
     * forces a rescaling of images.
     */
    private void createOffscreenImage() {
        if (m_foreground == null)
            createLitSection();
        
        Dimension size = getMinimumSize();
        m_offscr = createImage(size.width, size.height);
        Graphics grApplied = m_offscr.getGraphics();
        // Only HEALTH_ON and HEALTH_OFF are composed from layers. Every other state draws one
        // image indexed by the state value.
        if ((m_currentState == HEALTH_ON) || (m_currentState == HEALTH_OFF)) {
            if (m_barStyle == STYLE_BOOLEAN) {
                // various boolean-state mode
                if (m_value == 0) {
                    grApplied.drawImage(m_stateBackgrounds[BOOLEAN_FALSE],
                            0, 0, null, null);
                } else {
                    grApplied.drawImage(m_stateBackgrounds[BOOLEAN_TRUE],
                            0, 0, null, null);
                }
            } else {
                int whichBackground;
                int scaleHeight;
                int litWidth;

                // apply undecorated background image
                int value = nudgeBorderlineValues();
                
                if (m_currentState == HEALTH_OFF) {
                    // Index 3 is OFF, the unlit background.
                    whichBackground = 3;
                } else {
                    // choose the background
                    if (value < ((m_warning * m_threshold) / 100)) {
                        whichBackground = HealthBar.GOOD;
                    } else if (value < (m_threshold)) {
                        whichBackground = HealthBar.WARNING;
                    } else {
                        whichBackground = HealthBar.POOR;
                    }
                }

                grApplied.drawImage(m_background[whichBackground], 0, 0, null,
                        null);

                // This strip at the bottom of the bar is kept out of the later clips, so the scale
                // drawn with the full foreground stays visible.
                scaleHeight = ResUtil.getInteger(m_rb, "scaleHeight");

                // Draw the flat framework
                grApplied.setClip(0, 0, m_litBarSize.width, m_litBarSize.height);
                grApplied.drawImage(m_foreground, 0, 0, null, null);

                grApplied
                        .setClip(0, 0, m_litBarSize.width, m_litBarSize.height
                                - scaleHeight);
                // The unlit section covers everything above the scale. Only the part up to
                // litWidth is lit again below.
                grApplied.drawImage(
                        m_litSection[HealthBar.OFF], 0, 0, null, null);

                /* convert the value to a percent of the maximum,
                 * then to pixels, limited to the bar width:
                 */
                litWidth = (((int) (value * 100 / m_maxValue)) 
                        * m_litBarSize.width) / 100;
                if (litWidth > m_litBarSize.width) {
                    litWidth = m_litBarSize.width;
                }
                // Kept for getLitZoneLocation.
                m_litBarWidth = litWidth; // remember!

                grApplied.setClip(0, 0, litWidth, 
                        m_litBarSize.height	- scaleHeight);
                grApplied.drawImage(m_foreground, 0, 0, null, null);
            }
        } else {
            // other states applied here
            grApplied.setClip(0, 0, size.width, size.height);
            // The state must index a loaded entry, since slots for HEALTH_ON and HEALTH_OFF are
            // never filled.
            grApplied.drawImage(m_stateBackgrounds[m_currentState], 0, 0, null, null);
        }
        // dispose image graphics buffer:
        grApplied.dispose();
    }  
    
    /**
     * Location of the edge of the warning zone
     * in the associated container. 
     * Called by an owner.
     * 
     * @return pixel location on the screen of warning zone
     */
    public Point getWarningZoneLocation() {
        return getLocationFor(WARNING_LOCATION);
    }
    /**
     * Location of the end of the lit bar 
     * in the associated container. 
     * Called by an owner.
     * 
     * @return pixel location on the screen of the lit bar end
     */

    public Point getLitZoneLocation() {
        return getLocationFor(LIT_LOCATION);
    }
    
    /**
     * Sets a new value of this measurement.
     *
     * @param newVal new value for this measurement
     * @param healthState new state of this bar
     */    
    public void setValue(int newVal, int healthState) {
        m_value = newVal;
        m_currentState = healthState;
        if (healthState == HEALTH_OFF) {
            m_offscr = m_stateBackgrounds[WAITING];
        } else if (healthState != HEALTH_ON) {
            m_offscr = m_stateBackgrounds[healthState];
        }
        requestRescale();
    }
    
    /**
     *	Creates a new health bar with the given threshold
     *	and warning percent.
     *
     */
    public HealthBar (int threshold, int warning) {
        // Load resources
        m_stateBackgrounds = new Image[15];
        openResourceBundle();
        
        // Any failure stops loading at that image, and the entries after it stay null.
        try {
            m_background[GOOD] = ResUtil.getImage(m_rb,
                    "goodBackground").getImage();
            m_background[WARNING] = ResUtil.getImage(m_rb, 
                    "warningBackground").getImage();
            m_background[POOR] = ResUtil.getImage(m_rb, 
                    "poorBackground").getImage();
            m_background[OFF] =  ResUtil.getImage(m_rb, 
                    "unlitBackground").getImage();

            m_litSection[HealthBar.GOOD] = ResUtil.getImage(m_rb, 
                    "goodForeground").getImage();
            m_litSection[HealthBar.WARNING] = ResUtil.getImage(m_rb, 
                    "warningForeground").getImage();
            m_litSection[HealthBar.POOR] = ResUtil.getImage(m_rb, 
                    "poorForeground").getImage();
            m_litSection[HealthBar.OFF] =  ResUtil.getImage(m_rb, 
                    "unlitForeground").getImage();
            
            m_stateBackgrounds[WAITING] = ResUtil.getImage(m_rb, "waitingState").getImage();
            m_stateBackgrounds[DATA_UNAVAILABLE] = ResUtil.getImage(m_rb, "data-unavailableState").getImage();
            m_stateBackgrounds[SERVICE_UNAVAILABLE] = ResUtil.getImage(m_rb, "service-unavailableState").getImage();
            m_stateBackgrounds[NORESPONSE] = ResUtil.getImage(m_rb, "noresponseState").getImage();
            m_stateBackgrounds[BOOLEAN_TRUE] = ResUtil.getImage(m_rb, "boolean-trueState").getImage();
            m_stateBackgrounds[BOOLEAN_FALSE] = ResUtil.getImage(m_rb, "boolean-falseState").getImage();
            m_stateBackgrounds[STATE_OFF] = ResUtil.getImage(m_rb, "userOff").getImage();
            m_stateBackgrounds[PAUSED] = ResUtil.getImage(m_rb, "pausedState").getImage();
            m_stateBackgrounds[SNMP_UNAVAILABLE] = ResUtil.getImage(m_rb, "snmpUnavailableState").getImage();
            m_stateBackgrounds[NOT_SUPPORTED] = ResUtil.getImage(m_rb, "notSupportedState").getImage();
            m_stateBackgrounds[CONTINUOUS] = ResUtil.getImage(m_rb, "continuousState").getImage();
            m_stateBackgrounds[NO_CONNECTION] = ResUtil.getImage(m_rb, "noConnectionState").getImage();
            m_stateBackgrounds[GATHERING_DATA] = ResUtil.getImage(m_rb, "gatheringDataState").getImage();
        } catch (Exception e) {
            System.out.println("CRITICAL ERROR: Health bar images not found");
        }
        
        m_offscr = null;
        m_foreground = null;
        
        m_value      = 0;
        // The maximum is 125% of the threshold, so a threshold of 100 gives 125. That places the
        // threshold at 80% of the bar, matching the zone positions.
        m_maxValue   = (int)(threshold * 1.25);
        m_currentState = NORESPONSE;
        
        m_warning    = warning;
        m_threshold  = threshold;
        
        // The lit area takes its size from the good foreground image.
        m_litBarSize = new Dimension(m_litSection[0].getWidth(null),
                                     m_litSection[0].getHeight(null));
        
        setSize(getMinimumSize());
    }
   
    /**
     *	Creates a new health bar with threshold 100 and warning 80.
     *
     */
    public HealthBar () {
        this(100, 80);
    }
    
    /**
     * Implement superclass. 
     * Use double-buffering of image.
     */
    public void paint(Graphics g) {
        // m_offscr is null after requestRescale, so the image is rebuilt lazily on the next paint.
        if (m_offscr == null) 
            createOffscreenImage();
        g.drawImage(m_offscr, 0, 0, null, null);
    } 
    
    /**
     * @param locZone Should be either
     * WARNING_LOCATION or LIT_LOCATION or THRESH_LOCATION
     * @return Point coordinates
     */
    private Point getLocationFor(int locZone) {
        Point loc = getLocation();
        Point newLoc = new Point();
        // The threshold sits at 80% of the bar because the maximum is 1.25 times the threshold.
        // For a width of 200 this is 160 pixels.
        int goodZoneSize = 80 * m_litBarSize.width / 100;
                
        if (locZone == THRESH_LOCATION) {
            // This is threshold
            newLoc.x = loc.x + goodZoneSize;
            newLoc.y = loc.y;
            return newLoc;
        } else
            if (locZone == WARNING_LOCATION) {
                // For a width of 200 and a warning of 80, the warning edge lies 128 pixels from
                // the bar's left.
                newLoc.x = loc.x + (goodZoneSize * m_warning / 100);
                newLoc.y = loc.y;
                return newLoc;
        } else {
            // Holds the width from the last layered drawing; it is 0 until a value-style HEALTH_ON
            // or HEALTH_OFF bar has been drawn.
            newLoc.x = loc.x + m_litBarWidth;
            newLoc.y = loc.y;
            return newLoc;            
        }
    }

    /** Set the style of the bar to one of the supported values.
     * 
     * @param barStyle
     */
    public void setStyle(int barStyle) {
        // Does not request a rescale; the new style shows on the next rebuild.
        m_barStyle = barStyle;
    }
    
    /**
     * The foreground is built in layers. Poor is drawn across the full width, warning is clipped
     * to 80%, and good is clipped to m_warning percent of that. For a width of 200 and a warning
     * of 80, good covers 0-127, warning 128-159 and poor 160-199.
     */
    private void createLitSection() {
        m_foreground = createImage(m_litBarSize.width, m_litBarSize.height);
        Graphics g = m_foreground.getGraphics();
        g.setClip(0, 0, m_litBarSize.width, m_litBarSize.height);
        g.drawImage(m_litSection[2], 0, 0, null, null);

        int warningMaxWidth = 80 * m_litBarSize.width / 100;

        g.setClip(0, 0, warningMaxWidth, m_litBarSize.height);
        g.drawImage(m_litSection[1], 0, 0, null, null);
        g.setClip(0, 0, ((warningMaxWidth * m_warning) / 100), 
                m_litBarSize.height);
        g.drawImage(m_litSection[0], 0, 0, null, null);
        g.dispose();
    }
    
    /**
     * Sets a new warning percent of the threshold.
     *
     * @param newVal new percent of the threshold for warning 
     */    
    public void setWarningValue(int newVal) {
        m_warning = newVal;
        requestRescale();
    }

    /**
     * Does not erase the background before painting.
     * 
     * @param g the graphics to paint to. 
     */
    public void update(Graphics g) {
        // Skips clearing the background, because the buffered image covers the whole component.
        paint(g);
    }
 
    private void openResourceBundle() {
        m_rb = ResUtil.getBundle(
                "com/calvavex/wsd/tns/client/health/healthBars/HealthBarResources", 
                new TaskResult());
    }

    /**
     * Get the smallest size the view should fill.
     * 
     * @return the images width and height
     */
    public Dimension getMinimumSize() {
        // The bar always takes the size of the good background image.
        return new Dimension(m_background[0].getWidth(null),
                m_background[0].getHeight(null));
    }
        
    /**
     * @return the minimum size
     */
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
    
    /** Through this manual arrangement, 
     * the borderline cases are nudged 
     * to look slightly better on the screen.
     * Otherwise an arrangement that passes a threshold
     * due to an arithmetic accident would frequently appear 
     * to be right on the edge where it should have been crossed.
     */
    private int nudgeBorderlineValues() {
        // A value within 4 percentage points above the warning or threshold boundary is raised by
        // 4% so it is drawn clearly past that boundary. Below 4% of the threshold, the value is
        // raised to 4%, so even 0 shows a sliver. With threshold 100 and warning 80: 0 becomes 4,
        // 81 becomes 84, and 101 becomes 105.
        int put = (int) m_value;
        int variation = 4;
        // The threshold must be nonzero, or this division throws ArithmeticException.
        int appParecent = put * 100 / m_threshold;
        if ((appParecent >= 0) && (appParecent < variation)) {
            put = (variation * m_threshold) / 100;
        } else if ((appParecent >= m_warning) && 
                (appParecent < (m_warning + variation))) {
            put = (put * (100 + variation)) / 100;            
        } else if ((appParecent >= 100) && 
                (appParecent < (100 + variation))) {
            put = (put * (100 + variation)) / 100;
        }
        return put;
    }
    
    /** Convert value to percents.
     * 
     * @param value
     * @return the value as a percent of the maximum value
     */
    private int convertValue(int value) {
        return ((int) (value * 100 / m_maxValue)); 
    }
    
    /**
     * Sets a new threshold value.
     *
     * @param newVal new threshold value.
     */    
    public void setThresholdValue(int newVal) {
        m_threshold = newVal;
        // The maximum follows the threshold: a threshold of 200 gives 250.
        m_maxValue = (int)(newVal * 1.25);
        requestRescale();
    }

    /**
     * Leave the painting to the main methods.
     */
    private void requestRescale() {
        // Both caches are cleared, so the next paint rebuilds the foreground and the bar with the
        // new values.
        m_offscr = null;
        m_foreground = null;
        repaint();
    }
    /**
     * Location of the edge of the high zone
     * in the associated container. 
     * Called by an owner.
     * 
     * @return pixel location on the screen of hgh zone
     */
    public Point getHighZoneLocation() {
        return getLocationFor(THRESH_LOCATION);
    }
}
