/*
 * Static helpers for location data. They parse degree-minute strings, copy coordinate lists into
 * Baidu or Google LatLng types, measure distance, test a point against the China region polygon,
 * and shift coordinates between the three types listed at convertCoordinate. The shift helpers
 * rely on Baidu's CoordinateConverter. convertCoordinate picks one of them by source and target
 * type, and isOutsideChina uses it to bring a point to type 0 before the polygon test.
 */
package app.location.util;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.util.Iterator;
import java.util.List;

import util.Logger;
import region.ChinaRegionData;

public class PositionUtil {

    private static final String TAG = "PostionUtil";

    /***
     * 将度分格式(纬度 ddmm.mmmm，经度 dddmm.mmmm)的坐标字符串转换为十进制度。
     * 已经是十进制度的坐标原样返回。
     */
    public static double[] parseCoordinates(String[] latlng, double[] results) {
        // A null results gets a fresh two-element array; otherwise the caller's array is filled
        // and returned.
        if(results == null)
            results = new double[2];

        // Any parse or index error is logged and results is returned as far as it was filled, so a
        // failure late in the method leaves the earlier values in place.
        try {
            results[0] = Double.valueOf(latlng[0]).doubleValue();
            results[1] = Double.valueOf(latlng[1]).doubleValue();
            // A zero in either value skips conversion, and both numbers are returned as parsed.
            if (results[0] == 0d || results[1] == 0d) {
                return results;
            }

            // Only the latitude string decides whether both values are already decimal. For
            // example, 31.2 has a two-digit integer part, so 31.2 and 121.5 come back unchanged.
            if (isShortCoordinate(latlng[0]) == true)
                return results;


            String[] ss = latlng[0].split("\\.");
            //纬度
            int k;
            // The integer part is left-padded to four digits (five with the sign). The first two
            // digits are degrees and the rest are minutes. For 3112.5000, 31 + 12.5/60 gives about
            // 31.2083; 312.5 pads to 0312.5 and gives about 3.2083. The padded string is written
            // back into the caller's array.
            if (latlng[0].startsWith("-")) {
                k = 5 - ss[0].length();
                if (k > 0)
                    latlng[0] = "-" + zeroPad(k) + latlng[0].substring(1);


                // For a negative value the three-character prefix keeps the sign, so -3112.5 gives
                // -31 - 12.5/60.
                results[0] = Double.parseDouble(latlng[0].substring(0, 3))
                        - (Double.parseDouble(latlng[0].substring(3))) / 60;
            } else {
                k = 4 - ss[0].length();
                if (k > 0)
                    latlng[0] = zeroPad(k) + latlng[0];

                results[0] = Double.parseDouble(latlng[0].substring(0, 2))
                        + (Double.parseDouble(latlng[0].substring(2))) / 60;
            }

            //经度
            ss = latlng[1].split("\\.");
            // Longitude pads to five integer digits (six with the sign) and takes three as
            // degrees, so 12130.0000 gives 121 + 30/60 = 121.5.
            if (latlng[1].startsWith("-")) {
                k = 6 - ss[0].length();
                if (k > 0)
                    latlng[1] = "-" + zeroPad(k) + latlng[1].substring(1);

                results[1] = Double.parseDouble(latlng[1].substring(0, 4))
                        - (Double.parseDouble(latlng[1].substring(4))) / 60;
            } else {
                k = 5 - ss[0].length();
                if (k > 0)
                    latlng[1] = zeroPad(k) + latlng[1];

                results[1] = Double.parseDouble(latlng[1].substring(0, 3))
                        + (Double.parseDouble(latlng[1].substring(3))) / 60;
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        return results;
    }


    /**
     * Clears cinList and refills it in order with each element's Baidu conversion. The same list
     * is returned, and its earlier contents are lost.
     */
    public static List<LatLng> toBaiduLatLngs(List<VLatlng> list, List<LatLng> cinList) {
        cinList.clear();
        Iterator<VLatlng> iterator = list.iterator();
        while (iterator.hasNext()) {
            VLatlng element = iterator.next();
            cinList.add(element.toBaiduLatLng());
        }
        return cinList;
    }

    /**
     * Returns 0 if either point is null. Otherwise Location.distanceBetween writes the distance in
     * meters between the two Google LatLng points into result[0].
     */
    public static double  distanceBetween(VLatlng start, VLatlng end){
        if(start!=null && end!=null){

            float[] result = new float[1];
            com.google.android.gms.maps.model.LatLng startLatLng =  start.toGoogleLatLng();
            com.google.android.gms.maps.model.LatLng gmsEnd = end.toGoogleLatLng();

            Location.distanceBetween(startLatLng.latitude, startLatLng.longitude, gmsEnd.latitude, gmsEnd.longitude, result);
            return result[0];
        }
        return 0;

    }


    /**
     * Same pattern as toBaiduLatLngs, filling the caller's list with Google LatLng conversions.
     */
    public static List<com.google.android.gms.maps.model.LatLng> toGmsLatLngs(List<VLatlng> list, List<com.google.android.gms.maps.model.LatLng> cinList) {
        cinList.clear();
        Iterator<VLatlng> iterator = list.iterator();
        while (iterator.hasNext()) {
            VLatlng element = iterator.next();
            cinList.add(element.toGoogleLatLng());
        }
        return cinList;
    }

    /**
     * A zero or negative len gives an empty string.
     */
    public static String zeroPad(int len) {
        StringBuilder sb = new StringBuilder();
        for (int a = 0; a < len; a++) {
            sb.append("0");
        }
        return sb.toString();
    }

    /***
     * 整数部分不足3位(负数不足4位)时视为已经是十进制度的坐标
     */
    public static boolean isShortCoordinate(String coordinate) {
        // Without exactly one dot, as in 3112, the split does not give two parts and the result is
        // false. With one dot, 31.2 and -31.2 count as short, while 312.5 does not.
        String[] ss = coordinate.split("\\.");
        if (ss.length != 2)
            return false;

        int len = ss[0].startsWith("-") ? 4 : 3;
        if (ss[0].length() < len)
            return true;

        return false;
    }

    /***
     * Judge a point is in polygon or not.
     *
     * @param x  given point's x (x of (x,y)).
     * @param y  given point's y (y of (x,y)).
     * @param px array of polygon x coordinate.
     * @param py array of polygon y coordinate.
     *
     * @return true if (x,y) is in polygon (by (px[i], py[j]) definition).
     */
    public static boolean isPointInPolygon(double x, double y, double px[], double py[])
    {
        int    i, j;
        boolean c = false;
        // py must have at least as many elements as px. With no vertices the loop never runs and
        // the result is false.
        int    nvert = px.length;

        // Even-odd ray test. j trails i, so each pass checks the edge from vertex j to vertex i,
        // starting with the closing edge from the last vertex to the first. An edge flips c when
        // it straddles y and crosses the point's horizontal line left of x, so an odd count means
        // inside. The straddle check also keeps py[j] - py[i] nonzero.
        for (i = 0, j = nvert - 1; i < nvert; j = i++) {
            if (((py[i] < y && py[j] >= y) ||
                    (py[j] < y && py[i] >= y)) &&
                    (px[i] <= x || px[j] <= x) &&
                    (px[i] + (y - py[i]) / (py[j] - py[i]) * (px[j] - px[i]) < x))
                c = !c;
        }
        return c;
    }

    /***
     * 是否在中国境内
     * @return true 表示在境外
     */
    public static boolean isOutsideChina(double lat, double lng, int coordType) {
        double[] latlng;
        // Any type other than 0 is first converted to type 0 through convertCoordinate.
        if(coordType!= 0){
            latlng = convertCoordinate(lat,lng,coordType,0);
            lat = latlng[0];
            lng = latlng[1];
        }

        // Latitude is passed as x and the latitudes array as px, so each value stays paired with
        // its own axis.
        double[] lats = ChinaRegionData.latitudes;
        double[] lngs = ChinaRegionData.longitudes;

        //不在中国区域多边形内即为境外
        return !isPointInPolygon(lat, lng, lats, lngs);
    }

    /***
     * 将经过公分偏移的坐标还原：
     * 乘以2再减去COMMON转换后的坐标
     */
    public static double[] decodeFromCommon(double[] latlng, double[] results) {
        if(results == null)
            results = new double[2];

        // If the COMMON conversion moves a point by d, then 2p - (p + d) = p - d subtracts that
        // same shift once more, with d measured at the input point. For example, a forward shift
        // of +0.006 in latitude yields latitude - 0.006.
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);

        LatLng sourceLatLng = new LatLng(latlng[0], latlng[1]);
        sourceLatLng = converter.coord(sourceLatLng).convert();

        // 最终结果为逆向偏移
        results[0] = latlng[0]*2 -sourceLatLng.latitude;
        results[1] = latlng[1]*2 -sourceLatLng.longitude;
        return results;
    }

    /***
     * 在坐标上加上GPS转换与COMMON转换之间的偏移差
     */
    public static double[] correctFromGps(double[] latlng, double[] results) {
        if(results == null)
            results = new double[2];

        /**
         * 先转换成百度坐标，然后再做转换。
         */
        CoordinateConverter converter  = new CoordinateConverter();
        //按gps坐标转换
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng sourceLatLng = new LatLng(latlng[0], latlng[1]);
        LatLng gpsAddPos = converter.coord(sourceLatLng).convert();

          //按COMMON坐标转换
        CoordinateConverter converterCommon  = new CoordinateConverter();
        converterCommon.from(CoordinateConverter.CoordType.COMMON);
        LatLng commonAddPos = converterCommon.coord(sourceLatLng).convert();


        // 加上两种转换之间的偏移差
        double offsetLat = gpsAddPos.latitude -commonAddPos.latitude;
        double offsetLng = gpsAddPos.longitude -commonAddPos.longitude;
        results[0] = latlng[0] + offsetLat;
        results[1] = latlng[1] + offsetLng;
        return results;
    }


    /***
     * 还原经过gps偏移的坐标：
     * 乘以2再减去GPS转换后的坐标
     */
    public static double[] decodeFromGps(double[] latlng, double[] results) {
        if(results == null)
            results = new double[2];

        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);

        LatLng sourceLatLng = new LatLng(latlng[0], latlng[1]);
        sourceLatLng = converter.coord(sourceLatLng).convert();

        // Same reflection as decodeFromCommon, using the GPS conversion's shift.
        results[0] = latlng[0]*2 -sourceLatLng.latitude;
        results[1] = latlng[1]*2 -sourceLatLng.longitude;
        return results;
    }

    /***
     * 从坐标中减去GPS转换与COMMON转换之间的偏移差
     */
    public static double[] encodeToGps(double[] latlng, double[] results) {
        // Unlike the other shift helpers, this one does not create results when it is null, so
        // callers must pass an array. It subtracts the same GPS-minus-COMMON offset that
        // correctFromGps adds, measured at its own input.
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng sourceLatLng = new LatLng(latlng[0], latlng[1]);
        LatLng gpsAddPos = converter.coord(sourceLatLng).convert();

        //按COMMON坐标转换
        CoordinateConverter converterCommon  = new CoordinateConverter();
        converterCommon.from(CoordinateConverter.CoordType.COMMON);
        LatLng commonAddPos = converterCommon.coord(sourceLatLng).convert();

        // 去除GPS补偿，但是将公分的补偿再去除
        double offsetLat = gpsAddPos.latitude -commonAddPos.latitude;
        double offsetLng = gpsAddPos.longitude -commonAddPos.longitude;
        results[0] = latlng[0] - offsetLat;
        results[1] =  latlng[1] - offsetLng;
        return results;
    }

    /***
     * 坐标类型: 0 GPS, 1 百度, 2 经过公分偏移的坐标。
     * 不支持的转换返回原坐标。
     */
    public static double[] convertCoordinate(double lat, double lng, int from, int to) {
        // The array starts as {0, 0}. Any pair with no case below, including from equal to to,
        // leaves it unchanged.
        double[] latlng = new double[2];
        switch (from) {
            case 0:    //GPS
                switch (to) {
                    //gps坐标转百度坐标
                    case 1:
                        final CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.GPS);
                        final LatLng latlngBMap = new LatLng(lat, lng);
                        LatLng transLatLng = converter.coord(latlngBMap).convert();
                        latlng = new double[]{ transLatLng.latitude, transLatLng.longitude};
                        break;
                    //gps转商用坐标
                    case 2:
                        correctFromGps(new double[]{lat, lng}, latlng);
                        break;
                    default:
                        break;
                }
                break;
            case 1:    //百度
                switch (to) {
                    case 0:
                        decodeFromGps(new double[]{lat, lng}, latlng);
                        break;
                    case 2:
                        decodeFromCommon(new double[]{lat, lng}, latlng);
                        break;
                    default:
                        break;
                }
                break;
            case 2:    //经过公分偏移的坐标
                switch (to) {
                    case 0:
                        encodeToGps(new double[]{lat, lng}, latlng);
                        break;
                    //公分偏移坐标转百度坐标
                    case 1:
                        final CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.COMMON);
                        LatLng transLatLng = converter.coord(new LatLng(lat, lng)).convert();
                        latlng[0] = transLatLng.latitude;
                        latlng[1] = transLatLng.longitude;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // Both components at zero is read as no conversion, so the input is returned; a conversion
        // that truly yields (0, 0) is replaced the same way. For example, convertCoordinate(31.2,
        // 121.5, 1, 1) returns {31.2, 121.5}.
        if (latlng[0] == 0d && latlng[0] == latlng[1]) {
            latlng[0] = lat;
            latlng[1] = lng;
        }
        return latlng;
    }

    /**
     * 坐标类型，目前固定返回 1
     */
    public static int getCoordType(LatLng latLng) {
        return 1;

    }
    public static int getRegionCode(com.google.android.gms.maps.model.LatLng latLng) {

        // Type 0 is passed, so the Google LatLng is tested without conversion. The method returns
        // 0 outside the polygon and 2 inside it.
        if(isOutsideChina(latLng.latitude, latLng.longitude, 0)){
            return 0;
        }else{
            return 2;
        }
    }
}
