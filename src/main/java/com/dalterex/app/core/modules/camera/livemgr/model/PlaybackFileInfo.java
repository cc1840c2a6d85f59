/*
 * Holds one playback span on the camera's timeline: start and end time, duration, warning
 * timestamps and split points where several files were joined into it. appendFile extends the span
 * with the next file and records that file's start as a split point. delPartFile cuts a sub-range
 * from the start, the end or the middle, and in the middle case returns the tail as a new object.
 * Instances sort by startTime, clone copies both lists, and the static helpers classify file names
 * and read the compression ratio from names that match PLAYBACK_FILENAME_PATTERN.
 */
package com.dalterex.app.core.modules.camera.livemgr.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.Logger;

public class PlaybackFileInfo implements Cloneable,Comparable<PlaybackFileInfo> {
	/**文件名，如:S_20170831202421_0.500000_0.500000.MP4，G_20170831202421_0.500000_0.500000.MP4
	 */
	public String name;
	/**文件的录制开始时间
	 */
	public long startTime;
	/**文件的结束时间
	 */
	public long endTime;
	/**文件时长
	 */
	public long duration;
	/**告警列表
	 */
	public List<Long> warnTimeList=new ArrayList<Long>();
	
	/**
	 * 分段时间， 可能为空
	 */
	public List<Long> splitTimeList;
	
	public int scaleStart;
	public int scaleEnd;
	public int cropStart;
	public int cropEnd;
	
	
	
	public boolean isDelete=false;
	
	
	public static final int G_SENSOR_DURATION=10;
	
	/**
	 * A negative duration is stored as 0, and the same rule applies in each constructor and in
	 * each method that recomputes duration.
	 */
	public PlaybackFileInfo(String name, long startTime, long endTime,long duration,float compressRaito) {
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration=duration;
		if(duration<0){
			this.duration=0;
		}
		this.compressRaito=compressRaito;
	}
	public PlaybackFileInfo(String name, long startTime, long endTime,long duration,float compressRaito,long fileSize) {
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration=duration;
		if(duration<0){
			this.duration=0;
		}
		this.compressRaito=compressRaito;
		this.fileSize=fileSize;
	}
	/**
	 * splitTimeList is kept only when it is non-empty, otherwise it stays null; passing null
	 * throws a NullPointerException.
	 */
	public PlaybackFileInfo(String name, long startTime, long endTime,long duration,float compressRaito,List<Long> splitTimeList) {
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration=duration;
		if(duration<0){
			this.duration=0;
		}
		this.compressRaito=compressRaito;
		if(splitTimeList.size()>0){
			this.splitTimeList=splitTimeList;
		}
	}
	public PlaybackFileInfo() {
	}
	public long fileSize;
	/**
	 * 压缩倍数
	 */
	public float compressRaito=1;
	
	/**
	 * Groups: 1 is the S or Q prefix, 2 is a 14-digit timestamp, 3 and 4 are up to five digits
	 * each, 5 is an optional _S, _A or _H suffix.
	 */
	public static final String PLAYBACK_FILENAME_PATTERN="(S|Q)_([0-9]{14})_([0-9]{0,5})_([0-9]{0,5})((_S|_A|_H)?).MP4";
	
	private static String TAG=PlaybackFileInfo.class.getSimpleName();
	
	/**
	 * @return 
	 */
	public static float getCompressRaitoByName(String fileName) {
		if(fileName!=null){
			Pattern pattern =Pattern.compile(PLAYBACK_FILENAME_PATTERN);
			// check whether is match the pattern.
			Matcher matcher = pattern.matcher(fileName.toUpperCase());
			// is match
			if (matcher.matches()) {
				Logger.info(TAG, "name:"+fileName+":matcher PLAYBACK_FILENAME_PATTERN");
				// Group 4 may match zero digits, and parseFloat("") then throws a
				// NumberFormatException; null or non-matching names fall through to 1.
				return Float.parseFloat(matcher.group(4));
			}
		}
		return 1;
	}
	
	public static boolean isGsensorFile(String fileName) {
		// Checks the prefix only; a null name throws.
		return fileName.startsWith("G_") || fileName.startsWith("U_");
	}
	
	
	public static boolean isSFile(String fileName) {
		// Matches the marker anywhere in the name, not just as a prefix.
		return fileName.contains("S_")||fileName.contains("Q_");
	}
	/**
	 * 在当前文件后拼接该文件
	 * @param mapLoadFileInfo
	 */
	public void appendFile(PlaybackFileInfo mapLoadFileInfo) {
		// For example, this file at 100–200 and an appended file at 200–300 give an end of 300, a
		// duration of 200 and split points [200].
		endTime=mapLoadFileInfo.endTime;
		duration=endTime-startTime;
		if(duration<0){
			duration=0;
		}
		if(splitTimeList == null){
			splitTimeList=new ArrayList<Long>();
		}
		splitTimeList.add(mapLoadFileInfo.startTime);
	}
	
	@Override
	public Object clone() {
		Object o=null;
		try {
			// super.clone copies fields shallowly, so both lists are copied afterwards to keep the
			// clone's edits away from the original.
			o = (PlaybackFileInfo) super.clone();
			if(this.warnTimeList!=null){
				List<Long> list=new ArrayList<Long>();
				list.addAll(warnTimeList);
				((PlaybackFileInfo)o).warnTimeList=list;
			}
			if(this.splitTimeList!=null){
				List<Long> list=new ArrayList<Long>();
				list.addAll(splitTimeList);
				((PlaybackFileInfo)o).splitTimeList=list;
			}
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	/**
	 * 从当前文件中删除partFile所在的部分，中间部分被删除时返回后半部分的新文件
	 * @param partFile
	 * @return
	 */
	public PlaybackFileInfo delPartFile(PlaybackFileInfo partFile) {
		// Head cut: start moves to the part's end, warnings before the new start are dropped, and
		// the first split point is removed.
		if(partFile.startTime == this.startTime){
			startTime=partFile.endTime;
			duration=endTime-startTime;
			if(duration<0){
				duration=0;
			}
			for(Iterator<Long>iter=this.warnTimeList.iterator();iter.hasNext();){
				long time=iter.next();
				if(time<startTime){
					iter.remove();
				}
			}
			//这里同时还要去除相关文件分割时间
			if(splitTimeList!=null){
				splitTimeList.remove(0);
				if(splitTimeList.size()==0){
					splitTimeList=null;
				}
			}
		}else if(partFile.endTime == this.endTime){
			endTime=partFile.startTime;
			duration=endTime-startTime;
			if(duration<0){
				duration=0;
			}
			for(Iterator<Long>iter=this.warnTimeList.iterator();iter.hasNext();){
				long time=iter.next();
				if(time>endTime){
					iter.remove();
				}
			}
			//这里同时还要去除相关文件分割时间
			if(splitTimeList!=null&&splitTimeList.size()>0){
				splitTimeList.remove(splitTimeList.size()-1);
				if(splitTimeList.size()==0){
					splitTimeList=null;
				}
			}
		}else{
			PlaybackFileInfo newFile;
			// Middle cut, for example this file at 0–100 and a part at 40–60: the new file takes
			// the part's name and covers 60–100 (duration 40), while this file ends at 39.
			newFile=new PlaybackFileInfo(partFile.name,partFile.endTime,this.endTime,this.endTime-partFile.endTime,compressRaito);
			
			endTime=partFile.startTime-1;
			duration=endTime-startTime;
			if(duration<0){
				duration=0;
			}
			//warntime需要拆分
			for(Iterator<Long>iter=this.warnTimeList.iterator();iter.hasNext();){
				long time=iter.next();
				// Warnings after 39 all leave this file, and only those at 60 or later move to the
				// new file.
				if(time>endTime){
					if(time>=newFile.startTime){
						newFile.warnTimeList.add(time);
					}
					iter.remove();
				}
			}
			//拆分分割时间
			List<Long> list=new ArrayList<>();
			if(splitTimeList!=null){
				for(Iterator<Long>iter=splitTimeList.iterator();iter.hasNext();){
					long time=iter.next();
					// Split points at 39 or later leave this file, and only those after 60 move to
					// the new file.
					if(time>=endTime){
						if(time>newFile.startTime){
							list.add(time);
						}
						iter.remove();
					}
				}
			}
			if(list.size()>0){
				newFile.splitTimeList=list;
			}
			return newFile;
		}
		// Head and tail cuts change this object in place and return null.
		return null;
	}
	
	@Override
	public int compareTo(PlaybackFileInfo rhs) {
		// Orders by startTime only, and a null argument sorts before this object.
		if(rhs == null){
			return 1;
		}
		if(this.startTime>rhs.startTime){
			return 1;
		}else if(this.startTime<rhs.startTime){
			return -1;
		}
		return 0;
	}
	@Override
	public String toString() {
		return "PlaybackFileInfo [name=" + name + ", startTime=" + startTime + ", endTime=" + endTime + ", duration="
				+ duration + ", warnTimeList=" + warnTimeList + ", splitTimeList=" + splitTimeList + ", scaleStart="
				+ scaleStart + ", scaleEnd=" + scaleEnd + ", isDelete=" + isDelete + "]";
	}
	
}
