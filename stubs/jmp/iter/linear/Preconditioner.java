// Stand-in for the jmp matrix library: a preconditioner, handing the work on to MTJ.
package jmp.iter.linear;

import jmp.SparseRowMatrix;

public interface Preconditioner {

    /**
     * Prepares the preconditioner for the matrix A.
     */
    void setup(SparseRowMatrix A);

    /**
     * @return The MTJ preconditioner that setup prepared.
     */
    no.uib.cipr.matrix.sparse.Preconditioner toMTJ();
}
