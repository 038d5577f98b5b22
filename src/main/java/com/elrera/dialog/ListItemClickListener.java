/*
 * Click handler for ListPickerDialog's list: it reports the position to the dialog's listener,
 * which must already be set, then marks that row selected in the adapter.
 */
package com.elrera.dialog;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ListPickerDialog dialog;

  ListItemClickListener(ListPickerDialog pickerDialog)
  {
    this.dialog = pickerDialog;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.dialog.listener.onSelected(position);
    this.dialog.adapter.setSelectedPosition(position);
  }
}
