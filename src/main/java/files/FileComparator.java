/*
 * Orders files with directories before regular files, and otherwise by name ignoring case.
 */
package files;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        // Only the same object short-circuits; two File objects for one path still go through the
        // checks below.
        if (f1 == f2) {
            return 0;
        }

        if (f1.isDirectory() && f2.isFile()) {
            // Show directories above files
            return -1;
        }
        if (f1.isFile() && f2.isDirectory()) {
            // Show files below directories
            return 1;
        }

        // Also reached for two directories or two files, e.g. "a.txt" before "B.txt".
        return f1.getName().compareToIgnoreCase(f2.getName());
    }
}
