/*
 * Edits a chart file's name and description and saves them. onCreateView uses the document passed
 * to the constructor, or loads it by the title argument, or starts a new ChartDocument when
 * neither gives one; it then fills the two fields and focuses the name. Save trims both fields,
 * refuses an empty name, and runs SaveFileTask, which creates, updates or renames the file off the
 * UI thread and then either navigates back or shows an error.
 */
package com.quaririo.charts.files;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.storage.ChartFiles;
import com.quaririo.charts.ChartsFragment;
import com.cosmicapps.quaririo.R;

public class FileDetailsFragment extends BaseFragment {

    InputMethodManager inputMethod;

    private EditText fileNameEdit;
    private EditText descriptionEdit;

    /**
     * Null when the system re-creates the fragment through the empty constructor; onCreateView
     * then restores it.
     */
    private ChartDocument chartFile;

    public FileDetailsFragment() {
    }

    public FileDetailsFragment( ChartDocument chartFile ) {
        super();
        this.chartFile = chartFile;
        // The title lets a fragment that the system re-creates find its file again.
        Bundle arguments = new Bundle();
        arguments.putString( "title", chartFile.getTitle() );
        setArguments( arguments );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        if( chartFile == null ) {
            // Needs the title argument that the other constructor stores.
            chartFile = ChartFiles.loadChart( getActivity(), getArguments().getString( "title" ) );
            if( chartFile == null ) {
                // A file that was not yet saved
                chartFile = new ChartDocument();
            }
        }
        inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        setHasOptionsMenu( true );
        getActivity().setTitle( R.string.title_file_details );

        View v = inflater.inflate(
                R.layout.show_file, container, false );

        fileNameEdit = (EditText) v.findViewById( R.id.edit_filename );
        descriptionEdit = (EditText) v.findViewById( R.id.edit_description );

        fileNameEdit.setText( chartFile.getTitle() );
        descriptionEdit.setText( chartFile.getHeader().getName() );

        // Posted, so the focus, selection and keyboard request run from the UI thread's queue
        // after the view is in place.
        fileNameEdit.post(new Runnable() {
            @Override
            public void run() {
                fileNameEdit.requestFocus();
                fileNameEdit.selectAll();
                inputMethod.showSoftInput(fileNameEdit, 0);
            }
        });

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu( menu, inflater );

        inflater.inflate(R.menu.save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_save:
                String chartName = fileNameEdit.getText().toString().trim();
                String chartDescription = descriptionEdit.getText().toString().trim();
                // Because the fields are trimmed first, a name made only of spaces counts as empty
                // and gets the error dialog.
                if( ! TextUtils.isEmpty( chartName ) ) {
                    new SaveFileTask().execute(chartName, chartDescription);
                } else {
                    new AlertDialog.Builder( getActivity() )
                            .setCancelable( true )
                            .setPositiveButton( android.R.string.ok, null )
                            .setMessage( R.string.error_empty_file_name )
                            .show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void showPreviousScreen() {
        getFragmentManager().beginTransaction()
            .replace(R.id.chart, new ChartFilesFragment())
            .commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction()
                .replace(R.id.chart, new ChartsFragment())
                .commit();
    }

    private class SaveFileTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {

            // The stored title is the file name before this save; comparing it with params[0]
            // decides between an update and a rename.
            String oldFileName = chartFile.getTitle();

            String fileName = params[0];
            String fileDescription = params[1];

            Boolean result = false;

            // Reloading from storage, rather than using chartFile, shows whether a file already
            // exists under the old name.
            ChartDocument chart = ChartFiles.loadChart( getActivity(), oldFileName );

            // There are three outcomes: with no old file, a new one is created unless the new name
            // is taken; with the same name, only the description changes; with a new name, the
            // chart is saved under it unless that name is taken. For example, old "A" and new "B"
            // with no file "B" goes to saveChartAs, and if "B" exists the result is false.
            if( chart == null ) {
                // There is no chart, we must create a new one

                if( ChartFiles.chartExists( getActivity(), fileName ) ) {
                    // Do nothing
                    result = false;
                } else {
                    ChartDocument chartDoc = new ChartDocument();
                    // initialize sets the entered name and description on a new document; nothing
                    // from chartFile is copied into it.
                    chartDoc.initialize( fileName, fileDescription );

                    ChartFiles.saveChart( getActivity(), chartDoc );
                    result = true;
                }

            } else {
                if( fileName.equals( oldFileName ) ) {
                    // Chart exists and name is not changed
                    chart.getHeader().setName( fileDescription );
                    ChartFiles.saveChart( getActivity(), chart );
                    result = true;
                } else {
                    // Chart exists and name is changed

                    // If chart with new name exists, do nothing
                    if( ChartFiles.chartExists( getActivity(), fileName ) ) {
                        result = false;
                    } else {
                        chart.getHeader().setName(fileDescription);
                        boolean saved = ChartFiles.saveChartAs(getActivity(), chart, fileName, true);
                        result = saved;
                    }
                }
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the dialog stays up until handleResult or
            // onCancelled dismisses it.
            progressDialog = ProgressDialog.show(
                    FileDetailsFragment.this.getActivity(), null, null, true, false );

            inputMethod.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
            inputMethod.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected void handleResult(Boolean result) {
            // Any false result, including a failed saveChartAs, shows the file-exists message and
            // keeps the user on this screen.
            if( result ) {
                FileDetailsFragment.this.navigateBack(false);
            } else {
                new AlertDialog.Builder( getActivity() )
                        .setCancelable( true )
                        .setPositiveButton( android.R.string.ok, null )
                        .setMessage( R.string.error_file_exists )
                        .show();
            }
            // The dialog is dismissed on both paths.
            progressDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
        }
    }
}
