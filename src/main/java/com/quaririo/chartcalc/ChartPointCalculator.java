package com.quaririo.chartcalc;

import android.content.Context;

import com.quaririo.chart.calculation.ChartCalculator;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.CelestialBody;
import com.quaririo.chart.model.ChartData2;
import com.quaririo.chart.model.ChartDrawOptions;
import com.quaririo.chart.model.PlanetPositions;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.quaririo.settings.aspects.ChartConfigProvider;
import com.quaririo.settings.points.AspectedPointsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChartPointCalculator {

	/**
	 * Indexed by the distance between two sign numbers folded into 0..6, hence seven entries; a
	 * distance above 6 becomes 12 minus it.
	 */
	private static final int[] harmonics = new int[] { 1, 8, 5, 4, 3, 9, 2 };

	private SettingsStore settings = null;

	private Context context = null;

	private ChartCalculationTask task;

	/** The points chosen to take aspects; a pair with any other point gets none. */
	private List<String> aspectedPoints;

	public ChartPointCalculator(Context context, ChartCalculationTask task) {

		this.context = context;

		this.aspectedPoints = AspectedPointsAdapter.loadSelectedAspects(context);

		this.settings = SettingsStore.getInstance();

		this.task = task;
	}

	/**
	 * For any chart count other than 1, computeAllPositions recalculates both charts and
	 * overwrites the aspect list, position table, house map and planet map that calculatePositions
	 * wrote.
	 */
	public void calculate() {

		calculatePositions();

		if (AppSettings.getChartCount(context) != 1) {
			if (!task.isCancelled()) {
				computeAllPositions();
			}
		}
	}

	/**
	 * Rows x come from positions2 and columns y from positions1. The list is row-major, so pair
	 * (x, y) sits at x*n+y for n extra names. Each extra name must resolve through planetIndex to
	 * an id of at least 1, because id 1 maps to list index 0. A cancel returns before anything is
	 * stored, keeping the previous list and table.
	 */
	private void computeAspectGrid(List<PlanetPositions> positions1,
			List<PlanetPositions> positions2) {

		List<ChartDrawOptions> newAspectList = new ArrayList<ChartDrawOptions>();
		ChartDrawOptions newAspect = null;

		List<String> extraOptions = settings.getDisplayedPoints();
		int numberExtraOptions = extraOptions.size();

		int[][] positionTable = new int[numberExtraOptions][numberExtraOptions];

		for (int x = 0; x < numberExtraOptions; x++) {
			PlanetPositions chartPlanet2 = positions2.get(this
					.planetIndex(extraOptions.get(x)) - 1);

			for (int y = 0; y < numberExtraOptions; y++) {
				PlanetPositions chartPlanet1 = positions1.get(this
						.planetIndex(extraOptions.get(y)) - 1);

				if (!isAspected(extraOptions.get(x), extraOptions.get(y))) {
					newAspectList.add(null);
					continue;
				}

				if (task.isCancelled())
					return;

				newAspect = computeAspect(chartPlanet1, chartPlanet2, true);

				if (task.isCancelled())
					return;

				if (newAspect.isShown()) {
					positionTable[x][y] = 1;
				}

				newAspectList.add(newAspect);
			}
		}

		settings.setAspectList(newAspectList);
		settings.setPositionTable(positionTable);
	}

	private boolean isAspected(String point1, String point2) {
		return aspectedPoints.contains(point1) && aspectedPoints.contains(point2);
	}

	private void computeAllPositions() {
		ChartCalculator chartCalc1 = new ChartCalculator(context);
		List<PlanetPositions> planetPositions1 = chartCalc1.calculatePoints(
				AppSettings.getFirstChart(context), -1);

		ChartCalculator chartCalc2 = new ChartCalculator(context);
		List<PlanetPositions> planetPositions2 = chartCalc2.calculatePoints(
				AppSettings.getSecondChart(context), -1);

		// The first chart's positions go in as positions2, so grid rows are first-chart points and
		// columns second-chart points.
		this.computeAspectGrid(planetPositions2, planetPositions1);

		if (!task.isCancelled()) {
			this.storePrimaryPositions(chartCalc1, planetPositions1);
			if (!task.isCancelled()) {
				this.storeSecondaryPositions(chartCalc2, planetPositions2);
			}
		}
	}

	/**
	 * Point x of the list is keyed by the x-th point name, so there must be at least as many point
	 * names as positions. A cancel mid-loop keeps the orbs already put but does not replace the
	 * house map.
	 */
	private void storePrimaryPositions(ChartCalculator chartCalc,
			List<PlanetPositions> planetPositions) {

		Map<String, Double> houseMap = new LinkedHashMap<String, Double>();

		PlanetPositions chartPlanetPos;
		double chartPlanetLong;
		double chartPlanetDeclination;
		int house;

		for (int x = 0; x <= planetPositions.size() - 1; x++) {
			chartPlanetPos = planetPositions.get(x);
			chartPlanetLong = chartPlanetPos.getLongitude();
			chartPlanetDeclination = chartPlanetPos.getDeclination();
			house = chartCalc.findHouse(chartPlanetLong);

			if (task.isCancelled())
				return;

			settings.putBaseLongitude(settings.getPointNames()[x], chartPlanetLong);

			settings.putBaseHouse(settings.getPointNames()[x], house - 1);

			houseMap.put(settings.getPointNames()[x], chartPlanetDeclination);
		}

		settings.setBaseDeclinations(houseMap);
	}

	private void storeSecondaryPositions(ChartCalculator chartCalc,
			List<PlanetPositions> planetPositions) {

		Map<String, Double> planetMap = new LinkedHashMap<String, Double>();

		PlanetPositions chartPlanetPos;
		double chartPlanetLong;
		double chartPlanetDeclination;
		int house;

		for (int x = 0; x <= planetPositions.size() - 1; x++) {
			chartPlanetPos = planetPositions.get(x);
			chartPlanetLong = chartPlanetPos.getLongitude();
			chartPlanetDeclination = chartPlanetPos.getDeclination();

			house = chartCalc.findHouse(chartPlanetLong);

			if (task.isCancelled())
				return;

			settings.putLongitude(settings.getPointNames()[x], chartPlanetLong);

			settings.putHouse(settings.getPointNames()[x], house - 1);

			planetMap.put(settings.getPointNames()[x], chartPlanetDeclination);
		}

		settings.setDeclinations(planetMap);
	}

	/**
	 * Extends any existing details map instead of starting fresh, so names from earlier runs that
	 * are absent now stay in it.
	 */
	private void storePrimaryDetails(ChartCalculator chartCalc,
			List<PlanetPositions> planetPositions) {

		Map<String, PlanetPositions> detailsMap = null;

		if (settings.getPointDetails() == null) {
			detailsMap = new HashMap<String, PlanetPositions>();
		} else {
			detailsMap = settings.getPointDetails();
		}

		Map<String, Double> houseMap = new LinkedHashMap<String, Double>();

		PlanetPositions chartPlanetPos;
		double chartPlanetLong;
		double chartPlanetDeclination;
		int house;

		for (int x = 0; x <= planetPositions.size() - 1; x++) {
			chartPlanetPos = planetPositions.get(x);
			chartPlanetLong = chartPlanetPos.getLongitude();
			chartPlanetDeclination = chartPlanetPos.getDeclination();

			house = chartCalc.findHouse(chartPlanetLong);

			if (task.isCancelled())
				return;

			settings.putBaseLongitude(settings.getPointNames()[x], chartPlanetLong);

			settings.putBaseHouse(settings.getPointNames()[x], house - 1);

			houseMap.put(settings.getPointNames()[x], chartPlanetDeclination);
						
			detailsMap.put(settings.getPointNames()[x], chartPlanetPos);
		}

		settings.setPointDetails(detailsMap);
		settings.setBaseDeclinations(houseMap);
	}

	private void storeSecondaryDetails(ChartCalculator chartCalc,
			List<PlanetPositions> planetPositions) {

		Map<String, PlanetPositions> detailsMap = null;

		if (settings.getPointInfo() == null) {
			detailsMap = new HashMap<String, PlanetPositions>();
		} else {
			detailsMap = settings.getPointInfo();
		}

		if (!task.isCancelled()) {
			Map<String, Double> planetMap = new LinkedHashMap<String, Double>();
			PlanetPositions chartPlanetPos;
			double chartPlanetLong;
			double chartPlanetDeclination;
			int house;

			for (int x = 0; x <= planetPositions.size() - 1; x++) {
				chartPlanetPos = planetPositions.get(x);
				chartPlanetLong = chartPlanetPos.getLongitude();
				chartPlanetDeclination = chartPlanetPos.getDeclination();

				house = chartCalc.findHouse(chartPlanetLong);

				if (task.isCancelled())
					return;

				settings.putLongitude(settings.getPointNames()[x],
						chartPlanetLong);

				settings.putHouse(settings.getPointNames()[x], house - 1);

				planetMap.put(settings.getPointNames()[x], chartPlanetDeclination);

				detailsMap.put(settings.getPointNames()[x], chartPlanetPos);
			}

			settings.setPointInfo(detailsMap);
			settings.setDeclinations(planetMap);
		}
	}

	/**
	 * Returns n*n entries in row-major order, or fewer if cancelled. With one chart the diagonal
	 * is null, pairs above it (y > x) use computeDeclinationAspect, which may return null, and pairs
	 * below it use computeAspect; only the lower triangle marks positionTable. With more charts
	 * every pair uses computeAspect and can mark the table. A pair with a point that takes no
	 * aspects is null.
	 */
	private List<ChartDrawOptions> computeAspects(
			List<PlanetPositions> positions, List<String> extraOptions,
			int numberExtraOptions, int[][] positionTable) {

		List<ChartDrawOptions> newAspectList = new ArrayList<ChartDrawOptions>();
		ChartDrawOptions newAspect = null;

		PlanetPositions chartPlanet1;
		PlanetPositions chartPlanet2;

		for (int x = 0; x < numberExtraOptions; x++) {
			chartPlanet1 = positions.get(this.planetIndex(extraOptions.get(x)) - 1);

			for (int y = 0; y < numberExtraOptions; y++) {
				chartPlanet2 = positions.get(this.planetIndex(extraOptions.get(y)) - 1);

				if (!isAspected(extraOptions.get(x), extraOptions.get(y))) {
					newAspectList.add(null);
					continue;
				}

				if (task.isCancelled())
					return newAspectList;

				if (AppSettings.getChartCount(context) != 1) {
					/*
					 * Compute the two charts have against each other
					 */
					newAspect = computeAspect(chartPlanet1, chartPlanet2, false);
					if (task.isCancelled())
						return newAspectList;

					if (newAspect.isShown()) {
						positionTable[x][y] = 1;
					}
				} else {
					/*
					 * Compute an aspect grid for the single chart
					 */
					if (y >= x) {
						if (y > x) {
							newAspect = computeDeclinationAspect(chartPlanet1,
									chartPlanet2);
							// The node pair is never shown, in either order.
							if (extraOptions.get(x).equals("The South Node")
									&& extraOptions.get(y).equals(
											"The North Node")) {
								if (newAspect != null) {
									newAspect.setShown(false);
								}
							} else if (extraOptions.get(y).equals(
									"The South Node")
									&& extraOptions.get(x).equals(
											"The North Node")) {
								if (newAspect != null) {
									newAspect.setShown(false);
								}
							}
						} else {
							newAspect = null;
						}
					} else {
						newAspect = computeAspect(chartPlanet1, chartPlanet2,
								false);
						if (task.isCancelled())
							return newAspectList;

						// Cleared before the table check, so the node pair never marks
						// positionTable.
						if (extraOptions.get(x).equals("The South Node")
								&& extraOptions.get(y).equals("The North Node")) {

							if (newAspect != null) {
								newAspect.setShown(false);
							}
						} else if (extraOptions.get(y).equals("The South Node")
								&& extraOptions.get(x).equals("The North Node")) {
							if (newAspect != null) {
								newAspect.setShown(false);
							}
						}

						if (newAspect.isShown()) {
							positionTable[x][y] = 1;
						}
					}
				}
				newAspectList.add(newAspect);
			}
		}
		return newAspectList;
	}

	/**
	 * With opposite signs, point 1's values are negated so the orb is the difference of
	 * magnitudes: 5.3 and -4.8 give 0.5, while same-sign 5.3 and 4.8 give -0.5. Returns null
	 * unless |orb| is at most 1 and neither point has a getLongitude() of -1, so a non-null result
	 * always shows.
	 */
	private ChartDrawOptions computeDeclinationAspect(PlanetPositions chartPlanet1,
			PlanetPositions chartPlanet2) {
		double declination2;
		double declinationSpeed2;
		double declination1;
		double declinationSpeed1;

		ChartDrawOptions newAspect = new ChartDrawOptions();
		newAspect.setShown(false);
		newAspect.setSeparationUnder180(true);

		declination2 = chartPlanet2.getDeclination();
		declinationSpeed2 = chartPlanet2.getDeclinationSpeed();
		declination1 = chartPlanet1.getDeclination();
		declinationSpeed1 = chartPlanet1.getDeclinationSpeed();

		if (ChartUtils.signum(declination1) == ChartUtils.signum(declination2)) {
			newAspect.setAspectId(25);
			newAspect.setGlyph("\u00a6");
			newAspect.setDeclinationAspect(true);
		} else {
			newAspect.setAspectId(26);
			newAspect.setDeclinationAspect(true);
			newAspect.setGlyph("\u00a7");
			declination1 = -declination1;
			declinationSpeed1 = -declinationSpeed1;
		}

		newAspect.setOrb(-(declination1 - declination2));

		newAspect.setApplying(ChartUtils.signum(newAspect.getOrb()) == ChartUtils
				.signum(declinationSpeed1 - declinationSpeed2));

		/*
		 * Compute configuration
		 */
		char configID = 0;
		// A surviving orb is at most 1 in magnitude, so one of these branches always sets configID
		// and shown.
		if (newAspect.isApplying() && newAspect.getOrb() <= 1.0) {
			configID = 'A';
			newAspect.setShown(true);
			newAspect.setOrbFraction(newAspect.getOrb());
		} else if (!newAspect.isApplying()
				&& newAspect.getOrb() <= 1.0) {
			configID = 'S';
			newAspect.setShown(true);
			newAspect.setOrbFraction(newAspect.getOrb());
		}

		if (Math.abs(newAspect.getOrb()) > 1) {
			return null;
		}

		if (newAspect.isShown()) {
			// Whole degrees, the config letter, then two-digit minutes: an orb of 0.5 applying
			// gives "0A30".
			int declinationDegrees = Math.abs((int) -(declination1 - declination2));
			int arcMinutes = Math.abs((int) (-(declination1 - declination2) % 1 * 60));
			newAspect.setOrbText(String.valueOf(declinationDegrees) + configID
					+ String.format("%02d", arcMinutes));
		}

		if (chartPlanet1.getLongitude() == -1 || chartPlanet2.getLongitude() == -1) {
			newAspect.setShown(false);
		}

		if (!newAspect.isShown())
			return null;
		else
			return newAspect;
	}

	/**
	 * Always returns an object, even with no match or after a cancel; callers check isShown.
	 * With grid true the speed difference is point 2's longitude speed alone instead of a difference.
	 */
	private ChartDrawOptions computeAspect(PlanetPositions chartPlanet1,
			PlanetPositions chartPlanet2, boolean grid) {

		ChartData2 chartData = ChartConfigProvider.getAspectSet(context);

		int firstSign = 0, signDistance = 0;
		double foldedSeparation = 0.0;
		boolean useSignSet = false;
		float firstPointFactor = 1.0F, orbFactor = 1.0F;

		ChartDrawOptions newAspect = new ChartDrawOptions();

		newAspect.setShown(false);
		newAspect.setSeparationUnder180(true);

		double separation = ChartUtils.wrapDegrees(chartPlanet2.getLongitude()
				- chartPlanet1.getLongitude());
		newAspect.setSeparation(separation);

		newAspect.setSpeedDifference(chartPlanet2.getLongitudeSpeed()
				- (grid ? 0.0 : chartPlanet1.getLongitudeSpeed()));

		if (task.isCancelled())
			return newAspect;

		// Unless the fixed-angle flag forces 99.0, the separation is folded into 0..180 and
		// separationUnder180 is cleared above 180: a wrapped 300 becomes 60.
		if (chartData.getHeader().getFixedAngleFlag() == 65535) {
			foldedSeparation = 99.0;
		} else if (separation <= 180.0) {
			foldedSeparation = separation;
		} else {
			newAspect.setSeparationUnder180(false);
			foldedSeparation = 360.0 - separation;
		}

		if (task.isCancelled())
			return newAspect;

		int aspectFlags = chartData.getHeader().getAspectFlags();

		// Sign-set orbs apply when there are no aspect flags or bit 4 is set and either point has
		// id 1 or 3 (the Moon or the Sun); bit 1 below forces them too.
		if ((aspectFlags == 0
				|| (aspectFlags & 4) == 4)
				&& (chartPlanet1.getPointId() == 3 || chartPlanet1.getPointId() == 1
						|| chartPlanet2.getPointId() == 3 || chartPlanet2
						.getPointId() == 1)) {
			useSignSet = true;
		}

		if ((aspectFlags & 1) == 1) {
			useSignSet = true;

			// Point ids are 1-based indexes into the orb factors. firstPointFactor comes from point 1 and
			// orbFactor from point 2.
			firstPointFactor = chartData.getValues().getValues()[chartPlanet1.getPointId() - 1];
			orbFactor = chartData.getValues().getValues()[chartPlanet2.getPointId() - 1];

			if (task.isCancelled())
				return newAspect;

			// orbFactor ends as the sum, the larger factor, or point 1's factor. Factors 1.0
			// (point 1) and 0.8 (point 2) give 1.8, 1.0 and 1.0. Without bit 1 both stay 1.0, so
			// orbs are unscaled.
			if (chartData.getHeader().getAddOrbsFlag() == 65535) {
				orbFactor += firstPointFactor;
			} else if (chartData.getHeader().getLargerOrbFlag() != 65535
					|| !(orbFactor > firstPointFactor)) {
				orbFactor = firstPointFactor;
			}
		}

		if ((aspectFlags & 2) == 2) {
			// Sign numbers 1 and 11 are 10 apart, which folds to 2.
			firstSign = (int) ChartUtils.signNumber(chartPlanet1
					.getLongitude());
			signDistance = Math.abs((int) ChartUtils.signNumber(chartPlanet2
					.getLongitude()) - firstSign);

			if (signDistance > 6) {
				signDistance = 12 - signDistance;
			}

			newAspect.setAspectId(harmonics[signDistance]);
			newAspect.setOrb(foldedSeparation - newAspect.getSeparation());
			newAspect.setApplying(true);
		} else {
			/*
			 * Calculate the newAspect with the normal aspects set
			 */
			if (task.isCancelled())
				return newAspect;

			if (chartData != null) {
				// Reads the first 24 entries of getAspects, so the list must hold at least that
				// many; only entries whose enabled flag equals 65535 are tested.
				for (int i = 0; i < 24; i++) {
					CelestialBody aspect = chartData.getAspects().get(i);
					double aspectValue = foldedSeparation - aspect.getAngle();

					if (aspect.getEnabledFlag() == 65535) {
						double orbLimit1 = 0.0;
						double orbLimit2 = 0.0;

						if (!useSignSet) {
							// The first orbs index selects orbLimit1 or orbLimit2, the second
							// selects the other points' set (1) or the luminaries' set (0); both are scaled by
							// orbFactor.
							orbLimit1 = aspect.getOrbs()[0][1][0]
									* orbFactor;
							orbLimit2 = orbFactor
									* aspect.getOrbs()[1][1][0];
						} else if (useSignSet) {
							orbLimit1 = aspect.getOrbs()[0][0][0]
									* orbFactor;
							orbLimit2 = orbFactor
									* aspect.getOrbs()[1][0][0];
						}

						// Every matching entry overwrites the fields an earlier one set, so with
						// overlapping orbs the last entry in list order decides.
						if (Math.abs(aspectValue) < orbLimit1
								|| Math.abs(aspectValue) < orbLimit2) {
							// Restores the direction lost when the separation was folded past 180.
							if (separation > 180.0) {
								aspectValue = -aspectValue;
							}

							// XOR of the orb's sign and the speed difference's sign; the limit for that side
							// decides whether the aspect shows, and orbFraction is the fraction of it
							// used: 2 within a limit of 8 gives 0.25.
							newAspect.setApplying((aspectValue < 0.0) ^ (chartPlanet2.getLongitudeSpeed()
									- (grid ? 0.0 : chartPlanet1.getLongitudeSpeed())) < 0.0);

							newAspect.setOrb(aspectValue);

							if (newAspect.isApplying()) {
								newAspect.setShown(Math.abs(aspectValue) < orbLimit1);
								newAspect.setOrbFraction(Math.abs(aspectValue/ orbLimit1));
							} else {
								newAspect.setShown(Math.abs(aspectValue) < orbLimit2);
								newAspect.setOrbFraction(Math.abs(aspectValue/ orbLimit2));
							}

							if (newAspect.isShown()) {
								newAspect.setOrbText(ChartUtils.formatOrb(
										aspectValue, newAspect.isApplying()));

								newAspect.setAspectName(aspect.getName());

								// Ids 1 to 26 take a font glyph, so getFontChars must hold at
								// least 26 entries; higher ids use the full name.
								if (aspect.getId() <= 26) {
									newAspect
											.setGlyph(settings.getFontChars()[aspect
													.getId() - 1]);
								} else {
									newAspect.setGlyph(aspect
											.getSymbol());
								}

								newAspect.setShortName(aspect.getShortName());
								// Forced true once shown; the direction is already carried in the
								// label text.
								newAspect.setApplying(true);
								newAspect.setAspectId(aspect.getId());
							}
						}
					}
				}
			}

			// A getLongitude() of -1 on either point hides the aspect.
			if (chartPlanet1.getLongitude() == -1 || chartPlanet2.getLongitude() == -1) {
				newAspect.setShown(false);
			}

			// With bit 4, a shown aspect survives only if its entry id, held in aspectId, equals
			// the harmonic for the two sign numbers: 3 and 7 are 4 apart and harmonics[4] is 3, so
			// only an entry with id 3 remains. separation is reused to hold the old id.
			if (newAspect.isShown() && (aspectFlags & 4) == 4) {
				separation = newAspect.getAspectId();

				firstSign = (int) ChartUtils.signNumber(chartPlanet1.getLongitude());

				signDistance = Math.abs((int) ChartUtils
						.signNumber(chartPlanet2.getLongitude()) - firstSign);

				if (signDistance > 6) {
					signDistance = 12 - signDistance;
				}

				newAspect.setAspectId(harmonics[signDistance]);
				newAspect.setOrb(foldedSeparation - newAspect.getSeparation());

				if (newAspect.getAspectId() != separation) {
					newAspect.setShown(false);
				}
			}
		}

		return newAspect;
	}

	/**
	 * North and South Node map to the fixed ids 20 and 21. Otherwise name i maps to PointIDs[i-1],
	 * so names 0 and 1 both map to PointIDs[0]; an unknown name gives -1. Callers subtract 1 to
	 * index a position list.
	 */
	private int planetIndex(String Planet) {
		String[] PointNames = settings.getPointNames();
		int[] PointIDs = settings.getPointIds();

		int Result = -1;

		if (Planet.equals("The North Node")) {
			Result = 20;
		} else if (Planet.equals("The South Node")) {
			Result = 21;
		} else {
			for (int i = 0; i < PointNames.length; i++) {
				if (Planet.equals(PointNames[i])) {
					if (i != 0) {
						i = i - 1;

						Result = PointIDs[i];
					} else {
						Result = PointIDs[0];
					}
					break;
				}
			}
		}

		return Result;
	}

	/**
	 * Null extra names are treated as empty, giving a 0x0 table and empty lists. With one chart
	 * the same list is stored as both the aspect and the transit list. Otherwise the aspect list
	 * holds positions2's results followed by the transit list's, and both passes mark one shared
	 * positionTable.
	 */
	private void storeAspectResults(List<PlanetPositions> positions1,
			List<PlanetPositions> positions2) {
		List<ChartDrawOptions> newAspectList;
		List<String> extraOptions = settings.getDisplayedPoints();
		if (extraOptions == null) {
			extraOptions = new ArrayList<String>();
		}
		int numberExtraOptions = extraOptions.size();
		int[][] positionTable = new int[numberExtraOptions][numberExtraOptions];

		if (AppSettings.getChartCount(context) == 1) {
			newAspectList = computeAspects(positions1, extraOptions, numberExtraOptions, positionTable);

			settings.setAspectList(newAspectList);
			settings.setTransitList(newAspectList);
		} else {
			List<ChartDrawOptions> transitList = computeAspects(positions1, extraOptions, numberExtraOptions, positionTable);

			settings.setTransitList(transitList);

			newAspectList = computeAspects(positions2, extraOptions, numberExtraOptions, positionTable);
			newAspectList.addAll(transitList);

			settings.setAspectList(newAspectList);
		}
		settings.setPositionTable(positionTable);
	}

	/**
	 * With one chart only the first chart is calculated; with two, positions1 of
	 * storeAspectResults is the second chart. Each store step is skipped once the task is
	 * cancelled.
	 */
	private void calculatePositions() {
		List<PlanetPositions> firstChartPositions = null;
		List<PlanetPositions> lastChartPositions = null;

		boolean twoCharts = AppSettings.getChartCount(this.context) > 1;
		ChartCalculator chartCalc = new ChartCalculator(this.context);

		if (twoCharts) {
			firstChartPositions = chartCalc.calculatePoints(AppSettings.getFirstChart(this.context), -1);
		}

		if (!task.isCancelled()) {
			lastChartPositions = chartCalc.calculatePoints(twoCharts ? AppSettings
					.getSecondChart(this.context) : AppSettings.getFirstChart(this.context), -1);

			if (twoCharts) {
				this.storePrimaryDetails(chartCalc, firstChartPositions);
			}

			if (!task.isCancelled()) {
				this.storeSecondaryDetails(chartCalc, lastChartPositions);

				if (!task.isCancelled()) {
					this.storeAspectResults(lastChartPositions,
							firstChartPositions);
				}
			}
		}
	}
}
