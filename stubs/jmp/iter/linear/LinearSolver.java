// Stand-in for the jmp matrix library: an iterative linear solver, handing the work on to MTJ.
package jmp.iter.linear;

import jmp.DenseVector;
import jmp.SparseRowMatrix;

public interface LinearSolver {

    void setPreconditioner(Preconditioner p);

    /**
     * Solves A x = b, writing the answer into x; x also holds the starting guess.
     */
    void solve(SparseRowMatrix A, DenseVector b, DenseVector x);
}
