/*
 * A one-row list adapter for a single whole-chart topic. getView reuses the given row or inflates
 * the interpretation list item, fetches the topic's text through InterpretationFileLoader and
 * formats it with InterpretationTextFormatter. It then sets that text under the heading string
 * resource passed to the constructor.
 */
package com.quaririo.reports.interpretations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cosmicapps.quaririo.R;

/**
 * Displays the text of one whole-chart topic, such as the introduction, under a heading.
 */
public class TopicInterpretationAdapter extends BaseAdapter {
    private final Context context;
    private final int headingResource;
    private final InterpretationTopic topic;

    TopicInterpretationAdapter(Context context, int headingResource, InterpretationTopic topic) {
        this.context = context;
        this.headingResource = headingResource;
        this.topic = topic;
    }

    @Override
    public int getCount() {
        // Exactly one row, so getView is only ever asked for position 0.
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
        InterpretationListItemView view = (convertView != null) ? (InterpretationListItemView) convertView :
                (InterpretationListItemView) LayoutInflater.from(context).inflate(R.layout.report_interpretation_list_item, parent, false);
        // The text is fetched and formatted again on each getView call rather than kept in a
        // field.
        String text = InterpretationFileLoader.loadFile(context).getText(topic);
        view.setHeading(headingResource, InterpretationTextFormatter.formatText(context, text, false));
        return view;
    }
}
