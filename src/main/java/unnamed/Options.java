/*
 * Mutable settings: weights, limit, offsets, enable flags, values and size bounds for a primary
 * and secondary part, plus integer state constants numbered 0 to 3.
 */
package unnamed;

public class Options {
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_NONE = 0;
    public static final int STATE_DONE = 3;

    public int primaryWeight;
    public int secondaryWeight;
    public boolean secondaryEnabled;

    public int primaryLimit;
    public int primaryOffset;
    public int secondaryOffset;
    public boolean primaryEnabled;

    @Values
    public int[] primaryValues;

    public int totalCount;
    public int minimumSize;
    public int maximumSize;
}
