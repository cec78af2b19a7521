/*
 * A list row that shows a chart's name, its birth date and time with the place, and a check icon
 * when the chart is selected. Every constructor inflates the row content into this layout and
 * binds the view fields. bindChart then fills those fields from a ChartItem each time the adapter
 * reuses the row.
 */
package com.quaririo.charts.files;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaririo.chart.model.ChartSubject;
import com.quaririo.chart.model.types.ChartItem;
import com.quaririo.datetime.DateFormats;
import com.cosmicapps.quaririo.R;

import java.util.Date;

public class ChartInFileRowView extends LinearLayout {

    @Bind(R.id.name_chart_from_file)
    TextView mChartNameView;

    @Bind(R.id.description_chart_from_file)
    TextView mDescriptionView;

    @Bind(R.id.check_chart)
    View mCheckIconView;

    public ChartInFileRowView(Context context) {
        super(context);
        inflateContent();
    }

    public ChartInFileRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent();
    }

    public ChartInFileRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent();
    }

    @TargetApi(21)
    public ChartInFileRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateContent();
    }

    private void inflateContent() {
        LayoutInflater.from(getContext()).inflate(R.layout.chart_in_file_row_content, this);
        // Binding must follow inflation, since the fields are looked up among the children just
        // added.
        ButterKnife.bind(this);
    }

    public void bindChart(ChartItem chartItem, boolean sortLastFirst, boolean isSelected) {
        ChartSubject chart = chartItem.getSource().getSubject();

        // sortLastFirst picks the formatted name over the plain one, which is the same choice the
        // list uses when it sorts by name.
        String chartName = sortLastFirst ? chart.getFormattedName() : chart.getName();
        mChartNameView.setText(chartName);

        Date time = chart.getBirthDate().toCalendar().getTime();
        // Builds text such as "<date with era> <time>, <place>, <country>"; place and country are
        // trimmed so stray spaces don't widen the separators.
        String description = DateFormats.formatDateWithEra(time) + " " + DateFormats.formatTime(time)
                +", " + chart.getLocation().getName().trim() +", "+ chart.getLocation().getCountry().trim();
        mDescriptionView.setText(description);

        // GONE rather than INVISIBLE, so an unselected row leaves no blank space where the icon
        // would be.
        mCheckIconView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

}
