/*
 * Gathers the app's shared int codes: chart point identifiers with first and last bounds,
 * house-system and per-point house codes, alert and text-alignment codes, aspect totals, sign
 * abbreviations and a coordinate enum. The codes are bare ints, so a number recurs across groups
 * (3 is SUN, MeridianHouses and SHOW_ALERT_PLEASE_FILL_ALL_FIELDS). A value only has meaning
 * inside the group it is compared with. Each first and last pair below equals the first and last
 * code of a run in its group.
 */
package com.quaririo.astrology.logic;

public interface Constants {

	
	  public enum Cordinates {
		  
	        Geocentric,         
	        Heliocentric,             
	    }

	/**
	 * Index 0 is an empty string, so sign numbers 1 to 12 index directly: SIGN_ABBR[1] is "Ar" and
	 * SIGN_ABBR[12] is "Pi".
	 */
	public final static String[] SIGN_ABBR = { "","Ar", "Ta", "Ge", "Cn", "Le", "Vi", "Li", "Sc", "Sg", "Cp", "Aq", "Pi" };
	  
	  public final static int UI_TEXT_ALIGNMENT_LEFT    =    0;
		public final static int UI_TEXT_ALIGNMENT_CENTER  =    1;
		public final static int UI_TEXT_ALIGNMENT_RIGHT   =    2;
	  
	  /**
	   * -1 falls outside the point range FIRST_CHART_POINT 1 to MAX_CHAR_POINTS 36, so it cannot
	   * be mistaken for any point code.
	   */
	  public final static int NULL_CHART_POINT = -1;
		
		/**
		 * Point codes do not follow listing order: MOON is 1, EARTH 2 and SUN 3, and VULCAN below
		 * takes 4 before MERCURY at 5.
		 */
		public final static int SUN         = 3;  
		public final static int MOON        = 1;  
		public final static int EARTH       = 2;  
		public final static int MERCURY     = 5;  
		public final static int VENUS       = 6;  
		public final static int MARS        = 7;  
		public final static int JUPITER     = 8;  
		public final static int SATURN      = 9;  
		public final static int URANUS      = 10;  
		public final static int NEPTUNE     = 11;  
		public final static int PLUTO       = 12;  
		public final static int CHIRON      = 13;  
		public final static int VESTA       = 14;  
		public final static int PALLAS      = 15;  
		public final static int JUNO        = 16;  
		public final static int CERES       = 17;  
		public final static int HYGIA       = 18;  
		public final static int ASTRAEA     = 19;  
		public final static int NORTH_NODE  = 20;  
		public final static int SOUTH_NODE  = 21;  
		public final static int VERTEX      = 24;  
		public final static int TRANS_PLUTO = 35;  
		public final static int LILITH      = 36; 
		
		/** Alerts */
		public final static int  SHOW_ALERT_PLEASE_FILL_ALL_FIELDS     = 3;
		public final static int	 SHOW_ALERT_PLEASE_CORRECT_DATE        = 4;
		
		/**
		 * FIRSTPlANET to LASTPLANET spans 1 to 12, which takes in MOON, EARTH, SUN and VULCAN as
		 * well as MERCURY through PLUTO.
		 */
		public final static int FIRSTPlANET  =       1;  
		public final static int LASTPLANET   =       12;            
		public final static int VULCAN       =       4;            
		/**
		 * 27 to 35 covers CUPIDO, HADES, ZEUS, KRONOS, APOLLON, ADMETOS, VULCANUS, POSEIDON and
		 * TRANS_PLUTO, one code each.
		 */
		public final static int FIRST_TRANS_NEP =    27;            
		public final static int LAST_TRANS_NEP  =    35;            
		public final static int POSEIDON        =    34;            
		public final static int VULCANUS     =       33;            
		public final static int APOLLON      =       31;            
		public final static int ADMETOS      =       32;            
		/**
		 * FIRSTOTHER 20 to LASTOTHER 26 runs from NORTH_NODE through SOUTH_NODE, ASCENDANT,
		 * MIDHEAVEN, VERTEX and EASTPOINT to PARTFORTUNE.
		 */
		public final static int LASTOTHER    =       26;            
		public final static int FIRSTOTHER   =       20;            
		/**
		 * Equals LILITH, the highest point code.
		 */
		public final static int MAX_CHAR_POINTS  =   36;  
		public final static int FIRST_CHART_POINT =   1;           
		/**
		 * Codes 1 to 30 are each used exactly once across the named house systems and the
		 * per-point house codes below, for example 11 SolarSignHouses, 12 Sun1stHouse, 26
		 * WholeSignHouses and 30 AscIn1stHouse.
		 */
		public final static int NumHouseSystems   =   30;      
		
		public final static int FirstHouseSystem   =   1;    
		/**
		 * FirstEqualSystem 9 is EqualHouses and LastEqualSystem 26 is WholeSignHouses, so the run
		 * 9 to 26 also takes in ZeroAriesHouses, SolarSignHouses and every per-point house code
		 * from 12 to 25.
		 */
		public final static int FirstEqualSystem   =   9;   
		public final static int LastEqualSystem    =   26; 
		
		public final static int Sun1stHouse              =                    12;      
		public final static int Mon1stHouse              =                    13;      
		public final static int Mer1stHouse              =                    14 ;     
		public final static int Ven1stHouse              =                    15 ;     
		public final static int Mar1stHouse              =                    16 ;     
		public final static int Jup1stHouse              =                    17 ;     
		public final static int Sat1stHouse              =                    18 ;     
		public final static int Ura1stHouse              =                    19 ;     
		public final static int Nep1stHouse              =                    20 ;     
		public final static int Plu1stHouse              =                    21 ;     
		
		public final static int Nod1stHouse              =                    22 ; 
		/**
		 * These bounds match point codes, where 13 to 19 is CHIRON through ASTRAEA, even though
		 * Mon1stHouse and Mer1stHouse just above share 13 and 14.
		 */
		public final static int FirstAsteroid              =                    13 ; 
		public final static int LastAsteroid              =                    19 ; 
		public final static int MIDHEAVEN                  =               23 ;                  //MC
		/**
		 * FIRSTANGLE equals ASCENDANT 22 and LASTANGLE equals PARTFORTUNE 26.
		 */
		public final static int FIRSTANGLE                  =               22 ;                  //Ascendant
		public final static int LASTANGLE                  =               26 ;                  //PF

		public final static int CampanusHouses              =                1;
		public final static int MeridianHouses              =                3;
		public final static int MorinusHouses             =                  4;
		public final static int PlacidusHouses             =                 5;
		public final static int PorphyryHouses              =                6;
		public final static int EqualHouses                 =                9;
		public final static int ZeroAriesHouses              =               10;
		public final static int TopoHouses               =                   8;
		public final static int AlcabitiusHouses          =                  28;
		public final static int RegioHouses               =                  7;
		public final static int SolarSignHouses            =                11;
		public final static int WholeSignHouses            =                26;
		public final static int KochHouses                  =                2;
		public final static int CompositeHouses               =              31;
		public final static int BhavaHouses                  =               27;
		
		public final static int KRONOS     =                30;
		public final static int HADES      =                28;
		public final static int ZEUS       =                29;
		public final static int CUPIDO      =               27;
		
		public final static int PF1stHouse          =       29;  
		public final static int EP1stHouse          =       24;  
		public final static int AscIn1stHouse        =      30;
		public final static int Vtx7thHouse           =     23; 
		public final static int MC10thHouse        =        25; 
		
		
		public final static int EASTPOINT          =        25;
		public final static int PARTFORTUNE         =      26;
		
		public final static int ASCENDANT =               22;
		 
		public final static int TOTAL_LONGITUDE_ASPECTS = 24;
		public final static int TOTAL_ASPECTS          =  26;      
}
