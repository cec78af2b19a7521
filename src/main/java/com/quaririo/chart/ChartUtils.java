/*
 * Static helpers for an astrology chart app, grouped by job: angle arithmetic on the zodiac
 * circle, formatting and parsing of degree-minute-second coordinates, colour palette loading,
 * binary encoding of aspect-set files, copying of bundled assets, house lookup from cusp degrees,
 * and small list, toast and keyboard utilities. Palette loading runs loadChartPalette or
 * loadSpectrumPalette, then loadPaletteFile, then readColorsFromFile, which decodes entries
 * through longToColor or colorForIndex and stores the result in the SettingsStore and
 * ColorSettings singletons. Writing an aspect set runs encodeHeader and encodeAspectRecord, which
 * build fixed-size byte blocks from intToBytes, doubleToBytes, floatToBytes and stringToBytes, and
 * writeBytesToFile saves them. The only state the class keeps is the constant table of state
 * names; everything else comes from arguments or those singletons.
 */
package com.quaririo.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quaririo.chart.model.ChartData2;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.ChartInfo.ChartType;
import com.quaririo.chart.model.CelestialBody;
import com.quaririo.chart.model.ChartMetadata;
import com.quaririo.chart.model.PointPair;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.storage.ByteUtils;
import com.quaririo.location.City;
import com.quaririo.location.CityListItem;
import com.quaririo.ndk.FindCity;
import com.quaririo.settings.aspects.ChartConfigProvider;
import com.quaririo.settings.ColorSettings;
import com.quaririo.settings.SettingsStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no instance state; every member is static and is called on the class itself.
 */
public class ChartUtils {

    /**
     * Pairs of abbreviation and full name, read as one flat list; stateToCountry maps any entry,
     * in any letter case, to "Australia".
     */
    private static final String[] stateNames = {"ACT", "Australian Capital Territory", "QLD", "Queensland", "NSW", "New South Wales", "NT", "Northern Territory", "SA", "South Australia",
        "TAS", "Tasmania", "VIC", "Victoria", "WA", "Western Australia"};

    /**
     * Maps any angle into [0, 360): -30 gives 330 and 725 gives 5.
     */
    public static double wrapDegrees(double degrees) {
        return modulo(degrees, 360.0);
    }
    
    public static double signNumber(double degrees)
    {
    		// Zodiac sign number from 1 to 12, one per 30 degrees: 45 gives 1.5, floored to 1,
    		// plus 1 is 2; 359.9 gives 12.
    		double value = wrapDegrees(degrees) / 30;
    		value = Math.floor(value);
    		return value + 1;
    }
    
    public static double wrapSignedDegrees(double degrees)
    {
    		// Shifts by 180 before wrapping and shifts back after, so the result lies in [-180,
    		// 180): 270 gives -90, and exactly 180 gives -180.
    		return modulo((degrees + 180), 360) - 180;
    }

    public static double modulo(double dividend, double modulus) {
        // Floor-based, so the result takes the sign of the modulus, unlike Java's %: modulo(-30,
        // 360) is 330 where -30 % 360 is -30. A zero modulus yields NaN.
        return dividend - (Math.floor(dividend / modulus) * modulus);
    }
    
    public static int arcMinutes(double degrees) {
        // The sign is dropped first, so -12.75 and 12.75 both give 45 whole arc minutes.
        degrees = Math.abs(degrees);
        degrees = modulo(degrees, 1) * 60;
        return (int) degrees;
    }
    
    public static int arcSeconds(double degrees) {
        // The divisor is one arc minute in degrees, so the remainder is the part below a whole
        // minute, scaled to seconds: 12.5125 leaves 0.0125 degrees, times 3600 is 45. Floating
        // error can push the result up to 60, which formatCoordinateDms checks for.
        degrees = modulo(degrees, 0.01666666666666666666666666666667) * 3600;
        return (int) degrees;
    }    

    public static double degreeInSign(double degrees){
        // Whole degrees within the current 30-degree sign: 45.7 gives 15, and -10 gives 20 because
        // modulo wraps negatives upward.
        degrees = modulo(degrees, 30.0);
        return Math.floor(degrees);
    }
    
    public static File getChartsDirectory(Context theContext){
        // Context.getDir returns the app-private directory and creates it when needed; mkdirs
        // below only acts if it is still absent.
        File chartsDir = theContext.getDir("Charts", Context.MODE_PRIVATE);
        if(!chartsDir.exists()){
            chartsDir.mkdirs();
         }
        return chartsDir;
    }

    // Copies the files from the assets folder to the given internal path
    public static void copyAssetsToInternal(Context context, String internalPath) {
        // internalPath is joined to each asset name by plain string concatenation, so it must end
        // with a path separator.
        File chartsDir = getChartsDirectory(context);
        String[] assets = null;
        try {
            AssetManager assetManager = context.getAssets();
            // Lists only the root of the asset tree; if listing fails, assets stays null and
            // nothing is copied.
            assets = assetManager.list("");
        } catch (IOException e) {
            Log.e("CopyAssetsToInternal", e.getMessage(), e);
        }
        if (assets != null) {
            for (String asset : assets) {
                File internalFile = new File(internalPath + asset);
                // Files that already exist are skipped, so an existing copy is never overwritten,
                // and a .SFcht asset reaches the charts directory only on a run that also makes
                // its first internal copy.
                if (!internalFile.exists()) {
                    try {
                        copyAsset(context, asset, internalFile);
                        if (asset.endsWith(".SFcht")) {
                           File chartFile = new File(chartsDir, asset);
                           if(!chartFile.exists()) {
                              copyAsset(context, asset, chartFile);
                           }
                        }
                    } catch (FileNotFoundException ignore) {

                    } catch (Exception e) {
                        // Deletes the partly written file so the existence check above lets a
                        // later run retry it; a FileNotFoundException is ignored and leaves no
                        // cleanup.
                        Log.e("CopyAssetsToInternal", "Unable to open file", e);
                        internalFile.delete();
                    }
                }
            }
        }
    }

    private static void copyAsset(Context context, String asset, File internalFile) throws IOException {
        // Both streams are closed by try-with-resources even when the copy throws, and the
        // exception still reaches the caller.
        try (InputStream in = context.getAssets().open(asset);
             FileOutputStream out = new FileOutputStream(internalFile)) {
            copyStream(in, out);
            out.flush();
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller
        // owns both.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static int signum(double x) {
        // NaN fails both comparisons and so gives 0.
        return x > 0.0 ? 1 : x < 0.0 ? -1 : 0;
    }
    
    public static String formatCoordinateDms(double coordinate,boolean isLatitude) {
        String dir;

        // Negative latitudes are south and negative longitudes east, so positive longitudes print
        // as west; parseCoordinate uses the same signs.
        if (coordinate < 0) {
        	if (isLatitude)
            	dir = "S";
        	else
            	dir = "E";
            coordinate = -coordinate;
        } else {
        	if (isLatitude)
            	dir = "N";
        	else
            	dir = "W";
        }

        // Adds half an arc second so the truncating casts below round to the nearest second: 12.5
        // becomes 12.500139, giving deg 12, min 30, sec 0, printed for a latitude as 12°N30'.
        coordinate += (1.0 / 3600.0) / 2.0;

        int deg = (int) coordinate;
        int min = arcMinutes(coordinate);
        int sec = arcSeconds(coordinate);
        // Seconds are left off when they round to 0, or when floating error leaves exactly 60.
        if (sec == 0 || sec == 60)
            return String.format("%02d", deg) + "\u00b0" + dir + String.format("%02d", min) + '\'';
        else
            return String.format("%02d", deg) + "\u00b0" + dir + String.format("%02d", min) + '\'' + String.format("%02d", sec) + '\"';
    }

    public static String formatLatitudeDm(double coordinate) {
        String dir;
        // The cast truncates toward zero, so -33.5 gives -33, made positive below; arcMinutes
        // ignores the sign and gives 30, so the text is 33°S30'.
        int deg = (int) coordinate;
        if (coordinate < 0) {
            dir = "S";
            deg = -deg;
        } else {
        	dir = "N";
        	}
        int min = arcMinutes(coordinate);
        return String.format("%02d", deg) + "\u00b0" + dir + String.format("%02d", min) + '\'';
    }

    public static String chartTypeName(ChartType chartType) {
    		// Any type without a case, such as Transits, falls to the default and gets the same
    		// text as this initial value.
    		String name = "Natal - Chart";
		switch (chartType) {
		  case Natal:
	  	    name = "Natal Chart";  	    	
			break;
		  case SolarReturn:
	  	    name = "Solar Return";    	
			break;
		  case DirectedSolarArc:
	  	    name = "Directed - Solar Arc";  	    	
			break;
		  case RelationshipDavison:
	  	    name = "Relationship - Davison";    	
			break;
		  case CompositeMidpoints:
	  	    name = "Composite - Midpoints";
			break;
		  case SecProg:
	  	    name = "Sec.Prog";     	    	
			break;
		  case Event:
	  	    name = "Event";
			break;
		  default:
	  	    name = "Natal - Chart"; 	    	
			break;
		}
		return name;    	
    	
    }
    
    public static String formatOrb(double degrees,boolean applying) {
        // Index 0 marks an applying orb and 1 a separating one; the letter sits between the
        // degrees and the minutes.
        String[] letters = new String[]{"A","S"};
    	int idx = applying ? 0 : 1;
        // The sign is discarded here, so the letter depends only on applying.
        degrees = Math.abs(degrees);
        if (degrees < 0) {
            idx = 1;
            degrees = -degrees;
        }

        // Half an arc second is added before truncation: 2.5 applying becomes 2.500139, deg 2, min
        // 30, giving "2A30". Minutes are truncated, never rounded up to 60.
        degrees += (1.0 / 3600.0) / 2.0;

        int deg = (int) degrees;
        int min = (int) (((degrees - deg) * 60));

        return Integer.toString(deg) + letters[idx] + String.format("%02d", min);
    }

    public static List<Integer> readColorsFromFile(String path, int numColors) throws IOException {
        RandomAccessFile file = null;
        file = new RandomAccessFile(path, "r");

        List<Integer> colors = new LinkedList<Integer>();
        // The whole file is read into memory; the length is cast to int, and the file is closed in
        // the finally block even if the read fails.
        byte[] bytes = new byte[(int) file.length()];
        boolean format32bit = true;

        try {
            file.readFully(bytes);
        } finally {
            file.close();
        }
        // Integer division picks the entry width: with numColors 36, a file of at least 72 bytes
        // is read as 4-byte entries, while a 40-byte file (10 < 18) is read as 20 two-byte entries
        // and the last 16 colours are black. An empty file gives all black.
        if (bytes.length / 4 < numColors / 2) {
            // assume 2 bytes per colour
            format32bit = false;
        }

        if (format32bit) {
            for (int i = 0, offset = 0; i < numColors; i++, offset += 4) {

            	// A file of n words supplies n colours. Every remaining entry is black.
            	if (i < bytes.length / 4) {
            		// Entry i sits at byte offset 4 * i, and its value is unpacked as red, green
            		// and blue by longToColor.
            		colors.add(longToColor(ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, offset, offset + 4), false)));
                } else {
                	colors.add(blackColor());
                }
            }
        } else {
            for (int i = 0, offset = 0; i < numColors; i++, offset += 2) {
                // Entry i sits at offset 2 * i, and its value is looked up in the fixed table of
                // colorForIndex.
                if (i < bytes.length / 2) {
                	colors.add(colorForIndex(ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, offset, offset + 2), false)));
                } else {
                	colors.add(blackColor()); 
                }
            }
        }

        return colors;
    }

    private static int blackColor() {
        return Color.BLACK;
    }

    public static int longToColor(long RGBcolour) {
        // The low byte is red, the next green and the third blue: 0x00FF8040 gives red 0x40, green
        // 0x80, blue 0xFF. Color.rgb makes the result fully opaque.
        return Color.rgb((int) (RGBcolour % 256), (int) ((RGBcolour / 256) % 256), (int) ((RGBcolour / 65536) % 256));
    }

    public static int colorForIndex(int index) {
        int color = blackColor();
        // Indices 1 to 15 map to fixed colours; 0 and every other value fall back to black.
        switch (index) {
            case 0x01:
                color = Color.rgb(0x00, 0x00, 0xAA);
                break;
            case 0x02:
                color = Color.rgb(0x00, 0xAA, 0x00);
                break;
            case 0x03:
                color = Color.rgb(0x00, 0xAA, 0xAA);
                break;
            case 0x04:
                color = Color.rgb(0xAA, 0x00, 0x00);
                break;
            case 0x05:
                color = Color.rgb(0xAA, 0x00, 0xAA);
                break;
            case 0x06:
                color = Color.rgb(0xAA, 0x55, 0x00);
                break;
            case 0x07:
                color = Color.rgb(0xAA, 0xAA, 0xAA);
                break;
            case 0x08:
                color = Color.rgb(0x55, 0x55, 0x55);
                break;
            case 0x09:
                color = Color.rgb(0x55, 0x55, 0xFF);
                break;
            case 0x0A:
                color = Color.rgb(0x55, 0xFF, 0x55);
                break;
            case 0x0B:
                color = Color.rgb(0x55, 0xFF, 0xFF);
                break;
            case 0x0C:
                color = Color.rgb(0xFF, 0x55, 0x55);
                break;
            case 0x0D:
                color = Color.rgb(0xFF, 0x55, 0xFF);
                break;
            case 0x0E:
                color = Color.rgb(0xFF, 0xFF, 0x55);
                break;
            case 0x0F:
                color = Color.rgb(0xFF, 0xFF, 0xFF);
                break;
            default:
                color = blackColor();
                break;
        }
        return color;
    }
    
    public static void loadChartPalette(Context context, int paletteType){
    	    // Chart palettes hold 36 entries and go to the planet colours; type 0 and any unknown
    	    // type both load AllBlack.cpt.
    	    switch (paletteType) {
            case 0:
            	loadPaletteFile("AllBlack.cpt", context, 36);
                break;
            case 1:
            	loadPaletteFile("Esoteric.cpt", context, 36);
                break;
            case 2:
            	loadPaletteFile("Esotlite.cpt", context, 36);
                break;
            case 3:
             	loadPaletteFile("Huber.cpt", context, 36);
                break;
            case 4:
            	loadPaletteFile("Tradit.cpt", context, 36);
                break;
            default:
               	loadPaletteFile("AllBlack.cpt", context, 36);
            	break;
    	    }
    	
    
    }
    
    public static void loadSpectrumPalette(Context context, int spectrumType){
    	    // Spectrum palettes hold 13 entries and go to the sign colours; type 0 and any unknown
    	    // type load AllBlack.csg.
    	    switch (spectrumType) {
            case 1:
            	loadPaletteFile("Elements.csg", context, 13);
                break;
            case 2:
            	loadPaletteFile("Exorays.csg", context, 13);
                break;
            case 3:
            	loadPaletteFile("Light.csg", context, 13);
                break;
            case 4:
            	loadPaletteFile("Modes.csg", context, 13);
                break;
            case 5:
            	loadPaletteFile("Rainbow.csg", context, 13);
                break;
            case 6:
            	loadPaletteFile("Rainbow0.csg", context, 13);
                break;
            case 7:
            	loadPaletteFile("Rainbow2.csg", context, 13);
                break;
            case 8:
            	loadPaletteFile("Rainbow3.csg", context, 13);
                break;
            case 9:
            	loadPaletteFile("Yinyang.csg", context, 13);
                break;
            default:
            	loadPaletteFile("AllBlack.csg", context, 13);
            	break;
    	    }    	
    
    }
    
    public static int darkenColor(float fraction, int color) {
    	float red ,green,blue = 0.0f;
    	// Scales each channel toward 0 and drops alpha: fraction 0.5 on (200, 100, 50) gives (100,
    	// 50, 25).
    	red = Color.red(color);
    	green = Color.green(color);
    	blue = Color.blue(color);
        int new_red = (int)(red * fraction);
        int new_green = (int)(green * fraction);
        int new_blue = (int)(blue * fraction);
        return Color.rgb(new_red, new_green, new_blue);
    }
    
    public static int lightenColor(float fraction, int color) {
    	float red ,green,blue = 0.0f;
    	// Scales the distance from white, so fraction 1 leaves the colour unchanged and 0 gives
    	// white: 0.5 on a channel of 100 gives 255 - 77.5, truncated to 177.
    	red = Color.red(color);
    	green = Color.green(color);
    	blue = Color.blue(color);
        int new_red = (int) (255 - ((255 - red) * fraction));
        int new_green = (int)(255 - ((255 - green) * fraction));
        int new_blue = (int)(255 - ((255 - blue) * fraction));
        return Color.rgb(new_red, new_green, new_blue);
    }

    
    private static void loadPaletteFile(final String fileNamePalette, Context context, int size) {
        // The size picks the target: 36 sets planet colours and 13 sets sign colours, and any
        // other size does nothing. The file must already be in getFilesDir().
        final SettingsStore settings = SettingsStore.getInstance();
        final ColorSettings colors = ColorSettings.getInstance();
        String fileLocation;
        try {
        	if (size == 36)
        	{
        		fileLocation = (context.getFilesDir().toString()) + "/" + fileNamePalette;
        		settings.setPlanetColors(ChartUtils.readColorsFromFile(fileLocation, size));
        	}
        	else if(size == 13)
        	{
        		fileLocation = (context.getFilesDir().toString()) + "/" + fileNamePalette;
        		// The file is read twice, so the two settings objects get separate lists. If the
        		// second read fails, ColorSettings is already updated while SettingsStore is not;
        		// an IOException is only printed.
        		colors.setSignColors(ChartUtils.readColorsFromFile(fileLocation, size));
        		settings.setSignColors(ChartUtils.readColorsFromFile(fileLocation, size));
        	}
        } catch (IOException e) {
        	 e.printStackTrace();
        }
    	
    }
    
    public static PointPair polarToPoint(float degrees, float length, float x0, float y0) {
        PointPair pair = new PointPair();
        // Degrees-to-radians factor, pi/180. Angle 0 lies at (x0 - length, y0), and 90 lies at
        // (x0, y0 + length).
        float param = 0.017453292f;
        float x1 = x0 - length * (float) (Math.cos(degrees * param));
        float y1 = y0 + length * (float) (Math.sin(degrees * param));

        pair.setX(x1);
        pair.setY(y1);
        return pair;
    }

    public static double angleDegrees(float x1, float y1, float x2, float y2, float r) {
        // Inverts polarToPoint: with dx = -L·cos θ and dy = L·sin θ, atan2(dy, dx) is 180 - θ, so
        // subtracting from 180 gives θ back. The differences are truncated to whole units first,
        // and r is not used.
        int x = (int) (x2 - x1);
        int y = (int) (y2 - y1);
        // atan2 lies in [-180, 180], so the result lies in [0, 360]; a point directly left of the
        // centre gives 0.
        double sumangle = (float) (180 - Math.atan2(y, x) * 180.0 / Math.PI);
        return sumangle;
    }

    public static double midpointDegrees(double degree1, double degree2) {
        // Averages the two angles, then takes the midpoint of the shorter arc: 350 and 10 average
        // to 180, which is 170 from 350, so it flips to 0. For 10 and 20 the result stays 15.
        double midpoint = modulo((degree1 + degree2) / 2.0, 360.0);
        // A plain average lands on the far side of the circle exactly when it is more than 90
        // degrees from degree1, so adding 180 moves it onto the shorter arc.
        if (modulo(Math.abs(degree1 - midpoint), 360) > 90) {
            midpoint = modulo(midpoint + 180.0, 360.0);
        }
        return midpoint;
    }

    public static void showToast(final Activity parent, final String message) {
        // Posts to the UI thread, so this can be called from a background thread.
        parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(parent, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final Activity parent, final int message) {
        parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The int is used as a string resource id, not as text.
                Toast.makeText(parent, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static double parseCoordinate(String coordinateStr) {
        double coordinate = 0;
        String min = null;
        String sec = null;
        String deg = null;
        String direction = null;

        // Upper-casing lets lower-case direction letters match.
        coordinateStr = coordinateStr.toUpperCase().trim();

        // Only one direction letter is used, chosen in the order S, N, W, E.
        if (coordinateStr.contains("S")) {
            direction = "S";
            } else if (coordinateStr.contains("N")) {
            direction = "N";
            } else if (coordinateStr.contains("W")) {
            direction = "W";
            } else if (coordinateStr.contains("E")) {
            direction = "E";
            }

        if (direction != null) {
            // The letter becomes a separator, so "33S52" turns into "33 52".
            coordinateStr = coordinateStr.replace(direction, ",");
            }

        // Every listed separator becomes a space, so the patterns below only need to handle
        // digits, spaces and an optional leading minus.
        coordinateStr = coordinateStr.replaceAll("[,°'\":;@/\\\\]", " ");

        // Both patterns are anchored and need the whole string, so decimal input such as "33.5"
        // matches neither and the method returns 0. At most one of the two can match, since they
        // need three and two numbers.
        String dmsRegex = "^-?([0-9]{1,3})(\\s+)([0-9]{1,2})(\\s+)([0-9]{1,2})((\\s+)?)$";//DMS
        Pattern pathDMS = Pattern.compile(dmsRegex);
        String dmRegex = "^-?([0-9]{1,3})(\\s+)([0-9]{1,2})((\\s+)?)$"; //DM
        Pattern pathDM = Pattern.compile(dmRegex);

        Matcher matcherDMS = pathDMS.matcher(coordinateStr);
        Matcher matcherDM = pathDM.matcher(coordinateStr);
        Pattern pattern = null;
        while (matcherDMS.find()) {
            String regex = "^-?([0-9]{1,3})";
            pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(matcherDMS.group());
            while (matcher.find()) {
            	deg = matcher.group();
                }
            // Minutes in the three-number form are the middle number, which has spaces on both
            // sides.
            regex = "(\\s)([0-9]{1,2})(\\s)";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(matcherDMS.group());
            while (matcher.find()) {
            	min = matcher.group().replace(" ", "");
                }
            // The seconds text may keep trailing spaces; Double.parseDouble trims whitespace, so
            // "30 " parses as 30.
            regex = "([0-9]{1,2})(\\s*)$";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(matcherDMS.group());
            while (matcher.find()) {
            	sec = matcher.group();
                }
            }
        while (matcherDM.find()) {
            String regex = "^-?([0-9]{1,3})";
            pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(matcherDM.group());
            while (matcher.find()) {
            	deg = matcher.group();
                }
            // In the two-number form the minutes are the last number.
            regex = "([0-9]{1,2})((\\s)?)$";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(matcherDM.group());
            while (matcher.find()) {
            	min = matcher.group().trim();
                }
            }

        if (deg != null && min != null) {
            // "151E12'30\"" becomes "151 12 30 ", so deg 151, min 12, sec 30 give 151 + 12.5 / 60
            // = 151.2083, then made negative for E. Taking the sign from the text keeps "-0 30" at
            // -0.5, since parseInt("-0") is 0.
            if (sec != null) {
                coordinate = (Math.abs(Integer.parseInt(deg)) + ((Double.parseDouble(min) + (Double.parseDouble(sec) / 60)) / 60));
            } else {
                coordinate = (Math.abs(Integer.parseInt(deg)) + (Double.parseDouble(min) / 60));
                }
            // The minutes and seconds take the sign of the degrees
            if (deg.startsWith("-")) {
                coordinate = -coordinate;
            }
            }

        if (direction != null) {
            // A direction letter overrides any minus sign: only S and E give negative results.
            coordinate = Math.abs(coordinate);
            if (direction.equals("S") || direction.equals("E")) {
                coordinate = -coordinate;
                }
            }
        return coordinate;
    }

    /**
     * With the flag false the lowest byte comes first; with it true the highest comes first. For
     * 0x1234 and size 2, false gives {0x34, 0x12} and true gives {0x12, 0x34}.
     */
    public static byte[] intToBytes(final int i, boolean littleEndian, int size) {
        byte[] data = new byte[size];
        int shift;
        if (littleEndian) {
            for (int x = 0; x < size; x++) {
                shift = (size - 1 - x) * 8;
                data[x] = (byte) ((i >> shift) & 0xFF);
            }
        } else {
            for (int x = 0; x < size; x++) {
                shift = x * 8;
                data[x] = (byte) ((i >> shift) & 0xFF);
            }
        }
        return data;
    }

    public static byte[] longToBytes(long l, boolean littleEndian) {
        byte[] result = new byte[8];
        if (littleEndian) {
            // Java masks long shift distances to six bits, so 8 * 15 = 120 acts as 56 and 8 * 8 =
            // 64 acts as 0; true therefore writes the highest byte first.
            for (int i = 15; i >= 8; i--) {
                result[15 - i] = (byte) ((l >> 8 * i) & 0xFF);
            }
        } else {
            for (int i = 0; i < 8; i++) {
                result[i] = (byte) ((l >> 8 * i) & 0xFF);
            }
        }
        return result;
    }

    public static byte[] doubleToBytes(final double value, boolean littleEndian) {
        // Raw bits keep any NaN payload; floatToBytes uses floatToIntBits, which folds every NaN
        // into one value.
        final long l = Double.doubleToRawLongBits(value);
        return longToBytes(l, littleEndian);
    }
    
    public static byte[] floatToBytes(final float value, boolean littleEndian) {
    	byte[] writebuffer = new byte[4];
    	// Byte order follows intToBytes with the same flag.
    	int i = Float.floatToIntBits(value);
    	if (littleEndian)
    	{
    		byte[] data = intToBytes(i,true,4);
    		System.arraycopy(data, 0, writebuffer, 0, 4);
    	}
    	else
    	{
    		byte[] data = intToBytes(i,false,4);
    		System.arraycopy(data, 0, writebuffer, 0, 4);    		
    	}
    	return writebuffer;
    }    

    public static byte[] stringToBytes(final String str, final int maxlen) {
        byte[] data = new byte[maxlen];
        char[] c = str.toCharArray();
        int i;
        int len = Math.min(c.length, maxlen);
        for (i = 0; i < len; i++) {
            // Each char keeps only its low 8 bits. Longer strings are cut at maxlen, and the
            // padding loop then runs zero times.
            data[i] = (byte) c[i];
        }
        // Shorter strings are padded with spaces, never NUL bytes.
        for (i = c.length; i < maxlen; i++) {
            data[i] = (byte) ' ';
        }
        return data;
    }
    
    public static byte[] stringToBytesCharset(final String str, final int maxlen) {
        byte[] name = new byte[maxlen];
        // Uses the document charset, so a character that encodes to several bytes takes that many
        // of the maxlen bytes.
        byte[] namestr = str.getBytes(ChartDocument.charset);
        System.arraycopy(namestr,0,name,0,Math.min(namestr.length, maxlen));
        for (int i = namestr.length; i < maxlen; i++) {
        	name[i] = (byte) ' ';
        }
        return name;
    }    

    /**
     * The file is always 4006 bytes: a 92-byte header, then 26 records of 145 bytes (3770)
     * starting at offset 92, then the 36 orb ratios (144 bytes). getAspects() must hold at least
     * 26 entries.
     */
    public static void writeAspectSetFile(Context context, ChartData2 aspectSet, String fileName) {
        byte[] output = new byte[4006];
        byte[] headerwritebuf = encodeHeader(aspectSet.getHeader());
        System.arraycopy(headerwritebuf, 0, output, 0, headerwritebuf.length);

        byte[] bodywritebuf = new byte[3770]; //26 * size of an aspect record;
        int offset = 0;
        // Aspect records
        for (int i = 0; i < 26; i++) {
            // Only the first 26 aspects are written; a shorter list throws before anything is
            // saved.
            CelestialBody aspect = aspectSet.getAspects().get(i);
            byte[] buf = encodeAspectRecord(aspect);
            System.arraycopy(buf, 0, bodywritebuf, offset, buf.length);
            offset = offset + buf.length;
        }
        // Records start right after the 92-byte header and end at offset 3862.
        System.arraycopy(bodywritebuf, 0, output, 92, bodywritebuf.length);
        // The 36 orb ratios close the file, after the 26 records.
        float[] ratios = aspectSet.getValues().getValues();
        for (int i = 0; i < 36; i++) {
            // Ratio i goes to 3862 + 4 * i; i = 35 fills bytes 4002 to 4005, the last four of the
            // file. The ratios array needs at least 36 entries.
            System.arraycopy(floatToBytes(ratios[i], false), 0, output, 3862 + 4 * i, 4);
        }
        writeBytesToFile(context, fileName, output);
        // writeBytesToFile swallows IOException, so this runs even when the write failed.
        ChartConfigProvider.invalidateIfCurrent(context, aspectSet.getTitle());
    }

    /**
     * Header layout: version at 0, name at 2 (80 bytes, space padded), then the five 2-byte
     * options at 82, 84, 86, 88 and 90.
     */
    public static byte[] encodeHeader(ChartMetadata header) {
        byte[] output = new byte[92];
        byte[] buf;
        buf = intToBytes(header.getVersion(), false, 2);
        System.arraycopy(buf, 0, output, 0, buf.length);

        // A name longer than 80 characters is cut to 80.
        buf = stringToBytes(header.getName(), 80);
        System.arraycopy(buf, 0, output, 2, 80);

        buf = intToBytes(header.getAspectFlags(), false, 2);
        System.arraycopy(buf, 0, output, 82, buf.length);

        buf = intToBytes(header.getFixedAngleFlag(), false, 2);
        System.arraycopy(buf, 0, output, 84, buf.length);

        buf = intToBytes(header.getAddOrbsFlag(), false, 2);
        System.arraycopy(buf, 0, output, 86, buf.length);

        buf = intToBytes(header.getLargerOrbFlag(), false, 2);
        System.arraycopy(buf, 0, output, 88, buf.length);

        buf = intToBytes(header.getChironFlag(), false, 2);
        System.arraycopy(buf, 0, output, 90, buf.length);

        return output;
    }

    /**
     * Packs one aspect into a fixed 145-byte record: id 2, name 20, short name 4, symbol 1,
     * angle 8, slope 2, z0 4, enabled flag 2, time to exact 4, mundoB 2, then 12 orb doubles (96).
     * That adds up to 49 + 96 = 145. All multi-byte fields are written low byte first.
     */
    public static byte[] encodeAspectRecord(CelestialBody aspect) {
        // Absolute offsets: id 0, name 2, short name 22, symbol 26, angle 27, slope 35, z0 37,
        // enabled 41, time to exact 43, mundoB 47, orbs 49 to 144.
        int offset = 0;
        byte[] output = new byte[145];
        byte[] buf;
        buf = intToBytes(aspect.getId(), false, 2);
        System.arraycopy(buf, 0, output, offset, 2);

        offset += 2;
        buf = stringToBytes(aspect.getName(), 20);
        System.arraycopy(buf, 0, output, offset, buf.length);

        offset += buf.length;
        buf = stringToBytes(aspect.getShortName(), 4);
        System.arraycopy(buf, 0, output, offset, buf.length);

        offset += buf.length;
        buf = stringToBytes(aspect.getSymbol(), 1);
        System.arraycopy(buf, 0, output, offset, buf.length);

        offset += buf.length;
        buf = doubleToBytes(aspect.getAngle(), false);
        System.arraycopy(buf, 0, output, offset, buf.length);

        offset += buf.length;
        buf = intToBytes(aspect.getSlope(), false, 2);
        System.arraycopy(buf, 0, output, offset, buf.length);

        offset += 2;
        buf = floatToBytes(aspect.getZ0(), false);
        System.arraycopy(buf, 0, output, offset, buf.length);

        offset += buf.length;
        buf = intToBytes(aspect.getEnabledFlag(), false, 2);
        System.arraycopy(buf, 0, output, offset, buf.length);

        offset += 2;
        buf = longToBytes(aspect.getTimeToExact(), false);
        // longToBytes always produces 8 bytes; only the first four, the low-order ones for flag
        // false, go into the record.
        System.arraycopy(buf, 0, output, offset, 4);

        offset += 4;
        buf = intToBytes(aspect.getMundoB(), false, 2);
        System.arraycopy(buf, 0, output, offset, buf.length);

        offset += 2;
        // Orbs are stored with the last index changing fastest: [0][0][0], [0][0][1], [0][0][2],
        // [0][1][0] and so on up to [1][1][2], 12 doubles in all. Each dimension must hold at
        // least 2, 2 and 3 entries.
        for (int j = 0; j < 2; j++) {
            for (int k = 0; k < 2; k++) {
                for (int l = 0; l < 3; l++) {
                    buf = doubleToBytes(aspect.getOrbs()[j][k][l], false);
                    System.arraycopy(buf, 0, output, offset, buf.length);
                    offset += 8;
                }
            }
        }
        return output;
    }

    public static void writeBytesToFile(Context context, String fileName, byte[] data) {
		// MODE_PRIVATE replaces any existing file of that name; failures are only printed.
		try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
    		outputStream.write(data);
            outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public static int findHouseIndex(double degree_withfraction) {
    	// Cusp degrees are read from index 1 to 12, so the array needs at least 13 entries; index
    	// 0 is unused.
    	double houses[] = SettingsStore.getInstance().getCuspDegrees();
    	int num_houses = 13;
    	if (degree_withfraction < 0.0) return 1;
    	//first check if it is between h0 and h1
    	int cur = (int)Math.floor(ChartUtils.wrapDegrees(degree_withfraction - houses[1]) / 30) + 1;
        while (true) {
        	int nxt = cur + 1;
        	if (nxt==num_houses) nxt=1; //wrap around
        	double diffcur = ChartUtils.wrapDegrees(degree_withfraction-houses[cur]);
        	double diffnxt = ChartUtils.wrapDegrees(degree_withfraction-houses[nxt]);
        	// A point less than 180 degrees past cusp cur and more than 180 past the next cusp
        	// lies between them, so the loop stops. Otherwise it steps forward, or back when the
        	// point is behind cur, wrapping 13 to 1 and 0 to 12. For 45: diffcur 15 and diffnxt
        	// 345, so house 2.
        	if (diffcur < 180) {
        		if (diffnxt > 180) break;
        		cur++;
        		if (cur == num_houses) cur = 1; //wrap around
        	} else {
        		cur--;
        		if (cur==0) cur=12; //wrap around
        	}
        }
    
		return cur;
};
    
    public static ChartInfo buildTransitChart(){
    	// Location comes from the saved settings; the time is the current moment.
    	SettingsStore settings = SettingsStore.getInstance();
        ChartInfo transitChart = new ChartInfo();
        transitChart.setName("Transits");
        transitChart.setCity(settings.getCity());
        transitChart.setCountry(settings.getCountry());
        // The zone offset is in milliseconds at the current instant, including daylight saving,
        // divided into hours and negated, so UTC+10 is stored as -10.0, matching the west-positive
        // longitude sign.
        transitChart.setTimeZoneOffset(-Calendar.getInstance().getTimeZone().getOffset(Calendar.getInstance().getTimeInMillis())/3600000F);
        transitChart.setTimeZoneName("");
        transitChart.setLatitude(settings.getLatitude());
        transitChart.setLongitude(settings.getLongitude());
        transitChart.setDate(Calendar.getInstance().getTime());
        transitChart.setChartType(ChartType.Transits);

        return transitChart;
    	
    }

    public static int indexOfByName(List<City> list, String str) {
        // A null search string finds the first null element. Otherwise names are lower-cased but
        // str is not, so str must already be lower case to match.
        if (str == null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getName().toLowerCase().equals(str)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    //Use this to find country index
    //It will do the state to country if needed
    public static int findCountryIndex(String name){
        String country = null;
        country = ChartUtils.stateToCountry(name);
        if(country == null){
        	country = name;
        }
    	FindCity mFindCity = new FindCity();
		// Returns -1 if either native lookup returns a negative value.
		int country_index = mFindCity.SetCountryByNameA(country);//returns index or -1
		if(country_index < 0){
			return -1;
		}
		
		int country_imposed_index = mFindCity.GetCountryAtIndexA(country_index);
		if(country_imposed_index < 0){
			return -1;
		}
		
		// The second lookup acts only as a check; the index returned is the one from
		// SetCountryByNameA.
		return country_index;
    }

    public static String stateToCountry(String stateInput) {
        // Null input matches no entry, since equalsIgnoreCase(null) is false, so the result is
        // null and findCountryIndex falls back to the name itself.
        for (String state : stateNames)
            if (state.equalsIgnoreCase(stateInput))
                return "Australia";
        return null;
    }
    
    public static void hideKeyboard(Context context, View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)
        		context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// A null view does nothing.
    	if (view != null)
    		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(Context context, View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)
          context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// A null view does nothing; SHOW_FORCED asks for the keyboard even when it was not
    	// requested by the user.
    	if (view != null)
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }   
    
  //This is a common method that can be used to group the list of cities by capital initial
    public static List<CityListItem> groupByInitial(List<String> mItems_names){
    	List<CityListItem> mItems_new = new LinkedList<CityListItem>();
    	String current_initial = null;
        String prev_initial = null;
        for (int i = 0; i < mItems_names.size(); i++)
        {
        	CityListItem city_list = new CityListItem();
        	city_list.setName(mItems_names.get(i));
            // Every name must be non-empty, or substring throws.
            current_initial = mItems_names.get(i).substring(0,1);
            // The first item always starts a section. Later items start one when their initial
            // differs from the previous item's, ignoring case, so only adjacent runs are grouped:
            // "Adelaide, Brisbane, Albany" yields three headers.
            if((prev_initial == null)){
            	city_list.setSectionHeader(true);
            	city_list.setSectionLetter(current_initial);
            	//Special story here. its for divider section in the list
            }else{
            	if((prev_initial.equalsIgnoreCase(current_initial))==false){
                	city_list.setSectionHeader(true);
                	city_list.setSectionLetter(current_initial);
            	}else if(prev_initial.equalsIgnoreCase(current_initial) == true){
            		city_list.setSectionHeader(false);
            	}
            }
            prev_initial = current_initial;
            mItems_new.add(city_list);
        }
    	return mItems_new;
    }    
    


}
