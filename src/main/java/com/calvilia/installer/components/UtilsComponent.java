/*
 * Reads the installed package's versionCode from PackageManager and returns 0 if the lookup fails;
 * CheckNewVersionComponent compares this value with the server's version.
 */
package com.calvilia.installer.components;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UtilsComponent {

    public static int getVersionCode(Context context)//获取版本号(内部识别号)
    {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode=info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
