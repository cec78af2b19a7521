/*
 * Decodes an aspect-set file that is read whole into memory: a 92-byte header, then fixed 145-byte
 * aspect records starting at offset 92, and, for load, 36 four-byte orb ratios after the records.
 * load and readAspects both cut the buffer into one slice per record and pass each slice to
 * readAspect, which moves a running offset through the fields. readHeader and readOrbRatios decode
 * the other two regions the same way. Numbers are converted through ByteUtils, and text is decoded
 * as ISO-8859-15, one byte per character.
 */
package com.quaririo.chart.calculation;

import com.quaririo.astrology.logic.Constants;
import com.quaririo.chart.model.CelestialBody;
import com.quaririo.chart.model.ChartData2;
import com.quaririo.chart.model.ChartMetadata;
import com.quaririo.chart.model.FloatValues;
import com.quaririo.chart.storage.ByteUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class AspectSetLoader {

	// Parses one 145-byte aspect record
	public static CelestialBody readAspect( byte[] record ) throws UnsupportedEncodingException{
		 
        // Field sizes in order: 2 id, 20 name, 4 short name, 1 symbol, 8 angle, 2 slope, 4 z0, 2
        // enabled flag, 4 time to exact, 2 mundoB, 96 orbs. Total 145.
        int we_are_here = 0;
        
        CelestialBody aspect = new CelestialBody();
        
        // we_are_here is the offset of the next field in the record and grows by each field's size
        // right after that field is read, so each span is [we_are_here, we_are_here + size).
        byte[] idBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 2);
        aspect.setId(ByteUtils.bytesToInt( idBytes, false ));
        
        we_are_here += 2;
        
        byte[] nameBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 20);
        // The text has a fixed width: the 20 bytes become 20 characters, including any padding
        // bytes the file holds.
        aspect.setName(new String( nameBytes, "ISO-8859-15" ));
        
        we_are_here += 20;
        
        byte[] shortNameBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 4);
        aspect.setShortName(new String( shortNameBytes, "ISO-8859-15" ));
        
        we_are_here += 4;
        
        byte[] symbolBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 1);
        aspect.setSymbol(new String( symbolBytes, "ISO-8859-15" ));
        
        we_are_here += 1;
        
        byte[] angleBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 8);
        // The eight bytes hold the bit pattern of an IEEE 754 double, which is rebuilt through a
        // long rather than read as an integer value.
        aspect.setAngle(Double.longBitsToDouble(ByteUtils.bytesToLong( angleBytes , false)));
        
        we_are_here += 8;
        
        byte[] slopeBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 2);
        aspect.setSlope(ByteUtils.bytesToInt( slopeBytes , false));
        
        we_are_here += 2;
        
        byte[] z0Bytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 4);
        // The same bit-pattern rebuild, here for a four-byte float.
        aspect.setZ0(Float.intBitsToFloat(ByteUtils.bytesToInt( z0Bytes , false)));
        
        we_are_here += 4;
        
        byte[] enabledFlagBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 2);
        aspect.setEnabledFlag( ByteUtils.bytesToInt( enabledFlagBytes , false) );
        
        we_are_here += 2;
        
        byte[] timeToExactBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 4);
        // These four bytes go through the long converter and are stored as a long.
        aspect.setTimeToExact( ByteUtils.bytesToLong( timeToExactBytes , false) );
        
        we_are_here += 4;
        
        byte[] mundoBBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 2);
        aspect.setMundoB( ByteUtils.bytesToInt( mundoBBytes , false) );
        
        we_are_here += 2;
        
        // The orbs fill the last 96 bytes, from offset 49: 2 x 2 x 3 doubles of 8 bytes each, with
        // k changing fastest. For example, orbs[1][0][2] is entry (1*2+0)*3+2 = 8 and starts at 49
        // + 8*8 = 113.
        double[][][] orbs = new double[2][2][3];
        
        for (int j = 0; j < 2; j++)
            for (int i = 0; i < 2; i++)
                for (int k = 0; k < 3; k++){
                      byte[] orbBytes = ByteUtils.copyRange(record, we_are_here, we_are_here + 8);
                      orbs[j][i][k] = Double.longBitsToDouble(ByteUtils.bytesToLong( orbBytes , false) );
                      // After the loop we_are_here is 145, which covers the whole record.
                      we_are_here += 8;
                }


        
        aspect.setOrbs( orbs );
                                                               
         return aspect ;
	}
	
	private static FloatValues readOrbRatios( byte[]data ){
		
		FloatValues values = new FloatValues();
		// 36 floats of 4 bytes each take 144 bytes, the same span that load cuts out for them.
		float[] ratios = new float[ 36 ];
        int we_are_here = 0;
		for ( int i = 0; i < 36; i++)
        {
			byte[] ratioBytes = ByteUtils.copyRange(data, we_are_here, we_are_here + 4);
			ratios[i] = Float.intBitsToFloat(ByteUtils.bytesToInt( ratioBytes , false) );
            we_are_here += 4;
        }
		values.setValues(ratios);
		
		return values;
	}
	
	// Reads the 92-byte file header
	private static ChartMetadata readHeader( byte[] fileData )
	{
		ChartMetadata definition = new ChartMetadata();
        
        // The header has fixed offsets: version at 0-2, name at 2-82 (80 bytes), then five
        // two-byte flags from 82 to 92.
        byte[] versionBytes = ByteUtils.copyRange(fileData, 0, 2);
        definition.setVersion( ByteUtils.bytesToInt( versionBytes , false) );
     
        byte[] nameBytes = ByteUtils.copyRange(fileData, 2, 82);
		try {
			definition.setName( new String( nameBytes, "ISO-8859-15" ) );
			
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
        
        byte[] aspectFlagsBytes = ByteUtils.copyRange(fileData, 82, 84);
        definition.setAspectFlags( ByteUtils.bytesToInt( aspectFlagsBytes , false) );
     
        byte[] fixedAngleFlagBytes = ByteUtils.copyRange(fileData, 84, 86);
        definition.setFixedAngleFlag( ByteUtils.bytesToInt( fixedAngleFlagBytes , false) );
        
      byte[] addOrbsFlagBytes  = ByteUtils.copyRange(fileData, 86, 88);
        definition.setAddOrbsFlag( ByteUtils.bytesToInt( addOrbsFlagBytes , false) );
       
     byte[] largerOrbFlagBytes  = ByteUtils.copyRange(fileData, 88, 90);
        definition.setLargerOrbFlag( ByteUtils.bytesToInt( largerOrbFlagBytes , false) );
		
     byte[] chironFlagBytes  = ByteUtils.copyRange(fileData, 90, 92);
        definition.setChironFlag( ByteUtils.bytesToInt( chironFlagBytes , false) );
		
		return definition;
		
	}
	
	public static List readAspects( String src ) throws IOException {
      
  
          
          RandomAccessFile aFile = new RandomAccessFile( src, "r");
          ChartData2 aspectSet= new ChartData2();
          
          // The file length is cast to int, and the whole file is held in one array.
          byte[] fileData = new byte[(int) aFile.length()];
          
          int recordSize = 145;

            
        aFile.read(fileData);
        
        aspectSet.setHeader(readHeader(fileData));
        
        List aspects = new LinkedList();
        
        int j = 92;
        aFile.close();
        
        // The record count comes from Constants.TOTAL_ASPECTS (26), not from the header. That
        // gives 26 x 145 = 3770 bytes, ending at offset 3862.
        for (int i = 0; i < Constants.TOTAL_ASPECTS; i++){
        	
        	// j moves forward before the copy, so each slice is [j - 145, j); the first record is
        	// bytes 92 to 237.
        	j +=  recordSize;
        	byte [] data = ByteUtils.copyRange(fileData, j-recordSize , j);
        	
        	aspects.add( readAspect(data) );
        }
        
        aspectSet.setAspects( aspects );
      
        return aspects;
		
	}

	/**
	 * Reads the header, all aspect records and the trailing orb ratios into one ChartData2.
	 */
	public static ChartData2 load( String src ) throws IOException 
	{
		RandomAccessFile aFile = new RandomAccessFile( src, "r" );
		ChartData2 aspectSet = new ChartData2();
		ChartMetadata definition = new ChartMetadata();
        
        
        // As in readAspects, the file is read once into one array and closed before any decoding,
        // because every later step works only on fileData.
        byte[] fileData = new byte[(int) aFile.length()];
        
        
        aFile.read(fileData);
        
        definition = readHeader(fileData);
        
        List aspects = new LinkedList();
      
        int recordSize = 145;
        int we_are_here = 92;
        aFile.close();
      
        for (int i = 0; i < Constants.TOTAL_ASPECTS; i++)
        {
            // Here the slice is taken before the offset moves, while readAspects moves first; both
            // methods read the same spans.
            byte[] record = ByteUtils.copyRange(fileData, we_are_here, we_are_here + recordSize);
            we_are_here += recordSize;

            aspects.add(readAspect(record));
        }
        
        // After the loop we_are_here points just past the last record, so the 144 ratio bytes
        // begin where the records end.
        byte[] ratioBytes = ByteUtils.copyRange(fileData, we_are_here, 144 + we_are_here);
        aspectSet.setValues(readOrbRatios(ratioBytes));

        // The title is the file's name without its directory.
        aspectSet.setTitle( new java.io.File( src ).getName() );
        aspectSet.setHeader( definition );
        aspectSet.setAspects( aspects );
        
        return aspectSet;
	}
	
}
