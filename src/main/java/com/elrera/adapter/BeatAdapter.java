/*
 * Supplies the eight time-signature icons to the grid picker as single-choice radio buttons.
 * getView checks only the row at selectedPosition and records its button, and BeatCheckListener
 * moves the selection and notifies the dialog. Positions 0 to 7 follow the same order as
 * MetronomeActivity.setTimeSignature's options.
 */
package com.elrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.elrera.R;
import com.elrera.dialog.GridPickerDialog;
import com.elrera.entity.JPModel;

import java.util.ArrayList;
import java.util.List;

public class BeatAdapter extends BaseAdapter {
	
	private Context context;
	GridPickerDialog pickerDialog;
	/**
	 * Static and filled once per class load, so all adapters share this list.
	 */
	static List<JPModel> beats = new ArrayList<JPModel>();
	RadioButton selectedButton;
	/**
	 * The first icon is selected until the user picks another.
	 */
	int selectedPosition = 0;
	
	public BeatAdapter(Context con,GridPickerDialog dialog){
		context = con;
		pickerDialog = dialog;
	}
	static{
		beats.add(new JPModel(1, R.drawable.beat1));
		beats.add(new JPModel(2, R.drawable.beat2));
		beats.add(new JPModel(3, R.drawable.beat3));
		beats.add(new JPModel(4, R.drawable.beat4));
		beats.add(new JPModel(5, R.drawable.beat5));
		beats.add(new JPModel(6, R.drawable.beat6));
		beats.add(new JPModel(7, R.drawable.beat7));
		beats.add(new JPModel(8, R.drawable.beat8));
	}

	@Override
	public int getCount() {
		return beats.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BeatViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.beat_selector, null);
			holder = new BeatViewHolder(this);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.selection);
			convertView.setTag(holder);
		}
		else{
			holder = (BeatViewHolder)convertView.getTag();
			// Recycled rows are unchecked before rebinding. The old listener is still attached at
			// this point, but it ignores unchecks.
			holder.radioButton.setChecked(false);
		}
		
		holder.radioButton.setButtonDrawable(beats.get(position).getDrawableID());
		// A fresh listener per bind carries this row's position.
		holder.radioButton.setOnCheckedChangeListener(new BeatCheckListener(this, position));
		if(position == selectedPosition){
			holder.radioButton.setChecked(true);
			// selectedButton has to be set before another row is checked, because
			// BeatCheckListener unchecks it.
			selectedButton = holder.radioButton;
		}
		else{
			holder.radioButton.setChecked(false);
		}
		return convertView;
	}
}
