package lane;

/**
 * Per-frame gyro data of one video, starting at startTime (ms) at frameRate frames per second.
 */
public class LaneLineSeries {
    public long startTime;
    public int frameRate;
    public int frameCount;
    public float[] gyroX, gyroY, gyroZ;

    public LaneLineSeries(long startTime, int frameRate, int frameCount) {
        this.startTime = startTime;
        this.frameRate = frameRate;
        this.frameCount = frameCount;
        gyroX = new float[frameCount];
        gyroY = new float[frameCount];
        gyroZ = new float[frameCount];
    }

    public LaneFrame getFrame(int index) {
        return new LaneFrame(index, gyroX[index], gyroY[index], gyroZ[index]);
    }
}
