/*
 * Lets the user pick saved charts and send them as attachments through a chooser. onCreateView
 * loads every chart file in the charts directory into a ChatSelectionAdapter, and each row tap
 * toggles that row's selection. The Send menu item reads the selection. With nothing selected it
 * shows an alert; otherwise it builds an ACTION_SEND_MULTIPLE intent, adds one URI per chart and
 * starts a chooser. Back and root navigation both put SettingsFragment into the chart container.
 */
package com.quaririo.settings.export;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.share.ShareUtils;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.storage.ChartFiles;
import com.cosmicapps.quaririo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExportChatsFragment extends BaseFragment {

    private ChatSelectionAdapter adapter;
    private ListView listView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_export_by_email);

        final View v = inflater.inflate(R.layout.list_settings, container, false);

        // The adapter keeps the list that loadCharts returns, so row positions index that list.
        List<File> chartFiles = ChartFiles.listChartFiles(ChartUtils.getChartsDirectory(getActivity()));

        adapter = new ChatSelectionAdapter(getActivity(), ChartFiles.loadCharts(chartFiles, true));

        listView = (ListView) v.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // A click only changes the adapter's selection; nothing is sent until the Send
                // item is chosen.
                adapter.toggleSelection(position);
            }
        });

        return v;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean action_handled;

        switch (item.getItemId()) {
        case R.id.action_send:
            sendSelected();
            action_handled = true;

            break;
        default:
            action_handled = super.onOptionsItemSelected(item);

            break;
        }

        return action_handled;
    }

    private void sendSelected() {
        Collection<ChartDocument> selectedChats = adapter.getSelectedChats();

        // Covers both the case where no row is ticked and the case where the charts directory held
        // no charts.
        if (selectedChats.isEmpty()) {
            showNoSelectionAlert();
        } else {
            sendChats(selectedChats);
        }
    }

    private void showNoSelectionAlert() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.export_by_email_no_selection_title).setMessage(R.string.export_by_email_no_selection_message)
        .setPositiveButton(android.R.string.ok, null).show();
    }

    private void sendChats(final Collection<ChartDocument> selectedChats) {
        // The intent has to exist first, because buildAttachments passes it to
        // ShareUtils.shareFile for every file before the stream extra is added.
        Intent intent = createSendIntent();

        ArrayList<Uri> attachments = buildAttachments(intent, selectedChats);

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);

        getActivity().startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
    }

    private ArrayList<Uri> buildAttachments(final Intent intent, final Collection<ChartDocument> chats) {
        ArrayList<Uri> attachments = new ArrayList<Uri>(chats.size());

        for (ChartDocument chat : chats) {
            // One URI per selected chart, in the order the adapter returned them.
            Uri uri = buildChatUri(intent, chat.getTitle());
            attachments.add(uri);
        }

        return attachments;
    }

    private Uri buildChatUri(final Intent intent, final String title) {
        FragmentActivity activity = getActivity();
        // The path is rebuilt from the chart title. For example, title "Work" gives the charts
        // directory plus "/Work.SFcht", so it matches only a file named after its chart's title
        // with that extension.
        String chartPath = ChartUtils.getChartsDirectory(activity).toString() + "/" + title + ".SFcht";

        return ShareUtils.shareFile(activity, intent, chartPath);
    }

    private Intent createSendIntent() {
        // ACTION_SEND_MULTIPLE is the action that carries a list of URIs in EXTRA_STREAM, which
        // sendChats fills.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/quaririo");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.exported_chats));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.description_for_email));

        return intent;
    }

    @Override
    protected void showPreviousScreen() {
        // Both navigation targets are the settings screen, which replaces whatever the chart
        // container holds.
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }
}
