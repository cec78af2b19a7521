package com.quaririo.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaririo.chart.ChartUtils;
import com.quaririo.settings.SettingsStore;

import java.util.Comparator;

/**
 * One aspect line of a report: its orb in degrees, the share of the allowed orb it uses, the two
 * points, the aspect type and the orb text. Parcel order must match between the Parcel
 * constructor and writeToParcel.
 */
public final class AspectDetail implements Parcelable {
  public static final Comparator<AspectDetail> BY_FIRST_PLANET = new PlanetComparator();
  public static final Comparator<AspectDetail> BY_ORB = new DegreeComparator();
  public static final Comparator<AspectDetail> BY_SECOND_PLANET = new SignComparator();
  public static final Parcelable.Creator<AspectDetail> CREATOR = new AspectDetailCreator();
  static final SettingsStore store = SettingsStore.getInstance();
  public final double degree;
  public final String degreeSign;
  public final String secondPlanet;
  public final int aspectType;
  public final String firstPlanet;
  public final double orbRatio;

  public AspectDetail(double degree, double orbRatio, String firstPlanet, String secondPlanet, int aspectType, String degreeSign) {
    this.degree = degree;
    this.orbRatio = orbRatio;
    this.firstPlanet = firstPlanet;
    this.secondPlanet = secondPlanet;
    this.aspectType = aspectType;
    this.degreeSign = degreeSign;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; a reordering in one place but not
   * the other mixes up the fields.
   */
  AspectDetail(Parcel in) {
    this.degree = in.readDouble();
    this.orbRatio = in.readDouble();
    this.firstPlanet = in.readString();
    this.secondPlanet = in.readString();
    this.aspectType = in.readInt();
    this.degreeSign = in.readString();
  }

  /**
   * No file descriptors are written to the parcel.
   */
  public int describeContents() {
      return 0;
  }

  /**
   * Builds the position only when degreeSign contains "A" or "S" ("A" is checked first). Otherwise
   * degreeSign is returned unchanged. Degrees are truncated toward zero, so 7.9 shows as "07".
   */
  public String formatPosition() {
      int wholeDegrees = ((int) this.degree);
      int minutes = ChartUtils.arcMinutes(this.degree);
      String position = this.degreeSign;
      if (position.contains("A")) {
          position = String.format("%02d", new Object[]{Integer.valueOf(wholeDegrees)}) + "°A" + String.format("%02d", new Object[]{Integer.valueOf(minutes)}) + "\'";
      } else if (position.contains("S")) {
          position = String.format("%02d", new Object[]{Integer.valueOf(wholeDegrees)}) + "°S" + String.format("%02d", new Object[]{Integer.valueOf(minutes)}) + "\'";
      }
      return position;
  }

  /**
   * Keep this order in step with the Parcel constructor.
   */
  public void writeToParcel(Parcel dest, int flags) {
      dest.writeDouble(this.degree);
      dest.writeDouble(this.orbRatio);
      dest.writeString(this.firstPlanet);
      dest.writeString(this.secondPlanet);
      dest.writeInt(this.aspectType);
      dest.writeString(this.degreeSign);
  }

  /** The position of a point in the displayed points, so aspects follow the chart's point order. */
  private static int order(String point) {
      return store.getDisplayedPoints().indexOf(point);
  }

  static final class PlanetComparator implements Comparator<AspectDetail> {
      public int compare(AspectDetail a, AspectDetail b) {
          int byFirst = order(a.firstPlanet) - order(b.firstPlanet);
          return byFirst != 0 ? byFirst : order(a.secondPlanet) - order(b.secondPlanet);
      }
  }

  static final class SignComparator implements Comparator<AspectDetail> {
      public int compare(AspectDetail a, AspectDetail b) {
          int bySecond = order(a.secondPlanet) - order(b.secondPlanet);
          return bySecond != 0 ? bySecond : order(a.firstPlanet) - order(b.firstPlanet);
      }
  }

  static final class DegreeComparator implements Comparator<AspectDetail> {
      public int compare(AspectDetail a, AspectDetail b) {
          return Double.compare(a.degree, b.degree);
      }
  }

  static final class AspectDetailCreator implements Parcelable.Creator<AspectDetail> {
      public AspectDetail createFromParcel(Parcel in) {
          return new AspectDetail(in);
      }

      public AspectDetail[] newArray(int size) {
          return new AspectDetail[size];
      }
  }
}
