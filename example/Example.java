/*
 * Sets the run-wide Parameters, wires a 3 by 3 grid, places three points of interest, solves, and
 * prints each point's distances and resistances. Current maps go to the folder named by the first
 * argument, because currentMap is on and a FileWriter is set.
 */
import evravik.FileWriter;
import evravik.Parameters;
import evravik.StatusWriter;
import evravik.matrixSolver.InvalidPointException;
import evravik.matrixSolver.NodeGrid;

/**
 * Builds a 3 by 3 grid, adds three points and prints their distances and resistances.
 * The current maps go into the folder given as the first argument.
 */
public class Example {

    public static void main(String[] args) throws InvalidPointException {
        Parameters.cellSize = 30;
        Parameters.currentMap = true;
        Parameters.statusWriter = new StatusWriter();
        // args[0] must be given; without it this line throws before any grid is built.
        Parameters.fileWriter = new FileWriter(args[0]);

        NodeGrid grid = new NodeGrid(3, 3);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                if (col < 2) {
                    // Horizontal links get conductance 1.0 and vertical links 2.0; the bounds keep
                    // col + 1 and row + 1 inside the grid.
                    grid.connectNodes(row, col, row, col + 1, 1.0);
                }
                if (row < 2) {
                    grid.connectNodes(row, col, row + 1, col, 2.0);
                }
            }
        }
        grid.connectNodes(1, 1, 1, 2, 0);                  // no connection
        grid.connectNodes(2, 1, 2, 2, Parameters.infinity); // one node

        grid.addPtOfInterest(0, 0, 1);
        grid.addPtOfInterest(2, 2, 3);
        grid.addPtOfInterest(0, 2, 2);
        grid.solve();

        System.out.println("\nDistances:");
        for (int i = 0; i < grid.getNumOfPtsOfInterest(); i++) {
            grid.getPtOfInterest(i).printDistances();
        }
        System.out.println("Resistances:");
        for (int i = 0; i < grid.getNumOfPtsOfInterest(); i++) {
            grid.getPtOfInterest(i).printResistances();
        }
    }
}
