package evravik;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Writes the files of a run into one folder
 */
public class FileWriter {

    /**
     * The folder is created only when the first map is opened.
     */
    private final Path folder;
    private Writer currentMap;

    public FileWriter(String folder) {
        this.folder = Paths.get(folder);
    }

    /**
     * Opens the current map of that name in the folder, which is made if missing.
     */
    public void setToCurrentMapWriting(String name) {
        try {
            // This does nothing if the folder already exists.
            Files.createDirectories(folder);
            // This replaces any earlier file of that name. Must come before writeToCurrentMap, or
            // currentMap is null.
            currentMap = Files.newBufferedWriter(folder.resolve(name));
        } catch (IOException e) {
            // Unchecked, so that callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    public void writeToCurrentMap(String text) {
        try {
            currentMap.write(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void finishedCurrentMapWriting() {
        try {
            // Close flushes the buffer; without it the end of the map may never reach the file.
            currentMap.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
