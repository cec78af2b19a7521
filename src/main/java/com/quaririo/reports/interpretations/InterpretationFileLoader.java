/*
 * Picks the bundled interpretation file that matches the charts in the app settings and opens it,
 * turning read failures into unchecked exceptions.
 */
package com.quaririo.reports.interpretations;

import android.content.Context;

import com.quaririo.chart.model.ChartInfo;
import com.quaririo.settings.AppSettings;

import java.io.IOException;

public class InterpretationFileLoader {
    public static InterpretationFile loadFile(Context context) {
        try {
            return chooseFileType(context).loadFile(context);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static InterpretationFileType chooseFileType(Context context) {
        // A count of one selects by the first chart's type; any other count selects by the second
        // chart.
        return AppSettings.getChartCount(context) == 1 ? chooseNatalFileType(context) : chooseDualFileType(context);
    }

    private static InterpretationFileType chooseNatalFileType(Context context) {
        ChartInfo chartInfo = AppSettings.getFirstChart(context);
        // Solar returns and secondary progressions get their own files, and every other chart type
        // uses the natal text.
        switch (chartInfo.getChartType()) {
            case SolarReturn:
                return InterpretationFileType.SolarReturn;
            case SecProg:
                return InterpretationFileType.ProgsToNatal;
            default:
                return InterpretationFileType.Natal;
        }
    }

    private static InterpretationFileType chooseDualFileType(Context context) {
        ChartInfo chartInfo = AppSettings.getSecondChart(context);
        // A transits second chart chooses the transit file, a radix second chart the synastry
        // file, and anything else the progressions file.
        return (chartInfo.getChartType() == ChartInfo.ChartType.Transits) ? InterpretationFileType.TransitsToNatal :
                chartInfo.isRadixChart()? InterpretationFileType.Synastry : InterpretationFileType.ProgsToNatal;
    }
}
