/*
 * Binds each AspectDetail of the list to a report_aspect_row view, inflating a row only when no
 * recycled one is passed in, and fills in its two point names, the aspect name and the orb text.
 */
package com.quaririo.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.List;

/**
 * The aspects report: a row for each aspect with its two points, the aspect and the orb, in the
 * order the list is given.
 */
public class AspectsReportAdapter extends ArrayAdapter<AspectDetail> {
    private final SettingsStore settings = SettingsStore.getInstance();

    public AspectsReportAdapter(Context context, List<AspectDetail> aspects) {
        super(context, R.layout.report_aspect_row, aspects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView keeps the list from inflating a new row for each position it shows.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.report_aspect_row, parent, false);
        // aspectType counts from 1 while the name table counts from 0, so type 1 reads
        // getAspectNames()[0].
        AspectDetail aspect = getItem(position);
        ((TextView) row.findViewById(R.id.first_point)).setText(aspect.firstPlanet);
        ((TextView) row.findViewById(R.id.aspect_name)).setText(settings.getAspectNames()[aspect.aspectType - 1]);
        ((TextView) row.findViewById(R.id.second_point)).setText(aspect.secondPlanet);
        ((TextView) row.findViewById(R.id.aspect_orb)).setText(aspect.formatPosition());
        return row;
    }
}
