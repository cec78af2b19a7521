/*
 * Screen that shows one kind of interpretation in a list. The static factories put the kind into
 * the fragment's arguments, with a planet name or an aspect where needed. onCreate reads them
 * back, so they survive the fragment being recreated. Once the view is created and bound,
 * createAdapter picks the adapter for that kind. Both back navigation and going to the root
 * replace the chart container with a new reports screen.
 */
package com.quaririo.reports.interpretations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaririo.base.BaseFragment;
import com.quaririo.reports.AspectDetail;
import com.quaririo.reports.ReportsFragment;
import com.quaririo.chart.NullGuard;
import com.cosmicapps.quaririo.R;

public class InterpretationsFragment extends BaseFragment {

    @Bind(android.R.id.list)
    ListView listView;

    private InterpretationType type;
    private String planet;
    private AspectDetail aspect;

    public static InterpretationsFragment newIntroduction() {
        return newInstance(InterpretationType.INTRODUCTION, null, null);
    }

    public static InterpretationsFragment newPlanet(String planetName) {
        return newInstance(InterpretationType.PLANET, planetName, null);
    }

    public static InterpretationsFragment newAspect(AspectDetail aspect) {
        return newInstance(InterpretationType.ASPECT, null, aspect);
    }

    public static InterpretationsFragment newConclusion() {
        return newInstance(InterpretationType.CONCLUSION, null, null);
    }

    /**
     * Arguments that a type does not use are stored as null, and the bundle keys must match those
     * read in onCreate.
     */
    private static InterpretationsFragment newInstance(InterpretationType type, String planet, AspectDetail aspect) {
        InterpretationsFragment fragment = new InterpretationsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        bundle.putString("planet", planet);
        bundle.putParcelable("aspect", aspect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = (InterpretationType) getArguments().getSerializable("type");
        planet = getArguments().getString("planet");
        aspect = getArguments().getParcelable("aspect");
        // Only the type is required; a planet or aspect adapter gets whatever value was stored,
        // including null.
        NullGuard.requireNonNull(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.report_interpretations_heading);
        return inflater.inflate(R.layout.interpretations_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the adapter is set, since listView is assigned by this call.
        ButterKnife.bind(this, view);
        listView.setAdapter(createAdapter());
    }

    private ListAdapter createAdapter() {
        BaseAdapter ret;
        switch (type) {
            case INTRODUCTION:
                ret = new TopicInterpretationAdapter(getActivity(), R.string.report_interprerations_subheading_introduction, InterpretationTopic.Introduction);
                break;
            case CONCLUSION:
                ret = new TopicInterpretationAdapter(getActivity(), R.string.report_interprerations_subheading_conclusion, InterpretationTopic.CopyrightDef);
                break;
            case PLANET:
                // Adapters take the activity as their context, and they load the interpretation
                // file from its assets.
                ret = new PlanetInterpretationAdapter(getActivity(), planet);
                break;
            case ASPECT:
                ret = new AspectInterpretationAdapter(getActivity(), aspect);
                break;
            default:
                // Reached only if a new type is added without a matching case here.
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return ret;
    }

    @Override
    protected void showPreviousScreen() {
        // Back navigation opens a new reports screen in the chart container instead of popping the
        // back stack.
        getFragmentManager().beginTransaction()
                .replace(R.id.chart, new ReportsFragment())
                .commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction()
                .replace(R.id.chart, new ReportsFragment())
                .commit();
    }

    /**
     * Stored in the arguments bundle under the key "type" as a serializable value.
     */
    public enum InterpretationType {
        INTRODUCTION, PLANET, ASPECT, CONCLUSION
    }
}
