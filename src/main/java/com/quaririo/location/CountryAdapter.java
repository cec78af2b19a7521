/*
 * Supplies the rows of the country list. Each position shows a name, a header section with a title
 * when its row item is marked as a header, and a checkmark only at the selected position. The
 * names come from rows, which ChartUtils.groupByInitial builds from countries, while getCount and
 * getItem read countries itself. Because getView reads rows by the same index as countries, it
 * relies on groupByInitial returning an item for every country position.
 */
package com.quaririo.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririo.chart.ChartUtils;
import com.cosmicapps.quaririo.R;

import java.util.LinkedList;
import java.util.List;

public class CountryAdapter extends BaseAdapter {

    public List<String> countries;
    private LayoutInflater inflater;
    private View v;
    /**
     * Position in countries that gets the visible checkmark, fixed when the adapter is built.
     */
    private int selectedPosition;
    private List<CityListItem> rows;

    public CountryAdapter(Context context, List<String> countries, int selectedPosition) {
        this.countries = countries;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
        this.rows = new LinkedList<>();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int i) {
        return countries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        v = view;
        CountryHolder holder;

        if (v == null) {
            v = inflater.inflate(R.layout.country_list, parent, false);
            holder = new CountryHolder();
            holder.setSubtitleView((TextView) v.findViewById(R.id.text1));
            holder.setFlagView((ImageView) v.findViewById(R.id.img_country));
            holder.setTitleView((TextView) v.findViewById(R.id.title_text));
            holder.setHeaderView(v.findViewById(R.id.title_invisible));
            // rows is rebuilt only when a fresh row view is inflated; recycled rows reuse the last
            // result.
            rows = ChartUtils.groupByInitial(countries);

            v.setTag(holder);
        } else {
            holder = (CountryHolder) v.getTag();
        }
        CityListItem listItem = rows.get(i);
        // Header rows show the header section and its title; other rows hide it with GONE so it
        // takes no space.
        if (listItem.isHeader()) {
            holder.getHeaderView().setVisibility(View.VISIBLE);
            holder.getTitleView().setText(listItem.getTitle());
            holder.getSubtitleView().setText(listItem.getName());
        } else {
            holder.getSubtitleView().setText(listItem.getName());
            holder.getHeaderView().setVisibility(View.GONE);
        }

        holder.getFlagView().setImageResource(R.drawable.checkmark_2x);
        // The checkmark is reset to INVISIBLE on every bind, since a recycled view may still show
        // it from another position; INVISIBLE still keeps its space in the layout.
        holder.getFlagView().setVisibility(View.INVISIBLE);
        if (selectedPosition == i) {
            holder.getFlagView().setVisibility(View.VISIBLE);
        }

        return v;
    }


    static class CountryHolder {
        private TextView subtitleView;
        private ImageView flagView;
        private View headerView;
        private TextView titleView;

        public View getHeaderView() {
            return headerView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void setHeaderView(View headerView) {
            this.headerView = headerView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        public void setSubtitleView(TextView titleView) {
            this.subtitleView = titleView;
        }

        public ImageView getFlagView() {
            return flagView;
        }

        public void setFlagView(ImageView flagView) {
            this.flagView = flagView;
        }
    }
}
