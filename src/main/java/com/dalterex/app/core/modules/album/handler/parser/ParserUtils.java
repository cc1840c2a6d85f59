/*
 * Static helpers for GPS text: one checks whether a line has the shape of a converted track
 * record, and the other converts a single RMC-type NMEA sentence into that same ten-field,
 * space-separated record.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import app.soc.DeviceTypeChecker;

import util.StringUtils;

public class ParserUtils {
	
	/**
	 * Null or empty input gives false; otherwise the trimmed line must be longer than 20
	 * characters, start with "20", and have 'N' or 'S' at index 20.
	 */
	public static boolean isGpsLineValid(String line) {
		if(StringUtils.isEmpty(line)) {
			return false;
		}
		final int validLineLen = 20;
		line = line.trim();
		if(line.length()>validLineLen) {
			char flag = line.charAt(20);
			if(line.startsWith("20")&&(flag=='N'||flag=='S')) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null for empty input, an unrecognised prefix, fewer than 10 fields or a status other
	 * than "A". "GPVTG" is matched without a leading "$". Slots 4, 5, 8 and 9 are never set and
	 * print as "-", like slot 6.
	 */
	public static String parseVideoGPRMC(String line) {
		if (StringUtils.isEmpty(line)) {
	        return null;
        }

        final String[] loadTime=new String[10];

        if (line.startsWith("$GPRMC") || line.startsWith("GPVTG") || line.startsWith("$GNRMC")) {

			String[] strs = line.split(",");
			if (strs.length >= 10) {
				// 定位无效
				if (!"A".equalsIgnoreCase(strs[2])) {
					return null;
				}

				loadTime[6] =  "-";
				loadTime[0] = DeviceTypeChecker.formatDateTime(strs[9], strs[1]);
				// 经纬度加标示
				loadTime[1] = strs[4] + ":" + strs[3];
				loadTime[2] = strs[6] + ":" + strs[5];
				// GPS速度km/h
				loadTime[3] = strs[7]+" km/h";
				if (!StringUtils.isEmpty(strs[7])) {
					try {
						// Converts knots to km/h, as in the track parser: "2.0" becomes "3.704
						// km/h".
						loadTime[3] = "" + (1.852f * Float.valueOf(strs[7])) + " km/h";
					} catch (Exception e) {

					}
				}
				
				// GPS角度
				if (!StringUtils.isEmpty(strs[8])) {
					// The course goes in slot 7 with an "A:" prefix; an empty field gives "A:-".
					loadTime[7] = "A:" + strs[8];
				} else {
				    loadTime[7] = "A:-";
				}
				
				StringBuilder gpsInfoLine = new StringBuilder();
 				for (int i=0; i<loadTime.length; i++) {
 					String value = loadTime[i];
 					if (value != null) {
 						gpsInfoLine.append(value);
 					} else {
 						gpsInfoLine.append("-");
 					}
 					
 					if (i != (loadTime.length-1)) {
 						gpsInfoLine.append(" ");
 					}
 				}
 				
 				return gpsInfoLine.toString();
			}
		}
		return null;
	}

	public void parseMp4Box() {
	}
}
