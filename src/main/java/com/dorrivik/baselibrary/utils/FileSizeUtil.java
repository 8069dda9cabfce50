package com.dorrivik.baselibrary.utils;

import java.io.File;

public class FileSizeUtil {

    /**
     * Size of a file, or of everything under a directory, in bytes (sizeType 1), KB (2), MB (3) or
     * GB (4).
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = sizeOf(new File(path));
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
