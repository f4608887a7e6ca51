/*
 * Shows a fixed update screen and replaces the back button with a double-press exit. The first
 * press shows a hint, and a second press within two seconds ends the process through
 * ExitAppByDoubleClickComponent.
 */
package com.calvilia.installer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.calvilia.installer.R;
import com.calvilia.installer.components.ExitAppByDoubleClickComponent;

public class SystemUpdateActivity extends Activity {
    private ExitAppByDoubleClickComponent exitAppByDoubleClickComponent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.exitAppByDoubleClickComponent= new ExitAppByDoubleClickComponent();
        setContentView(R.layout.system_update_activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never simply closes this screen; other keys
        // keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitAppByDoubleClickComponent.exitByDoubleClick(SystemUpdateActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
