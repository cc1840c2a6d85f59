/*
 * Extracts a GPS track stored as fixed 132-byte records at the tail of a local video file, and
 * writes each usable record as a text line prefixed with "SP:BOTAI ". The final record's leading
 * int gives how many records make up the trailer, so that record is read first; the method then
 * seeks back over the whole trailer and walks it forward. The HTTP and text entry points just
 * return false.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.FileWriter;
import java.io.RandomAccessFile;

import app.download.HttpTask;

import util.ByteUtils;
import util.IoUtils;
import util.Logger;

public class BotaiSpGpsParser implements IGpsParser {

    /**
     * Returns the index of the first zero byte at or after start, or data.length when there is
     * none, so text taken from a record stops at its NUL terminator or at the record's end.
     */
    private int findStringEndPos(byte[] data, int start) {
        for (int i = start; i < data.length; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return data.length;
    }

    private final static int BLOCK_SIZE = 132;
    private static String TAG = "BotaiSpGpsParser";

    @Override
    public boolean phaserLocalFile(String originPath, String gpsPhrasePath, int totalSecs) {
        long startTime = System.currentTimeMillis();
        RandomAccessFile tsRandFile = null;
        FileWriter dstFileWriter = null;
        int count = 0;
        try {
            tsRandFile = new RandomAccessFile(originPath, "r");
            if (tsRandFile.length() > 8) {
                tsRandFile.seek(tsRandFile.length() - BLOCK_SIZE);
                byte[] blockData = new byte[BLOCK_SIZE];
                if (tsRandFile.read(blockData) == BLOCK_SIZE) {
                    int lastBlockNumber = ByteUtils.readInt(blockData, 0);
                    // The count is accepted only from 4 to 999; any other value is not treated as
                    // a trailer, and no output file is created.
                    if (lastBlockNumber > 3 && lastBlockNumber < 1000) {
                        dstFileWriter = new FileWriter(gpsPhrasePath);
                        // Example: a count of 5 moves to the length minus 660, so the five reads
                        // end exactly at end of file, and the last one is the count record itself.
                        tsRandFile.seek(tsRandFile.length() - lastBlockNumber * BLOCK_SIZE);
                        for (int i = 0; i < lastBlockNumber; i++) {
                            int len = tsRandFile.read(blockData);
                            int blockPos = ByteUtils.readInt(blockData, 0);
                            // Each record's leading int must be at least its index and at most the
                            // count; the first record that breaks this ends the scan, and lines
                            // already written are kept.
                            if (blockPos < i || blockPos > lastBlockNumber) {
                                break;
                            }
                            if (len == BLOCK_SIZE) {
                                int endIndex = findStringEndPos(blockData, 4);
                                String gpsLine = new String(blockData, 4, endIndex - 4);
                                if (gpsLine.trim().length() > 0 && gpsLine.trim().startsWith("20")) {
                                    count++;
                                    dstFileWriter.write("SP:BOTAI " + gpsLine);
                                    dstFileWriter.write("\n");
                                }
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(tsRandFile);
            IoUtils.closeQuietly(dstFileWriter);
        }
        long taskDuration = System.currentTimeMillis() - startTime;
        Logger.w(TAG, "cost:" + taskDuration + ",count:" + count);
        // Exceptions are only logged, so a failure partway through still reports true if at least
        // one line was written before it.
        return count >= 1;
    }

    @Override
    public boolean phaserHttpFile(HttpTask download, byte[] endHeadInfoData, int endHeadInfoDataOffset, String eventUrl, String saveFile) {
        return false;
    }

    @Override
    public boolean phraseHttpTxt(Device currDevice, VTrack track) {
        return false;
    }


}
