/*
 * Dialog showing a grid of choices from the beat_picker layout through a BeatAdapter, which
 * receives this dialog. notifySelected forwards a chosen position to the listener, so setListener
 * must be called before any selection.
 */
package com.elrera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.GridView;

import com.elrera.R;
import com.elrera.adapter.BeatAdapter;

public class GridPickerDialog extends Dialog
{
  private GridView gridView;
  private BeatAdapter adapter;
  private SelectionListener listener;

  public GridPickerDialog(Context context, int themeResId, Button button)
  {
    super(context, themeResId);
    setContentView(R.layout.beat_picker);
    this.gridView = ((GridView)findViewById(R.id.beat_grid));
    this.adapter = new BeatAdapter(context, this);
    this.gridView.setAdapter(this.adapter);
  }

  public void notifySelected(int position)
  {
    this.listener.onSelected(position);
  }

  public void setListener(SelectionListener selectionListener)
  {
    this.listener = selectionListener;
  }
}
