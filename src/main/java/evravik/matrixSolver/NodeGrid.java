/*
 * Models a grid of cells as a resistor network and computes, for every pair of interest points,
 * their straight-line distance and their effective resistance. Callers first join cells with
 * connectNodes, then register points with addPtOfInterest, then call solve. The first point added
 * triggers a depth-first numbering of every node reachable from it, which fixes the rows of the
 * nodal matrix. Each pair of points is then solved with a preconditioned conjugate-gradient solver
 * by injecting a unit current, and a per-cell current map is optionally written.
 */
package evravik.matrixSolver;

import evravik.Parameters;

import java.util.Vector;

import jmp.DenseVector;
import jmp.SparseRowColumnMatrix;
import jmp.SparseRowMatrix;
import jmp.iter.linear.CG;
import jmp.iter.linear.DiagonalPreconditioner;
import jmp.iter.linear.LinearSolver;
import jmp.iter.linear.Preconditioner;

/**
 * Grid supporting nodal methods
 */
public class NodeGrid {

    /**
     * Cells joined by an infinite conductance hold the same Node, so one node can cover several
     * cells; a null cell was never connected.
     */
    private Node[][] grid;
    /**
     * Kept sorted by ascending id, so a point's index here is also its index into every point's
     * distance and resistance arrays.
     */
    private Vector ptsOfInterest = new Vector();
    /**
     * Largest connection count seen on any node; with one added for the diagonal it sizes each row
     * of the sparse matrix.
     */
    private int maxConnections = 1;
    /**
     * Counts distinct nodes while connecting; numberNodes later resets it to the count reachable
     * from the first interest point, which is the matrix dimension.
     */
    private int numberOfNodes = 0;
    /**
     * Indexed by sequence number, so row i of the matrix belongs to listOfNodes[i].
     */
    private Node[] listOfNodes;

    public NodeGrid(int height, int width) {
        grid = new Node[height][width];
    }

    public void connectNodes(int row1, int col1, int row2, int col2, double conductance) {
        // A zero conductance carries no current, so no nodes or connection are created for it.
        if (conductance == 0) {
            return;
        }

        if (grid[row1][col1] == null) {
            grid[row1][col1] = new Node(row1, col1);
            numberOfNodes++;
        }
        if (grid[row2][col2] == null) {
            grid[row2][col2] = new Node(row2, col2);
            numberOfNodes++;
        }
        // An infinite conductance merges the two nodes into one instead of adding an edge, so the
        // node count drops by one; if both cells already share a node there is nothing to merge
        // and the count must not drop again.
        if (conductance == Parameters.infinity) {
            if (grid[row1][col1] == grid[row2][col2]) {
                return;
            }
            grid[row1][col1].integrateNode(grid[row2][col2], grid);
            numberOfNodes--;
        } else {
            grid[row1][col1].addConnection(grid[row2][col2], conductance);
        }
        if (grid[row1][col1].getNumOfConnections() > this.maxConnections) {
            maxConnections = grid[row1][col1].getNumOfConnections();
        }
        if (grid[row2][col2].getNumOfConnections() > this.maxConnections) {
            maxConnections = grid[row2][col2].getNumOfConnections();
        }
    }

    /**
     * Adds a point of interest to the grid. Throws errors if the point is invalid or isolated
     * or if the identifier is used by another point.
     */
    public void addPtOfInterest(int row, int col, int id) throws InvalidPointException {
        if (grid[row][col] == null) {
            throw new InvalidPointException(0, id, "Point " + id + " at " + "row:" + row + " column:" + col + " is totally isolated");
        }

        // Numbering happens once, from the first point, and only covers nodes reachable from it,
        // so all connectNodes calls must come first; a later point whose node kept sequence number
        // -1 was never reached.
        if (ptsOfInterest.isEmpty()) {
            if (Parameters.statusWriter != null) {
                Parameters.statusWriter.outputMessage("Serializing graph...\n");
            }
            numberNodes(grid[row][col]);
            if (Parameters.statusWriter != null) {
                Parameters.statusWriter.outputMessage("Graph serialization complete.\n");
            }
        } else if (grid[row][col].getSequenceNum() == -1) {
            throw new InvalidPointException(0, id, "Point " + id + " at " + "row:" + row + " column:" + col + " is isolated from other points of interest");
        }

        for (int i = 0; i < ptsOfInterest.size(); i++) {
            InterestPoint pt = (InterestPoint) ptsOfInterest.get(i);
            if (pt.getId() == id) {
                throw new InvalidPointException(1, id, "Point indentifier " + id + " for the point at " + row + "," + col
                        + " is already used for the point at row:" + pt.getCoordinates().row + " column:" + pt.getCoordinates().col + ")");
            }
            // Two points on one node, for example cells merged by an infinite conductance, would
            // give a zero-size system between them, so this is rejected.
            if (pt.getNode().equals(grid[row][col])) {
                throw new InvalidPointException(2, id, "Point " + id + " at row:" + row + " column:" + col
                        + " has been merged with point " + pt.getId() + " at row:" + pt.getCoordinates().row + " column:" + pt.getCoordinates().col);
            }
        }
        if (Parameters.statusWriter != null) {
            Parameters.statusWriter.outputMessage("Interest point " + id + " added.\n");
        }
        // Inserts before the first larger id to keep the list sorted, e.g. adding id 5 to ids 3
        // and 7 puts it at index 1; otherwise it goes at the end.
        for (int i = 0; i < ptsOfInterest.size(); i++) {
            if (((InterestPoint) ptsOfInterest.get(i)).getId() > id) {
                ptsOfInterest.add(i, new InterestPoint(row, col, id, grid[row][col]));
                return;
            }
        }
        ptsOfInterest.add(new InterestPoint(row, col, id, grid[row][col]));
    }

    public InterestPoint getPtOfInterest(int n) {
        return (InterestPoint) ptsOfInterest.get(n);
    }

    public int getNumOfPtsOfInterest() {
        return ptsOfInterest.size();
    }


    /**
     * Solves distances matrix and resistance matrix
     */
    public void solve() {
        solveDistances();
        solveResistances();

    }

    private void solveDistances() {
        long t = 0;
        if (Parameters.statusWriter != null) {
            Parameters.statusWriter.outputMessage("\nCalculating distances...\n");
            t = System.currentTimeMillis();
        }
        for (int i = 0; i < getNumOfPtsOfInterest(); i++) {
            getPtOfInterest(i).setupDistanceStorage(getNumOfPtsOfInterest());
        }
        for (int i = 0; i < ptsOfInterest.size(); i++) {
            InterestPoint a = getPtOfInterest(i);
            a.setDistance(i, 0.0);
            for (int j = i + 1; j < ptsOfInterest.size(); j++) {
                InterestPoint b = getPtOfInterest(j);
                double rowLength = a.getCoordinates().row - b.getCoordinates().row;
                double colLength = a.getCoordinates().col - b.getCoordinates().col;
                // Euclidean distance in cells scaled by cell size, e.g. cells (0,0) and (3,4) give
                // 5 times Parameters.cellSize; each pair is computed once and stored in both
                // directions.
                double dist = Math.sqrt(Math.pow(rowLength, 2) + Math.pow(colLength, 2));
                dist *= Parameters.cellSize;
                a.setDistance(j, dist);
                b.setDistance(i, dist);
            }
        }
        if (Parameters.statusWriter != null) {
            Parameters.statusWriter.outputMessage("Distance calculation complete.\n");
            Parameters.statusWriter.outputTime(System.currentTimeMillis() - t);
        }
    }

    private void solveResistances() {
        //first build nodal analysis matrix where f(x) = Mx

        SparseRowColumnMatrix sparse = new SparseRowColumnMatrix(numberOfNodes, numberOfNodes, maxConnections + 1);
        long t = 0;


        for (int i = 0; i < getNumOfPtsOfInterest(); i++) {
            getPtOfInterest(i).setupResistanceStorage(getNumOfPtsOfInterest());
        }
        if (Parameters.statusWriter != null) {
            Parameters.statusWriter.outputMessage("\nBuilding nodal analysis matrix...\n");
            t = System.currentTimeMillis();
        }
        // Builds the conductance (Laplacian) matrix: each connection adds its conductance to the
        // node's diagonal and subtracts it from the neighbour's column, so every row sums to zero.
        for (int i = 0; i < numberOfNodes; i++) {
            for (int j = 0; j < listOfNodes[i].getNumOfConnections(); j++) {
                Connection c = listOfNodes[i].getConnection(j);
                int seqNum = c.getOtherNode(listOfNodes[i]).getSequenceNum();
                double val = c.getConductanceValue();
                sparse.addValue(i, i, val);
                sparse.addValue(i, seqNum, -val);
            }
        }


        // The preconditioner and solver are set up once and reused for every pair of points.
        Preconditioner p = new DiagonalPreconditioner();
        LinearSolver solver = new CG();
        p.setup(sparse);
        solver.setPreconditioner(p);

        if (Parameters.statusWriter != null) {
            Parameters.statusWriter.outputMessage("Nodal analysis matrix built.\n");
            Parameters.statusWriter.outputTime(System.currentTimeMillis() - t);
        }
        for (int i = 0; i < ptsOfInterest.size(); i++) {
            InterestPoint a = getPtOfInterest(i);
            a.setResistance(i, 0.0);
            for (int j = i + 1; j < ptsOfInterest.size(); j++) {
                if (Parameters.statusWriter != null) {
                    Parameters.statusWriter.outputMessage("\nCalculating effective resistance/conductance from pt " + i + " to pt " + j + "...\n");
                    t = System.currentTimeMillis();
                }
                InterestPoint b = getPtOfInterest(j);
                DenseVector current = new DenseVector(numberOfNodes);
                DenseVector voltage = new DenseVector(numberOfNodes);

                // One unit of current enters at a and leaves at b, so the voltage difference
                // equals the effective resistance. For two nodes joined by conductance 0.5, listed
                // on both nodes, the matrix is [[0.5,-0.5],[-0.5,0.5]] and the difference comes
                // out as 2.
                current.setValue(a.getNode().getSequenceNum(), 1.0);
                current.setValue(b.getNode().getSequenceNum(), -1.0);

                solver.solve(sparse, current, voltage);


                // Absolute value, so the stored resistance does not depend on which node the
                // solution is offset to.
                double res = Math.abs(voltage.getValue(a.getNode().getSequenceNum()) - voltage.getValue(b.getNode().getSequenceNum()));

                a.setResistance(j, res);
                b.setResistance(i, res);
                if (Parameters.statusWriter != null) {
                    Parameters.statusWriter.outputMessage("Pt " + i + " to pt " + j + " effective resistance/conductance calculated.\n");
                    Parameters.statusWriter.outputTime(System.currentTimeMillis() - t);
                }

                if (Parameters.currentMap && Parameters.fileWriter != null) {
                    if (Parameters.statusWriter != null) {
                        Parameters.statusWriter.outputMessage("Generating current map from point " + i + " to point " + j + "...\n");
                        t = System.currentTimeMillis();
                    }
                    solveCurrentMap(a, i, b, j, voltage);
                    if (Parameters.statusWriter != null) {
                        Parameters.statusWriter.outputMessage("Pt " + i + " to pt " + j + " current map generated.\n");
                        Parameters.statusWriter.outputTime(System.currentTimeMillis() - t);
                    }
                }

            }
        }
    }

    private void solveCurrentMap(InterestPoint a, int aIndex, InterestPoint b, int bIndex, DenseVector voltage) {
        Parameters.fileWriter.setToCurrentMapWriting("current_map_" + a.getId() + "to" + b.getId());
        double totalCurrent;
        double voltageDifference;
        Connection c;
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                // Empty cells and cells not reachable from the first interest point carry no
                // current.
                if (grid[i][j] == null || grid[i][j].getSequenceNum() == -1) {
                    totalCurrent = 0.0;
                } else if (!(grid[i][j] == a.getNode() || grid[i][j] == b.getNode())) {
                    totalCurrent = 0.0;
                    for (int k = 0; k < grid[i][j].getNumOfConnections(); k++) {
                        c = grid[i][j].getConnection(k);
                        voltageDifference = (voltage.getValue(grid[i][j].getSequenceNum()) -
                                voltage.getValue(c.getOtherNode(grid[i][j]).getSequenceNum()));
                        if (voltageDifference > 0) {
                            totalCurrent += voltageDifference * c.getConductanceValue();
                        }
                    }
                } else {
                    // The source and sink cells carry the full injected unit current.
                    totalCurrent = 1.0;
                }
                // Writes one tab-separated value per cell, in row order; several cells sharing a
                // merged node all get that node's value.
                Parameters.fileWriter.writeToCurrentMap(totalCurrent + "\t");
            }
            Parameters.fileWriter.writeToCurrentMap("\n");
        }
        Parameters.fileWriter.finishedCurrentMapWriting();
    }

    private void printVector(DenseVector v) {
        for (int i = 0; i < v.size(); i++) {
            System.out.println(v.getValue(i));
        }
    }

    private void printMatrix(SparseRowMatrix m) {
        for (int i = 0; i < m.numRows(); i++) {
            for (int j = 0; j < m.numColumns(); j++) {
                System.out.print(m.getValue(i, j) + "   ");
            }
            System.out.println();
        }
    }

    /**
     * Serializes the nodes
     */
    private void numberNodes(Node startNode) {
        // Sized from the full node count; entries past the reachable count stay null.
        listOfNodes = new Node[numberOfNodes];
        Node currentNode = startNode;
        Node otherNode;
        int currentNum = 0;
        int totalNum = 0;
        boolean traversing = true;
        int connectionIndex = 0;
        // Iterative depth-first walk: number a node on its first visit, then scan its connections
        // from connectionIndex and step to the first unnumbered neighbour, restarting the scan
        // there.
        do {
            if (currentNode.getSequenceNum() == -1) {
                currentNum = totalNum;
                totalNum++;
                currentNode.setSequenceNum(currentNum);
                listOfNodes[currentNum] = currentNode;
            }
            while (connectionIndex < currentNode.getNumOfConnections()) {
                otherNode = currentNode.getConnection(connectionIndex).getOtherNode(currentNode);
                if (otherNode.getSequenceNum() == -1) {
                    currentNode = otherNode;
                    connectionIndex = 0;
                    break;
                } else {
                    connectionIndex++;
                }

            }
            // The walk ends when the start node has no unnumbered neighbour left; since every node
            // is rescanned on the way back, the whole component is numbered by then.
            if (currentNode.equals(startNode)) {
                traversing = false;
            } else if (connectionIndex != 0) {
                currentNum--;
                connectionIndex = 0;
                currentNode = listOfNodes[currentNum];
            }
        } while (traversing);
        numberOfNodes = totalNum;

    }
}
