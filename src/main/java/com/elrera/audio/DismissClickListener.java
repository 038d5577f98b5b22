/*
 * Button handler that closes the dialog whose button was pressed, without touching any download
 * state.
 */
package com.elrera.audio;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
        final UpdateDialog updateDialog;

        DismissClickListener(UpdateDialog dialog) {
            updateDialog = dialog;
        }
    
        public void onClick(DialogInterface dialog, int id) {       
            dialog.dismiss();
        }
}
