/*
 * Checks NodeGrid end to end on small networks solved by hand: each test wires cells with
 * connectNodes, adds points of interest, usually calls solve, then compares distances, effective
 * resistances, written current maps, progress text or refusals with worked values. Parameters is
 * static and shared, so tests that change it rely on resetParameters to restore the defaults.
 */
package evravik.matrixSolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import evravik.FileWriter;
import evravik.Parameters;
import evravik.StatusWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NodeGridTest {

    private static final double DELTA = 1e-9;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void resetParameters() {
        Parameters.cellSize = 1;
        Parameters.currentMap = false;
        Parameters.statusWriter = null;
        Parameters.fileWriter = null;
    }

    /** A 2 by 2 ring of unit conductances. */
    private static NodeGrid ring() {
        NodeGrid grid = new NodeGrid(2, 2);
        grid.connectNodes(0, 0, 0, 1, 1.0);
        grid.connectNodes(0, 1, 1, 1, 1.0);
        grid.connectNodes(1, 1, 1, 0, 1.0);
        grid.connectNodes(1, 0, 0, 0, 1.0);
        return grid;
    }

    /** The ring with points 1, 2 and 3 at (0,0), (0,1) and (1,1). */
    private static NodeGrid ringWithThreePoints() throws InvalidPointException {
        NodeGrid grid = ring();
        grid.addPtOfInterest(0, 0, 1);
        grid.addPtOfInterest(0, 1, 2);
        grid.addPtOfInterest(1, 1, 3);
        return grid;
    }

    @Test
    public void infiniteConductancesMergeCellsAlreadyMerged() throws InvalidPointException {
        // Cells (0,1), (0,2) and (0,3) become one node, the second infinite link joining a cell to
        // a node that already holds two cells. What is left is two 2.0 conductances in series: 0.5
        // + 0.5 = 1.0.
        NodeGrid grid = new NodeGrid(1, 5);
        grid.connectNodes(0, 2, 0, 3, Parameters.infinity);
        grid.connectNodes(0, 1, 0, 2, Parameters.infinity);
        grid.connectNodes(0, 0, 0, 1, 2.0);
        grid.connectNodes(0, 3, 0, 4, 2.0);
        grid.addPtOfInterest(0, 0, 1);
        grid.addPtOfInterest(0, 4, 2);
        grid.solve();
        assertEquals(1.0, grid.getPtOfInterest(0).getResistance(1), DELTA);
    }

    @Test
    public void pointsAreKeptInAscendingIdOrder() throws InvalidPointException {
        NodeGrid grid = ring();
        // Ids are added as 5, 2, 9, 7; the indices must still give 2, 5, 7, 9.
        grid.addPtOfInterest(0, 0, 5);
        grid.addPtOfInterest(0, 1, 2);
        grid.addPtOfInterest(1, 1, 9);
        grid.addPtOfInterest(1, 0, 7);
        assertEquals(4, grid.getNumOfPtsOfInterest());
        int[] ids = {2, 5, 7, 9};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], grid.getPtOfInterest(i).getId());
        }
    }

    @Test
    public void distancesAreStraightLinesTimesCellSize() throws InvalidPointException {
        Parameters.cellSize = 30;
        NodeGrid grid = new NodeGrid(4, 5);
        // The direct link makes the far corner reachable; its distance is the straight line across
        // 3 by 4 cells, 5 cells, times 30 = 150.
        grid.connectNodes(0, 0, 3, 4, 1.0);
        grid.addPtOfInterest(0, 0, 1);
        grid.addPtOfInterest(3, 4, 2);
        grid.solve();
        assertEquals(0.0, grid.getPtOfInterest(0).getDistance(0), DELTA);
        assertEquals(150.0, grid.getPtOfInterest(0).getDistance(1), DELTA);
        assertEquals(150.0, grid.getPtOfInterest(1).getDistance(0), DELTA);
    }

    @Test
    public void resistancesOfARing() throws InvalidPointException {
        NodeGrid grid = ringWithThreePoints();
        grid.solve();
        InterestPoint corner = grid.getPtOfInterest(0);
        // Adjacent corners see 1 ohm in parallel with the 3 ohms round the ring: 3/4 = 0.75;
        // opposite corners see 2 in parallel with 2 = 1.
        assertEquals(0.75, corner.getResistance(1), DELTA);
        assertEquals(1.0, corner.getResistance(2), DELTA);
        assertEquals(0.75, grid.getPtOfInterest(2).getResistance(1), DELTA);
        assertEquals(1 / 0.75, corner.getConductance(1), DELTA);
        assertEquals(Parameters.infinity, corner.getConductance(0), 0);
    }

    @Test
    public void numberingReachesEveryBranch() throws InvalidPointException {
        NodeGrid grid = new NodeGrid(3, 3);
        // A star at (1,1) with a tail (1,0)-(2,0) and a dead-end arm to (1,2); with no loops each
        // resistance is the count of unit links on the one path, e.g. (0,1), (1,1), (1,0), (2,0)
        // gives 3.
        grid.connectNodes(1, 1, 0, 1, 1.0);
        grid.connectNodes(1, 1, 1, 0, 1.0);
        grid.connectNodes(1, 1, 1, 2, 1.0);
        grid.connectNodes(1, 1, 2, 1, 1.0);
        grid.connectNodes(1, 0, 2, 0, 1.0);
        grid.addPtOfInterest(0, 1, 1);
        grid.addPtOfInterest(2, 0, 2);
        grid.addPtOfInterest(2, 1, 3);
        grid.solve();
        assertEquals(3.0, grid.getPtOfInterest(0).getResistance(1), DELTA);
        assertEquals(2.0, grid.getPtOfInterest(0).getResistance(2), DELTA);
        assertEquals(3.0, grid.getPtOfInterest(1).getResistance(2), DELTA);
    }

    @Test
    public void currentMapsAreWrittenForEveryPair() throws Exception {
        File out = new File(folder.getRoot(), "maps");
        Parameters.currentMap = true;
        Parameters.fileWriter = new FileWriter(out.getPath());
        NodeGrid grid = ringWithThreePoints();
        grid.solve();
        assertEquals(3, out.list().length);
        // Three pairs give three files. The values fit a unit current between the pair: both end
        // cells carry 1, adjacent points leave 0.25 on the far side against 0.75 directly, and the
        // diagonal pair splits 0.5 each way.
        assertMap(new double[][] {{1, 1}, {0.25, 0.25}}, new File(out, "current_map_1to2"));
        assertMap(new double[][] {{1, 0.5}, {0.5, 1}}, new File(out, "current_map_1to3"));
        assertMap(new double[][] {{0.25, 1}, {0.25, 1}}, new File(out, "current_map_2to3"));
    }

    private static void assertMap(double[][] expected, File map) throws Exception {
        List<String> lines = Files.readAllLines(map.toPath());
        assertEquals(expected.length, lines.size());
        for (int i = 0; i < expected.length; i++) {
            // Each row ends with a tab, which split drops, so the value count still matches the
            // columns.
            assertTrue(lines.get(i).endsWith("\t"));
            String[] values = lines.get(i).split("\t");
            assertEquals(expected[i].length, values.length);
            for (int j = 0; j < values.length; j++) {
                assertEquals(expected[i][j], Double.parseDouble(values[j]), DELTA);
            }
        }
    }

    @Test
    public void progressIsReportedWithTimes() throws InvalidPointException {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is swapped for a buffer and restored in finally, so a failure here
        // leaves later output untouched.
        System.setOut(new PrintStream(captured, true));
        try {
            Parameters.statusWriter = new StatusWriter();
            NodeGrid grid = ring();
            grid.addPtOfInterest(0, 0, 3);
            grid.addPtOfInterest(1, 1, 1);
            grid.solve();
        } finally {
            System.setOut(stdout);
        }
        String output = captured.toString();
        // Points are reported in the order added (3 then 1), while the pair line uses indices,
        // where id 1 sorts to index 0.
        assertTrue(output.startsWith("Serializing graph...\nGraph serialization complete.\n"
                + "Interest point 3 added.\nInterest point 1 added.\n"));
        assertTrue(output.contains("Calculating distances...\nDistance calculation complete.\nTime: "));
        assertTrue(output.contains("Nodal analysis matrix built.\nTime: "));
        assertTrue(output.contains("Pt 0 to pt 1 effective resistance/conductance calculated.\nTime: "));
        // Limit -1 keeps a trailing empty piece, so the piece count minus one is the number of
        // timed steps: distances, matrix, and the single pair.
        assertEquals(3, output.split("Time: ", -1).length - 1);
    }

    @Test
    public void invalidPointsAreRefused() throws InvalidPointException {
        NodeGrid grid = new NodeGrid(2, 4);
        // Row 0 runs (0,0)-(0,1) by 1.0, merges (0,1) with (0,2), and leaves (0,3) unconnected by
        // conductance 0; row 1 is a pair cut off from row 0.
        grid.connectNodes(0, 0, 0, 1, 1.0);
        grid.connectNodes(0, 1, 0, 2, Parameters.infinity);
        grid.connectNodes(0, 2, 0, 3, 0);
        grid.connectNodes(1, 0, 1, 1, 1.0);
        grid.addPtOfInterest(0, 0, 1);
        assertRefused(grid, 0, 3, 2, 0, "is totally isolated");
        assertRefused(grid, 1, 0, 2, 0, "is isolated from other points of interest");
        assertRefused(grid, 0, 1, 1, 1, "is already used");
        grid.addPtOfInterest(0, 1, 2);
        // (0,2) shares the node of point 2, so it is refused with code 2; the final count shows
        // refused points are not kept.
        assertRefused(grid, 0, 2, 3, 2, "has been merged with point 2");
        assertEquals(2, grid.getNumOfPtsOfInterest());
    }

    private static void assertRefused(NodeGrid grid, int row, int col, int id, int code, String message) {
        try {
            grid.addPtOfInterest(row, col, id);
            // fail throws an AssertionError, which the catch below does not take, so an accepted
            // point fails the test.
            fail("point " + id + " at " + row + "," + col + " was accepted");
        } catch (InvalidPointException e) {
            assertEquals(code, e.code);
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
