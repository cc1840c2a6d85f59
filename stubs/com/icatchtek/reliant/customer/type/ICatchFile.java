// Stand-in for the iCatch SDK's ICatchFile: one file on the camera.
package com.icatchtek.reliant.customer.type;

public class ICatchFile {
    private final String filePath;
    private final String fileName;
    private final int fileType;
    private final long fileSize;
    private final int fileProtection;
    private String fileDate = "not set";
    private int fileDuration;

    public ICatchFile(String filePath, String fileName, int fileType, long fileSize, int fileProtection) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.fileProtection = fileProtection;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileProtection() {
        return fileProtection;
    }

    public String getFileDate() {
        return fileDate;
    }

    public int getFileDuration() {
        return fileDuration;
    }
}
