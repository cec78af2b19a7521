/*
 * Checks a ChartInfo and returns it: a null result fails, and a non-radix chart must also have a
 * base chart.
 */
package com.quaririo.chart;

import android.util.Log;

import com.quaririo.chart.model.ChartInfo;
import com.quaririo.support.Dumps;

public class ResultChecker {

	private static final String TAG = ResultChecker.class.toString();

	public static ChartInfo requireValid(ChartInfo result) {
        NullGuard.requireNonNull(result);
        if(!result.isRadixChart()) {
            assertHasBody(result);
        }

        return result;
	}
	
	private static void assertHasBody(ChartInfo result) {
        if(result.getBaseChart() == null) {
			// Logs the Dumps.dump output at error level before throwing, so the failing result's
			// state reaches the log.
			Log.e(TAG, Dumps.dump(result).toString());
			throw new IllegalStateException();
        }
	}
}
