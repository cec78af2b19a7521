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
import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

/**
 * File layout: a 92-byte header, then Constants.TOTAL_ASPECTS records of 145 bytes, then 36
 * orb-ratio floats (144 bytes).
 */
public class AspectSetLoader {

	// Parses one 145-byte aspect record
	public static CelestialBody initWithData( byte[] aspectdata ) throws UnsupportedEncodingException{
		 
        // Field sizes in order: 2 id, 20 name, 4 orb text, 1 symbol, 8 degree, 2 slope, 4 z0, 2
        // length, 4 time to exact, 2 mundoB, 96 table. Total 145.
        int we_are_here = 0;
        
        CelestialBody aspect = new CelestialBody();
        
        byte[] id = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 2);
        aspect.setId(ByteUtils.bytesToInt( id, false ));
        
        we_are_here += 2;
        
        byte[] name = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 20);
        // All 20 bytes are decoded with no trimming, so any padding stays in the name.
        aspect.setName(new String( name, "ISO-8859-15" ));
        
        we_are_here += 20;
        
        byte[] orbV_byte = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 4);
        aspect.setShortName(new String( orbV_byte, "ISO-8859-15" ));
        
        we_are_here += 4;
        
        byte[] name8 = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 1);
        aspect.setSymbol(new String( name8, "ISO-8859-15" ));
        
        we_are_here += 1;
        
        byte[] degreeV_byte = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 8);
        aspect.setAngle(Double.longBitsToDouble(ByteUtils.bytesToLong( degreeV_byte , false)));
        
        we_are_here += 8;
        
        byte[] slopeV_byte = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 2);
        aspect.setSlope(ByteUtils.bytesToInt( slopeV_byte , false));
        
        we_are_here += 2;
        
        byte[] z0_byte = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 4);
        aspect.setZ0(Float.intBitsToFloat(ByteUtils.bytesToInt( z0_byte , false)));
        
        we_are_here += 4;
        
        byte[] len_byte = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 2);
        aspect.setEnabledFlag( ByteUtils.bytesToInt( len_byte , false) );
        
        we_are_here += 2;
        
        byte[] time_to_exact_byte = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 4);
        // Only 4 bytes are read here, although they are converted with toLong.
        aspect.setTimeToExact( ByteUtils.bytesToLong( time_to_exact_byte , false) );
        
        we_are_here += 4;
        
        byte[] mundo_B_byte = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 2);
        aspect.setMundoB( ByteUtils.bytesToInt( mundo_B_byte , false) );
        
        we_are_here += 2;
        
        // The 2 x 2 x 3 doubles take 12 x 8 = 96 bytes. They are filled with k varying fastest,
        // then i, then j, and this order must match the file.
        int[] dim = { 2, 2, 3};
        double[][][] mundoB_time_el = (double[][][])Array.newInstance(double.class, dim);
        
        for (int j = 0; j < 2; j++)
            for (int i = 0; i < 2; i++)
                for (int k = 0; k < 3; k++){
                      byte[] array_byte = ByteUtils.copyRange(aspectdata, we_are_here, we_are_here + 8);
                      mundoB_time_el[j][i][k] = Double.longBitsToDouble(ByteUtils.bytesToLong( array_byte , false) );
                      we_are_here += 8;
                }


        
        aspect.setOrbs( mundoB_time_el );
                                                               
         return aspect ;
	}
	
	/**
	 * Needs at least 36 x 4 = 144 bytes.
	 */
	private static FloatValues initFloatValues( byte[]data ){
		
		FloatValues OP = new FloatValues();
		float[] orbRatio = new float[ 36 ];
        int we_are_here = 0;
		for ( int i = 0; i < 36; i++)
        {
			byte[] time_byte = ByteUtils.copyRange(data, we_are_here, we_are_here + 4);
			orbRatio[i] = Float.intBitsToFloat(ByteUtils.bytesToInt( time_byte , false) );
            we_are_here += 4;
        }
		OP.setValues(orbRatio);
		
		return OP;
	}
	
	// Reads the 92-byte file header
	private static ChartMetadata getChartData2Defn( byte[] file_data )
	{
		ChartMetadata definition = new ChartMetadata();
        
        // Offsets: version at 0-2, an 80-byte name at 2-82, then five 2-byte integers from 82 to
        // 92.
        byte[] version_byte = ByteUtils.copyRange(file_data, 0, 2);
        definition.setVersion( ByteUtils.bytesToInt( version_byte , false) );
     
        byte[] name_byte = ByteUtils.copyRange(file_data, 2, 82);
		try {
			definition.setName( new String( name_byte, "ISO-8859-15" ) );
			
		} catch (UnsupportedEncodingException e) {
			
			// On a decoding failure the name is left unset and parsing continues.
			e.printStackTrace();
		}
        
        byte[] TOTAL_ASPECTS_byte = ByteUtils.copyRange(file_data, 82, 84);
        definition.setAspectFlags( ByteUtils.bytesToInt( TOTAL_ASPECTS_byte , false) );
     
        byte[] TOTAL_LONGITUDE_ASPECTS_byte = ByteUtils.copyRange(file_data, 84, 86);
        definition.setFixedAngleFlag( ByteUtils.bytesToInt( TOTAL_LONGITUDE_ASPECTS_byte , false) );
        
      byte[] MAX_CHAR_POINTS_byte  = ByteUtils.copyRange(file_data, 86, 88);
        definition.setAddOrbsFlag( ByteUtils.bytesToInt( MAX_CHAR_POINTS_byte , false) );
       
     byte[] CompositeHouses_byte  = ByteUtils.copyRange(file_data, 88, 90);
        definition.setLargerOrbFlag( ByteUtils.bytesToInt( CompositeHouses_byte , false) );
		
     byte[] CHIRON_byte  = ByteUtils.copyRange(file_data, 90, 92);
        definition.setChironFlag( ByteUtils.bytesToInt( CHIRON_byte , false) );
		
		return definition;
		
	}
	
	/**
	 * Reads the whole file into memory. The length is cast to int.
	 */
	public static List initWithFile( String src ) throws IOException {
      
  
          
          RandomAccessFile aFile = new RandomAccessFile( src, "r");
          ChartData2 A_file= new ChartData2();
          ChartMetadata A_file_part = new ChartMetadata();
          
          byte[] file_data = new byte[(int) aFile.length()];
          
          int number_of_asp = 145;

            
        aFile.read(file_data);
        
        A_file.setHeader(getChartData2Defn(file_data));
        
        List ASP = new LinkedList();
        
        int j = 92;
        aFile.close();
        
        // The record count comes from Constants.TOTAL_ASPECTS (26), not from the header's
        // totalAspects. That gives 26 x 145 = 3770 bytes, ending at offset 3862.
        for (int i = 0; i < Constants.TOTAL_ASPECTS; i++){
        	
        	// j is advanced before the copy, so each record is [j - 145, j). The first record is
        	// bytes 92-237.
        	j +=  number_of_asp;
        	byte [] data = ByteUtils.copyRange(file_data, j-number_of_asp , j);
        	
        	ASP.add( initWithData(data) );
        }
        
        A_file.setAspects( ASP );
      
        return ASP;
		
	}

	/**
	 * Reads the header, all aspect records and the trailing orb ratios into one ChartData2.
	 */
	public static ChartData2 load( String src ) throws IOException 
	{
		RandomAccessFile aFile = new RandomAccessFile( src, "r" );
		ChartData2 aspectSet = new ChartData2();
		ChartMetadata definition = new ChartMetadata();
        
        
        byte[] file_data = new byte[(int) aFile.length()];
        
        
        aFile.read(file_data);
        
        definition = getChartData2Defn(file_data);
        
        List ASP = new LinkedList();
      
        int asp_size = 145;
        int we_are_here = 92;
        aFile.close();
      
        for (int i = 0; i < Constants.TOTAL_ASPECTS; i++)
        {
            byte[] asp_byte = ByteUtils.copyRange(file_data, we_are_here, we_are_here + asp_size);
            we_are_here += asp_size;

            ASP.add(initWithData(asp_byte));
        }
        
        // The orb ratios follow the last record directly, at offset 3862. The file therefore spans
        // 3862 + 144 = 4006 bytes.
        byte[] argal = ByteUtils.copyRange(file_data, we_are_here, 144 + we_are_here);
        aspectSet.setValues(initFloatValues(argal));

        aspectSet.setTitle( new java.io.File( src ).getName() );
        aspectSet.setHeader( definition );
        aspectSet.setAspects( ASP );
        
        return aspectSet;
	}
	
}
