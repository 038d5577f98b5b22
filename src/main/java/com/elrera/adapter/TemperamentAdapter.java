/*
 * Lists the three temperament names for the tuner's popup, showing the row at selectedPosition in
 * blue and the rest in grey. Item ids are the positions, and the order matches
 * TemperamentSelectListener's mapping.
 */
package com.elrera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrera.R;
import com.elrera.activity.TunerActivity;

import java.util.ArrayList;
import java.util.List;

public class TemperamentAdapter extends BaseAdapter{

	private Context context;
	private int selectedPosition = 0;
	
	/**
	 * Static and filled once per class load, so all adapters share it.
	 */
	static List<String> names = new ArrayList<String>();
	
	static{
		names.add("十二平均律");
		names.add("吉他");
		names.add("尤克里里");
	}
	
	public TemperamentAdapter(Context context, int selectedPosition){
		this.context = context;
		this.selectedPosition = selectedPosition;
	}
	
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemperamentViewHolder holder = null;
		if(convertView == null){
			holder = new TemperamentViewHolder(this);
			convertView = View.inflate(context, R.layout.temperament_label, null);
			holder.label = (TextView)convertView.findViewById(R.id.temperament_name);
			convertView.setTag(holder);
		}else{
			holder = (TemperamentViewHolder)convertView.getTag();
			// Recycled rows are reset to grey before the highlight check; otherwise a row that was
			// once selected would keep its blue.
			holder.label.setTextColor(Color.parseColor("#666666"));
		}
		// Only the first row gets an 8dp top margin. The cast requires the context to be a
		// TunerActivity.
		if(position == 0){
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.label.getLayoutParams();
			params.topMargin = ((TunerActivity) context).dp2px(context, 8f);
		}
		if(position == selectedPosition){
			holder.label.setTextColor(Color.parseColor("#46A3E7"));
		}
		holder.label.setText(names.get(position));
		return convertView;
	}
	
}
