/*
 * Binds saved chart entries to list rows. getView inflates a row layout only when no recycled view
 * is passed in, stores its two text views in a ViewHolder kept as the view's tag, and then fills
 * the title with the chart name and the description with date, time and place. Recycled rows read
 * the holder back from the tag instead of searching the view tree again.
 */
package com.quaririo.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaririo.chart.model.ChartInfo;
import com.quaririo.datetime.DateFormats;
import com.cosmicapps.quaririo.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChartListAdapter extends ArrayAdapter<ChartInfo> {
    private LayoutInflater inflater;
    private View convertView;

    public ChartListAdapter(Context context, List<ChartInfo> charts) {
        // Passing 0 as the layout resource is harmless here because getView is overridden, so
        // ArrayAdapter never inflates a row of its own.
        super(context, 0, 0, charts);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holds the row being bound during this call; it is either the recycled view or, when that
        // is null, a freshly inflated one.
        this.convertView = convertView;

        ViewHolder holder;

        if (this.convertView == null) {
            this.convertView = inflater.inflate(R.layout.chart_one_list, parent, false);

            holder = new ViewHolder();
            holder.setTitleView((TextView) this.convertView.findViewById(R.id.text_one_chart));
            holder.setDescriptionView((TextView) this.convertView.findViewById(R.id.text_description));

            this.convertView.setTag(holder);
        } else {
            holder = (ViewHolder) this.convertView.getTag();
        }

        ChartInfo chart = getItem(position);

        Date date = chart.getDate();

        // A chart with no date is shown with the current time.
        if (date == null) {
            date = Calendar.getInstance().getTime();
        }

        // The result has the form "date-with-era time city, country", for example the date text, a
        // space, the time text, a space, then city and country joined by a comma.
        String description = new StringBuilder(DateFormats.formatDateWithEra(date))
                .append(" ")
                .append(DateFormats.formatTime(date))
                .append(" ")
                .append(chart.getCity())
                .append(", ")
                .append(chart.getCountry())
                .toString();

        holder.getTitleView().setText(chart.getName());
        holder.getDescriptionView().setText(description);

        return this.convertView;
    }

    /**
     * Caches the row's text views so each rebind skips the findViewById lookups.
     */
    static class ViewHolder {
        private TextView titleView;
        private TextView descriptionView;

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public void setDescriptionView(TextView descriptionView) {
            this.descriptionView = descriptionView;
        }
    }
}
