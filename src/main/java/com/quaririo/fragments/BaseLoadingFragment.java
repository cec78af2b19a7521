package com.quaririo.fragments;

import android.view.View;

import butterknife.Bind;

import com.quaririo.activity.BaseActivity;
import com.quaririo.base.BaseFragment;
import com.quaririo.settings.SettingsStore;

import com.cosmicapps.quaririo.R;

public abstract class BaseLoadingFragment extends BaseFragment
{
    @Bind(R.id.loading) View loadingIndicator;

    /**
     * The hosting activity, told when the chart view is ready.
     */
    protected BaseActivity getCallbacks()
    {
        return (BaseActivity) getActivity();
    }

    /**
     * Calculates the charts again; listeners are told when the results are in.
     */
    protected void reloadChart()
    {
        SettingsStore.getInstance().reloadSettings(getActivity());
    }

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
