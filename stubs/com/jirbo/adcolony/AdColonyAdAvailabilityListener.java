// Stand-in for AdColony 2.x's AdColonyAdAvailabilityListener: told when a zone's video becomes (un)available.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
