/*
 * Lists a fixed array of labels and marks one row as selected with a check image and bold text.
 * The selection comes from the SettingsStore selected index, which is one greater than the row
 * position; -1 there means the first row. Rows are recycled through a holder kept in each view's
 * tag, so every getView call rebinds both the text and the selection state.
 */
package com.quaririo.charts.subsidiary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

public class ReturnListAdapter extends BaseAdapter {

	private String[] items;
	/**
	 * Only a scratch slot for the view being built in getView; each call overwrites it.
	 */
	private View rowView;
	private SettingsStore settings;
	private LayoutInflater inflater;

	public ReturnListAdapter(Context context, String items[]) {
		this.items = items;
		settings = SettingsStore.getInstance();
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.rowView = convertView;

		ReturnRowHolder rowHolder;
		if (this.rowView == null) {
			rowView = inflater.inflate(R.layout.return_list, parent, false);
			// set up the ViewHolder
			rowHolder = new ReturnRowHolder();
			rowHolder
					.setLabel((TextView) rowView
							.findViewById(R.id.text_in_solar_returns));
			rowHolder.setCheck((ImageView) rowView
					.findViewById(R.id.check_item_solar_returns));
			rowHolder.setList(rowView
					.findViewById(R.id.list_for_solar_returns));

			// store the holder with the view.
			rowView.setTag(rowHolder);
		} else {
			// avoid inflate; recycle existing row otherwise
			rowHolder = (ReturnRowHolder) rowView.getTag();
		}

		rowHolder.getLabel().setText(items[position]);

		// Hidden first so every path starts unchecked. For example, a selected index of 3 marks
		// position 2.
		rowHolder.getCheck().setVisibility(View.GONE);
		/* this marks the displayed and selected transit value; default is the first row */
		if (settings.getSelectedIndex() == (position + 1)) {
			rowHolder.getCheck().setVisibility(View.VISIBLE);
			rowHolder.getLabel().setTypeface(Typeface.DEFAULT_BOLD);

		} else if (settings.getSelectedIndex() == -1 && position == 0) {
			rowHolder.getCheck().setVisibility(View.VISIBLE);
			rowHolder.getLabel().setTypeface(Typeface.DEFAULT_BOLD);
		}

		else {
			// The typeface is reset because a recycled row may still be bold from an earlier
			// position.
			rowHolder.getCheck().setVisibility(View.GONE);
			rowHolder.getLabel().setTypeface(Typeface.DEFAULT);

		}

		return rowView;
	}

	/**
	 * Caches the lookups done once per inflated row, so recycled rows skip findViewById.
	 */
	static class ReturnRowHolder {
		private View list;
		private ImageView check;
		private TextView label;

		public TextView getLabel() {
			return label;
		}

		public void setLabel(TextView label) {
			this.label = label;
		}

		public ImageView getCheck() {
			return check;
		}

		public void setCheck(ImageView check) {
			this.check = check;
		}

		public void setList(View v) {
			this.list = v;
		}

	}

}
