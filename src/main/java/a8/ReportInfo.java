package a8;

/** Report settings saved as JSON under "reportFileInfo_tagstring": report type, tags and how many cover frames to pick. */
public class ReportInfo {
    public int type;
    public String tags;
    public int minCount = 1;
    public int maxCount = 3;
}
