// Stand-in for the jmp matrix library: a diagonal (Jacobi) preconditioner, handing the work on to MTJ.
package jmp.iter.linear;

import jmp.SparseRowMatrix;

public class DiagonalPreconditioner implements Preconditioner {

    private no.uib.cipr.matrix.sparse.DiagonalPreconditioner diagonal;

    public void setup(SparseRowMatrix A) {
        diagonal = new no.uib.cipr.matrix.sparse.DiagonalPreconditioner(A.numRows());
        diagonal.setMatrix(A);
    }

    public no.uib.cipr.matrix.sparse.Preconditioner toMTJ() {
        return diagonal;
    }
}
