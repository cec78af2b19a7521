/*
 * Turns the stored chart or charts into point positions, houses, declinations, an aspect list and
 * a square grid of visible aspects, all written into the shared AppSettings. calculateGrid
 * computes each chart's point list and stores positions by point key, then compares every pair of
 * grid keys. With one chart the lower triangle holds longitude aspects and the upper triangle
 * declination aspects; with more charts every cell holds a longitude aspect. When the chart count
 * is not 1, a synastry pass then compares chart 2 rows with chart 1 columns and stores its own
 * aspect list and grid. The CalculateChartTask is polled for cancellation between steps and inside
 * loops, and a cancelled run returns early, keeping whatever was already written.
 */
package com.quaririo.task;

import android.content.Context;

import com.quaririo.astrology.logic.Planets;
import com.quaririo.astrology.model.AspectData;
import com.quaririo.astrology.model.AspectResult;
import com.quaririo.astrology.model.AspectSet;
import com.quaririo.astrology.model.PointPosition;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.AspectSetLoader;
import com.quaririo.settings.ChartStorage;
import com.quaririo.util.AssetCopier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GridModel {
    /**
     * Bit values of the orb flags; findAspectFromPoint tests the same numbers as literals: 1
     * scales orbs by point ratios, 2 picks the aspect from sign distance alone, 4 also requires
     * the sign distance to agree, and 0 means no bit set.
     */
    private static final int AS_BITFLAG_ORBBYSIGN = 2;
    private static final int AS_BITFLAG_ORBBYSIGNALSO = 4;
    private static final int AS_BITFLAG_ORBLUMOTH = 0;
    private static final int AS_BITFLAG_ORBRATIOS = 1;
    private static final int AS_LUMINARY = 1;
    private static final int AS_OTHER = 0;
    /**
     * Options are compared against 65535 as their on value, the same number held here.
     */
    private static final int vbTrue = 65535;
    // Aspect code for each distance in signs (0 to 6)
    private static final int[] aspBySign = {1, 8, 5, 4, 3, 9, 2};
    private Context context;
    private CalculateChartTask mTask;
    private AppSettings save;

    /**
     * The task is only polled through isCancelled; every result goes to the AppSettings singleton.
     */
    public GridModel(Context context, CalculateChartTask task) {
        super();
        this.context = context;
        this.save = AppSettings.getInstance();
        this.mTask = task;
    }

    /**
     * The synastry pass runs only when the stored chart count is not 1, and it calls setAspects
     * and setAspectGrid again after calculateGrid has called them.
     */
    public void calculatePointsAndAspects() {
        this.calculateGrid();
        if ((ChartStorage.getChartCount(this.context) != 1) && (!this.mTask.isCancelled())) {
            this.calcualateSynastryGrid();
        }
    }

    /**
     * Compares two points by ecliptic longitude and always returns a non-null result, which is
     * visible only when an enabled aspect of the set falls within its orb; the separation is
     * measured from first to second, so argument order matters.
     */
    private AspectResult findAspectFromPoint(PointPosition first, PointPosition second, boolean synastry) {
        AspectResult result = new AspectResult();
        AspectSet aspectSet = AspectSetLoader.load(this.context);
        result.setVisible(false);
        result.setForward(true);
        float firstRatio = 1.0f;
        double separation = AssetCopier.normalizeDegrees(second.getLongitude() - first.getLongitude());
        result.setArc(separation);
        // In synastry the first point's speed counts as 0, so only the second point's motion
        // enters the speed difference.
        result.setSpeedDifference(second.getSpeed() - (!synastry ? first.getSpeed() : 0.0));
        if (!this.mTask.isCancelled()) {
            double arc;
            // With the ignore-arc option on, arc is fixed at 99 instead of the real distance.
            if (aspectSet.getOrbOptions().getIgnoreArc() == 65535) {
                arc = 99.0;
            } else if (separation <= 180.0) {
                arc = separation;
            } else {
                result.setForward(false);
                // Example: a separation of 340 gives arc 20 and marks the result as not forward.
                arc = (360.0 - separation);
            }
            if (!this.mTask.isCancelled()) {
                boolean useLuminaryOrbs = false;
                int flags = aspectSet.getOrbOptions().getOrbFlags();
                // Luminary orbs are chosen when no flag bit is set or bit 4 is set, and either
                // point has type 1 or 3.
                if (((flags == 0) || ((flags & 4) == 4)) && ((first.getType() == 3) || (first.getType() == 1) || (second.getType() == 3) || (second.getType() == 1))) {
                    useLuminaryOrbs = true;
                }
                float ratio;
                // Bit 1 always switches to luminary orbs and derives a ratio from both point
                // types; without it the ratio stays 1.0, so table orbs are used as they are.
                if ((flags & 1) == 1) {
                    useLuminaryOrbs = true;
                    // Point types are 1-based indexes into the ratio table, so type 1 reads
                    // getValues()[0].
                    firstRatio = aspectSet.getPointRatios().getValues()[(first.getType() - 1)];
                    ratio = aspectSet.getPointRatios().getValues()[(second.getType() - 1)];
                    if (this.mTask.isCancelled()) {
                        return result;
                    }
                    // Example with ratio 1.0 for first and 1.5 for second: add-ratios gives 2.5,
                    // larger-ratio gives 1.5, and otherwise 1.0.
                    if (aspectSet.getOrbOptions().getAddRatios() == 65535) {
                        ratio += firstRatio;
                    } else if ((aspectSet.getOrbOptions().getUseLargerRatio() == 65535) && (ratio > firstRatio)) {
                        // the larger ratio of the second point is kept
                    } else {
                        ratio = firstRatio;
                    }
                } else {
                    ratio = firstRatio;
                }
                // The aspect code here comes from whole-sign distance alone; visible stays false
                // as set at the start, since this branch never changes it.
                if ((flags & 2) == 2) {
                    int firstSign = ((int) AssetCopier.signIndex(first.getLongitude()));
                    // Example: signs 1 and 11 are 10 apart, folded to 2, which maps to code 5.
                    int signDistance = Math.abs((((int) AssetCopier.signIndex(second.getLongitude())) - firstSign));
                    if (signDistance > 6) {
                        signDistance = (12 - signDistance);
                    }
                    result.setAspectCode(aspBySign[signDistance]);
                    result.setOrb(arc - result.getAspectAngle());
                    result.setApplying(true);
                } else if (!this.mTask.isCancelled()) {
                    if (aspectSet != null) {
                        int index = 0;
                        // Reads exactly 24 aspects, so the set must hold at least that many. Each
                        // enabled match overwrites orb, applying and visibility, so the last
                        // enabled match in list order decides them, while name, symbol, color and
                        // code are written only when a match is visible.
                        while (index < 24) {
                            AspectData aspect = (AspectData) aspectSet.getAspects().get(index);
                            double difference = (arc - aspect.getAngle());
                            if (aspect.getEnabled() == 65535) {
                                double applyingOrb;
                                double separatingOrb;
                                if (!useLuminaryOrbs) {
                                    // Orbs are indexed [0 applying, 1 separating][0 luminary, 1
                                    // other][0] and scaled by the ratio.
                                    applyingOrb = aspect.getOrbs()[0][1][0] * ratio;
                                    separatingOrb = ratio * aspect.getOrbs()[1][1][0];
                                } else {
                                    applyingOrb = aspect.getOrbs()[0][0][0] * ratio;
                                    separatingOrb = ratio * aspect.getOrbs()[1][0][0];
                                }
                                // Example: arc 92 against a 90 angle gives difference 2; with orbs
                                // 8 and 6 it matches, and with a positive speed difference it
                                // counts as separating, visible since 2 < 6, with orb ratio 2/6,
                                // about 0.33.
                                if ((Math.abs(difference) < applyingOrb) || (Math.abs(difference) < separatingOrb)) {
                                    // A backward arc flips the sign of the difference before it
                                    // meets the speed sign in the exclusive-or below.
                                    if (separation > 180.0) {
                                        difference = -difference;
                                    }
                                    double speedDifference = (second.getSpeed() - (!synastry ? first.getSpeed() : 0.0));
                                    // Applying when exactly one of the difference and the speed
                                    // difference is negative.
                                    result.setApplying((difference < 0.0) ^ (speedDifference < 0.0));
                                    result.setOrb(difference);
                                    if (!result.isApplying()) {
                                        result.setVisible(Math.abs(difference) < separatingOrb);
                                        result.setOrbRatio(Math.abs(difference / separatingOrb));
                                    } else {
                                        result.setVisible(Math.abs(difference) < applyingOrb);
                                        result.setOrbRatio(Math.abs(difference / applyingOrb));
                                    }
                                    if (result.isVisible()) {
                                        result.setOrbText(AssetCopier.formatOrb(difference, result.isApplying()));
                                        result.setName(aspect.getName());
                                        // Codes up to 26 take their symbol from the app's symbol
                                        // table at code minus one; higher codes carry their own
                                        // symbol.
                                        if (aspect.getCode() > 26) {
                                            result.setSymbol(aspect.getSymbol());
                                        } else {
                                            result.setSymbol(this.save.getAspectSymbols()[(aspect.getCode() - 1)]);
                                        }
                                        result.setColor(aspect.getColor());
                                        result.setAspectCode(aspect.getCode());
                                    }
                                }
                            }
                            index = (index + 1);
                        }
                    }
                    // A longitude of exactly -1.0 on either point hides the aspect whatever the
                    // orb.
                    if ((first.getLongitude() == -1.0) || (second.getLongitude() == -1.0)) {
                        result.setVisible(false);
                    }
                    // With bit 4 set, a visible aspect must also match the code its whole-sign
                    // distance gives; the orb is then measured from that code's angle, and a
                    // mismatch hides the result.
                    if ((result.isVisible()) && ((flags & 4) == 4)) {
                        int aspectCode = result.getAspectCode();
                        int firstSign = ((int) AssetCopier.signIndex(first.getLongitude()));
                        int signDistance = Math.abs((((int) AssetCopier.signIndex(second.getLongitude())) - firstSign));
                        if (signDistance > 6) {
                            signDistance = (12 - signDistance);
                        }
                        result.setAspectCode(aspBySign[signDistance]);
                        result.setOrb(arc - result.getAspectAngle());
                        if (result.getAspectCode() != aspectCode) {
                            result.setVisible(false);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each chart gets its own Planets instance, and each chart's houses are looked up through the
     * instance that computed its points. Aspects are stored first, then chart 2 and chart 1
     * positions, each later step skipped once the task is cancelled.
     */
    private void calcualateSynastryGrid() {
        Planets chart2Planets = new Planets(this.context);
        List chart2Points = chart2Planets.calcBasicPointPositionsForEvent(ChartStorage.getChart2Event(this.context), -1.0);
        Planets chart1Planets = new Planets(this.context);
        List chart1Points = chart1Planets.calcBasicPointPositionsForEvent(ChartStorage.getChart1Event(this.context), -1.0);
        this.calculateSynastryGridAspects(chart1Points, chart2Points);
        if (!this.mTask.isCancelled()) {
            this.calcualateSynastryGridChart2(chart2Planets, chart2Points);
            if (!this.mTask.isCancelled()) {
                this.calcualateSynastryGridChart1(chart1Planets, chart1Points);
            }
        }
    }

    /**
     * Stores each point's longitude, house and declination under the point key at the same index,
     * so points must be in point-key order and no longer than getPointKeys(). A cancel inside the
     * loop returns before the declinations map is saved.
     */
    private void calcualateSynastryGridChart1(Planets planets, List points) {
        Map declinations = new LinkedHashMap();
        int index = 0;
        while (index <= (points.size() - 1)) {
            PointPosition point = ((PointPosition) points.get(index));
            double longitude = point.getLongitude();
            double declination = point.getDeclination();
            int house = planets.isInHouse(longitude);
            if (this.mTask.isCancelled()) {
                return;
            }
            this.save.setChart1Position(this.save.getPointKeys()[index], longitude);
            // A house of 1 from isInHouse is stored as 0.
            this.save.setChart1House(this.save.getPointKeys()[index], (house - 1));
            declinations.put(this.save.getPointKeys()[index], Double.valueOf(declination));
            index = (index + 1);
        }
        this.save.setChart1Declinations(declinations);
    }

    /**
     * Same walk as the chart 1 writer, but into the chart 2 settings.
     */
    private void calcualateSynastryGridChart2(Planets planets, List points) {
        Map declinations = new LinkedHashMap();
        int index = 0;
        while (index <= (points.size() - 1)) {
            PointPosition point = ((PointPosition) points.get(index));
            double longitude = point.getLongitude();
            double declination = point.getDeclination();
            int house = planets.isInHouse(longitude);
            if (this.mTask.isCancelled()) {
                return;
            }
            this.save.setChart2Position(this.save.getPointKeys()[index], longitude);
            this.save.setChart2House(this.save.getPointKeys()[index], (house - 1));
            declinations.put(this.save.getPointKeys()[index], Double.valueOf(declination));
            index = (index + 1);
        }
        this.save.setChart2Declinations(declinations);
    }

    /**
     * A missing key list becomes empty, giving a 0 by 0 grid and empty aspect lists. With two
     * charts both passes mark the same grid, so a cell is 1 when either chart shows an aspect
     * there, and the combined list holds chart 2's aspects before chart 1's.
     */
    private void calculateChartAspects(List chart1Points, List chart2Points) {
        List keys = this.save.getGridPointKeys();
        if (keys == null) {
            keys = new ArrayList();
        }
        int count = keys.size();
        int[][] grid = new int[count][count];
        if (ChartStorage.getChartCount(this.context) == 1) {
            List aspects = this.findAspectsFromPlanetPosition(chart1Points, keys, count, grid);
            this.save.setAspects(aspects);
            this.save.setChart1Aspects(aspects);
        } else {
            List chart1Aspects = this.findAspectsFromPlanetPosition(chart1Points, keys, count, grid);
            this.save.setChart1Aspects(chart1Aspects);
            List allAspects = this.findAspectsFromPlanetPosition(chart2Points, keys, count, grid);
            allAspects.addAll(chart1Aspects);
            this.save.setAspects(allAspects);
        }
        this.save.setAspectGrid(grid);
    }

    /**
     * One Planets instance serves both charts; chart 2's points are calculated and stored before
     * chart 1's. chart2Points stays null for a single chart, where calculateChartAspects does not
     * read it.
     */
    private void calculateGrid() {
        boolean hasSecondChart = false;
        Planets planets = new Planets(this.context);
        List chart2Points = null;
        if (ChartStorage.getChartCount(this.context) > 1) {
            hasSecondChart = true;
        }
        if (hasSecondChart) {
            chart2Points = planets.calcBasicPointPositionsForEvent(ChartStorage.getChart2Event(this.context), -1.0);
        }
        if (!this.mTask.isCancelled()) {
            List chart1Points = planets.calcBasicPointPositionsForEvent(ChartStorage.getChart1Event(this.context), -1.0);
            if (hasSecondChart) {
                this.calculateGridChart2(planets, chart2Points);
            }
            if (!this.mTask.isCancelled()) {
                this.calculateGridChart1(planets, chart1Points);
                if (!this.mTask.isCancelled()) {
                    this.calculateChartAspects(chart1Points, chart2Points);
                }
            }
        }
    }

    /**
     * The map passed to setChart1Points starts from the stored chart 1 points when present, so
     * entries for keys not written this run are kept.
     */
    private void calculateGridChart1(Planets planets, List points) {
        Map pointsByKey;
        if (this.save.getChart1Points() != null) {
            pointsByKey = this.save.getChart1Points();
        } else {
            pointsByKey = new HashMap();
        }
        if (!this.mTask.isCancelled()) {
            Map declinations = new LinkedHashMap();
            int index = 0;
            while (index <= (points.size() - 1)) {
                PointPosition point = ((PointPosition) points.get(index));
                double longitude = point.getLongitude();
                double declination = point.getDeclination();
                int house = planets.isInHouse(longitude);
                if (this.mTask.isCancelled()) {
                    return;
                }
                this.save.setChart1Position(this.save.getPointKeys()[index], longitude);
                this.save.setChart1House(this.save.getPointKeys()[index], (house - 1));
                declinations.put(this.save.getPointKeys()[index], Double.valueOf(declination));
                pointsByKey.put(this.save.getPointKeys()[index], point);
                index = (index + 1);
            }
            this.save.setChart1Points(pointsByKey);
            this.save.setChart1Declinations(declinations);
        }
    }

    /**
     * Like the chart 1 writer, it starts from any stored chart 2 point map; a cancel inside the
     * loop returns before either map is saved.
     */
    private void calculateGridChart2(Planets planets, List points) {
        Map pointsByKey;
        if (this.save.getChart2Points() != null) {
            pointsByKey = this.save.getChart2Points();
        } else {
            pointsByKey = new HashMap();
        }
        Map declinations = new LinkedHashMap();
        int index = 0;
        while (index <= (points.size() - 1)) {
            PointPosition point = ((PointPosition) points.get(index));
            double longitude = point.getLongitude();
            double declination = point.getDeclination();
            int house = planets.isInHouse(longitude);
            if (this.mTask.isCancelled()) {
                return;
            }
            this.save.setChart2Position(this.save.getPointKeys()[index], longitude);
            this.save.setChart2House(this.save.getPointKeys()[index], (house - 1));
            declinations.put(this.save.getPointKeys()[index], Double.valueOf(declination));
            pointsByKey.put(this.save.getPointKeys()[index], point);
            index = (index + 1);
        }
        this.save.setChart2Points(pointsByKey);
        this.save.setChart2Declinations(declinations);
    }

    /**
     * Rows are chart 2 points and columns chart 1 points; chart 1 is passed as first with synastry
     * on, so its speed is ignored. Every cell, visible or not, is added, giving count*count
     * results in row-major order, and a cancel returns without storing anything.
     */
    private void calculateSynastryGridAspects(List chart1Points, List chart2Points) {
        List aspects = new ArrayList();
        List keys = this.save.getGridPointKeys();
        int count = keys.size();
        int[][] grid = new int[count][count];
        int row = 0;
        while (row < count) {
            // Points are looked up at point code minus one, so code 1 reads index 0.
            PointPosition rowPoint = ((PointPosition) chart2Points.get((this.foundPlanetCodeByKey(((String) keys.get(row))) - 1)));
            int column = 0;
            while (column < count) {
                PointPosition columnPoint = ((PointPosition) chart1Points.get((this.foundPlanetCodeByKey(((String) keys.get(column))) - 1)));
                if (this.mTask.isCancelled()) {
                    return;
                }
                AspectResult aspect = this.findAspectFromPoint(columnPoint, rowPoint, true);
                if (this.mTask.isCancelled()) {
                    return;
                }
                if (aspect.isVisible()) {
                    grid[row][column] = 1;
                }
                aspects.add(aspect);
                column = (column + 1);
            }
            row = (row + 1);
        }
        this.save.setAspects(aspects);
        this.save.setAspectGrid(grid);
    }

    /**
     * Returns results in row-major order, and a cancel returns the partial list. With more than
     * one chart every cell, diagonal included, gets a longitude aspect. With one chart the lower
     * triangle gets longitude aspects, the upper triangle declination aspects and the diagonal a
     * null entry; only longitude aspects mark grid cells, so the upper triangle stays 0.
     */
    private List findAspectsFromPlanetPosition(List points, List keys, int count, int[][] grid) {
        List aspects = new ArrayList();
        int row = 0;
        while (row < count) {
            PointPosition rowPoint = ((PointPosition) points.get((this.foundPlanetCodeByKey(((String) keys.get(row))) - 1)));
            int column = 0;
            while (column < count) {
                PointPosition columnPoint = ((PointPosition) points.get((this.foundPlanetCodeByKey(((String) keys.get(column))) - 1)));
                if (this.mTask.isCancelled()) {
                    return aspects;
                }
                AspectResult aspect = null;
                if (ChartStorage.getChartCount(this.context) != 1) {
                    aspect = this.findAspectFromPoint(rowPoint, columnPoint, false);
                    if (this.mTask.isCancelled()) {
                        return aspects;
                    }
                    if (aspect.isVisible()) {
                        grid[row][column] = 1;
                    }
                } else if (column < row) {
                    // lower half of the grid: longitude aspects
                    aspect = this.findAspectFromPoint(rowPoint, columnPoint, false);
                    if (this.mTask.isCancelled()) {
                        return aspects;
                    } else {
                        // In the single-chart halves the South Node and North Node pair is hidden
                        // in either order.
                        if ((((String) keys.get(row)).equals("The South Node")) && (((String) keys.get(column)).equals("The North Node"))) {
                            if (aspect != null) {
                                aspect.setVisible(false);
                            }
                        } else if ((((String) keys.get(column)).equals("The South Node")) && (((String) keys.get(row)).equals("The North Node")) && (aspect != null)) {
                            aspect.setVisible(false);
                        }
                    }
                    if (aspect.isVisible()) {
                        grid[row][column] = 1;
                    }
                } else if (column > row) {
                    // upper half of the grid: declination parallels
                    aspect = this.findPllCPllFromPoint(rowPoint, columnPoint);
                    if ((((String) keys.get(row)).equals("The South Node")) && (((String) keys.get(column)).equals("The North Node"))) {
                        if (aspect != null) {
                            aspect.setVisible(false);
                        }
                    } else if ((((String) keys.get(column)).equals("The South Node")) && (((String) keys.get(row)).equals("The North Node")) && (aspect != null)) {
                        aspect.setVisible(false);
                    }
                }
                // Null entries come from the diagonal and from declination aspects not found, so
                // readers of this list must expect nulls.
                aspects.add(aspect);
                column = (column + 1);
            }
            row = (row + 1);
        }
        return aspects;
    }

    /**
     * Same-sign declinations give code 25 and opposite signs code 26, with the first point's
     * declination and speed negated so both sit on the same side. Returns the result only when it
     * is visible, its orb is within 1 degree either way and neither longitude is -1.0; otherwise
     * null.
     */
    private AspectResult findPllCPllFromPoint(PointPosition first, PointPosition second) {
        AspectResult result = new AspectResult();
        result.setVisible(false);
        result.setForward(true);
        double secondDeclination = second.getDeclination();
        double secondDeclinationSpeed = second.getDeclinationSpeed();
        double firstDeclination = first.getDeclination();
        double firstDeclinationSpeed = first.getDeclinationSpeed();
        if (AssetCopier.sign(firstDeclination) == AssetCopier.sign(secondDeclination)) {
            result.setAspectCode(25);
            result.setSymbol("¦");
            result.setDeclinationAspect(true);
        } else {
            result.setAspectCode(26);
            result.setDeclinationAspect(true);
            result.setSymbol("§");
            firstDeclination = -firstDeclination;
            firstDeclinationSpeed = -firstDeclinationSpeed;
        }
        // Example: first 10.3 and second 9.8 on the same side give orb -0.5.
        result.setOrb(-(firstDeclination - secondDeclination));
        // Applying when the orb and the declination speed difference have the same sign.
        result.setApplying(AssetCopier.sign(result.getOrb()) == AssetCopier.sign(firstDeclinationSpeed - secondDeclinationSpeed));
        String motion = null;
        // Together these branches accept every orb up to 1.0, negative ones included; the absolute
        // check below then rejects orbs below -1.0.
        if ((result.isApplying()) && (result.getOrb() <= 1.0)) {
            result.setVisible(true);
            result.setOrbRatio(result.getOrb());
            motion = "A";
        } else if ((!result.isApplying()) && (result.getOrb() <= 1.0)) {
            result.setVisible(true);
            result.setOrbRatio(result.getOrb());
            motion = "S";
        }
        AspectResult found;
        if (Math.abs(result.getOrb()) > 1.0) {
            found = null;
        } else {
            if (result.isVisible()) {
                // Text is whole degrees, the A or S letter, then two digits from the fraction
                // times 60: orb -0.5 gives 0A30 when applying and 0S30 when separating.
                result.setOrbText((Math.abs(((int) -(firstDeclination - secondDeclination)))) + motion + String.format("%02d", new Object[]{Integer.valueOf((Math.abs(((int) (-(firstDeclination - secondDeclination) % 10.0 * 60.0)))))}));
            }
            if ((first.getLongitude() == -1.0) || (second.getLongitude() == -1.0)) {
                result.setVisible(false);
            }
            found = !result.isVisible() ? null : result;
        }
        return found;
    }

    /**
     * Node keys have fixed codes 20 and 21; any other key found at index i of getPointKeys() gives
     * getPointCodes()[i-1], and index 0 also gives codes[0], so the first two keys share a code. A
     * key not found gives -1, which callers turn into list index -2, so every grid key must be a
     * point key or a node key.
     */
    private int foundPlanetCodeByKey(String key) {
        String[] keys = this.save.getPointKeys();
        int code = -1;
        int[] codes = this.save.getPointCodes();
        if (key.equals("The North Node")) {
            code = 20;
        } else if (key.equals("The South Node")) {
            code = 21;
        } else {
            int index = 0;
            while (index < keys.length) {
                if (key.equals(keys[index])) {
                    if (index != 0) {
                        code = codes[(index - 1)];
                    } else {
                        code = codes[0];
                    }
                    break;
                }
                index = (index + 1);
            }
        }
        return code;
    }
}
