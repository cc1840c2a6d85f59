package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import app.download.HttpTask;

/**
 * Extracts a GPS track from a recording into a text file, one point per line.
 */
public interface IGpsParser {
    /**
     * Prefix for vendor-specific lines; BotaiSpGpsParser writes "SP:BOTAI " before each line.
     */
    String GPS_LINE_SP_FLAG = "SP:";

    /**
     * 从视频文件中分析出GPS轨迹
     *
     * @param originPath 源文件
     * @param filePath   存放GPS轨迹文件的路径
     * @param totalSecs  轨迹的时长
     */
    boolean phaserLocalFile(String originPath, String filePath, int totalSecs);

    /**
     * 从URL中分析出GPS轨迹
     *
     * @param filePath              存放GPS轨迹文件的路径
     */
    boolean phaserHttpFile(HttpTask download, byte[] endHeadInfoData, int endHeadInfoDataOffset, String eventUrl, String filePath);

    /**
     * 从txt中提取GPS数据
     */
    boolean phraseHttpTxt(Device currDevice, VTrack track);
}
