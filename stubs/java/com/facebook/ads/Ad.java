/*
 * Stand-in for the ad network's client, which cannot be had here: it never fills. A load calls the
 * listener's onError later on the main looper, and no ad is ever loaded or shown.
 */
package com.facebook.ads;

public interface Ad {
}
