/*
 * Feeds a list view of cities. Each position shows one City's name, its region when it has one, a
 * letter header where the first letter changes, and a check mark at the selected position. The
 * header flags come from a CityRow list, which is rebuilt from cities whenever a new row view is
 * inflated. Recycled views get their subviews from a ViewHolder kept in the view's tag.
 */
package com.quaririo.location;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cosmicapps.quaririo.R;

import java.util.LinkedList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {
    /**
     * Positions in this list match adapter positions and the positions in rows.
     */
    public List<City> cities;
    private LayoutInflater inflater;
    private List<CityRow> rows;
    private Context context;
    /**
     * The position in cities that gets the check mark; a value outside the list marks none.
     */
    private int selectedIndex;
    private View rowView;

    public CityListAdapter(Context context, List<City> cities, int selectedIndex) {
        this.cities = cities;
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.inflater = LayoutInflater.from(context);
        // Empty until the first row view is inflated in getView.
        this.rows = new LinkedList<CityRow>();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int index) {
        return cities.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an id names the same city only while the list is
        // unchanged.
        return index;
    }

    @Override public View getView(int position, View converView, ViewGroup parent) {
        rowView = converView;
        ViewHolder viewHolder;

        // a view hasn't been inflated
        if (rowView == null) {
            // Only a fresh view looks up its subviews and rebuilds the rows list. Recycled views
            // reuse their holder and the rows built last.
            rowView = inflater.inflate(R.layout.city_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.setCheckIcon((ImageView) rowView.findViewById(R.id.city_check));
            viewHolder.setCityName((TextView) rowView.findViewById(R.id.city_name));
            viewHolder.setCountyName((TextView) rowView.findViewById(R.id.county));
            viewHolder.setCountyLayout(rowView.findViewById(R.id.layout_for_county));
            viewHolder.setTitleText((TextView) rowView.findViewById(R.id.title_text));
            viewHolder.setTitleLayout(rowView.findViewById(R.id.title_invisible));
            rows = buildRows(cities);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Fill the information
        viewHolder.getCheckIcon().setImageResource(R.drawable.checkmark_2x);
        // The icon is reset on every call, because a recycled view may still show the check from
        // another position.
        viewHolder.getCheckIcon().setVisibility(View.INVISIBLE);

        // Hide the county row if not available
        if (rows.get(position).getCity().getRegion().length() < 1) {
            // set row height
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, context.getResources()
                    .getDisplayMetrics());
            // Without a region, the county layout gets a fixed height of 47dp and is hidden. A
            // region makes it visible again, which recycled views need.
            viewHolder.getCountyLayout().setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, pixels));
            viewHolder.getCountyLayout().setVisibility(View.GONE);
        } else {
            viewHolder.getCountyLayout().setVisibility(View.VISIBLE);
            viewHolder.getCountyName().setText(rows.get(position).getCity().getRegion());
        }

        CityRow currentRow = rows.get(position);

        // Header visibility is set on every call for the same recycling reason.
        if (currentRow.isHeader()) {
            viewHolder.getTitleLayout().setVisibility(View.VISIBLE);
            viewHolder.getTitleText().setText(currentRow.getTitle());
        } else {
            viewHolder.getTitleLayout().setVisibility(View.GONE);
        }

        // And city name
        viewHolder.getCityName().setText(rows.get(position).getCity().getName());

        // Show a checkmark for matching city
        if (selectedIndex == position) viewHolder.getCheckIcon().setVisibility(View.VISIBLE);


        return rowView;


    }

    // Determine which rows need headers and assign values to each row
    private List<CityRow> buildRows(List<City> lst) {
        String currentTitle = null; // title for current row
        List<CityRow> result = new LinkedList<CityRow>();

        for (int ii = 0; ii < lst.size(); ii++) {
            CityRow row = new CityRow();
            row.setCity(lst.get(ii));
            // Names must be non-empty, since their first character is taken. Example: "Aba",
            // "abc", "Bonn" give headers at positions 0 ("A") and 2 ("B"); "abc" joins the "A"
            // group because letters are compared ignoring case.
            String s = lst.get(ii).getName().substring(0, 1);
            if (currentTitle == null) { // first row
                row.setHeader(true);
                currentTitle = s;
                row.setTitle(currentTitle);
            } else if (!currentTitle.equalsIgnoreCase(s)) { // new letter group
                row.setHeader(true);
                currentTitle = s;
                row.setTitle(currentTitle);
            } else if (currentTitle.equalsIgnoreCase(s)) {
                row.setHeader(false);
            }
            result.add(row);
        }
        return result;
    }

    /**
     * Holds a row's subviews so that getView looks them up only when the row is inflated.
     */
    static class ViewHolder {
        private ImageView checkIcon;
        private TextView cityName;
        private TextView countyName;
        private View countyLayout;
        private View titleLayout;
        private TextView titleText;

        public View getTitleLayout() {
            return titleLayout;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public void setTitleLayout(View titleLayout) {
            this.titleLayout = titleLayout;
        }

        public void setTitleText(TextView titleText) {
            this.titleText = titleText;
        }

        public TextView getCityName() {
            return cityName;
        }

        public void setCityName(TextView cityName) {
            this.cityName = cityName;
        }

        public TextView getCountyName() {
            return countyName;
        }

        public void setCountyName(TextView countyName) {
            this.countyName = countyName;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public void setCheckIcon(ImageView checkIcon) {
            this.checkIcon = checkIcon;
        }

        public View getCountyLayout() {
            return countyLayout;
        }

        public void setCountyLayout(View countyLayout) {
            this.countyLayout = countyLayout;
        }
    }
}
