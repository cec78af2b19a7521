/*
 * Edits one orb cell of an aspect with a seek bar in quarter-degree steps and writes it back when
 * the home item is chosen. onCreateView shows the cell picked by pointType and direction, and
 * onProgressChanged keeps orb and the text in step with the bar. onOptionsItemSelected stores orb
 * into the cell picked by mode, saves the set to its '.asp1' file, reloads settings and goes back.
 * Reading and writing both index orbs as [direction][point type][0], the same cells AspectAdapter
 * shows.
 */
package com.quaririo.settings.aspects;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaririo.base.BaseFragment;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.TypefaceLoader;
import com.cosmicapps.quaririo.R;

/**
 * Edits one orb of one row. setAspectName, setPointType, setDirection, setMode and setAspectIndex
 * must all be called before the view is created, because pointType, direction and mode are
 * dereferenced without a null check. They are kept in the saved state for a re-created screen.
 */
public class AspectOrbFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView directionView, nameAspectView, degreesText, pointTypeView;
    private View detailView;
    private SettingsStore settings = SettingsStore.getInstance();
    private String pointType, direction, aspectName;
    private Typeface typeface;
    /**
     * The value that gets saved: the exact stored orb until the bar moves, then the bar's
     * quarter-degree value.
     */
    private double orb;
    /**
     * Index into settings.getAspectSet().getAspects().
     */
    private int aspectIndex;
    /**
     * One of four strings such as Applying-Luminary, which picks the cell to write; any other
     * value leaves the text unchanged as the bar moves and writes no cell.
     */
    private String mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a re-created fragment has saved state; a fresh one relies on the setters being
        // called before it is shown.
        if (savedInstanceState != null) {
            aspectName = savedInstanceState.getString("aspect_name");
            pointType = savedInstanceState.getString("point_type");
            direction = savedInstanceState.getString("direction");
            mode = savedInstanceState.getString("mode");
            aspectIndex = savedInstanceState.getInt("aspect_index");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("aspect_name", aspectName);
        outState.putString("point_type", pointType);
        outState.putString("direction", direction);
        outState.putString("mode", mode);
        outState.putInt("aspect_index", aspectIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        showsUp = true;
        getActivity().setTitle(R.string.title_edit_aspect_orb);
        // Inflate the layout for this fragment
        detailView = inflater.inflate(R.layout.aspect_set_detail, container, false);
        initViews();
        // If pointType and direction match none of these four pairs, the bar and text are left as
        // laid out and orb stays 0.
        if (pointType.equals("Luminary") && direction.equals("Applying"))
            updateDisplay(settings.getAspectSet().getAspects().get(aspectIndex).getOrbs()[0][0][0]);
        else if (pointType.equals("Luminary") && direction.equals("Separating"))
            updateDisplay(settings.getAspectSet().getAspects().get(aspectIndex).getOrbs()[1][0][0]);
        else if (pointType.equals("Other") && direction.equals("Applying"))
            updateDisplay(settings.getAspectSet().getAspects().get(aspectIndex).getOrbs()[0][1][0]);
        else if (pointType.equals("Other") && direction.equals("Separating"))
            updateDisplay(settings.getAspectSet().getAspects().get(aspectIndex).getOrbs()[1][1][0]);

        nameAspectView.setText(aspectName);
        pointTypeView.setText(pointType);
        directionView.setText(direction);
        return detailView;
    }

    /**
     * Minutes come from ChartUtils.arcMinutes without padding, so zero minutes shows as 0 rather
     * than the 00 of AspectAdapter.formatDegrees. If setProgress changes the bar and mode is one
     * of the four, onProgressChanged then replaces this text with the quarter-degree value, so 7.6
     * ends as 7°30'.
     */
    private void updateDisplay(double orb) {
        int orbMinutes = ChartUtils.arcMinutes(orb);
        String degrees = Integer.toString((int)orb);
        String minutes = Integer.toString(orbMinutes);
        String degreesMinutes = new StringBuilder(degrees).append("°").append(minutes).append("'").toString();

        degreesText.setText(degreesMinutes);
        // The listener is already attached in initViews, so setProgress also runs
        // onProgressChanged when the value changes. The stored orb is kept until the bar moves.
        seekBar.setProgress(toProgress(orb));
        // This comes after setProgress: for 7.6, onProgressChanged has just set orb to 7.5, and
        // this puts 7.6 back.
        this.orb = orb;
    }

    protected void initViews() {
        seekBar = (SeekBar) detailView.findViewById(R.id.seek);
        directionView = (TextView) detailView.findViewById(R.id.nameDirection);
        pointTypeView = (TextView) detailView.findViewById(R.id.namePointType);
        nameAspectView = (TextView) detailView.findViewById(R.id.nameAspect);
        degreesText = (TextView) detailView.findViewById(R.id.degrees);

        typeface = TypefaceLoader.loadTypeface(getActivity(), "AGAstroB.otf");
        degreesText.setTypeface(typeface);

        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Four steps per degree, 15 arc-minutes each: 7.5° gives 30. The cast truncates, so 7.6° also
     * gives 30; saving without moving the bar keeps 7.6.
     */
    private int toProgress(double degrees) {
        return (int) (60 * degrees / 15);
    }

    /**
     * The quarter-degree steps past the whole degree, in minutes: progress 31 gives 465 % 60 = 45.
     */
    private double minutesPart(int progress) {
        return (progress * 15) % 60;
    }

    /**
     * The inverse of toProgress: progress 31 gives 7.75.
     */
    private double degreesFromProgress(int progress) {
        double result = ((double) progress * 15) / 60;
        return result;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        orb = degreesFromProgress(progress);

        String degrees = Integer.toString((int)orb);
        String minutes = Integer.toString((int)minutesPart(progress));
        String degreesMinutes = new StringBuilder(degrees).append("°").append(minutes).append("'").toString();
        if (mode.equals("Applying-Luminary"))
            degreesText.setText(degreesMinutes);
        else if (mode.equals("Separating-Luminary"))
            degreesText.setText(degreesMinutes);
        else if (mode.equals("Applying-Other"))
            degreesText.setText(degreesMinutes);
        else if (mode.equals("Separating-Other"))
            degreesText.setText(degreesMinutes);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The cell is chosen by mode, written in place and set back on the aspect. The
                // aspect set is then saved before settings are reloaded.
                double[][][] orbs = settings.getAspectSet().getAspects().get(aspectIndex).getOrbs();
                // If mode matches none of the four, no cell changes, but the set is still saved
                // and the screen still goes back.
                if (mode.equals("Applying-Luminary"))
                    orbs[0][0][0] = orb;
                else if (mode.equals("Separating-Luminary"))
                    orbs[1][0][0] = orb;
                else if (mode.equals("Applying-Other"))
                    orbs[0][1][0] = orb;
                else if (mode.equals("Separating-Other"))
                    orbs[1][1][0] = orb;
                settings.getAspectSet().getAspects().get(aspectIndex).setOrbs(orbs);
                // The same file name that AspectAdapter.toggleChevron writes: the set title plus
                // .asp1.
                ChartUtils.writeAspectSetFile(getActivity(), settings.getAspectSet(), settings.getAspectSet().getTitle() + ".asp1");
                settings.reloadSettings(getActivity());
                navigateBack(false);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void showPreviousScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new AspectListFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();

    }

    public void setAspectName(String aspect) {
        this.aspectName = aspect;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * itemId is the row position that AspectAdapter passed.
     */
    public void setAspectIndex(int itemId) {
        this.aspectIndex = itemId;
    }
}
