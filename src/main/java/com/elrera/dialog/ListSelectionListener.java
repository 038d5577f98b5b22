/*
 * Callback that receives the position picked in a ListPickerDialog's list.
 */
package com.elrera.dialog;

public abstract interface ListSelectionListener
{
  public abstract void onSelected(int position);
}
