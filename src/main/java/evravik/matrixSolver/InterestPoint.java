package evravik.matrixSolver;

import evravik.Parameters;

public class InterestPoint {

    Coordinates coords;
    int id;
    Node interestNode;
    /**
     * Both arrays stay null until the matching setup call, so the setters, getters and print
     * methods fail on a point that was never set up.
     */
    double[] resistances = null;
    double[] distances = null;

    /*constructor*/
    public InterestPoint(int row, int col, int id, Node n) {
        coords = new Coordinates(row, col);
        this.id = id;
        interestNode = n;
    }

    /**
     * @return The point's identifier
     */
    public int getId() {
        return id;
    }

    /**
     * @return Coordinate information.
     */
    public Coordinates getCoordinates() {
        return coords;
    }

    /**
     * @return Node object associated with this interest point
     */
    public Node getNode() {
        return interestNode;
    }

    /**
     * Generates array to store distance values the first time it is called.
     */
    public void setupDistanceStorage(int n) {
        // Only the first call allocates; a later call with a different n keeps the first length,
        // so every index must stay below that first n.
        if (distances == null) {
            distances = new double[n];
        }
    }

    /**
     * Generates array to store resistance values the first time it is called.
     */
    public void setupResistanceStorage(int n) {
        if (resistances == null) {
            resistances = new double[n];
        }
    }

    /**
     * Sets distance to another point
     * @param index Index of the other point
     * @param value The distance value
     */
    public void setDistance(int index, double value) {
        distances[index] = value;
    }

    /**
     * @return The distance from the current point to the point at the given index.
     */
    public double getDistance(int index) {
        return distances[index];
    }

    /**
     * Set the resistance value between this point and another point.
     * @param index The index of the other point.
     * @param value The resistance value.
     */
    public void setResistance(int index, double value) {
        resistances[index] = value;
    }

    /**
     * @param index The index of another point
     * @return The resistance from this point to the indicated point.
     */
    public double getResistance(int index) {
        return resistances[index];
    }

    /**
     * @return The conductance to the indicated point; a zero resistance gives Parameters.infinity.
     */
    public double getConductance(int index) {
        double resistance = resistances[index];
        // A zero resistance has no finite reciprocal, so Parameters.infinity is returned instead,
        // the same value NodeGrid treats as a merge of two cells.
        if (resistance == 0) {
            return Parameters.infinity;
        }
        // Reciprocal of the resistance, e.g. a resistance of 4 gives 0.25.
        return Math.pow(resistance, -1);
    }

    /**
     * Prints the distances in index order
     */
    public void printDistances() {
        for (int i = 0; i < distances.length; i++) {
            System.out.print(distances[i] + "     ");
        }
        System.out.println();
    }

    /**
     * Prints the resistances in index order
     */
    public void printResistances() {
        for (int i = 0; i < resistances.length; i++) {
            System.out.print(resistances[i] + "     ");
        }
        System.out.println();
    }
}
