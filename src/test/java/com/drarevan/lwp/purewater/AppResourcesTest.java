/*
 * Checks that the advertisement library's R constants resolve to this app's own resources. Its
 * app_name string must equal the application label, and its ic_launcher id must be the application
 * icon.
 */
package com.drarevan.lwp.purewater;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void advertisementIdsGiveTheAppNameAndLauncherIcon() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                context.getString(com.drarevan.advertisement.R.string.app_name));
        assertEquals(com.drarevan.advertisement.R.drawable.ic_launcher, context.getApplicationInfo().icon);
        // Also checks that the id maps back to an entry named ic_launcher, not merely to an equal
        // number.
        assertEquals("ic_launcher", context.getResources().getResourceEntryName(
                com.drarevan.advertisement.R.drawable.ic_launcher));
    }
}
