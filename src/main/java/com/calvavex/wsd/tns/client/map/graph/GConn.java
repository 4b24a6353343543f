package com.calvavex.wsd.tns.client.map.graph;

/**
 * Base for drawn connections, holding media type, speed, trunk, spanning-tree and validation
 * flags.
 */
public abstract class GConn extends GNetObject {

	/**
	 * Constructor
	 */
	public GConn()   {
	}

	/**
	 * Constructor
	 */
	public GConn( GConn conn )   {
		super( conn );
		this.mediaType = conn.mediaType;
		this.trunk = conn.trunk;
		setMediaSpeed( conn.mediaSpeed );
		// Line width is recomputed from the copied speed rather than copied. The validation state
		// is not copied here, so the copy starts as LINK_VALIDATED.
		setLineWidth( GConn.getLineWidthForMediaSpeed( conn.mediaSpeed ) );
		setSpanningTreeBlocking( conn.isSpanningTreeBlocking() );
		setSpanningTreeEnabled( conn.isSpanningTreeEnabled() );
	}

	/**
	 * Constructor
	 *
	 * @param name
	 */
	public GConn( String name )   {
		super( name );
	}

	/**
	 * Constructor
	 *
	 * @param name
	 * @param mediaType
	 * @param mediaSpeed
	 */
	public GConn( String name, int mediaType, long mediaSpeed )   {
		super( name );
		setMediaType( mediaType );
		setMediaSpeed( mediaSpeed );
		setLineWidth( GConn.getLineWidthForMediaSpeed( mediaSpeed ) );
	}

	/**
	 * Constructor
	 *
	 * @param mediaType
	 * @param mediaSpeed
	 */
	public GConn( int mediaType, long mediaSpeed )   {
		setMediaType( mediaType );
		setMediaSpeed( mediaSpeed );
		setLineWidth( GConn.getLineWidthForMediaSpeed( mediaSpeed ) );
	}

	/**
	 * Set the medis type
	 *
	 * @param mediaType
	 */
	public void setMediaType( int mediaType )   {
		this.mediaType = mediaType;
	}

	/**
	 * get the medis type
	 */
	public int getMediaType()   {
		return mediaType;
	}

	/**
	 * Set the medis speed
	 *
	 * @param mediaSpeed
	 */
	public void setMediaSpeed( long mediaSpeed )   {
		this.mediaSpeed = mediaSpeed;
	}

	/**
	 * get the medis speed
	 */
	public long getMediaSpeed()   {
		return mediaSpeed;
	}

	/**
	 * is this a trunk connectivity
	 */
	public boolean isTrunk()   {
		return trunk;
	}
	
	/**
	 * Set trunk
	 */
	public void setTrunk(boolean trunk)   {
		this.trunk = trunk;
	}

	/**
	 * Set spanningTreeEnabled
	 */
	public void setSpanningTreeEnabled( boolean enabled )   {
		spanningTreeEnabled = enabled;
	}

	/**
	 * Get spanningTreeEnabled
	 */
	public boolean isSpanningTreeEnabled()   {
		return spanningTreeEnabled;
	}

	/**
	 * Set spanningTreeBlocking
	 */
	public void setSpanningTreeBlocking( boolean blocking )   {
		spanningTreeBlocking = blocking;
	}

	/**
	 * Get spanningTreeBlocking
	 */
	public boolean isSpanningTreeBlocking()   {
		return spanningTreeBlocking;
	}

	public void setLinkValidationState( int validationState ){
		this.m_linkValidationState = validationState;
	}
	
	public int getLinkValidationState(){
		return m_linkValidationState;
	}
	
	// Get the appropriate link thickness for a link with the specified media speed.
	protected static float getLineWidthForMediaSpeed( float mediaSpeed )   {
		float lineWidth;
		if ( mediaSpeed <= 10e6f )   {
			lineWidth = 5f;
		} else if ( mediaSpeed <= 100e6f )   {
			lineWidth = 15f;
		} else   {
			lineWidth = 25f;
		}

		return lineWidth;
	}

	// Data members
	int mediaType;
	long mediaSpeed;
	boolean trunk = false;
	boolean spanningTreeEnabled = false;
	boolean spanningTreeBlocking = false;
	/**
	 * New connections start as validated.
	 */
	int m_linkValidationState = LINK_VALIDATED;

	// Constants
	final static int LINK_VALIDATED = 0;
	final static int LINK_NON_VALIDATED = 1;
}
