/*
 * Supplies the rows of the letter index list: one row per letter, each showing the letter at a
 * fixed pixel text size inside a cell of fixed pixel height, both computed by the caller. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.quaririo.location;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cosmicapps.quaririo.R;

import java.util.List;

public class CityIndexAdapter extends BaseAdapter {

    /**
     * Assigned as passed rather than copied, so changes to the caller's list show up in getCount
     * and getView.
     */
    private List<String> letters;
    private int textSize;
    private int itemHeight;
    private LayoutInflater inflater;
    private View v;

    public CityIndexAdapter(Context context, List<String> letters, int size, int height) {
        this.letters = letters;
        textSize = size;
        itemHeight = height;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the letter string, which the index click listener casts back to String.
        return letters.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        v = view;
        IndexHolder holder;

        // Only a fresh row is inflated and looked up; a recycled row gets its holder from the tag.
        if (v == null) {
            v = inflater.inflate(R.layout.index_list, parent, false);
            holder = new IndexHolder();
            holder.setLetterView((TextView) v.findViewById(R.id.item_index_list));
            holder.setCellLayout((LinearLayout) v.findViewById(R.id.cell_for_item));
            v.setTag(holder);
        } else {
            holder = (IndexHolder) v.getTag();
        }

        holder.getLetterView().setText(letters.get(i));
        // COMPLEX_UNIT_PX applies the size in raw pixels, so a size of 41 draws 41 px text on any
        // screen density.
        holder.getLetterView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Width fills the list and height is itemHeight pixels, set on every bind so recycled rows
        // keep the same height.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        holder.getCellLayout().setLayoutParams(params);

        return v;
    }


    static class IndexHolder {
        private TextView letterView;
        private LinearLayout cellLayout;

        public LinearLayout getCellLayout() {
            return cellLayout;
        }

        public void setCellLayout(LinearLayout cellLayout) {
            this.cellLayout = cellLayout;
        }


        public TextView getLetterView() {
            return letterView;
        }

        public void setLetterView(TextView letterView) {
            this.letterView = letterView;
        }
    }
}
