/*
 * Holds a snapshot built from four parts (state, histroy, pwd, remind) and the table of numeric
 * event and fault codes that goes with it. getDefaultVlue is how a complete instance is made: it
 * creates all four parts and fills them with fixed starting values, two of them stamped with the
 * current time in seconds. toString reads only the state and pwd parts, so those two must be
 * non-null. That holds for objects from getDefaultVlue but not for a bare new YuYuanInfo().
 */
package com.ixnezo.clib;

public class YuYuanInfo {
	
	/**
	 * The codes are private, so outside code sees them only as entries of ERROR_DATA. No two
	 * constants share a value, so each code maps back to a single name.
	 */
	private static final int RECORD_OVERFLOW = 20401;
	private static final int LOAD_PARAMETER_ERROR = 20400;
	private static final int RTC_MANUSLLY = 11;
	private static final int RTC_AUTO = 10;
	private static final int SYS_UNKNOWN_REASON = 6;
	private static final int SYS_RST_PIN_TRIGGER = 5;
	private static final int SYS_LOW_VOLTAGE = 4;
	private static final int SYS_RESET = 3;
	private static final int SYS_ON_WATCHDOG_I = 2;
	private static final int SYS_ON_WATCHDOG_W = 1;
	private static final int SYS_ON = 1000;
	private static final int URE_EI_SHORTCUT_1 = 20100;
	private static final int URE_EI_SHORTCUT_2 = 20101;
	private static final int URE_EI_SHORTCUT_3 = 20102;
	private static final int FAULT_PUMP = 10600;
	private static final int WATER_IN_TIMEOUT = 10601;
	private static final int RTC_CALIBRATION_AUTO = 12;
	
	private static final int FAULT_PUMP_1 = 20500;
	private static final int FAULT_PUMP_2 = 20501;
	private static final int FAULT_PUMP_3 = 20502;
	private static final int SHORT_CIRCUIT_PROTECTION = 20600;
	private static final int WATER_POSITION = 20602;
	private static final int CLEAN_VALVE = 20604;
	private static final int WATER_IN_VALVE = 20603;
	private static final int ENTER_BACKUP = 10800;
	private static final int EXIT_BACKUP = 10801;
	private static final int EEPROM_ERROR = 21401;
	private static final int RTC_ERROR = 21402;
	private static final int FUN_VALVE = 20601;
	private static final int FUN_VALVE_ACTUATOR = 20700;
	private static final int NANO_FUN_VALVE_0 = 21410;
	private static final int NANO_FUN_VALVE_1 = 21411;
	private static final int NANO_FUN_VALVE_2 = 21412;
	private static final int NANO_FUN_VALVE_3 = 21413;
	private static final int MICRO_FUN_VALVE_0 = 21420;
	private static final int MICRO_FUN_VALVE_1 = 21421;
	private static final int MICRO_FUN_VALVE_2 = 21422;
	private static final int MICRO_FUN_VALVE_3 = 21423;
	
	
	/**
	 * Holds all 38 codes above, each exactly once: the SYS_ codes first, then the RTC_ codes, then
	 * the rest. The array reference is final but its elements stay writable.
	 */
	public static final  int[] ERROR_DATA = new int[]{
		SYS_ON,    
		SYS_ON_WATCHDOG_W ,
		SYS_ON_WATCHDOG_I ,
		SYS_RESET ,       
		SYS_LOW_VOLTAGE ,
		SYS_RST_PIN_TRIGGER   ,
		SYS_UNKNOWN_REASON  ,
		RTC_AUTO      ,
		RTC_MANUSLLY  ,
		RTC_CALIBRATION_AUTO ,
		URE_EI_SHORTCUT_1    ,
		URE_EI_SHORTCUT_2    ,
		URE_EI_SHORTCUT_3   ,   
		LOAD_PARAMETER_ERROR   ,
		RECORD_OVERFLOW  ,
		FAULT_PUMP_1    ,
		FAULT_PUMP_2  ,
		FAULT_PUMP_3     ,
		FAULT_PUMP      ,
		WATER_IN_TIMEOUT    ,
		SHORT_CIRCUIT_PROTECTION  ,
		WATER_POSITION      ,
		WATER_IN_VALVE      ,
		CLEAN_VALVE      ,
		ENTER_BACKUP    ,
		EXIT_BACKUP   ,
		EEPROM_ERROR  ,
		RTC_ERROR   ,
		FUN_VALVE,
		FUN_VALVE_ACTUATOR,
		NANO_FUN_VALVE_0,
		NANO_FUN_VALVE_1,
		NANO_FUN_VALVE_2,
		NANO_FUN_VALVE_3,
		MICRO_FUN_VALVE_0,
		MICRO_FUN_VALVE_1,
		MICRO_FUN_VALVE_2,
		MICRO_FUN_VALVE_3
		} ;
	
	/**
	 * These are public and mutable, and stay null until getDefaultVlue or a caller assigns them.
	 */
	public YuYuanStat state;
	public YuYuanWaterHistory histroy;
	public YuYuanPwd pwd;
	public YuYuanRemind remind;
	
	
	/**
	 * The four parts are created before any field is written, because each field write
	 * dereferences its part. Every call returns new objects, so changing one result leaves the
	 * others untouched.
	 */
	public static YuYuanInfo	getDefaultVlue()
	{
		 YuYuanInfo yyInfo = new YuYuanInfo();			 
		 yyInfo.state = new YuYuanStat();
		 yyInfo.histroy = new YuYuanWaterHistory();
		 yyInfo.pwd = new YuYuanPwd();
		 yyInfo.remind = new YuYuanRemind();
		 // Every state counter and schedule field starts at 0 except WATER_LEVEL, which starts at
		 // 1.
		 yyInfo.state.WORK_STAT 			= 0;
		 yyInfo.state.WATER_LEVEL			= 1;
		 yyInfo.state.WATER_BOX    			= 0;
		 yyInfo.state.WATER_USED_IMPULSE	= 0;
		 yyInfo.state.INLET_TIMEOUT			= 0;
		 yyInfo.state.IMPULSE_COUNT			= 0;
		 yyInfo.state.IMPULSE_PERIOD		= 0;
		 yyInfo.state.MCDELAY				= 0;
		 yyInfo.state.NM_VALVE_DELAY		= 0;
		 yyInfo.state.FUNC_VALVE_TIMEOUT	= 0;
		 yyInfo.state.SPEED1				= 0;
		 yyInfo.state.SPEED2				= 0;
		 yyInfo.state.SPEED3				= 0;
		 
		 yyInfo.state.LOOP_ONOFF		    = 0;
		 yyInfo.state.LOOPD					= 0;
		 yyInfo.state.LOOPH					= 0;
		 yyInfo.state.LOOPM					= 0;
		 yyInfo.state.LOOPT					= 0;
		 yyInfo.state.MCCLEAN_D			 	= 0;
		 yyInfo.state.MCCLEAN_H				= 0;
		 yyInfo.state.MCCLEAN_M				= 0;
		 yyInfo.state.MCCLEAN_RT			= 0;
		 yyInfo.state.MCCLEAN_DT			= 0;
		 yyInfo.state.NMCLEAN_D				= 0;
		 yyInfo.state.NMCLEAN_H				= 0;
		 yyInfo.state.NMCLEAN_M				= 0;
		 yyInfo.state.NMCLEAN_RT			= 0;
		 yyInfo.state.NMCLEAN_DT			= 0;
		 // Two zeroed slots, which toString does not print.
		 yyInfo.state.ERROR_INFO			= new int[2];
		 yyInfo.histroy.valid				= 0;
		 // Epoch time in whole seconds: 1,700,000,123,456 ms becomes 1,700,000,123. The int cast
		 // keeps 32 bits, so a result above 2,147,483,647 would turn negative.
		 yyInfo.histroy.last_write_time	= (int) (System.currentTimeMillis()/1000);
		 // count matches the 20 entries of data, which hold 1 through 20.
		 yyInfo.histroy.count				= 20;
		 yyInfo.histroy.data 				= new short[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};
		
		 yyInfo.pwd.valid				    = 0;
		 yyInfo.pwd.pwd_len				    = 2;
		 yyInfo.pwd.pwd 					=  "" ;
		 

		 yyInfo.remind.valid				    = 0;
		 yyInfo.remind.onoff				    = 0;
		 // This reads the clock separately from last_write_time, so the two can differ by one
		 // second.
		 yyInfo.remind.remind_time				    = (int) (System.currentTimeMillis()/1000);
		 
		 return yyInfo;
	}
	
    /**
     * Builds one "name = value" line for each state field and for the three pwd fields, framed by
     * rows of #. histroy and remind are not printed.
     */
    @Override
    public String toString() {
    	StringBuffer dataString = new StringBuffer();
		dataString.append("#####################################");
		dataString.append("\nstate.WORK_STAT = " + state.WORK_STAT);
		dataString.append("\nstate.WATER_LEVEL = " + state.WATER_LEVEL);
		dataString.append("\nstate.WATER_BOX = " + state.WATER_BOX);
		dataString.append("\nstate.WATER_USED_IMPULSE = " + state.WATER_USED_IMPULSE);
		dataString.append("\nstate.INLET_TIMEOUT = " + state.INLET_TIMEOUT);
		dataString.append("\nstate.IMPULSE_COUNT = " + state.IMPULSE_COUNT);
		dataString.append("\nstate.IMPULSE_PERIOD = " + state.IMPULSE_PERIOD);
		dataString.append("\nstate.MCDELAY = " + state.MCDELAY);
		dataString.append("\nstate.NM_VALVE_DELAY = " + state.NM_VALVE_DELAY);
		dataString.append("\nstate.FUNC_VALVE_TIMEOUT = " + state.FUNC_VALVE_TIMEOUT);
		dataString.append("\nstate.SPEED1 = " + state.SPEED1);
		dataString.append("\nstate.SPEED2 = " + state.SPEED2);
		dataString.append("\nstate.SPEED3 = " + state.SPEED3);
		dataString.append("\nstate.LOOP_ONOFF = " + state.LOOP_ONOFF);
		dataString.append("\nstate.LOOPD = " + state.LOOPD);
		dataString.append("\nstate.LOOPH = " + state.LOOPH);
		dataString.append("\nstate.LOOPM = " + state.LOOPM);
		dataString.append("\nstate.LOOPT = " + state.LOOPT);
		dataString.append("\nstate.MCCLEAN_D = " + state.MCCLEAN_D);
		dataString.append("\nstate.MCCLEAN_H = " + state.MCCLEAN_H);
		dataString.append("\nstate.MCCLEAN_M = " + state.MCCLEAN_M);
		dataString.append("\nstate.MCCLEAN_RT = " + state.MCCLEAN_RT);
		dataString.append("\nstate.MCCLEAN_DT = " + state.MCCLEAN_DT);
		dataString.append("\nstate.NMCLEAN_D = " + state.NMCLEAN_D);
		dataString.append("\nstate.NMCLEAN_H = " + state.NMCLEAN_H);
		dataString.append("\nstate.NMCLEAN_M = " + state.NMCLEAN_M);
		dataString.append("\nstate.NMCLEAN_RT = " + state.NMCLEAN_RT);
		dataString.append("\nstate.NMCLEAN_DT = " + state.NMCLEAN_DT);
		dataString.append("\npwd.valid = " + pwd.valid);
		dataString.append("\npwd.pwd_len = " + pwd.pwd_len);
		dataString.append("\npwd.pwd = " + pwd.pwd);
		dataString.append("\n#####################################");
		return dataString.toString();
	}
}
