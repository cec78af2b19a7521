package com.quaririo.chart.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.model.types.ChartItem;
import com.quaririo.settings.ChartPreferences;
import com.cosmicapps.quaririo.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ChartFiles {

    /**
     * Extracts all .SFcht files from a Directory
     */
    public static List<File> listChartFiles(File chartFolder) {

        List<File> all = new ArrayList<>();
        for (File f : chartFolder.listFiles()) {
            if (f.isDirectory()) {
                all.addAll(listChartFiles(f));
            } else {
                if (f.getName().endsWith(".SFcht")) {
                    all.add(f);
                }
            }
        }

        return all;
    }

    private static File chartFile(Context context, String fileName) {
        File chartDir = context.getDir("Charts", Context.MODE_PRIVATE);
        String charPath = new StringBuilder(chartDir.toString()).append("/").toString();
        File fdir = new File(charPath);
        if (!fdir.exists()) {
            fdir.mkdir();
        }

        String tchartName = fileName + ".SFcht";
        return new File(charPath, tchartName);
    }

    /**
     * Load chart files
     *
     * @param files      the files to parse
     * @param headerOnly read only each file's header, not its charts
     */
    public static List<ChartDocument> loadCharts(List<File> files, boolean headerOnly) {
        List<ChartDocument> charts = new ArrayList<>();
        ChartDocument loadChart;
        for (File chartFile : files) {
            loadChart = ChartFiles.readChart(chartFile, headerOnly);
            if (loadChart != null) {
                charts.add(loadChart);
            }
        }

        return charts;
    }

    /**
     * Load a chart by title
     *
     * @param context the context
     * @param title   the name of the chart
     * @return the chart, or null if it could not be read
     */
    public static ChartDocument loadChart(Context context, String title) {
        File chartFile = chartFile(context, title);
        return ChartFiles.readChart(chartFile, false);
    }

    /**
     * Loads a chart by title
     *
     * @param context    the context
     * @param title      the name of the chart
     * @param headerOnly read only each file's header, not its charts
     */
    public static ChartDocument loadChart(Context context, String title, boolean headerOnly) {
        File chartFile = chartFile(context, title);
        return ChartFiles.readChart(chartFile, headerOnly);
    }

    /**
     * Loads a {@link ChartDocument} chart from an existing file
     *
     * @param file       the chart file
     * @param headerOnly read only each file's header, not its charts
     */
    private static ChartDocument readChart(File file, boolean headerOnly) {
        InputStream in = null;
        ChartDocument document = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            document = ChartDocument.read(in, headerOnly);
            String fileName = file.getName().replace(".SFcht", "");
            if (document != null) {
                document.setTitle(fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return document;
    }

    /**
     * Merges the items of an existing chart into an imported chart and saves the result
     *
     * @param context  the context
     * @param oldChart the existing chart
     * @param newChart the imported chart
     * @return the merged chart, or null if it could not be saved
     */
    private static final ChartDocument mergeCharts(Context context, ChartDocument oldChart, ChartDocument newChart) {
        // Check to see if the items in both charts are the same
        boolean alreadyExists = false;
        List<ChartItem> diff = new ArrayList<>();
        for (ChartItem item : oldChart.getItems()) {
            alreadyExists = false;

            for (ChartItem newItem : newChart.getItems()) {
                if (newItem.equals(item)) {
                    alreadyExists = true;
                    break;
                }
            }

            if (!alreadyExists && !diff.contains(item)) {
                // Not in the imported list
                diff.add(item);
            }
        }

        // Add the different items to the imported chart
        for (ChartItem item : diff) {
            newChart.getItems().add(item);
        }

        try {
            // Dump the chart data to memory
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            ChartDocument.write(outStream, newChart);

            // Save the file
            InputStream inChart = new ByteArrayInputStream(outStream.toByteArray());
            if (!writeChartFile(context, inChart, newChart.getTitle() + ".SFcht")) {
                newChart = null;
            }

        } catch (IOException e) {
            newChart = null;
        }

        return newChart;
    }

    /**
     * If a chart file exists for the title?
     */
    public static boolean chartExists(Context context, String title) {
        String filename = title.endsWith(".SFcht") ? title : title + ".SFcht";
        final File file = new File(context.getDir("Charts", Context.MODE_PRIVATE), filename);
        return file.exists();
    }

    /**
     * Save a chart to a title name
     *
     * @param context  the context
     * @param newChart the chart object
     * @param newTitle the title name
     * @param rename   whether the file under the old title is removed
     * @return true if the chart was saved
     */
    public static boolean saveChartAs(Context context, final ChartDocument newChart, String newTitle, boolean rename) {
        boolean result = false;
        String oldTitle = newChart.getTitle();

        newChart.setTitle(newTitle);
        if (!chartExists(context, newTitle)) {
            try {
                // Dump the chart data to memory
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                ChartDocument.write(outStream, newChart);

                // Save the file
                InputStream inChart = new ByteArrayInputStream(outStream.toByteArray());
                if (writeChartFile(context, inChart, newTitle + ".SFcht")) {
                    if (rename) {
                        // Remove the original file
                        ChartFiles.deleteChartFile(context, oldTitle);
                        // Update the stored chart name
                        ChartPreferences.renameChart(context, oldTitle, newTitle);
                    }
                    result = true;
                }
            } catch (IOException e) {

            }
        }
        return result;
    }

    /**
     * Write input stream to a chart file
     */
    private static boolean writeChartFile(Context context, InputStream in, String filename) {
        boolean done = false;
        File chartDir = context.getDir("Charts", Context.MODE_PRIVATE);
        File chartFile = new File(chartDir, filename);
        try {
            if (!isInsideDir(chartDir, chartFile)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (chartFile.exists()) {
            chartFile.delete();
            ChartPreferences.removeChart(context, filename);
        }

        try (InputStream input = in; FileOutputStream out = new FileOutputStream(chartFile)) {
            ChartUtils.copyStream(input, out);
            out.flush();
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!done) {
            // Leave no part-written file behind
            chartFile.delete();
        }

        return done;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public static final void saveChart(Context context, ChartDocument chart) {
        overwriteChart(context, chart, chart);
    }

    /**
     * Overwrites a chart file with a new chart file
     *
     * @param context  the context
     * @param oldChart the chart whose file is replaced
     * @param newChart the chart to write
     */
    public static final void overwriteChart(Context context, ChartDocument oldChart, ChartDocument newChart) {

        try {
            // Dump the chart data to memory
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            ChartDocument.write(outStream, newChart);

            // Save the file
            InputStream inChart = new ByteArrayInputStream(outStream.toByteArray());
            String filename = oldChart.getTitle() + ".SFcht";
            File chartDir = context.getDir("Charts", Context.MODE_PRIVATE);
            // Remove old chart file
            new File(chartDir, filename).delete();

            if (oldChart != newChart) {
                ChartPreferences.removeChart(context, oldChart.getTitle());
            }

            writeChartFile(context, inChart, filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final void deleteChart(Context context, ChartDocument chart) {
        deleteChartFile(context, chart.getTitle());
        ChartPreferences.removeChart(context, chart.getTitle());
    }

    private static final void deleteChartFile(Context context, String title) {
        String fileName = title + ".SFcht";

        File chartDir = context.getDir("Charts", Context.MODE_PRIVATE);
        new File(chartDir, fileName).delete();
    }

    /**
     * Gets all the charts in the charts folder
     *
     * @param context    the context
     * @param headerOnly read only each file's header, not its charts
     */
    public static final List<ChartDocument> loadAllCharts(Context context, boolean headerOnly) {
        File chartDir = context.getDir("Charts", Context.MODE_PRIVATE);
        if (chartDir.exists()) {
            List<File> files = ChartFiles.listChartFiles(chartDir);
            return ChartFiles.loadCharts(files, headerOnly);
        }

        return new ArrayList<>();
    }

    /**
     * Import a file from a chart uri
     *
     * @param activity the activity
     * @param fileUri  the uri of the file to import
     */
    public static void importChart(final Activity activity, final Uri fileUri) {
        if (fileUri == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                doImport(activity, fileUri);
            }
        }.start();
    }

    /**
     * Performs the file import
     */
    private static void doImport(Activity act, Uri incomingUri) {
        String fileName;

        try {
            Log.d("Import", "Importing file with type: " + act.getContentResolver().getType(incomingUri));
            fileName = resolveFileName(act, incomingUri);

            if (fileName.endsWith(".SFcht")) {
                String title = fileName.replace(".SFcht", ""); // Remove the extension
                ChartDocument chart = ChartFiles.findChart(act, title);
                try (InputStream in = act.getContentResolver().openInputStream(incomingUri)) {
                    if (chart != null) {
                        // Chart already exists, stop the import process and check with user what to do
                        ChartDocument newChart = ChartDocument.read(in, false);
                        newChart.setTitle(title);
                        promptImport(act, chart, newChart);
                    } else {
                        // Save the new file
                        if (writeChartFile(act, in, fileName)) {
                            showMessage(act, "Import file succeeded");
                        } else {
                            showMessage(act, "Failed to import file");
                        }
                    }
                }
            } else {
                showMessage(act, "Incorrect file type");
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            showMessage(act,
                    "There was an error reading the file. Please try again, and contact the developer if the error persists.");
        }
    }

    /**
     * Tries to resolve the file name from a given Uri by querying the content resolver.
     * Can return <b>null</b>.
     */
    private static String resolveFileName(Context context, Uri incomingUri) {
        Log.d("Import", "Determining file name of " + incomingUri.toString());

        String proto = incomingUri.getScheme();
        String fname = incomingUri.getLastPathSegment();

        if (proto.equalsIgnoreCase("file") || fname.endsWith(".SFcht")) {
            // The URI already carries the file name
            return fname;
        }

        Cursor resolver = null;
        try {
            resolver = context.getContentResolver().query(incomingUri, null, null, null, null);
            resolver.moveToFirst();

            String fileName = null;
            int fileTitle = resolver.getColumnIndex("title");
            int fileName2 = resolver.getColumnIndex("_display_name");

            if (fileName2 != -1) {
                fileName = resolver.getString(fileName2);
            }

            if (fileName == null && fileTitle != -1) {
                fileName = resolver.getString(fileTitle);
            }

            return fileName != null ? fileName : fname + ".SFcht";
        } catch (Exception e) {
            e.printStackTrace();
            return fname + ".SFcht";
        } finally {
            if (resolver != null) {
                resolver.close();
            }
        }
    }

    /**
     * Prompt an import
     *
     * @param context  the context
     * @param existing the existing chart
     * @param imported the imported chart
     */
    @SuppressLint("InflateParams")
    private static void promptImport(final Activity context, final ChartDocument existing, final ChartDocument imported) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.title_import_file)
                        .setItems(R.array.items_import_file, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // merge charts
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                mergeCharts(context, existing, imported);
                                            }
                                        }.start();
                                        break;

                                    case 1:// overwrite
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                overwriteChart(context, existing, imported);
                                            }
                                        }.start();
                                        break;

                                    case 2:// rename
                                        showRenameDialog(context, imported);
                                        break;

                                    default:
                                        break;

                                }
                            }

                        }).show();
            }
        });
    }

    /**
     * Show rename dialog on import
     *
     * @param context  the context
     * @param newChart the new chart after the import
     */
    @SuppressLint("InflateParams")
    private static void showRenameDialog(final Context context, final ChartDocument newChart) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater li = LayoutInflater.from(context);
        View layout = li.inflate(R.layout.new_name_file, null);
        final EditText input = (EditText) layout.findViewById(R.id.input_new_name);

        dialog.setContentView(layout);

        layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.rename_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = input.getText().toString();
                newChart.setTitle(newName.trim());
                saveChartAs(context, newChart, newName.trim(), false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Find a chart
     *
     * @param context    the context
     * @param chartTitle the title to look for, ignoring case
     * @return the chart, or null if none matches
     */
    private static ChartDocument findChart(Context context, String chartTitle) {
        File chartDir = context.getDir("Charts", Context.MODE_PRIVATE);
        if (chartDir.exists()) {
            List<File> files = ChartFiles.listChartFiles(chartDir);
            for (ChartDocument chart : ChartFiles.loadCharts(files, false)) {
                if (chart.getTitle().equalsIgnoreCase(chartTitle)) {
                    return chart;
                }
            }
        }

        return null;
    }

    /**
     * Shows a message dialog to the user in the UI thread
     */
    private static void showMessage(final Activity context, final String message) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setMessage(message).show();
            }
        };

        context.runOnUiThread(runnable);
    }

}
