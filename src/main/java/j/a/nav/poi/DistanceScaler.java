/*
 * Turns a speed into a distance. Speeds strictly between 1 and 30 are multiplied by factor and
 * truncated, any other speed gives 0, and the result never drops below minimum.
 */
package j.a.nav.poi;

public class DistanceScaler
{
    private int minimum;
    private int factor;

    public int scale(double speed)
    {
        int distance = (1 < speed && speed < 30) ? (int) (speed * factor) : 0;
        return Math.max(minimum, distance);
    }

    public DistanceScaler(int minimum, int factor)
    {
        this.minimum = minimum;
        this.factor = factor;
    }
}
