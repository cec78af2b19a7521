/*
 * Shows the chart calculation settings held in SettingsStore and lets the user change them.
 * onCreateView inflates the layout, binds the views and attaches listeners. It then fills in the
 * current values: the zodiac, house system and progressions labels, the parallax toggle, and one
 * selection icon with bold text for each of three paired options. A tap on a pair calls a select
 * method that updates the icons and text and saves to SettingsStore at once. A tap on one of the
 * three label rows opens ZodiacPage, HouseSystemPage or ProgressionsPage, which save their own
 * choice. The previous screen and the root screen are both SettingsFragment.
 */
package com.quaririo.settings.calculation;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaririo.base.BaseFragment;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.TypefaceLoader;
import com.cosmicapps.quaririo.R;

public class ChartCalculationsPage extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated layout. The select methods look their icons up through it, so it must be set before
     * any click arrives.
     */
    private View rootView;
    private ImageView meanMoonIcon;
    private ImageView trueMoonIcon;
    private ImageView differentIcon;
    private ImageView fixedIcon;
    private ImageView trueSelectIcon;
    private ImageView meanSelectIcon;
    /**
     * Parallax label typefaces. They are loaded once in initViews and swapped by onCheckedChanged.
     */
    private Typeface  astroTypeface;
    private Typeface symbolTypeface;
    private TextView zodiacText;
    private TextView houseSystemText;
    private TextView progressionsText;
    private TextView meanMoonText;
    private TextView trueMoonText;
    private TextView fixedText;
    private TextView differentText;
    private TextView trueText;
    private TextView meanText;
    private TextView parallaxText;
    private ToggleButton parallaxToggle;
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        Activity act = getActivity();
        act.setTitle(R.string.title_chart_calculation);
        rootView = inflater.inflate(R.layout.chart_calculation, container, false);
        // initViews has to run before setListeners, which reads the parallaxToggle field that
        // initViews fills in.
        initViews();
        setListeners();

        // The zodiac label is the ayanamsa name at index getZodiac(), the 0-based position
        // that ZodiacPage stores.
        zodiacText.setText(settings.getAyanamsaName(settings.getZodiac()));

        // Listeners are already attached. If the stored value differs from the layout's initial
        // state, this fires onCheckedChanged, which writes the same value back and sets the
        // parallax typeface. If it matches, no callback runs and the label keeps its layout
        // typeface.
        parallaxToggle.setChecked(settings.isTopocentric());

        // HouseSystemPage stores position + 1, so the name index is the stored value minus one.
        // For example, row 0 is saved as 1 and read back here as index 0.
        houseSystemText.setText(settings.getHouseSystemName(settings.getHouseSystem() - 1));
        // Shows the name of the current solar arc mode, which ProgressionsPage saves as a 0-based
        // row position.
        progressionsText.setText(settings.getSolarArcName());

        // Only the icon for the stored choice is made visible; the other keeps its layout
        // visibility. isTrueNode true means "true", false means "mean".
        if(settings.isTrueNode()) {
            trueSelectIcon.setVisibility(View.VISIBLE);
            meanText.setTypeface(Typeface.DEFAULT);
            trueText.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            meanSelectIcon.setVisibility(View.VISIBLE);
            meanText.setTypeface(Typeface.DEFAULT_BOLD);
            trueText.setTypeface(Typeface.DEFAULT);
        }

        // isFixedPartOfFortune true means "fixed", false means "different".
        if(settings.isFixedPartOfFortune()) {
            fixedIcon.setVisibility(View.VISIBLE);
            differentText.setTypeface(Typeface.DEFAULT);
            fixedText.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            differentIcon.setVisibility(View.VISIBLE);
            differentText.setTypeface(Typeface.DEFAULT_BOLD);
            fixedText.setTypeface(Typeface.DEFAULT);
        }

        // isTrueBlackMoon true means the true moon, false means the mean moon.
        if(settings.isTrueBlackMoon()) {
            trueMoonIcon.setVisibility(View.VISIBLE);
            meanMoonText.setTypeface(Typeface.DEFAULT);
            trueMoonText.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            meanMoonIcon.setVisibility(View.VISIBLE);
            meanMoonText.setTypeface(Typeface.DEFAULT_BOLD);
            trueMoonText.setTypeface(Typeface.DEFAULT);
        }
        return rootView;
    }

    /**
     * Binds the view fields and loads both typefaces. The icon fields are the same views that the
     * select methods look up again by id.
     */
    protected void initViews() {
        // icons
        meanMoonIcon = (ImageView) rootView.findViewById(R.id.mean_moon);
        trueMoonIcon = (ImageView) rootView.findViewById(R.id.true_moon);
        meanSelectIcon = (ImageView) rootView.findViewById(R.id.select_is_mean);
        trueSelectIcon = (ImageView) rootView.findViewById(R.id.select_is_true);

        // text views
        zodiacText = (TextView) rootView.findViewById(R.id.text_zodiac_selected);
        houseSystemText = (TextView) rootView.findViewById(R.id.text_house_system_selected);
        progressionsText = (TextView) rootView.findViewById(R.id.text_progressions_selected);

        // toggle
        parallaxToggle = (ToggleButton) rootView.findViewById(R.id.on_off_parallax_moon);

        // icons
        differentIcon = (ImageView) rootView.findViewById(R.id.different);
        fixedIcon = (ImageView) rootView.findViewById(R.id.fixed);

        // load typefaces
        astroTypeface = TypefaceLoader.loadTypeface(getActivity(), "AGAstroB.otf");
        symbolTypeface = TypefaceLoader.loadTypeface(getActivity(), "ETSym2.otf");

        // text views
        meanMoonText = (TextView) rootView.findViewById(R.id.text_mean_moon);
        trueMoonText = (TextView) rootView.findViewById(R.id.text_true_moon);
        differentText = (TextView) rootView.findViewById(R.id.text_different);
        meanText = (TextView) rootView.findViewById(R.id.text_mean);
        trueText = (TextView) rootView.findViewById(R.id.text_true);
        fixedText = (TextView) rootView.findViewById(R.id.text_fixed);
        parallaxText = (TextView) rootView.findViewById(R.id.text_parallax_selected);
    }

    /**
     * Nine rows send taps to onClick, and the parallax toggle sends changes to onCheckedChanged.
     */
    protected void setListeners() {
        rootView.findViewById(R.id.type_different).setOnClickListener(this);
        rootView.findViewById(R.id.type_fixed).setOnClickListener(this);
        rootView.findViewById(R.id.type_is_mean).setOnClickListener(this);
        rootView.findViewById(R.id.type_is_true).setOnClickListener(this);
        rootView.findViewById(R.id.progressions_selected).setOnClickListener(this);
        rootView.findViewById(R.id.zodiac_selected).setOnClickListener(this);
        rootView.findViewById(R.id.house_system_selected).setOnClickListener(this);
        rootView.findViewById(R.id.type_mean_moon).setOnClickListener(this);
        rootView.findViewById(R.id.type_true_moon).setOnClickListener(this);
        parallaxToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The first six ids flip a pair and save the choice immediately. The last three open a
        // subpage with replaceFragment(..., true).
        if(v.getId() == R.id.type_is_mean) {
            selectMeanType();
        } else if(v.getId() == R.id.type_is_true) {
            selectTrueType();
        } else if(v.getId() == R.id.type_different) {
            selectDifferentType();
        } else if(v.getId() == R.id.type_fixed) {
            selectFixedType();
        } else if(v.getId() == R.id.type_mean_moon) {
            selectMeanMoon();
        } else if(v.getId() == R.id.type_true_moon) {
            selectTrueMoon();
        } else if(v.getId() == R.id.progressions_selected) {
             // Labels are read only in onCreateView, so a choice made on a subpage appears once
             // this page's view is created again.
             replaceFragment(new ProgressionsPage(), R.id.chart, true);
        } else if(v.getId() == R.id.zodiac_selected) {
            replaceFragment(new ZodiacPage(), R.id.chart, true);
        } else if(v.getId() == R.id.house_system_selected) {
            replaceFragment(new HouseSystemPage(), R.id.chart, true);
        }
    }

    /**
     * Each select method shows one icon, hides its partner, bolds the chosen text and saves the
     * choice. For this pair, mean saves setTrueNode false and true saves true.
     */
    private void selectMeanType() {
        // Both icons are set explicitly here, unlike in onCreateView, so switching back and forth
        // never leaves both icons visible.
        rootView.findViewById(R.id.select_is_mean).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.select_is_true).setVisibility(View.INVISIBLE);
        meanText.setTypeface(Typeface.DEFAULT_BOLD);
        trueText.setTypeface(Typeface.DEFAULT);
        settings.setTrueNode(getActivity(), false);
    }

    private void selectTrueType() {
        rootView.findViewById(R.id.select_is_mean).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.select_is_true).setVisibility(View.VISIBLE);
        meanText.setTypeface(Typeface.DEFAULT);
        trueText.setTypeface(Typeface.DEFAULT_BOLD);
        settings.setTrueNode(getActivity(), true);
    }

    /**
     * Different saves setFixedPartOfFortune false, and fixed saves true.
     */
    private void selectDifferentType() {
        // These ids are the same views that are held in differentIcon and fixedIcon.
        rootView.findViewById(R.id.different).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.fixed).setVisibility(View.INVISIBLE);
        differentText.setTypeface(Typeface.DEFAULT_BOLD);
        fixedText.setTypeface(Typeface.DEFAULT);
        settings.setFixedPartOfFortune(getActivity(), false);
    }

    private void selectFixedType() {
        rootView.findViewById(R.id.different).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.fixed).setVisibility(View.VISIBLE);
        differentText.setTypeface(Typeface.DEFAULT);
        fixedText.setTypeface(Typeface.DEFAULT_BOLD);
        settings.setFixedPartOfFortune(getActivity(), true);
    }

    /**
     * The mean moon saves setTrueBlackMoon false, and the true moon saves true.
     */
    private void selectMeanMoon() {
        // These ids are the same views that are held in meanMoonIcon and trueMoonIcon.
        rootView.findViewById(R.id.mean_moon).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.true_moon).setVisibility(View.INVISIBLE);
        meanMoonText.setTypeface(Typeface.DEFAULT_BOLD);
        trueMoonText.setTypeface(Typeface.DEFAULT);
        settings.setTrueBlackMoon(getActivity(), false);
    }

    private void selectTrueMoon() {
        rootView.findViewById(R.id.mean_moon).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.true_moon).setVisibility(View.VISIBLE);
        meanMoonText.setTypeface(Typeface.DEFAULT);
        trueMoonText.setTypeface(Typeface.DEFAULT_BOLD);
        settings.setTrueBlackMoon(getActivity(), true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the parallax toggle is handled. Checked uses the AGAstroB typeface and unchecked
        // uses ETSym2. The stored value is what isTopocentric returns when the page is rebuilt.
        if(buttonView.getId() == R.id.on_off_parallax_moon) {
            // The setting is saved before the typeface changes, on every toggle in either
            // direction.
            settings.setTopocentric(getActivity(), isChecked);
            if(isChecked) {
                parallaxText.setTypeface(astroTypeface);
            } else {
                parallaxText.setTypeface(symbolTypeface);
            }
        }
    }

    @Override
    protected void showPreviousScreen() {
        // Back and root both lead to a new SettingsFragment instance.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.chart, new SettingsFragment())
                .commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.chart, new SettingsFragment())
                .commit();
    }
}
