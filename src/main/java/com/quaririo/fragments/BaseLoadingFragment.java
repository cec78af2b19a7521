package com.quaririo.fragments;

import android.view.View;

import butterknife.Bind;

import com.cosmicapps.quaririo.R;

public abstract class BaseLoadingFragment extends BaseFragment
{
    @Bind(R.id.loading) View loadingIndicator;

    /**
     * GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
     */
    public void setLoadingVisible(boolean visible)
    {
        if (visible)
        {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            loadingIndicator.setVisibility(View.GONE);
        }
    }
}
