/*
 * Wraps a UTF-8 BufferedReader on an asset. Call open() first, then nextLine() to load each line's
 * cells, getInt() to read them, and close() at the end.
 */
package jp.co.welrenix.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a comma-separated file from the assets, one line at a time.
 */
public class CsvReader
{
    private BufferedReader reader;
    private String[] cells = new String[0];

    /**
     * False when the asset can't be opened.
     */
    public boolean open(final String name) {
        try {
            this.reader = new BufferedReader(new InputStreamReader(AppContext.instance.context.getAssets().open(name), "UTF-8"));
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Moves to the next line; false at the end of the file, which leaves no cells.
     */
    public boolean nextLine() {
        String line = null;
        try {
            // A read error is treated like the end of the file.
            line = this.reader.readLine();
        }
        catch (IOException e) {
        }
        // Splitting with limit -1 keeps trailing empty cells: "1,2,," gives four cells.
        this.cells = line == null ? new String[0] : line.split(",", -1);
        return line != null;
    }

    public int getInt(final int column) {
        // Cells are trimmed first, so " 12" reads as 12.
        return Integer.parseInt(this.cells[column].trim());
    }

    public void close() {
        try {
            this.reader.close();
        }
        catch (IOException e) {
        }
    }
}
