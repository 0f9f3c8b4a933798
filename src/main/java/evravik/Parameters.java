package evravik;

/**
 * Settings of a run
 */
public class Parameters {

    /**
     * The conductance that merges two cells, and the conductance of a zero resistance.
     */
    public static double infinity = Double.POSITIVE_INFINITY;
    /**
     * Length of one cell; distances in cells are multiplied by it.
     */
    public static double cellSize = 1;
    /**
     * Whether solving writes a current map for every pair of points.
     */
    public static boolean currentMap = false;
    /**
     * Reports progress when set.
     */
    public static StatusWriter statusWriter = null;
    /**
     * Writes the current maps when set.
     */
    public static FileWriter fileWriter = null;
}
