/*
 * Shows the drawn chart as a zoomable bitmap and redraws it whenever the shared SettingsStore
 * reports a change. Each change goes through one posted RedrawRunnable, which starts a
 * ChartRenderTask; the task cancels the one before it, draws on a background thread through
 * drawWithRetry and drawChart, then shows the bitmap on the main thread. The bitmap is kept in
 * SettingsStore so a recreated view can show it at once, and when none exists yet
 * DrawChartRunnable makes and fills it on the main thread. The options menu opens other screens,
 * switches between wheel and grid drawing and exports the image through ExportTask.
 */
package com.quaririo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaririo.activity.FragmentDialogActivity;
import com.quaririo.activity.PrintDialogActivity;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.ChartInfo.ChartType;
import com.quaririo.dialogs.ChartDateDialog;
import com.quaririo.drawing.ChartRenderer;
import com.quaririo.drawing.GridChartDrawer;
import com.quaririo.drawing.WheelChartDrawer;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.quaririo.share.ShareUtils;
import com.quaririo.util.TextureLimits;
import com.cosmicapps.quaririo.R;
import com.prophonix.androidcontrols.ImageViewTouch;

public class ViewFragment extends BaseLoadingFragment implements SettingsStore.SettingsListener {

    @Bind(R.id.main_content) ImageViewTouch mTouchView;
    @Bind(R.id.secondary_content) ViewGroup secondaryContent;
    
    SettingsStore settings = SettingsStore.getInstance();
    
    /**
     * The latest render task, kept so a new one can cancel it.
     */
    ChartRenderTask renderTask = null;
    /**
     * Shared by the render, draw and export paths; replaced when the view's shape changes.
     */
    Bitmap chartBitmap;
    
    /**
     * Posts to the main thread, including from the background drawing code.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks in onSettingsChanged can drop a redraw still pending.
     */
    private final Runnable redrawRunnable = new RedrawRunnable(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The title is cleared except on a tablet layout held in landscape.
        if(!settings.isTabletLayout() || this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            getActivity().setTitle("");
        
        View rootView = inflater.inflate(R.layout.view, container, false);
        ButterKnife.bind(this, rootView);
        chartBitmap = settings.getChartBitmap();
        // A bitmap kept from an earlier view is shown at once, before any redraw.
        if(chartBitmap != null) {
        	Log.d("Chart", "Using existing bitmap image");
		    updateBackground();
            mTouchView.setImageBitmapReset(chartBitmap, true);
		    setLoadingVisible(false);
        }
        settings.addListener(this);
        // Called directly so a first redraw is scheduled even with no settings change.
        onSettingsChanged();
        getCallbacks().onChartViewCreated();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.view_common, menu);
        inflater.inflate(R.menu.view, menu);

        // Adds the wheel menu when the style matches "Wheel" in any letter case, else the grid
        // menu.
        inflater.inflate(settings.getChartStyle().equalsIgnoreCase("Wheel")?R.menu.view_wheel: R.menu.view_grid, menu);
    }
    
    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case R.id.action_settings:
	                // The fragment_type extra selects what FragmentDialogActivity shows; only the
	                // chart list is started for a result, with request code 435, which the
	                // activity receives.
	                startActivity(new Intent(getActivity(), FragmentDialogActivity.class)
	                		.putExtra("fragment_type", 3));
	                return true;
	            case R.id.action_reports:
	                startActivity(new Intent(getActivity(), FragmentDialogActivity.class)
	                		.putExtra("fragment_type", 2));
	                return true;
	            case R.id.action_info:
	                startActivity(new Intent(getActivity(), FragmentDialogActivity.class)
	                		.putExtra("fragment_type", 4));
	                return true;
	            case R.id.action_charts:
	                Intent intent = new Intent(getActivity(), FragmentDialogActivity.class)
	                		.putExtra("fragment_type", 1);
	                getActivity().startActivityForResult(intent, 435);
	                return true;
	            case R.id.action_refresh:
	            	ChartInfo chart = ChartUtils.buildTransitChart();
	            	chart.setChartType(ChartType.Event);
	            	// Refresh puts a chart of the current moment into the selected slot.
	            	if (AppSettings.getSelectedChart() == 1)
	            		AppSettings.setFirstChart(getActivity(), chart, true);
	            	else
	            		AppSettings.setSecondChart(getActivity(), chart, true);
	            	reloadChart();
	                return true;
	            case R.id.action_date:
                    new ChartDateDialog(getActivity()).show(getFragmentManager(), null);
                    return true;
                case R.id.action_photo:
                    // Photo, e-mail and print all write the image first through ExportTask and
                    // only then start their intent.
                    runExportTask(new Intent(Intent.ACTION_VIEW), false);
                    return true;
                case R.id.action_email:
	                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
	                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_email_subject));
	                runExportTask(emailIntent, true);
	                return true;
                case R.id.action_print: {
                    Intent printIntent = new Intent(getActivity(), PrintDialogActivity.class);
                    printIntent.putExtra("title", "Astro Gold");
                    runExportTask(printIntent, false);
                    return true;
                }
                case R.id.action_chart_type_wheel:
                	// The style is stored, a ChartRenderTask starts itself from its constructor,
                	// and invalidateOptionsMenu rebuilds the menu with the other style's items.
                	settings.setChartStyle("Wheel");
                	new ChartRenderTask(this);
                	getActivity().invalidateOptionsMenu();
                	return true;
                case R.id.action_chart_type_grid:
                	settings.setChartStyle("Grid");
                	new ChartRenderTask(this);
                	getActivity().invalidateOptionsMenu();
                	return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

    private void drawChart(final Activity activity) {
        // Drawing needs the calculated chart. Without it only a message is shown.
        if (settings.getPointInfo() == null) {
            ChartUtils.showToast(activity, "Lookup failed Placename was not found in");
            return;
        }

        // A fresh bitmap is sized only while secondaryContent has no children.
        if(secondaryContent.getChildCount() == 0)
            prepareBitmap();

        // Only the exact string "Grid" picks the grid drawer; any other style draws the wheel.
        if(settings.getChartStyle().equals("Grid"))
            renderToBitmap(new GridChartDrawer(activity));
        else
            renderToBitmap(new WheelChartDrawer(activity));
    }

    final void updateBackground() {
        mTouchView.setBackgroundColor(settings.isDarkBackground()?Color.BLACK:getResources().getColor(R.color.mainBackground));
    }

    // Without a bitmap yet, the drawing is posted to the main thread.
    private void renderToBitmap(ChartRenderer renderer) {
    	// Called on a background thread from drawChart and on the main thread from
    	// DrawChartRunnable; drawing into an existing bitmap also stores it in SettingsStore for
    	// reuse.
    	if(chartBitmap == null)
    		handler.post(new DrawChartRunnable(this, renderer));
    	else {
    		renderer.draw(new Canvas(chartBitmap));
            settings.setChartBitmap(chartBitmap);
            Log.d("Chart", "Bitmap drawn");
    	}
    }

    private void runExportTask(Intent intent, boolean emailTask) {
        final ExportTask task = new ExportTask(this, intent, emailTask);
        task.execute();
    }

	private boolean prepareBitmap() {
	    // Twice the view size in each direction: a 540×960 view asks for 1080×1920.
	    float width = mTouchView.getWidth() * 2;
	    float height = mTouchView.getHeight() * 2;
	
	    int maxTextureSize = TextureLimits.getMaxTextureSize();
	    Log.d("Bitmap", "Bitmap Size: (" + width + ", " + height + "). Max texture size is " + maxTextureSize);
	    // The warning is posted to the main thread because this can run on the background drawing
	    // thread.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (maxTextureSize <= width || maxTextureSize <= height))
	    	handler.post(new TextureSizeRunnable(this));
	
	    // Keep the bitmap if its aspect ratio is still about the same.
	    if (chartBitmap != null) {
	        float a1 = width / height;
	        float a2 = (float) chartBitmap.getWidth() / (float) chartBitmap.getHeight();
	        // Keeping a 1080×1920 bitmap (0.5625) for a rotated 1920×1080 view (1.78) gives |a1/a2
	        // - 1| ≈ 2.16 > 0.1, so the bitmap is dropped and rebuilt.
	        if (Math.abs(a1 / a2 - 1) > 0.1f) {
	        	settings.setChartBitmap(null);
	            chartBitmap = null;

	            System.gc();
	        } else {
	            // false means the existing bitmap is kept as it is.
	            return false;
	        }
	    }
	
	    int w = (int) width;
	    int h = (int) height;
	    try {
	        // RGB_565 takes two bytes per pixel. If memory runs out, chartBitmap stays null and
	        // true is still returned; DrawChartRunnable then draws nothing.
	        chartBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	    } catch (OutOfMemoryError e) {
	        System.gc();
	    }
	
	    return true;
	}

    @Override
    public void onDestroyView() {
        settings.removeListener(this);
            
        // On a configuration change such as rotation, the kept bitmap is dropped and the store
        // marked not ready, so the new view builds one for its own size.
        if(getActivity().isChangingConfigurations()) {
        	settings.setNotReady();
        	settings.setChartBitmap(null);
        }
        
        System.gc();
        super.onDestroyView();
    }

    @Override
    protected void showPreviousScreen() {
        // This screen has no parent, so callers must not ask for either navigation.
        throw new IllegalStateException("No parent to navigate to");
    }

    @Override
    protected void showRootScreen() {
        throw new IllegalStateException("No parent to navigate to");
    }

	@Override
	public void onSettingsChanged() {
	    // Removing first means several changes in a row leave just one pending redraw.
	    handler.removeCallbacks(redrawRunnable);
	    handler.post(redrawRunnable);
	}
	
	final void drawWithRetry() {
	    final Activity activity = getActivity();
	    boolean isDone = false;
	    // Retries every 20 ms on IllegalArgumentException, which Bitmap.createBitmap throws for a
	    // zero width or height, e.g. before the view is laid out; stops when drawing succeeds or
	    // the activity captured at entry is gone or finishing.
	    while (!isDone && activity != null && !activity.isFinishing()) {
	        try {
	            drawChart(activity);
	            isDone = true;
	        } catch (IllegalArgumentException e) {
	            SystemClock.sleep(20);
	        }
	    }
	}

	/**
	 * Draws the chart off the main thread, then shows it. A new task cancels the one before it.
	 */
	static class ChartRenderTask extends AsyncTask<Void, Void, Void> {
	    private final ViewFragment fragment;

	    ChartRenderTask(ViewFragment fragment) {
	        this.fragment = fragment;
	        // cancel(false) does not interrupt a draw in progress; a cancelled task skips
	        // onPostExecute, so only the newest task shows its result.
	        if (fragment.renderTask != null) fragment.renderTask.cancel(false);
	        fragment.renderTask = this;
	        execute();
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	        fragment.drawWithRetry();
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        // Skips the update when the views were unbound or no bitmap exists yet.
	        if (fragment.mTouchView == null || fragment.chartBitmap == null) return;
	        fragment.mTouchView.setImageBitmapReset(fragment.chartBitmap, true);
	        fragment.updateBackground();
	        fragment.setLoadingVisible(false);
	    }
	}

	static class RedrawRunnable implements Runnable {
	    private final ViewFragment fragment;

	    RedrawRunnable(ViewFragment fragment) {
	        this.fragment = fragment;
	    }

	    @Override
	    public void run() {
	        // Runs on the main thread through the handler, where the render task is created and
	        // started.
	        if (fragment.mTouchView != null) new ChartRenderTask(fragment);
	    }
	}

	/**
	 * Makes the bitmap on the main thread, once the view has its size, and draws into it.
	 */
	static class DrawChartRunnable implements Runnable {
	    private final ViewFragment fragment;
	    private final ChartRenderer renderer;

	    DrawChartRunnable(ViewFragment fragment, ChartRenderer renderer) {
	        this.fragment = fragment;
	        this.renderer = renderer;
	    }

	    @Override
	    public void run() {
	        // mTouchView is null once the views are unbound.
	        if (fragment.mTouchView == null) return;
	        fragment.prepareBitmap();
	        // Null here means making the bitmap failed; then nothing is drawn and the loading
	        // state stays.
	        if (fragment.chartBitmap != null) {
	            // chartBitmap is set now, so renderToBitmap draws directly instead of posting
	            // again.
	            fragment.renderToBitmap(renderer);
	            fragment.mTouchView.setImageBitmapReset(fragment.chartBitmap, true);
	            fragment.setLoadingVisible(false);
	        }
	    }
	}

	static class TextureSizeRunnable implements Runnable {
	    private final ViewFragment fragment;

	    TextureSizeRunnable(ViewFragment fragment) {
	        this.fragment = fragment;
	    }

	    @Override
	    public void run() {
	        // Toasts need an attached activity; a detached fragment drops the warning.
	        if (fragment.getActivity() != null) ChartUtils.showToast(fragment.getActivity(), R.string.warning_texture_size);
	    }
	}

	/**
	 * Writes the chart image to a PNG file and starts the intent with its content uri: as the
	 * data to view or print, or as the attachment of an e-mail.
	 */
	static class ExportTask extends AsyncTask<Void, Void, File> {
	    private final ViewFragment fragment;
	    private final Intent intent;
	    private final boolean emailTask;

	    ExportTask(ViewFragment fragment, Intent intent, boolean emailTask) {
	        this.fragment = fragment;
	        this.intent = intent;
	        this.emailTask = emailTask;
	    }

	    @Override
	    protected File doInBackground(Void... params) {
	        // No file is made when there is no bitmap yet or the fragment is detached.
	        Bitmap bitmap = fragment.chartBitmap;
	        if (bitmap == null || fragment.getActivity() == null) return null;
	        // One fixed name in the cache directory, so each export overwrites the one before.
	        File file = new File(fragment.getActivity().getCacheDir(), "chart.png");
	        try (FileOutputStream out = new FileOutputStream(file)) {
	            // PNG is lossless, so the quality value of 100 has no effect.
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	            return file;
	        } catch (IOException e) {
	            Log.e("Export", "Unable to write the chart image", e);
	            return null;
	        }
	    }

	    @Override
	    protected void onPostExecute(File file) {
	        Activity activity = fragment.getActivity();
	        if (file == null || activity == null) return;
	        if (emailTask) {
	            // E-mail sends the image as an attachment stream; the other intents carry it as
	            // their data with a PNG type.
	            intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.shareFile(activity, intent, file));
	        } else {
	            intent.setType("image/png");
	            intent.setDataAndType(ShareUtils.shareFile(activity, intent, file), "image/png");
	        }
	        fragment.startActivity(intent);
	    }
	}
}
