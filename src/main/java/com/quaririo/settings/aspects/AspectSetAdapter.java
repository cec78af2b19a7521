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

import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.TypefaceLoader;
import com.cosmicapps.quaririo.R;

/**
 * Lists available aspect sets: to choose one, with a check mark on the chosen set, or (browse
 * mode) to open one, with a chevron on each row.
 */
public class AspectSetAdapter extends BaseAdapter {
    private String[] names;
    private LayoutInflater inflater;
    private Context context;
    private View rowView;
    private TextView cityName;
    private ImageView checkImage;
    private SettingsStore settings;
    private Typeface typeface;
    private boolean browse;

    public AspectSetAdapter(Context context, String[] names) {
        super();
        this.names = names;
        inflater = LayoutInflater.from(context);
        this.context = context;
        settings = SettingsStore.getInstance();
    }

    public AspectSetAdapter(Context context, String[] names, Typeface typeface) {
        this(context, names);
        this.typeface = typeface;
        this.browse = true;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.aspect_set, parent, false);
        }
        // Fetched again on every bind because convertView may have belonged to a different row.
        initViews();
        // The first row gets the top background, the last row the bottom one, and the rest the
        // middle one; names.length - names.length is 0. With a single name, position 0 is also the
        // last and gets the bottom background, since that test comes first.
        if (names.length - 1 == position)
            rowView.setBackgroundResource(R.drawable.row_bottom);
        else if (position != names.length - 1 && position != names.length - names.length)
            rowView.setBackgroundResource(R.drawable.row_middle);
        else if (position == names.length - names.length)
            rowView.setBackgroundResource(R.drawable.row_top);

        if (typeface == null) typeface = TypefaceLoader.loadTypeface(context, "AGAstroB.otf");
        cityName.setTypeface(typeface);
        cityName.setText(names[position]);
        cityName.setTextColor(Color.BLACK);
        checkImage.setImageResource(browse ? R.drawable.ic_chevron : R.drawable.checkmark);
        // Reset on every bind so a recycled row does not keep the checkmark. Only the row whose
        // name equals the saved aspect set name shows it, and INVISIBLE keeps its space in the
        // layout. In browse mode every row shows its chevron.
        checkImage.setVisibility(browse ? View.VISIBLE : View.INVISIBLE);
        if (!browse && ChartConfigProvider.getAspectSetName(context).equals(names[position])) {
            checkImage.setVisibility(View.VISIBLE);
            cityName.setTextColor(Color.BLACK);

        }
        return rowView;
    }

    private void initViews() {
        cityName = (TextView) rowView.findViewById(R.id.city_name);
        checkImage = (ImageView) rowView.findViewById(R.id.city_check);
    }

}
