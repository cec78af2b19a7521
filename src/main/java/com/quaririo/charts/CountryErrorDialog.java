package com.quaririo.charts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.cosmicapps.quaririo.R;

/**
 * Asks whether to go on despite a country error. Proceed runs the listener, and Cancel only
 * dismisses.
 */
public class CountryErrorDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private NewChartFragment.ProceedAction listener;

    public CountryErrorDialog() {
    }

    public CountryErrorDialog(NewChartFragment.ProceedAction listener) {
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        // Not cancelable, so Back and outside taps are ignored and one of the two buttons must be
        // chosen. The fragment's own flag is set too, as it is applied to the dialog after this.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_error_country)
                .setMessage(R.string.dialog_prompt_error_country)
                .setPositiveButton(R.string.action_proceed, this)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the positive button reaches here, because the negative button has no listener.
        // A dialog restored by the system has no listener; the screen that showed it makes one.
        if (listener == null) {
            listener = ((NewChartFragment) getTargetFragment()).newProceedAction();
        }
        listener.proceed();
    }
}
