/*
 * Feeds a list view with the interpretations report. The row sequence is taken once from
 * ReportItems.getReportItems when the adapter is built. getView then picks a layout and a binding
 * from each row's ReportItemType. Chart rows show the first or second chart from AppSettings, and
 * the heading shows the loaded interpretation title in the bundled typeface. Introduction, planet,
 * aspect and conclusion rows share one section layout, and their clicks go to the
 * ReportItemListener. View recycling relies on getItemViewType returning the type's ordinal, so a
 * reused view always has the layout of its own type.
 */
package com.quaririo.reports;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaririo.chart.TypefaceLoader;
import com.quaririo.reports.interpretations.InterpretationFileLoader;
import com.quaririo.reports.interpretations.InterpretationTopic;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.List;

public class ReportInterpretationsAdapter extends BaseAdapter {
    private final Context context;
    private final Typeface typeface;
    /**
     * Fixed at construction and never rebuilt here, so a changed chart count or aspect list needs
     * a new adapter.
     */
    private final List<ReportItems.ReportItem> items;
    private final LayoutInflater inflater;
    private final SettingsStore settings = SettingsStore.getInstance();
    /**
     * Null until setListener is called. Each click handler reads this field at click time, so a
     * listener set after rows are bound still receives their clicks.
     */
    private ReportItemListener listener;

    public interface ReportItemListener {
        void onIntroductionClicked();
        void onAspectClicked(AspectDetail aspect);
        void onPlanetClicked(String name);
        void onConclusionClicked();
    }

    public ReportInterpretationsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Applied only to the heading row.
        this.typeface = TypefaceLoader.loadTypeface(context, "AGAstroB.otf");
        this.items = ReportItems.getReportItems(context);
    }

    public void setListener(ReportItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReportItems.ReportItem item = getReportItem(position);

        // The list passes back a convertView only from a row with the same view type, which keeps
        // the casts in the helpers below valid.
        switch (item.getType()) {
            case CHART_DETAILS: {
                ReportChartDetailsView v = getChartDetailsView(convertView, parent);
                convertView = v;
                bindChartDetails(v, (ReportItems.ChartItem) item);
                break;
            }
            case HEADING:
                convertView = getHeadingView(convertView, parent);
                break;
            case INTRODUCTION:
                convertView = getSectionItemView(convertView,  parent);
                // Each bind call sets the text and replaces the click listener, so a recycled row
                // never keeps the handler of the row it showed before.
                bindIntroduction(convertView);
                break;
            case CONCLUSION:
                convertView = getSectionItemView(convertView,  parent);
                bindConclusion(convertView);
                break;
            case PLANET:
                convertView = getSectionItemView(convertView,  parent);
                bindPlanet(convertView, (ReportItems.PlanetItem)item);
                break;
            case ASPECT:
                convertView = getSectionItemView(convertView,  parent);
                bindAspect(convertView, (ReportItems.AspectItem) item);
                break;
            case DIVIDER:
                // The divider has no data, so a recycled divider is returned unchanged.
                convertView =  (convertView != null)
                        ? convertView : inflater.inflate(R.layout.divider_double, parent, false);
                break;
            default:
                throw new IllegalArgumentException();
        }

        return convertView;
    }

    private ReportChartDetailsView getChartDetailsView(View convertView, ViewGroup parent) {
        return (ReportChartDetailsView) ((convertView != null) ? convertView
                : inflater.inflate(R.layout.report_chart_details_view, parent, false));
    }

    private void bindChartDetails(ReportChartDetailsView v, ReportItems.ChartItem chartItem) {
        // ReportItems only creates chart types 1 and 2, for the first and second chart; any other
        // value throws.
        switch (chartItem.chartType) {
            case 1:
                v.setChart(AppSettings.getFirstChart(context));
                break;
            case 2:
                v.setChart(AppSettings.getSecondChart(context));
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private View getHeadingView(View convertView, ViewGroup parent) {
        TextView heading;

        // A recycled heading keeps the text and typeface it got when inflated, so the title file
        // is loaded only when a new heading view is made.
        if (convertView != null) {
            heading = (TextView) convertView;
        } else {
            heading = (TextView) inflater.inflate(R.layout.report_interpretations_heading_view, parent, false);
            heading.setText(InterpretationFileLoader.loadFile(context).getText(InterpretationTopic.Title));
            heading.setTypeface(typeface);
        }

        return heading;
    }

    private View getSectionItemView(View convertView, ViewGroup parent) {
        return (convertView == null)
                ? inflater.inflate(R.layout.report_interpretations_section_list_item, parent, false)
                : convertView;
    }

    private void bindIntroduction(View v) {
        ((TextView) v.findViewById(android.R.id.text1)).setText(R.string.report_interprerations_item_introduction);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIntroductionClicked();
                }
            }
        });
    }

    private void bindConclusion(View v) {
        ((TextView) v.findViewById(android.R.id.text1)).setText(R.string.report_interprerations_item_conclusion);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConclusionClicked();
                }
            }
        });
    }

    private void bindPlanet(View v, final ReportItems.PlanetItem item) {
        ((TextView) v.findViewById(android.R.id.text1)).setText(item.planetName);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlanetClicked(item.planetName);
                }
            }
        });
    }

    private void bindAspect(View v, final ReportItems.AspectItem item) {
        // aspectType is read as 1-based, so type 1 uses getAspectNames()[0]. The resource string
        // receives the first planet, the aspect name and the second planet, in that order.
        String text = context.getString(R.string.report_interprerations_item_aspect,
                item.aspect.firstPlanet, settings.getAspectNames()[item.aspect.aspectType - 1], item.aspect.secondPlanet);
        ((TextView) v.findViewById(android.R.id.text1)).setText(text);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAspectClicked(item.aspect);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getReportItem(position);
    }

    public ReportItems.ReportItem getReportItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value stays below getViewTypeCount because both come from the same enum.
        return getReportItem(position).getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each of the seven ReportItemType constants.
        return ReportItems.ReportItemType.values().length;
    }
}
