// Stand-in for AdColony 2.x's AdColonyV4VCAd (a rewarded video). No video is ever available to play.
package com.jirbo.adcolony;

public class AdColonyV4VCAd {

    public AdColonyV4VCAd(String zoneId) {
    }

    /** Returns whether a video played: never. */
    public boolean show() {
        return false;
    }
}
