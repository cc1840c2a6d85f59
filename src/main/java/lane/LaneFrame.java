package lane;

/**
 * The gyro values of one video frame of a {@link LaneLineSeries}.
 */
public class LaneFrame {
    public final int index;
    public final float gyroX, gyroY, gyroZ;

    public LaneFrame(int index, float gyroX, float gyroY, float gyroZ) {
        this.index = index;
        this.gyroX = gyroX;
        this.gyroY = gyroY;
        this.gyroZ = gyroZ;
    }
}
