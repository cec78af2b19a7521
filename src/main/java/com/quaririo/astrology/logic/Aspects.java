package com.quaririo.astrology.logic;

import com.quaririo.astrology.model.AspectData;
import com.quaririo.astrology.model.AspectSet;
import com.quaririo.astrology.model.AspectSetDefinition;
import com.quaririo.astrology.model.OrbRatios;
import com.quaririo.utils.data.ByteConverter;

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
public class Aspects {

	// Parses one 145-byte aspect record
	public static AspectData initWithData( byte[] aspectdata ) throws UnsupportedEncodingException{
		 
        // Field sizes in order: 2 id, 20 name, 4 orb text, 1 symbol, 8 degree, 2 slope, 4 z0, 2
        // length, 4 time to exact, 2 mundoB, 96 table. Total 145.
        int we_are_here = 0;
        
        AspectData aspect = new AspectData();
        
        byte[] id = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 2);
        aspect.setId(ByteConverter.toInt( id, false ));
        
        we_are_here += 2;
        
        byte[] name = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 20);
        // All 20 bytes are decoded with no trimming, so any padding stays in the name.
        aspect.setName(new String( name, "ISO-8859-15" ));
        
        we_are_here += 20;
        
        byte[] orbV_byte = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 4);
        aspect.setOrbText(new String( orbV_byte, "ISO-8859-15" ));
        
        we_are_here += 4;
        
        byte[] name8 = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 1);
        aspect.setSymbol(new String( name8, "ISO-8859-15" ));
        
        we_are_here += 1;
        
        byte[] degreeV_byte = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 8);
        aspect.setDegree(Double.longBitsToDouble(ByteConverter.toLong( degreeV_byte , false)));
        
        we_are_here += 8;
        
        byte[] slopeV_byte = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 2);
        aspect.setSlope(ByteConverter.toInt( slopeV_byte , false));
        
        we_are_here += 2;
        
        byte[] z0_byte = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 4);
        aspect.setZ0(Float.intBitsToFloat(ByteConverter.toInt( z0_byte , false)));
        
        we_are_here += 4;
        
        byte[] len_byte = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 2);
        aspect.setLength( ByteConverter.toInt( len_byte , false) );
        
        we_are_here += 2;
        
        byte[] time_to_exact_byte = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 4);
        // Only 4 bytes are read here, although they are converted with toLong.
        aspect.setTimeToExact ( ByteConverter.toLong( time_to_exact_byte , false) );
        
        we_are_here += 4;
        
        byte[] mundo_B_byte = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 2);
        aspect.setMundoB( ByteConverter.toInt( mundo_B_byte , false) );
        
        we_are_here += 2;
        
        // The 2 x 2 x 3 doubles take 12 x 8 = 96 bytes. They are filled with k varying fastest,
        // then i, then j, and this order must match the file.
        int[] dim = { 2, 2, 3};
        double[][][] mundoB_time_el = (double[][][])Array.newInstance(double.class, dim);
        
        for (int j = 0; j < 2; j++)
            for (int i = 0; i < 2; i++)
                for (int k = 0; k < 3; k++){
                      byte[] array_byte = ByteConverter.copyRange(aspectdata, we_are_here, we_are_here + 8);
                      mundoB_time_el[j][i][k] = Double.longBitsToDouble(ByteConverter.toLong( array_byte , false) );
                      we_are_here += 8;
                }


        
        aspect.setMundoBTimes( mundoB_time_el );
                                                               
         return aspect ;
	}
	
	/**
	 * Needs at least 36 x 4 = 144 bytes.
	 */
	private static OrbRatios initOrbRatios( byte[]data ){
		
		OrbRatios OP = new OrbRatios();
		float[] orbRatio = new float[ 36 ];
        int we_are_here = 0;
		for ( int i = 0; i < 36; i++)
        {
			byte[] time_byte = ByteConverter.copyRange(data, we_are_here, we_are_here + 4);
			orbRatio[i] = Float.intBitsToFloat(ByteConverter.toInt( time_byte , false) );
            we_are_here += 4;
        }
		OP.setRatios(orbRatio);
		
		return OP;
	}
	
	// Reads the 92-byte file header
	private static AspectSetDefinition getAspectSetDefn( byte[] file_data )
	{
		AspectSetDefinition definition = new AspectSetDefinition();
        
        // Offsets: version at 0-2, an 80-byte name at 2-82, then five 2-byte integers from 82 to
        // 92.
        byte[] version_byte = ByteConverter.copyRange(file_data, 0, 2);
        definition.setVersion( ByteConverter.toInt( version_byte , false) );
     
        byte[] name_byte = ByteConverter.copyRange(file_data, 2, 82);
		try {
			definition.setName( new String( name_byte, "ISO-8859-15" ) );
			
		} catch (UnsupportedEncodingException e) {
			
			// On a decoding failure the name is left unset and parsing continues.
			e.printStackTrace();
		}
        
        byte[] TOTAL_ASPECTS_byte = ByteConverter.copyRange(file_data, 82, 84);
        definition.setTotalAspects( ByteConverter.toInt( TOTAL_ASPECTS_byte , false) );
     
        byte[] TOTAL_LONGITUDE_ASPECTS_byte = ByteConverter.copyRange(file_data, 84, 86);
        definition.setTotalLongitudeAspects( ByteConverter.toInt( TOTAL_LONGITUDE_ASPECTS_byte , false) );
        
      byte[] MAX_CHAR_POINTS_byte  = ByteConverter.copyRange(file_data, 86, 88);
        definition.setMaxChartPoints( ByteConverter.toInt( MAX_CHAR_POINTS_byte , false) );
       
     byte[] CompositeHouses_byte  = ByteConverter.copyRange(file_data, 88, 90);
        definition.setCompositeHouses( ByteConverter.toInt( CompositeHouses_byte , false) );
		
     byte[] CHIRON_byte  = ByteConverter.copyRange(file_data, 90, 92);
        definition.setChiron( ByteConverter.toInt( CHIRON_byte , false) );
		
		return definition;
		
	}
	
	/**
	 * Reads the whole file into memory. The length is cast to int.
	 */
	public static List initWithFile( String src ) throws IOException {
      
  
          
          RandomAccessFile aFile = new RandomAccessFile( src, "r");
          AspectSet A_file= new AspectSet();
          AspectSetDefinition A_file_part = new AspectSetDefinition();
          
          byte[] file_data = new byte[(int) aFile.length()];
          
          int number_of_asp = 145;

            
        aFile.read(file_data);
        
        A_file.setDefinition(getAspectSetDefn(file_data));
        
        List ASP = new LinkedList();
        
        int j = 92;
        aFile.close();
        
        // The record count comes from Constants.TOTAL_ASPECTS (26), not from the header's
        // totalAspects. That gives 26 x 145 = 3770 bytes, ending at offset 3862.
        for (int i = 0; i < Constants.TOTAL_ASPECTS; i++){
        	
        	// j is advanced before the copy, so each record is [j - 145, j). The first record is
        	// bytes 92-237.
        	j +=  number_of_asp;
        	byte [] data = ByteConverter.copyRange(file_data, j-number_of_asp , j);
        	
        	ASP.add( initWithData(data) );
        }
        
        A_file.setAspects( ASP );
      
        return ASP;
		
	}

	/**
	 * Reads the header, all aspect records and the trailing orb ratios into one AspectSet.
	 */
	public static AspectSet getAspectSetFromFile( String src ) throws IOException 
	{
		RandomAccessFile aFile = new RandomAccessFile( src, "r" );
		AspectSet aspectSet = new AspectSet();
		AspectSetDefinition definition = new AspectSetDefinition();
        
        
        byte[] file_data = new byte[(int) aFile.length()];
        
        
        aFile.read(file_data);
        
        definition = getAspectSetDefn(file_data);
        
        List ASP = new LinkedList();
      
        int asp_size = 145;
        int we_are_here = 92;
        aFile.close();
      
        for (int i = 0; i < Constants.TOTAL_ASPECTS; i++)
        {
            byte[] asp_byte = ByteConverter.copyRange(file_data, we_are_here, we_are_here + asp_size);
            we_are_here += asp_size;

            ASP.add(Aspects.initWithData(asp_byte));
        }
        
        // The orb ratios follow the last record directly, at offset 3862. The file therefore spans
        // 3862 + 144 = 4006 bytes.
        byte[] argal = ByteConverter.copyRange(file_data, we_are_here, 144 + we_are_here);
        aspectSet.setOrbRatios(Aspects.initOrbRatios(argal));

        aspectSet.setFilePath( src );
        aspectSet.setDefinition( definition );
        aspectSet.setAspects( ASP );
        
        return aspectSet;
	}
	
}
