/*
 * Backs a list of chart documents in which the user ticks rows to pick documents. The selection is
 * kept as a set of row positions. toggleSelection flips one position and redraws, getView shows
 * the tick for each selected position, and getSelectedChats maps the positions back to documents.
 * Each row's ViewHolder is stored in the row's tag, so a recycled row skips the view lookups.
 */
package com.quaririo.settings.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririo.chart.model.types.ChartDocument;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ChatSelectionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ChartDocument> chats;
    /**
     * Holds positions, not documents, so an entry stays meaningful only while the chats list keeps
     * its order and size.
     */
    private final Set<Integer> selected = new HashSet<Integer>();

    @Override
    public Object getItem(int position) {
        return getChat(position);
    }

    ChatSelectionAdapter(Context context, List<ChartDocument> chats) {
        inflater = LayoutInflater.from(context);
        this.chats = chats;
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    public ChartDocument getChat(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChartDocument chat = chats.get(position);

        ViewHolder holder = getViewHolder(convertView, parent);

        holder.rowView.setBackgroundResource(backgroundFor(position));
        holder.selectedIcon.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        // For a title "A" whose header count is 5, the row reads "A [5 Charts]".
        holder.nameView.setText(chat.getTitle() + " [" + chat.getHeader().getCount() + " Charts]");
        holder.descriptionView.setText(chat.getHeader().getName());

        return holder.rowView;
    }

    private ViewHolder getViewHolder(View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row always carries the holder that was set when it was created below, so its
        // tag can be cast directly.
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            View rowView = inflater.inflate(R.layout.save_to_file_list, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        }

        return holder;
    }

    /**
     * Picks the drawable by where the row sits. A single row gets box_bg; with three rows, row 0
     * gets row_top, row 1 row_middle and row 2 row_bottom.
     */
    private int backgroundFor(int position) {
        int res;

        if (getCount() == 1)
            res = R.drawable.box_bg;
        else
            res = (position == 0)
            ? R.drawable.row_top
            : (position == getCount() - 1) ? R.drawable.row_bottom : R.drawable.row_middle;
        return res;
    }

    public void toggleSelection(int position) {
        if (selected.contains(position)) {
            // Set has only remove(Object), so the int is boxed and removed as a value, not as an
            // index.
            selected.remove(position);
        } else {
            selected.add(position);
        }

        // Redraws the list so that getView shows the changed tick.
        notifyDataSetChanged();
    }

    public Collection<ChartDocument> getSelectedChats() {
        List<ChartDocument> selectedChats = new ArrayList<ChartDocument>(selected.size());

        // The results follow the HashSet's iteration order, which is not tied to row order.
        for (int k : selected) {
            selectedChats.add(chats.get(k));
        }

        return selectedChats;
    }

    private boolean isSelected(int position) {
        return selected.contains(position);
    }

    private static class ViewHolder {

        final View rowView;
        final TextView nameView;
        final TextView descriptionView;
        final ImageView selectedIcon;

        ViewHolder(View rowView) {
            this.rowView = rowView;
            nameView = (TextView)rowView.findViewById(R.id.text_name_file);
            descriptionView = (TextView)rowView.findViewById(R.id.text_description_file);
            selectedIcon = (ImageView)rowView.findViewById(R.id.selected_file_to_save);
        }
    }

}
