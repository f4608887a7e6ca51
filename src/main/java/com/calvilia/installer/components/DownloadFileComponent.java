/*
 * Callers set the URL and file name before showing the alert. The file name fills the dialog's
 * message, and both values feed the download request that is built only when the positive button
 * is pressed. The shown dialog is kept so that isDialogOpen can report whether it is still on
 * screen. Cancel only dismisses it.
 */
package com.calvilia.installer.components;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.calvilia.installer.R;

/**
 * Offers a new version in a dialog and hands its download to the system's DownloadManager.
 */
public class DownloadFileComponent {
    private Context context;
    private String url;
    private String fileName;
    /**
     * Null until the first showDownloadAlert call; each later call replaces it with the new
     * dialog.
     */
    private AlertDialog dialog;

    public DownloadFileComponent(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void showDownloadAlert() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.new_version_title)
                .setMessage(context.getString(R.string.new_version_message, fileName))
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Nothing is enqueued unless this button is pressed, so cancelling leaves
                        // no download behind.
                        download();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public boolean isDialogOpen() {
        // The null check covers callers that ask before any alert was shown.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Saved under fileName in the app's download folder; the notification opens the APK.
     */
    private void download() {
        // The url is parsed exactly as set, so any scheme it needs must already be in it; fileName
        // names both the notification title and the saved file.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
