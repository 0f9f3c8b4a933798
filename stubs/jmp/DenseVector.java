// Stand-in for the jmp matrix library: a dense vector, handing the work on to MTJ.
package jmp;

public class DenseVector extends no.uib.cipr.matrix.DenseVector {

    public DenseVector(int size) {
        super(size);
    }

    public void setValue(int index, double value) {
        set(index, value);
    }

    public double getValue(int index) {
        return get(index);
    }
}
