package com.elrera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.GridView;

import com.elrera.adapter.BeatAdapter;

public class GridPickerDialog extends Dialog
{
  private GridView gridView;
  private BeatAdapter adapter;
  private SelectionListener listener;

  public GridPickerDialog(Context context, int themeResId, Button button)
  {
    super(context, themeResId);
    setContentView(2130968604);
    this.gridView = ((GridView)findViewById(2131558498));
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
