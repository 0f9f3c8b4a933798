// Stand-in for the jmp matrix library: a sparse matrix filled entry by entry, handing the work on to MTJ.
package jmp;

public class SparseRowColumnMatrix extends SparseRowMatrix {

    /**
     * MTJ's rows grow as entries arrive, so nonZerosPerRow needs no reserve here.
     */
    public SparseRowColumnMatrix(int rows, int columns, int nonZerosPerRow) {
        super(rows, columns);
    }

    /**
     * Adds value to the entry at row, column.
     */
    public void addValue(int row, int column, double value) {
        add(row, column, value);
    }
}
