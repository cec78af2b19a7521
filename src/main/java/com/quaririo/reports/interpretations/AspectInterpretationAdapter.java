/*
 * Shows one aspect between two chart points as a single list row. The constructor loads the
 * interpretation file chosen for the current charts, and getView reuses or inflates a row view
 * that bindAspect then fills. bindAspect looks both points up in the settings' point map and
 * builds a heading and an orb line from string resources. It then reads the aspect text from the
 * file by point ids and aspect type, and passes it through the name and gender formatter before
 * setting it on the view.
 */
package com.quaririo.reports.interpretations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaririo.chart.model.PlanetPositions;
import com.quaririo.reports.AspectDetail;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

/**
 * Displays an aspect interpretation.
 */
public class AspectInterpretationAdapter extends BaseAdapter {

    private final AspectDetail aspect;
    private final SettingsStore settings = SettingsStore.getInstance();
    private final Context context;
    private final LayoutInflater inflater;
    private final InterpretationFile interpretationFile;

    /**
     * The loader returns the file already opened for the same file type when there is one, so
     * building many adapters does not parse the file again.
     */
    AspectInterpretationAdapter(Context context, AspectDetail aspect) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.aspect = aspect;
        this.interpretationFile = InterpretationFileLoader.loadFile(context);
    }

    @Override
    public int getCount() {
        // The list has exactly one row, the aspect itself, so there is never a position other than
        // 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of report_interpretation_list_item must be an InterpretationListItemView, or
        // this cast fails.
        InterpretationListItemView view = (convertView != null) ? (InterpretationListItemView) convertView :
                (InterpretationListItemView) inflater.inflate(R.layout.report_interpretation_list_item, parent, false);

        bindAspect(view);
        return view;
    }

    private void bindAspect(InterpretationListItemView view) {
        // Both planet names must be keys in the point map; the entries found supply the ids used
        // for the file lookup.
        PlanetPositions fromPoint = settings.getPointInfo().get(aspect.firstPlanet);
        PlanetPositions toPoint = settings.getPointInfo().get(aspect.secondPlanet);

        // aspectType is 1-based, so type 1 reads the first entry of the aspect name array.
        String aspectName = context.getResources().getString(R.string.report_interpretations_synastry_aspect_heading,
                aspect.firstPlanet, settings.getAspectNames()[aspect.aspectType - 1], aspect.secondPlanet);

        String aspectOrb = context.getResources().getString(R.string.report_interpretations_synastry_aspect_orb, aspect.formatPosition());

        // Each point's id is passed as the 1-based point number the file lookup expects.
        String rawText = interpretationFile.getText(InterpretationTopic.PointAspectPointDef, fromPoint.getPointId(),
                aspect.aspectType, toPoint.getPointId());
        // When the first point has the lower id, the formatter swaps which chart counts as
        // person 1 and person 2.
        boolean personBFirst = fromPoint.getPointId() < toPoint.getPointId();
        String text = InterpretationTextFormatter.formatText(context, rawText, personBFirst).toString();

        view.setContent(aspectName, aspectOrb + "\n" + text);
    }
}
