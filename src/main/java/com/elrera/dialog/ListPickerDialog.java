/*
 * Dialog listing choices from the temperament_picker layout through a TemperamentAdapter. A tap on
 * a row goes through ListItemClickListener, which reads the adapter and listener fields directly,
 * so both stay package-visible. setListener has to be called before the first tap.
 */
package com.elrera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.elrera.R;
import com.elrera.adapter.TemperamentAdapter;

public class ListPickerDialog extends Dialog
{
  TemperamentAdapter adapter;
  ListSelectionListener listener;
  private ListView listView;

  public ListPickerDialog(Context context, int themeResId)
  {
    super(context, themeResId);
    setContentView(R.layout.temperament_picker);
    initListView(context);
    setupListeners();
  }

  private void initListView(Context context)
  {
    this.listView = ((ListView)findViewById(R.id.temperament_list));
    this.adapter = new TemperamentAdapter(context, 0);
    this.listView.setAdapter(this.adapter);
  }

  private void setupListeners()
  {
    this.listView.setOnItemClickListener(new ListItemClickListener(this));
  }

  public void setListener(ListSelectionListener selectionListener)
  {
    this.listener = selectionListener;
  }
}
