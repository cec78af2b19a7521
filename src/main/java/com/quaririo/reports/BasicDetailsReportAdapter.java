package com.quaririo.reports;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaririo.chart.TypefaceLoader;
import com.quaririo.settings.AppSettings;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The basic details report: a row for each calculated point with its zodiac position, its
 * latitude and its house. With two charts the first half of the arrays is chart 1, with its houses
 * in firstHouses, and the second half chart 2, with its houses in houses. A null name is a point
 * that could not be calculated, and has no row.
 */
public class BasicDetailsReportAdapter extends BaseAdapter {
    private final String[] names;
    private final String[] positions;
    private final String[] declinations;
    private final Map<String, Integer> houses;
    private final Map<String, Integer> firstHouses;
    private final List<Integer> rows = new ArrayList<>();
    private final boolean twoCharts;
    private final LayoutInflater inflater;
    private final Typeface glyphs;

    public BasicDetailsReportAdapter(String[] names, String[] positions, String[] declinations,
                                     Map<String, Integer> houses, Map<String, Integer> firstHouses, Context context) {
        this.names = names;
        this.positions = positions;
        this.declinations = declinations;
        this.houses = houses;
        this.firstHouses = firstHouses;
        this.twoCharts = AppSettings.getChartCount(context) > 1;
        this.inflater = LayoutInflater.from(context);
        this.glyphs = TypefaceLoader.loadTypeface(context, "AGAstroB.otf");
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) rows.add(i);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return names[rows.get(position)];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.report_basic_details_row, parent, false);
        int i = rows.get(position);
        boolean firstChart = twoCharts && i < names.length / 2;
        Integer house = (firstChart ? firstHouses : houses).get(names[i]);
        ((TextView) row.findViewById(R.id.point_name)).setText(names[i]);
        TextView positionView = (TextView) row.findViewById(R.id.point_position);
        positionView.setTypeface(glyphs);
        positionView.setText(positions[i]);
        ((TextView) row.findViewById(R.id.point_latitude)).setText(declinations[i]);
        ((TextView) row.findViewById(R.id.point_house)).setText(house == null ? "" : String.valueOf(house + 1));
        return row;
    }
}
