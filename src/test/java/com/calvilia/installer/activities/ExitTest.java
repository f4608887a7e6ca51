/*
 * Checks the first back press on each exit path. SystemUpdateActivity shows its updating text and
 * toasts the exit warning on back. The two plugin actions that exit each toast that same warning.
 * The test waits past the two-second window, so that a later call counts as a first press again.
 */
package com.calvilia.installer.activities;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilia.installer.R;

import org.apache.cordova.CordovaTestAccess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Exit by double back press. The second press within two seconds ends the process, so no test
 * makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void systemUpdateScreenWarnsOnBack() {
        SystemUpdateActivity activity = Robolectric.buildActivity(SystemUpdateActivity.class).setup().get();
        // The message is the first child of the content view.
        TextView text = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.system_updating), text.getText().toString());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.click_to_exit_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pluginsWarnOnFirstPressAgainAfterTwoSeconds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CordovaTestAccess.Page page = new CordovaTestAccess.Page();
        page.exec(CordovaTestAccess.plugin(activity, "BackButtonPlugin"), "ExitsApp", "[]");
        page.exec(CordovaTestAccess.plugin(activity, "NavigationBridge"), "exits", "[{}]");
        // One toast per call: the NavigationBridge call right after BackButtonPlugin's still
        // counted as a first press.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.click_to_exit_message), ShadowToast.getTextOfLatestToast());

        // 2200 ms clears the two-second window with margin, so this call warns again instead of
        // ending the process.
        Thread.sleep(2200);
        page.exec(CordovaTestAccess.plugin(activity, "BackButtonPlugin"), "ExitsApp", "[]");
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
