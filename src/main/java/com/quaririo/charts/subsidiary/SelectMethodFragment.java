/*
 * Lets the user choose between the composite and relationship methods by storing a tab index in
 * SettingsStore: 0 for composite, 1 for relationship. The current choice is marked by a visible
 * icon and bold text. Tapping either option marks it, stores its index and goes back.
 */
package com.quaririo.charts.subsidiary;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririo.base.BaseFragment;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

public class SelectMethodFragment extends BaseFragment {

    private View rootView;

    private ImageView compositeIcon;
    private ImageView relationshipIcon;

    private TextView relationshipText;
    private TextView compositeText;

    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_select_method);

        rootView = inflater.inflate(R.layout.select_method, container, false);

        bindViews();
        setListeners();

        // Any index other than 0 is shown as relationship, including an unset or unexpected value.
        if (settings.getTabIndex() == 0) {
            compositeIcon.setVisibility(View.VISIBLE);
            relationshipIcon.setVisibility(View.INVISIBLE);
            relationshipText.setTypeface(Typeface.DEFAULT);
            compositeText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            relationshipIcon.setVisibility(View.VISIBLE);
            compositeIcon.setVisibility(View.INVISIBLE);
            relationshipText.setTypeface(Typeface.DEFAULT_BOLD);
            compositeText.setTypeface(Typeface.DEFAULT);
        }

        return rootView;
    }

    protected void bindViews() {
        compositeIcon = (ImageView) rootView.findViewById(R.id.image_composit);
        relationshipIcon = (ImageView) rootView.findViewById(R.id.image_relationship);
        relationshipText = (TextView) rootView.findViewById(R.id.relationship);
        compositeText = (TextView) rootView.findViewById(R.id.composit);
    }

    protected void setListeners() {
        relationshipText.setOnClickListener(new RelationshipClickListener());
        compositeText.setOnClickListener(new CompositeClickListener());
    }

    @Override
    protected void showPreviousScreen() {
        // Back returns to CombinedFragment, the screen this choice belongs to.
        getFragmentManager().beginTransaction().replace(R.id.chart, new CombinedFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    private class CompositeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same marks as onCreateView sets for index 0. The index is stored before navigateBack
            // leaves the screen.
            compositeIcon.setVisibility(View.VISIBLE);
            relationshipIcon.setVisibility(View.INVISIBLE);
            relationshipText.setTypeface(Typeface.DEFAULT);
            compositeText.setTypeface(Typeface.DEFAULT_BOLD);

            settings.setTabIndex(0);

            navigateBack(false);
        }
    }

    private class RelationshipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            relationshipIcon.setVisibility(View.VISIBLE);
            compositeIcon.setVisibility(View.INVISIBLE);
            relationshipText.setTypeface(Typeface.DEFAULT_BOLD);
            compositeText.setTypeface(Typeface.DEFAULT);

            // Index 1 selects relationship. The check in onCreateView must stay in step with the
            // values stored by these two listeners.
            settings.setTabIndex(1);

            navigateBack(false);
        }
    }
}
