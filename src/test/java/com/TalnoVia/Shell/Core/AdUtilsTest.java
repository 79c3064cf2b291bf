/*
 * Checks getTestDeviceId: init with no configs supplies the context that the method reads, and the
 * ANDROID_ID abc must give the upper-case hex MD5 shown.
 */
package com.TalnoVia.Shell.Core;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.TalnoVia.AdTestBase;

import org.junit.Test;

public class AdUtilsTest extends AdTestBase {

    @Test
    public void testDeviceIdIsTheUpperCaseMd5OfAndroidId() {
        init();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("90DAD17FCFF9DC007EECF3757E79146E", AdUtils.getTestDeviceId());
    }
}
