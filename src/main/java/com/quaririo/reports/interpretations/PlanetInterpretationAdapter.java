/*
 * Builds the rows of one point's interpretation from SettingsStore data and the loaded
 * interpretation file. The constructor finds the point by name, finds its filtered aspects by
 * point id, and records whether its position exists. getCount and getView then share one row
 * numbering: 0 is the point, 1 its sign, 2 its house, and 3 onward its aspects. Each text is
 * looked up by topic, keyed by point ids, sign, house and aspect type.
 */
package com.quaririo.reports.interpretations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.PlanetPositions;
import com.quaririo.reports.AspectDetail;
import com.quaririo.reports.AspectLists;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.List;

/**
 * Displays the interpretation of one point of the chart: the point itself, its sign and its house
 * (left out when its position failed), then each of its aspects with its strength.
 */
public class PlanetInterpretationAdapter extends BaseAdapter {
    private final Context context;
    private final SettingsStore settings = SettingsStore.getInstance();
    private final InterpretationFile file;
    private final String planet;
    private final PlanetPositions point;
    private final List<AspectDetail> aspects;
    /** False when the point's position failed (-1): its sign and house rows are left out. */
    private final boolean located;

    PlanetInterpretationAdapter(Context context, String planet) {
        this.context = context;
        this.planet = planet;
        this.file = InterpretationFileLoader.loadFile(context);
        this.point = settings.getPointInfo().get(planet);
        // The name must be a key of getPointInfo, since point is used here and in every row.
        this.aspects = AspectLists.getFilteredAspects(point.getPointId());
        this.located = point.getLongitude() != -1;
    }

    @Override
    public int getCount() {
        // For example, a located point with 4 aspects gives 3 + 4 = 7 rows, and an unlocated one
        // gives 1 + 4 = 5.
        return (located ? 3 : 1) + aspects.size();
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
        InterpretationListItemView view = (convertView != null) ? (InterpretationListItemView) convertView :
                (InterpretationListItemView) LayoutInflater.from(context).inflate(R.layout.report_interpretation_list_item, parent, false);
        int id = point.getPointId();
        int sign = (int) ChartUtils.signNumber(point.getLongitude());
        // The houses map holds 0-based numbers, which are shown counting from 1; this lookup runs
        // for every row, so the name must be in getHouses too.
        int house = settings.getHouses().get(planet) + 1;
        String heading;
        String text;
        // Without a position, list positions after 0 skip the sign and house rows: position 1
        // becomes row 3, the first aspect.
        int row = located || position == 0 ? position : position + 2;
        switch (row) {
            case 0:
                heading = planet;
                text = file.getText(InterpretationTopic.PointDef, id);
                break;
            case 1:
                heading = context.getString(R.string.report_interpretations_point_in_sign, planet, sign);
                text = file.getText(InterpretationTopic.PointInSignDef, id, sign);
                break;
            case 2:
                heading = context.getString(R.string.report_interpretations_point_in_house, planet, house);
                text = file.getText(InterpretationTopic.PointInHouseDef, id, house);
                break;
            default:
                AspectDetail aspect = aspects.get(row - 3);
                PlanetPositions from = settings.getPointInfo().get(aspect.firstPlanet);
                PlanetPositions to = settings.getPointInfo().get(aspect.secondPlanet);
                heading = context.getString(R.string.report_interprerations_item_aspect, aspect.firstPlanet,
                        settings.getAspectNames()[aspect.aspectType - 1], aspect.secondPlanet);
                // The influence label is the first line, above the text keyed by both point ids
                // and the aspect type.
                text = InterpretationTextFormatter.getInfluenceLabel(context, aspect) + "\n"
                        + file.getText(InterpretationTopic.PointAspectPointDef, from.getPointId(), aspect.aspectType, to.getPointId());
        }
        view.setContent(heading, InterpretationTextFormatter.formatText(context, text, false));
        // Only the first row, the point itself, gets a section-size heading.
        view.setHeadingSize(position == 0 ? InterpretationListItemView.HeadingSize.SECTION : InterpretationListItemView.HeadingSize.SUBSECTION);
        return view;
    }
}
