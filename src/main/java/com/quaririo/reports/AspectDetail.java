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
  public static final Comparator<AspectDetail> BY_FIRST_PLANET = new FirstPlanetComparator();
  public static final Comparator<AspectDetail> BY_ORB = new OrbComparator();
  public static final Comparator<AspectDetail> BY_SECOND_PLANET = new SecondPlanetComparator();
  public static final Parcelable.Creator<AspectDetail> CREATOR = new AspectDetailCreator();
  static final SettingsStore store = SettingsStore.getInstance();
  public final double orb;
  public final String orbText;
  public final String secondPlanet;
  public final int aspectType;
  public final String firstPlanet;
  public final double orbFraction;

  public AspectDetail(double orb, double orbFraction, String firstPlanet, String secondPlanet, int aspectType, String orbText) {
    this.orb = orb;
    this.orbFraction = orbFraction;
    this.firstPlanet = firstPlanet;
    this.secondPlanet = secondPlanet;
    this.aspectType = aspectType;
    this.orbText = orbText;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; a reordering in one place but not
   * the other mixes up the fields.
   */
  AspectDetail(Parcel in) {
    this.orb = in.readDouble();
    this.orbFraction = in.readDouble();
    this.firstPlanet = in.readString();
    this.secondPlanet = in.readString();
    this.aspectType = in.readInt();
    this.orbText = in.readString();
  }

  /**
   * No file descriptors are written to the parcel.
   */
  public int describeContents() {
      return 0;
  }

  /**
   * Builds the position only when orbText contains "A" or "S" ("A" is checked first). Otherwise
   * orbText is returned unchanged. Degrees are truncated toward zero, so 7.9 shows as "07".
   */
  public String formatPosition() {
      int wholeDegrees = ((int) this.orb);
      int minutes = ChartUtils.arcMinutes(this.orb);
      String position = this.orbText;
      if (position.contains("A")) {
          position = String.format("%02d", wholeDegrees) + "°A" + String.format("%02d", minutes) + "\'";
      } else if (position.contains("S")) {
          position = String.format("%02d", wholeDegrees) + "°S" + String.format("%02d", minutes) + "\'";
      }
      return position;
  }

  /**
   * Keep this order in step with the Parcel constructor.
   */
  public void writeToParcel(Parcel dest, int flags) {
      dest.writeDouble(this.orb);
      dest.writeDouble(this.orbFraction);
      dest.writeString(this.firstPlanet);
      dest.writeString(this.secondPlanet);
      dest.writeInt(this.aspectType);
      dest.writeString(this.orbText);
  }

  /** The position of a point in the displayed points, so aspects follow the chart's point order. */
  private static int order(String point) {
      return store.getDisplayedPoints().indexOf(point);
  }

  static final class FirstPlanetComparator implements Comparator<AspectDetail> {
      public int compare(AspectDetail a, AspectDetail b) {
          int byFirst = order(a.firstPlanet) - order(b.firstPlanet);
          return byFirst != 0 ? byFirst : order(a.secondPlanet) - order(b.secondPlanet);
      }
  }

  static final class SecondPlanetComparator implements Comparator<AspectDetail> {
      public int compare(AspectDetail a, AspectDetail b) {
          int bySecond = order(a.secondPlanet) - order(b.secondPlanet);
          return bySecond != 0 ? bySecond : order(a.firstPlanet) - order(b.firstPlanet);
      }
  }

  static final class OrbComparator implements Comparator<AspectDetail> {
      public int compare(AspectDetail a, AspectDetail b) {
          return Double.compare(a.orb, b.orb);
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
