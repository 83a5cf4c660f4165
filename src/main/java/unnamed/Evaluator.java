/*
 * Compares two float values and blends a value between min and max.
 */
package unnamed;

public interface Evaluator {
    boolean isAbove(float currentValue, float compareValue);

    float blend(float min, float max);
}
