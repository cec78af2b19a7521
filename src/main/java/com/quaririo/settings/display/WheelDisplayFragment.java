/*
 * Builds the wheel display settings screen. It has three toggles for house and aspect drawing, a
 * dark/light background choice, and four summary rows that open list screens for planet colours,
 * sign colours and the two wheel files. initViews copies the current values from the shared
 * SettingsStore into the widgets before setListeners attaches handlers, so those first setChecked
 * calls save nothing back. Toggle and background handlers write each change to SettingsStore at
 * once and restyle the matching labels. The summary rows instead swap in a list fragment in the
 * chart container, and each of those names this screen as its previous screen.
 */
package com.quaririo.settings.display;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.TypefaceLoader;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

public class WheelDisplayFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View rootView;

    /**
     * Loaded from the bundled symbol font in initViews. It is applied to a toggle's label when
     * that toggle is switched off, while the bold default face is used when it is on.
     */
    private Typeface normalTypeface;

    private ToggleButton proportionalHousesToggle, aspectLinesToggle, aspectGlyphsToggle;

    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_wheel_display);

        rootView = inflater.inflate(R.layout.wheel_display, container, false);

        // initViews must run before setListeners. It assigns the toggle fields that setListeners
        // dereferences, and it sets their checked state while no listener is attached, so
        // onCheckedChanged does not fire and re-save the loaded values.
        initViews();

        setListeners();

        return rootView;
    }

    protected void initViews() {
        normalTypeface = TypefaceLoader.loadTypeface(getActivity(), "ETSym2.otf");

        proportionalHousesToggle = (ToggleButton) rootView.findViewById(R.id.on_off_proportional_houses);
        proportionalHousesToggle.setChecked(settings.isProportionalHouses());

        aspectLinesToggle = (ToggleButton) rootView.findViewById(R.id.on_off_aspect_lines);
        aspectLinesToggle.setChecked(settings.isShowAspectLines());

        aspectGlyphsToggle = (ToggleButton) rootView.findViewById(R.id.on_off_aspect_glyphes);
        aspectGlyphsToggle.setChecked(settings.isShowAspectGlyphs());

        TextView textPlanetColorSelected = (TextView) rootView.findViewById(R.id.text_planet_color_selected);
        // Each stored selection is an index into its file-name array, and the label shows the
        // entry at that position. For example, a stored planet palette of 1 shows
        // getPlanetPaletteFiles()[1]. The stored index must be within the array's bounds.
        textPlanetColorSelected.setText(settings.getPlanetPaletteFiles()[settings.getPlanetPalette()]);

        TextView textSignColorSelected = (TextView) rootView.findViewById(R.id.text_sign_color_selected);
        textSignColorSelected.setText(settings.getSignPaletteFiles()[settings.getSignPalette()]);

        TextView textUniWheelSelected = (TextView) rootView.findViewById(R.id.text_uni_wheel_selected);
        textUniWheelSelected.setText(settings.getWheelFilesWh1()[settings.getUniWheel()]);

        TextView textBiWheelSelected = (TextView) rootView.findViewById(R.id.text_bi_wheel_selected);
        textBiWheelSelected.setText(settings.getWheelFilesWh2()[settings.getBiWheel()]);

        // Only the marker for the current background is made visible here. Its label is set bold,
        // and the other label gets the default face.
        if (settings.isDarkBackground()) {
            rootView.findViewById(R.id.select_is_dark).setVisibility(View.VISIBLE);

            ((TextView)rootView.findViewById(R.id.light_background)).setTypeface(Typeface.DEFAULT);
            ((TextView)rootView.findViewById(R.id.dark_background)).setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            rootView.findViewById(R.id.select_is_light).setVisibility(View.VISIBLE);

            ((TextView)rootView.findViewById(R.id.light_background)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView)rootView.findViewById(R.id.dark_background)).setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Handlers are attached only after initViews has set the initial states. The proportional
     * houses toggle is registered last but goes through the same onCheckedChanged as the two
     * aspect toggles.
     */
    protected void setListeners() {
        aspectLinesToggle.setOnCheckedChangeListener(this);
        aspectGlyphsToggle.setOnCheckedChangeListener(this);

        rootView.findViewById(R.id.dark_display).setOnClickListener(this);
        rootView.findViewById(R.id.light_display).setOnClickListener(this);
        rootView.findViewById(R.id.planet_color_selected).setOnClickListener(this);
        rootView.findViewById(R.id.sign_color_selected).setOnClickListener(this);
        rootView.findViewById(R.id.uni_wheel_selected).setOnClickListener(this);
        rootView.findViewById(R.id.bi_wheel_selected).setOnClickListener(this);
        proportionalHousesToggle.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        // The dark and light rows each persist the choice and set both markers explicitly. The
        // other marker may still be visible from initViews or from an earlier tap.
        if (v.getId() == R.id.dark_display) {
            settings.setDarkBackground(getActivity(), true);

            rootView.findViewById(R.id.select_is_dark).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.select_is_light).setVisibility(View.INVISIBLE);

            ((TextView)rootView.findViewById(R.id.light_background)).setTypeface(Typeface.DEFAULT);
            ((TextView)rootView.findViewById(R.id.dark_background)).setTypeface(Typeface.DEFAULT_BOLD);
        } else if (v.getId() == R.id.light_display) {
            settings.setDarkBackground(getActivity(), false);

            rootView.findViewById(R.id.select_is_dark).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.select_is_light).setVisibility(View.VISIBLE);

            ((TextView)rootView.findViewById(R.id.light_background)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView)rootView.findViewById(R.id.dark_background)).setTypeface(Typeface.DEFAULT);
        } else if (v.getId() == R.id.planet_color_selected) {
            // Each of the four summary rows swaps in a new list fragment. That fragment saves the
            // chosen row index and leads back to this screen, which then shows the new selection.
            replaceFragment(new PlanetColorFragment(), R.id.chart, true);
        } else if (v.getId() == R.id.sign_color_selected) {
            replaceFragment(new SignColorFragment(), R.id.chart, true);
        } else if (v.getId() == R.id.uni_wheel_selected) {
            replaceFragment(new UniWheelFragment(), R.id.chart, true);
        } else if (v.getId() == R.id.bi_wheel_selected) {
            replaceFragment(new BiWheelFragment(), R.id.chart, true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One handler serves all three toggles, told apart by view id. Each branch saves the new
        // state, then sets its label bold when on and in the symbol typeface when off.
        if (buttonView.getId() == R.id.on_off_proportional_houses) {
            settings.setProportionalHouses(getActivity(), isChecked);
            if (isChecked) {
                ((TextView)rootView.findViewById(R.id.proportional_houses_text)).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((TextView)rootView.findViewById(R.id.proportional_houses_text)).setTypeface(normalTypeface);
            }
        } else if (buttonView.getId() == R.id.on_off_aspect_lines) {
            settings.setShowAspectLines(getActivity(), isChecked);
            if (isChecked) {
                ((TextView)rootView.findViewById(R.id.aspect_lines_text)).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((TextView)rootView.findViewById(R.id.aspect_lines_text)).setTypeface(normalTypeface);
            }
        } else if (buttonView.getId() == R.id.on_off_aspect_glyphes) {
            settings.setShowAspectGlyphs(getActivity(), isChecked);
            if (isChecked) {
                ((TextView)rootView.findViewById(R.id.aspect_glyphes_text)).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((TextView)rootView.findViewById(R.id.aspect_glyphes_text)).setTypeface(normalTypeface);
            }
        }
    }

    @Override
    protected void showPreviousScreen() {
        // Back and root both lead to the main settings screen, since this screen sits one level
        // below it.
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }
}
