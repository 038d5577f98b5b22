/*
 * Cancel button handler for the download dialog: it closes the dialog and raises the cancelled
 * flag on the shared UpdateDialog, which DownloadTask checks after writing each chunk.
 */
package com.elrera.audio;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener
{
        final DownloadClickListener downloadListener;

        CancelDownloadListener(DownloadClickListener clickListener) {
            downloadListener = clickListener;
        }
        public void onClick(DialogInterface dialog, int id) {       
            dialog.dismiss();
            downloadListener.updateDialog.cancelled=true;                      
        }
}
