/*
 * Implements press-twice-to-exit. The first call sets a flag and shows a hint toast, and a timer
 * clears the flag after two seconds; a call while the flag is set ends the whole process.
 */
package com.calvilia.installer.components;

import android.app.Activity;
import android.widget.Toast;

import com.calvilia.installer.R;

import java.util.Timer;
import java.util.TimerTask;

public class ExitAppByDoubleClickComponent {
    /**
     * Volatile because the Timer thread clears it while the UI thread reads it.
     */
    private volatile Boolean isExit = false;

    /**
     * 双击返回按钮退出应用程序
     */
    public void exitByDoubleClick(Activity activity) {
        if (!this.isExit) {
            this.isExit = true;
            Toast.makeText(activity, activity.getString(R.string.click_to_exit_message), Toast.LENGTH_SHORT).show();
            // 利用Timer延迟重置退出状态
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    // Cancelling stops the Timer's background thread after its single task.
                    tExit.cancel();
                }
            }, 2000); // 2秒后重置状态
        } else {
            System.exit(0);
        }
    }
}
