/*
 * Checks that PreferenceUtils.initDefaults stores guide-page version 66 and a banner token of "0",
 * which SPUtils can read back, and that a boolean stored through PreferenceUtils reads back true.
 */
package c.a.a.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void initDefaultsStoresGuideVersionAndBannerTokenThroughSPUtils() {
        // Getting the -1 default shows the key is unset before initDefaults runs.
        assertEquals(-1, PreferenceUtils.getInt("key_guide_page_current_version", -1));
        PreferenceUtils.initDefaults();
        assertEquals(66, PreferenceUtils.getInt("key_guide_page_current_version", -1));
        assertEquals("0", SPUtils.getInstance().getString("token_home_page_banner", null));
        PreferenceUtils.putBoolean("flag_login_back", true);
        assertTrue(PreferenceUtils.getBoolean("flag_login_back", false));
    }
}
