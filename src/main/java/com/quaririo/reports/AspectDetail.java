package com.quaririo.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaririo.settings.AppSettings;
import com.quaririo.util.AssetCopier;

import java.util.Comparator;

/**
 * One aspect line of a report: position, orb, point and aspect names. Parcel order must match
 * between the Parcel constructor and writeToParcel.
 */
public final class AspectDetail implements Parcelable {
  public static final Comparator BY_PLANET = new PlanetComparator();
  public static final Comparator BY_DEGREE = new DegreeComparator();
  public static final Comparator BY_SIGN = new SignComparator();
  private static final Parcelable.Creator CREATOR = new AspectDetailCreator();
  static final AppSettings store = AppSettings.getInstance();
  public final double degree;
  public final String degreeSign;
  public final String aspectName;
  public final int aspectType;
  public final String pointName;
  public final double orb;

  public AspectDetail(double degree, double orb, String pointName, String aspectName, int aspectType, String degreeSign) {
    this.degree = degree;
    this.orb = orb;
    this.pointName = pointName;
    this.aspectName = aspectName;
    this.aspectType = aspectType;
    this.degreeSign = degreeSign;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; a reordering in one place but not
   * the other mixes up the fields.
   */
  AspectDetail(Parcel in) {
    this.degree = in.readDouble();
    this.orb = in.readDouble();
    this.pointName = in.readString();
    this.aspectName = in.readString();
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
      int minutes = AssetCopier.minutesOf(this.degree);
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
      dest.writeDouble(this.orb);
      dest.writeString(this.pointName);
      dest.writeString(this.aspectName);
      dest.writeInt(this.aspectType);
      dest.writeString(this.degreeSign);
  }
}
