/*
 * Handles the single web-side action ExitsApp by passing the current activity to an
 * ExitAppByDoubleClickComponent that initialize creates once and every later call reuses.
 */
package com.calvilia.installer.plugins;

import com.calvilia.installer.components.ExitAppByDoubleClickComponent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class BackButtonPlugin extends CordovaPlugin {
    private ExitAppByDoubleClickComponent exitAppByDoubleClickComponent;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        exitAppByDoubleClickComponent = new ExitAppByDoubleClickComponent();
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        boolean isExitsApp = false;
        if ("ExitsApp".equals(action)) {
            isExitsApp = true;
            exitAppByDoubleClickComponent.exitByDoubleClick(cordova.getActivity());
        }
        // True tells Cordova the action was handled, and false reports it as unrecognized; the
        // callbackContext is never answered either way.
        return isExitsApp;
    }
}
