/*
 * Orders files newest first by swapping the arguments to Long.compare on lastModified. Files that
 * don't exist report 0, so they sort last.
 */
package com.daltavel.instasave.utils;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        return Long.compare(f2.lastModified(), f1.lastModified());
    }
}
