package com.calvavex.wsd.tns.client.map.graph;

/**
 * Interface used to notify when an image currently set as the background map
 * image failed to load.
 */
public interface FailedBackgroundImageLoadHandler {
    /**
     * Called when a background image fails to load.
     *
     * @param imageName the name of the image that failed to load.
     */
    public void failedToLoadImage(String imageName);
}
