/*
 * Groups a status record with day and month statistics records and defines the action codes and
 * value constants used with them. getDefaultValue creates the three parts, sets the status
 * defaults and gives each statistics record 24 zeroed samples. toString prints the status,
 * day_data.time and every day sample, so stat, day_data and each day item must be non-null.
 */
package com.ixnezo.clib;

public class ZKCleanner {
	/**
	 * Action codes are distinct byte values from 1 to 10.
	 */
	public static final byte ACT_ZKCLEANNER_ONOFF		    = 1;
	public static final byte ACT_ZKCLEANNER_MODE			= 2;
	public static final byte ACT_ZKCLEANNER_WIND			= 3;
	public static final byte ACT_ZKCLEANNER_ANTIBIOSIS		= 4;
	public static final byte ACT_ZKCLEANNER_FRESH			= 5;
	public static final byte ACT_ZKCLEANNER_MAINTAIN		= 6;
	public static final byte ACT_ZKCLEANNER_ONTIME			= 7;
	public static final byte ACT_ZKCLEANNER_OFFTIME			= 8;
    public static final byte ACT_ZKCLEANNER_QUERY_ONE_DAY_DATA	= 9;
    public static final byte ACT_ZKCLEANNER_QUERY_ONE_MONTH_DATA	= 10;
    
	public static final int	ZKE_OFF							= 0;
	public static final int ZKE_ON		 					=1;

	/**
	 * The int constants can be assigned to the byte fields mode and type because a constant
	 * expression within byte range narrows implicitly.
	 */
	public static final int ZKE_TYPE_ONE						=1;
	public static final int ZKE_TYPE_TWO						=2;
	public static final int ZKE_TYPE_THREE						=3;
	
	
	public ZkCleannerStat		stat;
	public ZkCleannerStatistics day_data;
	public ZkCleannerStatistics month_data;
    
	public static ZKCleanner getDefaultValue(){
		ZKCleanner zkInfo = new ZKCleanner();
		int i;
		zkInfo.stat 		= new ZkCleannerStat();
		zkInfo.day_data		= new ZkCleannerStatistics();
		zkInfo.month_data	= new ZkCleannerStatistics();
		// The status starts off, with wind set to 1 and every reading and time at 0.
		zkInfo.stat.onoff=false;
		zkInfo.stat.mode=ZKCleanner.ZKE_TYPE_ONE;
		zkInfo.stat.wind=1;
		zkInfo.stat.antibiosis=0;
		zkInfo.stat.fresh=0;
		zkInfo.stat.maintain=0;
		zkInfo.stat.ontime=0;
		zkInfo.stat.offtime=0;
		zkInfo.stat.type=ZKCleanner.ZKE_TYPE_ONE;
		zkInfo.stat.temp=0;
		zkInfo.stat.pm25=0;
		zkInfo.stat.co2=0;
		zkInfo.stat.hcho=0;
		zkInfo.stat.voc=0;
		zkInfo.stat.aqi=0;
		zkInfo.stat.uptime=0;
		zkInfo.day_data.time=0;
		// Each slot gets its own sample, because a new array holds only nulls and toString
		// dereferences every day item.
		zkInfo.day_data.items= new ZkCleannerSample[24];
		for(i=0;i<zkInfo.day_data.items.length;i++)
		{
			zkInfo.day_data.items[i]=new ZkCleannerSample();
			zkInfo.day_data.items[i].pm25=0;
			zkInfo.day_data.items[i].co2=0;
		}
		zkInfo.month_data.time=0;
		zkInfo.month_data.items= new ZkCleannerSample[24];
		for(i=0;i<zkInfo.month_data.items.length;i++)
		{
			zkInfo.month_data.items[i]=new ZkCleannerSample();
			zkInfo.month_data.items[i].pm25=0;
			zkInfo.month_data.items[i].co2=0;
		}
	
		return zkInfo;
	}
	/**
	 * Prints a pm25 line and a co2 line for each day sample, so 24 samples give 48 lines.
	 * month_data is not read.
	 */
	@Override
    public String toString() {
    	StringBuffer dataString = new StringBuffer();
		dataString.append("#####################################");
		dataString.append("\nstat.onoff = " + stat.onoff);
		dataString.append("\nstat.mode = " + stat.mode);
		dataString.append("\nstat.wind = " + stat.wind);
		dataString.append("\nstat.antibiosis = " + stat.antibiosis);
		dataString.append("\nstat.fresh = " + stat.fresh);
		dataString.append("\nstat.maintain = " + stat.maintain);
		dataString.append("\nstat.ontime = " + stat.ontime);
		dataString.append("\nstat.offtime = " + stat.offtime);
		dataString.append("\nstat.type = " + stat.type);
		dataString.append("\nstat.temp = " + stat.temp);
		dataString.append("\nstat.pm25 = " + stat.pm25);
		dataString.append("\nstat.co2 = " + stat.co2);
		dataString.append("\nstat.hcho = " + stat.hcho);
		dataString.append("\nstat.voc = " + stat.voc);
		dataString.append("\nstat.pm25 = " + stat.pm25);
		dataString.append("\nstat.aqi = " + stat.aqi);
		dataString.append("\nstat.uptime = " + stat.uptime);
		dataString.append("\nday_data.time = " + day_data.time);
		for(int i=0;i<day_data.items.length;i++){
			dataString.append("\nday_data.items[ " + i + " ].pm25 = " + day_data.items[i].pm25);	
			dataString.append("\nday_data.items[ " + i + " ].co2 = " + day_data.items[i].co2);
		}
		dataString.append("\n#####################################");
		return dataString.toString();
	}
}
