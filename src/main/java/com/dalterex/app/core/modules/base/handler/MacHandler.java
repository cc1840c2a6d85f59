/*
 * Resolves MAC addresses of hosts on the local network by sending empty UDP datagrams, which makes
 * the system resolve each target's link-layer address, and then reading the ARP table through a
 * spawned cat process. The single-IP path sends one packet, waits two seconds, and scans the table
 * for that address. The subnet path takes the /24 prefix of a non-loopback IPv4 host address,
 * probes .2 through .254, and collects every table row into a map. Failures are logged and
 * reported as null or an empty map.
 */
package com.dalterex.app.core.modules.base.handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Pattern;

import util.IoUtils;
import util.Logger;
import util.StringUtils;

public class MacHandler {

	public final String TAG = "MacHandler";

	public MacHandler() {
	}

	/**
	 * Fills arpInfo with IP-to-MAC pairs from each usable row; a repeated IP keeps the MAC of its
	 * last row.
	 */
	private void execCatForArp(HashMap<String, String> arpInfo)
			throws IOException, InterruptedException {

		Process process = Runtime.getRuntime().exec("cat " + "proc/net/arp");

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(process.getInputStream()));
		String line = null;
		while ((line = bufferedReader.readLine()) != null) {
			// Drops the header row, which contains "IP", and unresolved entries whose hardware
			// address is all zeros.
			if (line.contains("00:00:00:00:00:00") || line.contains("IP")) {
				continue;
			}

			// Column 0 holds the IP and column 3 the hardware address, split on runs of
			// whitespace.
			String[] temp = line.split("\\s+");
			if (temp.length >= 4) {
				String ip = temp[0];
				String mac = temp[3];
				arpInfo.put(ip, mac);
			}
		}

		bufferedReader.close();
		process.waitFor();
	}

	/**
	 * Returns null when no non-loopback IPv4 address is found or enumeration throws.
	 */
	private String getHostIP() {

		String hostIp = null;
		try {
			Enumeration nis = NetworkInterface.getNetworkInterfaces();
			InetAddress ia = null;
			while (nis.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					ia = ias.nextElement();
					if (ia instanceof Inet6Address) {
						continue;// skip ipV6
					}
					String ip = ia.getHostAddress();
					if (!"127.0.0.1".equals(ip)) {
						hostIp = ia.getHostAddress();
						break;
					}
				}
			}

		} catch (Throwable e) {
			Logger.error(TAG, e);
		}

		return hostIp;
	}
	
	/**
	 * Example: "Cam_AABBCCDDEEFF" is longer than 12 characters and its text after the last
	 * underscore is exactly 12 hex digits, so "AABBCCDDEEFF" is returned in its original case. The
	 * underscore suffix is tried before the hyphen suffix, and names of 12 characters or fewer
	 * always give null.
	 */
	public static String getMacFromSSID(String ssid) {
		
		if (StringUtils.isEmpty(ssid)) {
			return null;
		}
		
		if (ssid.length() > 12) {
			int suffixIdx = ssid.lastIndexOf('_');
			// A separator at index 0 is not accepted.
			if (suffixIdx  > 0) {
				String mac = ssid.substring(suffixIdx  + 1);
				if (Pattern.matches("^[0-9A-F]{12}", mac.toUpperCase())) {
					return mac;
				}
			}

			int midIdx = ssid.lastIndexOf('-');
			if (midIdx  > 0) {
				String mac = ssid.substring(midIdx  + 1);
				if (Pattern.matches("^[0-9A-F]{12}", mac.toUpperCase())) {
					return mac;
				}
			}
		}
		
		return null;
		 
	}

	public String getIpMacResult(String ip) {

		DatagramPacket packet = null;
		// The datagram has no payload because sending it only has to trigger address resolution.
		byte[] buf = new byte[0];
		packet = new DatagramPacket(buf, 0, 0);
		DatagramSocket so = null;
		try {

			so = new DatagramSocket();
			packet.setAddress(InetAddress.getByName(ip));
			so.send(packet);

			// The pause gives the ARP exchange time to finish before the table is read.
			Thread.sleep(2000);
			String mac = execCatForArp(ip);
			if (StringUtils.isEmpty(mac)) {
				Logger.warn(TAG, "can't get the mac for ip:" + ip);
			} else {
				return mac;
			}
			
		} catch (Throwable e) {
			Logger.error(TAG, e);
		} finally {
			IoUtils.closeQuietly(so);
		}
		
		return null;
	}

	/**
	 * Returns the MAC from the first row whose IP column equals ip exactly, or null.
	 */
	private String execCatForArp(String ip) throws IOException,
			InterruptedException {

		Process process = Runtime.getRuntime().exec("cat " + "proc/net/arp");

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(process.getInputStream()));
		String mac = null;
		String line = null;
		while ((line = bufferedReader.readLine()) != null) {
			if (line.contains("00:00:00:00:00:00") || line.contains("IP")) {
				continue;
			}

			String[] temp = line.split("\\s+");
			if (temp.length >= 4) {

				String ipArp = temp[0];
				if (ip.equals(ipArp)) {
					mac = temp[3];
					break;
				}
			}
		}

		bufferedReader.close();
		process.waitFor();

		return mac;
	}

	public HashMap<String, String> getIpMacResult() {

		HashMap<String, String> arpDataMap = new HashMap<String, String>();

		String hostIp = getHostIP();
		if (hostIp == null) {
			return arpDataMap;
		}
		final String serverAddress = hostIp
				.substring(0, hostIp.lastIndexOf(".") + 1);

		DatagramPacket packet = null;
		byte[] buf = new byte[0];
		packet = new DatagramPacket(buf, 0, 0);
		DatagramSocket so = null;
		try {

			so = new DatagramSocket();

			// Send an empty packet to every host of the subnet so the ARP table gets filled
			int current = 0x2;
			while (current < 0xff) {
				String to = serverAddress + String.valueOf(current);
				Logger.debug("netscan", "run: udp-" + to);

				packet.setAddress(InetAddress.getByName(to));
				so.send(packet);

				current++;
				
				// Partway through the sweep, at 125, the socket is replaced by a new one.
				if (125 == current) {
					so.close();
					so = new DatagramSocket();
				}
			}
			
			so.close();

			 
			// The table is read right after the sweep without a pause, so only entries that are
			// already resolved appear.
			execCatForArp(arpDataMap);
		} catch (Throwable e) {
			Logger.error(TAG, e);
		} finally {
			IoUtils.closeQuietly(so);
		}
		
		return arpDataMap;
	}
	
	/**
	 * Builds a fresh handler for each lookup.
	 */
	public static String getMacByIpAddress(String ip) {
		return (new MacHandler()).getIpMacResult(ip);
	}
}
