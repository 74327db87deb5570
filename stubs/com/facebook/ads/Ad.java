/* Stand-in for the Facebook Audience Network SDK (its AAR cannot run on the JVM): a loaded ad. */
package com.facebook.ads;

/**
 * Declares no methods in this stub, unlike the SDK's Ad, which has destroy() and getPlacementId().
 */
public interface Ad {
}
