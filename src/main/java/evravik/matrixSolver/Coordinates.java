package evravik.matrixSolver;

/**
 * A cell of the grid
 */
public class Coordinates {

    /**
     * Row first, as in grid[row][col].
     */
    public final int row;
    public final int col;

    public Coordinates(int row, int col) {
        this.row = row;
        this.col = col;
    }
}
