// Stand-in for the jmp matrix library: a matrix stored by sparse rows, handing the work on to MTJ.
package jmp;

import no.uib.cipr.matrix.sparse.FlexCompRowMatrix;

public class SparseRowMatrix extends FlexCompRowMatrix {

    protected SparseRowMatrix(int rows, int columns) {
        super(rows, columns);
    }

    public double getValue(int row, int column) {
        return get(row, column);
    }
}
