package evravik.matrixSolver;

/**
 * Refusal of a point of interest. Codes: 0 the cell is isolated or unreachable, 1 the id is
 * already used, 2 the cell is merged with another point's cell.
 */
public class InvalidPointException extends Exception {

    /**
     * One of 0, 1 or 2, as listed above.
     */
    public final int code;
    public final int id;

    public InvalidPointException(int code, int id, String message) {
        super(message);
        this.code = code;
        this.id = id;
    }
}
