/*
 * Trims a folder tree to a byte limit by deleting the oldest files first.
 */
package com.example.onlock.camera.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 清理截图文件夹：所有文件（含子文件夹）合计超过 maxBytes 时，从最旧的删起，直到不超过。
 */
public class CaptureFolderCleaner {

    public static void clean(String folder, long maxBytes) {
        List<File> files = new ArrayList<>();
        // Files in all subfolders count; a missing or unreadable folder adds nothing, and then
        // nothing is deleted.
        collect(new File(folder), files);
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxBytes) {
            return;
        }
        // Sorted by lastModified, oldest first.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            long size = f.length();
            // Only a successful delete lowers the total. For example, with a total of 120, a limit
            // of 100 and oldest files of 30 and 50 bytes, deleting the 30-byte file gives 90 and
            // the loop stops.
            if (f.delete()) {
                total -= size;
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }
}
