/*
 * Callback that receives the grid position picked in a GridPickerDialog.
 */
package com.elrera.dialog;

public abstract interface SelectionListener
{
  public abstract void onSelected(int position);
}
