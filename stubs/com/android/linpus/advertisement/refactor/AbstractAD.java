// Stand-in for the vendor ad library's AbstractAD (com.android.linpus.advertisement.refactor): only the banner size constants.
package com.android.linpus.advertisement.refactor;

public abstract class AbstractAD {
    public static final int BANNERSIZE = 0;
    public static final int MEDIUMSIZE = 1;
}
