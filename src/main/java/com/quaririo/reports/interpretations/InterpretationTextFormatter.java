/*
 * Turns raw interpretation text into text about the people in the two charts. formatText reads
 * both charts from the app settings and takes each person's first name and gender. It can swap the
 * two roles before handing them to replacePlaceholders. getInfluenceLabel separately maps an
 * aspect's orb fraction to a strength label.
 */
package com.quaririo.reports.interpretations;

import android.content.Context;

import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.types.EventType;
import com.quaririo.reports.AspectDetail;
import com.quaririo.settings.AppSettings;
import com.cosmicapps.quaririo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InterpretationTextFormatter {

    // Pattern matches placeholder text in interpretations
    // Format: [male text/female text/person]
    // person should be 1 or 2 and determines which person's gender is used
    private static Pattern placeholderPattern = Pattern.compile("\\[(.*?)/(.*?)/([12])\\]");

    public static CharSequence formatText(Context context, String text, boolean switchFirstSecondPerson) {
        ChartInfo chart1 = AppSettings.getFirstChart(context);
        ChartInfo chart2 = AppSettings.getSecondChart(context);
        String first = getFirstName(chart1);
        String second = getFirstName(chart2);
        boolean firstIsFemale = isFemale(chart1);
        boolean secondIsFemale = isFemale(chart2);

        return switchFirstSecondPerson ?
                replacePlaceholders(text, second, first, secondIsFemale, firstIsFemale) :
                replacePlaceholders(text, first, second, firstIsFemale, secondIsFemale);
    }

    private static CharSequence replacePlaceholders(String text, String firstPerson, String secondPerson,
                                                    boolean firstIsFemale, boolean secondIsFemale) {
        // Names go in before the bracket pattern runs: %1 becomes the first person's name and %2
        // the second's.
        String replaced = text.replaceAll("%1", firstPerson).replaceAll("%2", secondPerson);
        Matcher matcher = placeholderPattern.matcher(replaced);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int person = Integer.parseInt(matcher.group(3));
            // Group 1 is used for a person who is not female and group 2 for a female one: with a
            // female second person, [he/she/2] becomes she, and with a male first person,
            // [he/she/1] becomes he.
            matcher.appendReplacement(sb, matcher.group((person > 1) ? (!secondIsFemale ? 1 : 2) : (!firstIsFemale ? 1 : 2)));
        }
        matcher.appendTail(sb);
        return sb;
    }

    private static boolean isFemale(ChartInfo chart) {
        return EventType.fromLabel(chart.getEventTypes()) == EventType.EVENT_TYPE_FEMALE;
    }

    private static String getFirstName(ChartInfo chart) {
        // Keeps the trimmed name up to its first space, so a name such as 'first last' gives
        // 'first', and a one-word name is kept whole.
        String name = chart.getName().trim();
        int ix = name.indexOf(' ');
        return (ix != -1) ? name.substring(0, ix) : name;
    }

    /**
     * For example, an orbFraction of 0.5 is above the one-third bound but not above the two-thirds
     * bound, so it is labelled medium.
     */
    public static String getInfluenceLabel(Context context, AspectDetail aspectData) {
        // An orbFraction above two thirds counts as weak, above one third as medium, and anything
        // else as strong; a value exactly on a boundary falls into the stronger band.
        return (aspectData.orbFraction > 0.666666687f) ? context.getString(R.string.report_interpretations_aspect_influence_weak)
                : (aspectData.orbFraction > 0.333333343f) ? context.getString(R.string.report_interpretations_aspect_influence_medium)
                : context.getString(R.string.report_interpretations_aspect_influence_strong);
    }
}
