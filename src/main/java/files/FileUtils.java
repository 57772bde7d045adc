/*
 * Lists a directory through a FileFilter and sorts the entries with FileComparator.
 * listFilteredFiles builds on listSortedFiles and then drops files by size and directories whose
 * names start with a dot. The remaining helpers format byte counts and check for an existing
 * regular file, which getFileSize relies on.
 */
package files;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileUtils {

    /**
     * Returns -1 for null, missing or non-regular paths, so such paths differ from an empty file,
     * which returns 0.
     */
    public static long getFileSize(File file) {
        if(!isExistingFile(file)){
            return -1;
        }
        return file.length(); //size in bytes.
    }
    public static List<File> listFilteredFiles(
            String directoryPath, FileFilter fileFilter, boolean propertyTest, long value) {
        List<File> sorted = listSortedFiles(directoryPath, fileFilter);

        Iterator<File> iterator = sorted.iterator();
        File file;
        while(iterator.hasNext()) {
            file = iterator.next();

            if(file.isFile()) {
                // Example: with propertyTest true and value 1024, a 1000-byte file is removed and
                // a 2048-byte file is kept.
                long fileSize = FileUtils.getFileSize(file);
                // keeps files of at least the size when propertyTest is set, else of at most the size
                if (propertyTest ? fileSize < value : fileSize > value) {
                    iterator.remove();
                }
            }else if(file.isDirectory()){
                // drops directories whose name starts with a dot
                if( file.getName().indexOf(".") == 0 ) {
                    iterator.remove();
                }
            }

        }

        return sorted;
    }

    public static List<File> listSortedFiles(String dir, FileFilter fileFilter) {
        File folder = new File(dir);

        File[] files = folder.listFiles(fileFilter);

        List<File> list = new ArrayList<File>();
        // File.listFiles returns null when the path is not a directory or cannot be read, and this
        // returns an empty list in that case.
        if(files == null) { return new ArrayList<>(); }
        for (int i=0;i< files.length;i++) {
            list.add(files[i]);
        }

        Collections.sort(list, new FileComparator());

        return list;
    }

    public static String formatSize(long sizeBytes){
        // Zero and negative sizes both give "0" with no unit.
        if (sizeBytes <= 0)
            return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is the floor of log base 1024. For 1536 bytes, log10(1536)/log10(1024) ≈
        // 1.06 gives group 1, 1536/1024 = 1.5, and "#" rounds that half-even to "2", giving "2
        // KB".
        int digitGroups = (int) (Math.log10(sizeBytes)/Math.log10(1024));
        return new DecimalFormat("#").format(sizeBytes/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static boolean isExistingFile(File file) {
        return file != null && file.exists() && file.isFile();
    }
}
