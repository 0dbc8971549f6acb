// Stand-in for AdColony 2.x's AdColonyV4VCReward: whether a rewarded video earned its reward.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    /** No video ever plays, so no reward is ever earned. */
    public boolean success() {
        return false;
    }
}
