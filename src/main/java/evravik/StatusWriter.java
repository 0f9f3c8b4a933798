package evravik;

/**
 * Reports the progress of a run on standard output
 */
public class StatusWriter {

    /**
     * Prints the message as given; it carries its own line breaks.
     */
    public void outputMessage(String message) {
        System.out.print(message);
    }

    /**
     * Prints the time a step took.
     */
    public void outputTime(long millis) {
        // Always ends the line; the test counts "Time: " once per step.
        System.out.println("Time: " + millis + " ms");
    }
}
