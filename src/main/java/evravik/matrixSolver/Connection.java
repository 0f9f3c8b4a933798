package evravik.matrixSolver;

/**
 * A conductance between two nodes
 */
public class Connection {

    private Node first;
    private Node second;
    /**
     * Fixed once made; merging moves only the ends.
     */
    private final double conductance;

    Connection(Node first, Node second, double conductance) {
        this.first = first;
        this.second = second;
        this.conductance = conductance;
    }

    /**
     * @return The end of this connection that is not n.
     */
    public Node getOtherNode(Node n) {
        // Compared by identity; if n is neither end, first is returned.
        return first == n ? second : first;
    }

    public double getConductanceValue() {
        return conductance;
    }

    /**
     * Points the ends at oldNode to newNode.
     */
    void replaceNode(Node oldNode, Node newNode) {
        if (first == oldNode) {
            first = newNode;
        }
        // This is not an else, so a connection with both ends at oldNode moves both ends.
        if (second == oldNode) {
            second = newNode;
        }
    }
}
