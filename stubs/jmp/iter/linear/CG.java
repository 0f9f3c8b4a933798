// Stand-in for the jmp matrix library: the conjugate gradient solver, handing the work on to MTJ.
package jmp.iter.linear;

import jmp.DenseVector;
import jmp.SparseRowMatrix;
import no.uib.cipr.matrix.sparse.IterativeSolverNotConvergedException;

public class CG implements LinearSolver {

    private Preconditioner preconditioner;

    public void setPreconditioner(Preconditioner p) {
        preconditioner = p;
    }

    public void solve(SparseRowMatrix A, DenseVector b, DenseVector x) {
        // MTJ's solver sizes its work vectors from a template, so it is made for each solve.
        no.uib.cipr.matrix.sparse.CG cg = new no.uib.cipr.matrix.sparse.CG(x);
        if (preconditioner != null) {
            cg.setPreconditioner(preconditioner.toMTJ());
        }
        try {
            cg.solve(A, b, x);
        } catch (IterativeSolverNotConvergedException e) {
            throw new IllegalStateException(e);
        }
    }
}
