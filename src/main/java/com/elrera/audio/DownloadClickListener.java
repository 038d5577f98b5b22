/*
 * Download button handler: it asks UpdateDialog to show the download dialog, passing a cancel
 * listener built on itself so cancellation reaches the same UpdateDialog.
 */
package com.elrera.audio;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener 
{
        final UpdateDialog updateDialog;

        DownloadClickListener(UpdateDialog dialog) {
            updateDialog = dialog;
        }              
        public void onClick(DialogInterface dialog, int id) {
            updateDialog.showDownloadDialog(new CancelDownloadListener(this));
        }	
}
