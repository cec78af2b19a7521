package com.quaririo.settings.aspects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cosmicapps.quaririo.R;

/**
 * Lists aspect set file names, one row per string in items, each with a chevron icon.
 */
public class AspectSetAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] items;
    private TextView nameView;
    private ImageView checkView;
    private Typeface typeface;
    private View rowView;


    public AspectSetAdapter(Context context, String[] items, Typeface typeface) {
        this.typeface = typeface;
        this.items = items;
        inflater = LayoutInflater.from(context);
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
        // A recycled row is reused as it is; a new one is inflated only when the list passes none.
        rowView = convertView;

        if(rowView == null) {
            rowView = inflater.inflate(R.layout.aspect_set, parent, false);
        }

        // Must run before setViews. The nameView and checkView fields hold only the row currently
        // being bound, so they are refilled on every call.
        bindViews();
        // set background resources and corners according to row
        if (items.length - 1 == position) {
            // This is checked first, so with a single item, position 0 counts as the last row and
            // gets row_bottom rather than row_top.
            rowView.setBackgroundResource(R.drawable.row_bottom);
        } else if (position != items.length - 1 && position != items.length - items.length)  {
            // items.length - items.length is always 0, so this matches rows that are neither first
            // nor last.
            rowView.setBackgroundResource(R.drawable.row_middle);
        }else if (position == items.length - items.length) {
            rowView.setBackgroundResource(R.drawable.row_top);
        }
        setViews(position);


        return rowView;
    }


    /**
     * Every attribute is set again each time, because a recycled row still carries the previous
     * row's state.
     */
    private void setViews(int position) {
            nameView.setTypeface(typeface);
            nameView.setText(items[position]);
            nameView.setTextColor(Color.BLACK);
            checkView.setImageResource(R.drawable.ic_chevron);
            checkView.setVisibility(View.VISIBLE);

    }

    private void bindViews() {
            checkView = (ImageView) rowView.findViewById(R.id.city_check);
            nameView = (TextView) rowView.findViewById(R.id.city_name);

    }
}
