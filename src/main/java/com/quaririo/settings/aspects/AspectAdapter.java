/*
 * Binds one list row per aspect of a chart's aspect set, showing the aspect's symbol, name, angle
 * and four orb cells (applying or separating, luminary or other), plus a toggle that expands the
 * row's toolbar. getView fills a ViewHolder cached on the row view from the aspect at the same
 * position, shows the set header only on row 0, and records the view in rowViews. A toggle tap
 * changes the aspect's enabled flag in SettingsStore's aspect set, saves that set to its '.asp1'
 * file and rebinds the list. A tap on an orb cell goes to the AspectSelectionListener with the
 * row's label and that cell's point type, direction and mode strings.
 */
package com.quaririo.settings.aspects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaririo.chart.model.CelestialBody;
import com.quaririo.chart.model.ChartData2;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.ChartUtils;
import com.cosmicapps.quaririo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for every tappable view in its rows; onClick tells them apart by
 * view id and reads the row position from the view's tag.
 */
public class AspectAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Shared settings singleton; it supplies the symbol font characters and holds the aspect set
     * that toggleChevron changes and saves.
     */
    private SettingsStore settings;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Row labels passed to the listener; their length is the row count, so aspects must have at
     * least as many entries or getView throws on get(position).
     */
    private String[] names;
    /**
     * Read by position in getView for every value a row shows.
     */
    private List<CelestialBody> aspects;
    private Typeface typeface;
    /**
     * Receives orb cell taps; AspectListFragment passes itself here.
     */
    private AspectSelectionListener listener;
    /**
     * Passed as is to every onAspectSelected call.
     */
    private AspectArgs args;
    /**
     * Holds the view last bound for each position; a recycled view replaces the one before it.
     * toggleChevron finds the toolbar to show or hide through this map.
     */
    private Map<Integer, View> rowViews;
    /**
     * Source of the header texts shown on row 0.
     */
    private ChartData2 chartData;
    /**
     * The row getView is binding; updateToggleState finds the row container through this field, so
     * it can only be called from getView after this is set.
     */
    private View rowView;

    /**
     * The aspects list is taken from chartData2 once here and read again on every bind, so flags
     * changed on these aspect objects appear after notifyDataSetChanged.
     */
    public AspectAdapter(AspectSelectionListener listener, Context context, String[] names, Typeface typeface, ChartData2 chartData2) {
        this.typeface = typeface;
        this.names = names;
        this.listener = listener;
        this.aspects = chartData2.getAspects();
        this.chartData = chartData2;

        settings = SettingsStore.getInstance();
        this.context = context;
        inflater = LayoutInflater.from(context);
        rowViews = new HashMap<>();
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Either inflates the row and caches its child views in a ViewHolder, or reuses the holder
     * tagged on convertView, and then rebinds every field from aspects.get(position). Each
     * visibility is reset before it is set for this position, because a recycled view still
     * carries the state of the row it showed last.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        rowView = convertView;
        ViewHolder holder;
        // A new view is built only when the ListView has none to recycle; storing the holder as
        // the view's tag lets later binds skip the lookups.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.aspect_set_list_item, parent, false);

            holder = new ViewHolder();
            holder.setNameAspects(rowView.findViewById(R.id.name_aspects));
            holder.setDescriptionAspects(rowView.findViewById(R.id.description_aspects));

            holder.setDegreesAspect((TextView) rowView.findViewById(R.id.degrees_aspect));

            holder.setTextDegreesAppLum((TextView) rowView.findViewById(R.id.text_degrees_app_lum));
            holder.setTextDegreesSepLum((TextView) rowView.findViewById(R.id.text_degrees_sep_lum));
            holder.setTextDegreesAppOther((TextView) rowView.findViewById(R.id.text_degrees_app_other));
            holder.setTextDegreesSepOther((TextView) rowView.findViewById(R.id.text_degrees_sep_other));

            holder.setImgGo1((ImageView) rowView.findViewById(R.id.img_go_1));
            holder.setImgGo2((ImageView) rowView.findViewById(R.id.img_go_2));
            holder.setImgGo3((ImageView) rowView.findViewById(R.id.img_go_3));
            holder.setImgGo4((ImageView) rowView.findViewById(R.id.img_go_4));

            holder.setAspectName((TextView) rowView.findViewById(R.id.aspect_name));
            holder.setAspectDescription((TextView) rowView.findViewById(R.id.aspect_description));
            holder.setNameAspect((TextView) rowView.findViewById(R.id.name_aspect));
            holder.setTitle((TextView) rowView.findViewById(R.id.title));
            holder.setChevroneTextSymbol((TextView) rowView.findViewById(R.id.chevrone_text_symbol));
            holder.setToolbar(rowView.findViewById(R.id.toolbar));
            holder.setChevroneBtn((ToggleButton) rowView.findViewById(R.id.chevrone_btn));
            holder.setApplyingLuminary(rowView.findViewById(R.id.applying_luminary));
            holder.setApplyingOther(rowView.findViewById(R.id.applying_other));
            holder.setSeparatingOther(rowView.findViewById(R.id.separating_other));
            holder.setSeparatingLuminary(rowView.findViewById(R.id.separating_luminary));

            rowView.setTag(holder);
        }
        else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Hidden first and shown again only for position 0, so a recycled first row does not leave
        // the header on some other row.
        holder.getNameAspects().setVisibility(View.GONE);
        holder.getDescriptionAspects().setVisibility(View.GONE);
        // The header texts are written on every row, even where they stay hidden.
        bindHeader(holder);
        holder.getNameAspect().setText(aspects.get(position).getShortName());
        holder.getTitle().setText("Aspect - " + aspects.get(position).getName());
        holder.getTitle().setTypeface(typeface);
        holder.getTitle().setTextColor(Color.BLACK);
        // Hidden here and shown again by updateToggleState only for an expanded aspect.
        holder.getToolbar().setVisibility(View.GONE);
        // The angle goes through formatDegrees; if arcMinutes returns 0 for 120.0, the text is
        // 120°00'.
        holder.getDegreesAspect().setText(formatDegrees((aspects.get(position).getAngle())));


        if (position==0) {
            holder.nameAspects.setVisibility(View.VISIBLE);
            holder.getDescriptionAspects().setVisibility(View.VISIBLE);
        }

        // Must run after the toolbar is hidden above, so only an expanded aspect ends up showing
        // it.
        updateToggleState(aspects.get(position).getEnabledFlag(), holder);

        // The tag carries the position to onClick and toggleChevron; it is set on every bind
        // because a recycled button moves between positions.
        holder.getChevroneBtn().setTag(position);
        holder.getChevroneBtn().setOnClickListener(this);

        // The symbol character chosen below is drawn with the typeface passed in.
        holder.getChevroneTextSymbol().setTypeface(typeface);
        // Font characters are indexed by id - 1, so aspect ids are expected to start at 1. An id
        // of 0, or one above the array length, throws.
        holder.getChevroneTextSymbol().setText(settings.getFontChars()[aspects.get(position).getId() - 1]);

        holder.getImgGo1().setTag(position);

        // Each orb cell is tagged with the position so onClick can name the row; the four cells
        // differ only in their orbs indices and in the strings onClick sends.
        holder.getApplyingLuminary().setTag(position);
        holder.getApplyingLuminary().setOnClickListener(this);
        // The first orbs index picks applying (0) or separating (1), and the second picks
        // luminary (0) or other (1). AspectOrbFragment reads and writes the same four cells.
        holder.getTextDegreesAppLum().setText(formatDegrees(aspects.get(position).getOrbs()[0][0][0]));

        holder.getImgGo2().setTag(position);

        holder.getSeparatingLuminary().setTag(position);
        holder.getSeparatingLuminary().setOnClickListener(this);
        holder.getTextDegreesSepLum().setText(formatDegrees(aspects.get(position).getOrbs()[1][0][0]));

        holder.getImgGo3().setTag(position);

        holder.getApplyingOther().setTag(position);
        holder.getApplyingOther().setOnClickListener(this);
        holder.getTextDegreesAppOther().setText(formatDegrees(aspects.get(position).getOrbs()[0][1][0]));

        holder.getImgGo4().setTag(position);

        holder.getSeparatingOther().setTag(position);
        holder.getSeparatingOther().setOnClickListener(this);
        holder.getTextDegreesSepOther().setText(formatDegrees(aspects.get(position).getOrbs()[1][1][0]));

        // A recycled view now shows this position, so the latest bind is the one kept
        rowViews.put(position, rowView);


        return rowView;
    }

    /**
     * The degrees part comes from an int cast, which truncates, so 7.9 gives 7; the minutes part
     * is whatever ChartUtils.arcMinutes returns. Zero minutes is written as 00, and any other
     * count is written without padding, so 5 minutes reads 7°5'. It is used for both the angle and
     * the orb cells.
     */
    public static String formatDegrees(double degrees) {
        return ChartUtils.arcMinutes(degrees) == 0 ? new StringBuilder(Integer.toString((int) degrees)).append("°").append("00").append("'").toString() :
                new StringBuilder(Integer.toString((int) degrees)).append("°").append(Integer.toString(ChartUtils.arcMinutes(degrees))).append("'").toString();
    }

    /**
     * Shows or hides the toolbar and picks the row background from the aspect's enabled flag. Any
     * value other than 0xFFFF, including the 0 that toggleChevron writes on collapse, gives the
     * collapsed look.
     */
    private void updateToggleState(int newState, ViewHolder holder) {
        View man = rowView.findViewById(R.id.man);
        // The padding is saved because setBackgroundResource applies the new drawable's own
        // padding.
        int bottom = man.getPaddingBottom();
        int top = man.getPaddingTop();
        int right = man.getPaddingRight();
        int left = man.getPaddingLeft();

        // 65535 marks an expanded row
        if (newState == 65535) {
            holder.getChevroneBtn().setChecked(true);
            // Undoes the margin a collapse gave it
            ((LinearLayout.LayoutParams) holder.getToolbar().getLayoutParams()).bottomMargin = 0;
            holder.getToolbar().setVisibility(View.VISIBLE);

            man.setBackgroundResource(R.drawable.row_top_with_divider);
        }
        else {
            holder.getChevroneBtn().setChecked(false);
            // The toolbar's bottom margin is left unchanged here; only toggleChevron sets it to
            // -50.
            holder.getToolbar().setVisibility(View.GONE);

            man.setBackgroundResource(R.drawable.box_bg);
        }

        // Puts back the padding read above, so both backgrounds keep the same insets.
        man.setPadding(left, top, right, bottom);
    }

    /**
     * The header name goes to the description view and the chart title goes to the name view.
     */
    private void bindHeader(ViewHolder holder) {
        holder.getAspectDescription().setText(chartData.getHeader().getName());
        holder.getAspectName().setText(chartData.getTitle());
    }

    /**
     * The ids differ, so at most one branch runs. Each orb branch passes the row's label, point
     * type, direction and a mode string; the mode must equal one of the four that
     * AspectOrbFragment compares, or that screen changes no cell.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chevrone_btn) {
            toggleChevron(view);
        }

        if (view.getId() == R.id.applying_luminary) {
            // The tag is the Integer position set in getView, so it always indexes within names.
            listener.onAspectSelected(names[(Integer) view.getTag()], "Luminary", "Applying", "Some4", (Integer) view.getTag(), "Applying-Luminary", args);
        }
        if (view.getId() == R.id.separating_luminary) {
            listener.onAspectSelected(names[(Integer) view.getTag()], "Luminary", "Separating", "Some4", (Integer) view.getTag(), "Separating-Luminary", args);

        }
        if (view.getId() == R.id.applying_other) {
            listener.onAspectSelected(names[(Integer) view.getTag()], "Other", "Applying", "Some4", (Integer) view.getTag(), "Applying-Other", args);

        }
        if (view.getId() == R.id.separating_other) {
            listener.onAspectSelected(names[(Integer) view.getTag()], "Other", "Separating", "Separating", (Integer) view.getTag(), "Separating-Other", args);
        }

    }

    /**
     * By the time onClick runs, the ToggleButton has already flipped, so isChecked gives the new
     * state and checked means expand. The flag is stored on the aspect in SettingsStore's set, the
     * set is written to a file, and notifyDataSetChanged lets getView redraw rows from the stored
     * flags.
     */
    private void toggleChevron(View view) {
        int id = (Integer) view.getTag();
        // The row that getView last bound for this position; its toolbar is changed at once rather
        // than waiting for the rebind.
        View toolbar = rowViews.get(id).findViewById(R.id.toolbar);

        // Stored so that AspectListFragment scrolls back to this row when it is rebuilt.
        settings.setSelectedAspect(id);
        final ToggleButton toggle = (ToggleButton) view.findViewById(R.id.chevrone_btn);
        if (toggle.isChecked()) {
            // 0xFFFF is the value that updateToggleState treats as expanded.
            settings.getAspectSet().getAspects().get(id).setEnabledFlag(0xFFFF);
            toggle.setChecked(true);
            toolbar.setVisibility(View.VISIBLE);
            // Saved under the set's title with '.asp1' appended, the same name AspectOrbFragment
            // writes to.
            ChartUtils.writeAspectSetFile(context, settings.getAspectSet(), settings.getAspectSet().getTitle() + ".asp1");
            notifyDataSetChanged();
        } else {
            settings.getAspectSet().getAspects().get(id).setEnabledFlag(0);
            toggle.setChecked(false);
            ((LinearLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin = -50;
            toolbar.setVisibility(View.GONE);
            ChartUtils.writeAspectSetFile(context, settings.getAspectSet(), settings.getAspectSet().getTitle() + ".asp1");
            notifyDataSetChanged();
        }
    }

    /**
     * Plain holder of one row's child views; getView fills each field once, when the row is
     * inflated.
     */
    static class ViewHolder {
        private View nameAspects;
        private View descriptionAspects;
        private TextView degreesAspect;
        private TextView textDegreesAppLum;
        private TextView textDegreesSepLum;
        private TextView textDegreesAppOther;
        private TextView textDegreesSepOther;
        private ImageView imgGo1;
        private ImageView imgGo2;
        private ImageView imgGo3;
        private ImageView imgGo4;
        private TextView aspectName;
        private TextView aspectDescription;

        private TextView nameAspect;
        private TextView title;
        private TextView chevroneTextSymbol;
        private View toolbar;
        private ToggleButton chevroneBtn;
        private View applyingLuminary;
        private View applyingOther;
        private View separatingOther;
        private View separatingLuminary;

        public View getNameAspects() {
            return nameAspects;
        }

        public void setNameAspects(View nameAspects) {
            this.nameAspects = nameAspects;
        }

        public View getDescriptionAspects() {
            return descriptionAspects;
        }

        public void setDescriptionAspects(View descriptionAspects) {
            this.descriptionAspects = descriptionAspects;
        }

        public TextView getDegreesAspect() {
            return degreesAspect;
        }

        public void setDegreesAspect(TextView degreesAspect) {
            this.degreesAspect = degreesAspect;
        }

        public TextView getTextDegreesAppLum() {
            return textDegreesAppLum;
        }

        public void setTextDegreesAppLum(TextView textDegreesAppLum) {
            this.textDegreesAppLum = textDegreesAppLum;
        }

        public TextView getTextDegreesSepLum() {
            return textDegreesSepLum;
        }

        public void setTextDegreesSepLum(TextView textDegreesSepLum) {
            this.textDegreesSepLum = textDegreesSepLum;
        }

        public TextView getTextDegreesAppOther() {
            return textDegreesAppOther;
        }

        public void setTextDegreesAppOther(TextView textDegreesAppOther) {
            this.textDegreesAppOther = textDegreesAppOther;
        }

        public TextView getTextDegreesSepOther() {
            return textDegreesSepOther;
        }

        public void setTextDegreesSepOther(TextView textDegreesSepOther) {
            this.textDegreesSepOther = textDegreesSepOther;
        }

        public ImageView getImgGo1() {
            return imgGo1;
        }

        public void setImgGo1(ImageView imgGo1) {
            this.imgGo1 = imgGo1;
        }

        public ImageView getImgGo2() {
            return imgGo2;
        }

        public void setImgGo2(ImageView imgGo2) {
            this.imgGo2 = imgGo2;
        }

        public ImageView getImgGo3() {
            return imgGo3;
        }

        public void setImgGo3(ImageView imgGo3) {
            this.imgGo3 = imgGo3;
        }

        public ImageView getImgGo4() {
            return imgGo4;
        }

        public void setImgGo4(ImageView imgGo4) {
            this.imgGo4 = imgGo4;
        }

        public TextView getAspectName() {
            return aspectName;
        }

        public void setAspectName(TextView aspectName) {
            this.aspectName = aspectName;
        }

        public TextView getAspectDescription() {
            return aspectDescription;
        }

        public void setAspectDescription(TextView aspectDescription) {
            this.aspectDescription = aspectDescription;
        }

        public TextView getNameAspect() {
            return nameAspect;
        }

        public void setNameAspect(TextView nameAspect) {
            this.nameAspect = nameAspect;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public TextView getChevroneTextSymbol() {
            return chevroneTextSymbol;
        }

        public void setChevroneTextSymbol(TextView chevroneTextSymbol) {
            this.chevroneTextSymbol = chevroneTextSymbol;
        }

        public View getToolbar() {
            return toolbar;
        }

        public void setToolbar(View toolbar) {
            this.toolbar = toolbar;
        }

        public ToggleButton getChevroneBtn() {
            return chevroneBtn;
        }

        public void setChevroneBtn(ToggleButton chevroneBtn) {
            this.chevroneBtn = chevroneBtn;
        }

        public View getApplyingLuminary() {
            return applyingLuminary;
        }

        public void setApplyingLuminary(View applyingLuminary) {
            this.applyingLuminary = applyingLuminary;
        }

        public View getApplyingOther() {
            return applyingOther;
        }

        public void setApplyingOther(View applyingOther) {
            this.applyingOther = applyingOther;
        }

        public View getSeparatingLuminary() {
            return separatingLuminary;
        }

        public void setSeparatingLuminary(View separatingLuminary) {
            this.separatingLuminary = separatingLuminary;
        }

        public View getSeparatingOther() {
            return separatingOther;
        }

        public void setSeparatingOther(View separatingOther) {
            this.separatingOther = separatingOther;
        }
    }
}
