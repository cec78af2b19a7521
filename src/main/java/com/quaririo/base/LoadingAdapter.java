package com.quaririo.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cosmicapps.quaririo.R;

/**
 * One "loading" row, shown until a list's data is in.
 */
public class LoadingAdapter extends BaseAdapter {
    private final Context context;

    public LoadingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The placeholder row has no item behind it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // False keeps the placeholder from being clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call; convertView is not reused.
        TextView view = new TextView(context);
        // setPadding takes raw pixels, so the padding does not scale with screen density.
        view.setPadding(32, 32, 32, 32);
        view.setText(R.string.loading);
        return view;
    }
}
