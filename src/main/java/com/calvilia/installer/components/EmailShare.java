/*
 * Opens an email composer with the given text as the body and a fixed subject. The mailto: URI
 * limits the matching apps to email clients.
 */
package com.calvilia.installer.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailShare {

    private Context context;

    public EmailShare(Context context) {
        this.context = context;
    }

    public boolean shareMessage(String message){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(intent);
        return true;
    }
}
