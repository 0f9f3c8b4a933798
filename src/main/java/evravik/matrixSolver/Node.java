package evravik.matrixSolver;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the network: a cell, or several cells merged by infinite conductances
 */
public class Node {

    private final List<Coordinates> cells = new ArrayList<>();
    private final List<Connection> connections = new ArrayList<>();
    /**
     * -1 until the numbering from the first interest point reaches this node.
     */
    private int sequenceNum = -1;

    public Node(int row, int col) {
        cells.add(new Coordinates(row, col));
    }

    public int getSequenceNum() {
        return sequenceNum;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }

    /**
     * Connects this node and other; both record the connection.
     */
    public void addConnection(Node other, double conductance) {
        // One object is shared by both lists, so replaceNode on it is seen from both ends.
        Connection c = new Connection(this, other, conductance);
        connections.add(c);
        other.connections.add(c);
    }

    public int getNumOfConnections() {
        return connections.size();
    }

    public Connection getConnection(int i) {
        return connections.get(i);
    }

    /**
     * Absorbs other: its cells in the grid and its connections become this node's. A connection
     * between the two lies inside one node afterwards and carries no current, so it goes.
     */
    public void integrateNode(Node other, Node[][] grid) {
        for (Coordinates cell : other.cells) {
            // Every cell of other now points at this node, so later lookups by cell reach the
            // merged node.
            grid[cell.row][cell.col] = this;
        }
        cells.addAll(other.cells);
        for (Connection c : other.connections) {
            // True for each connection joining the two, parallel ones included; each is dropped
            // from this node's list.
            if (c.getOtherNode(other) == this) {
                // remove(Object) goes by identity, as Connection has no equals.
                connections.remove(c);
            } else {
                // The third node holds this same object, so it now reaches this node too.
                c.replaceNode(other, this);
                connections.add(c);
            }
        }
    }
}
