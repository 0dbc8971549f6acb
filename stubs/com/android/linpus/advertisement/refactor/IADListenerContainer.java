// Stand-in for the vendor ad library's IADListenerContainer: the ad hands its listener to the container through setListener.
package com.android.linpus.advertisement.refactor;

public interface IADListenerContainer {
    void setListener(Object listener);
}
