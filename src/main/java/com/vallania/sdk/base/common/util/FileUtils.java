/*
 * Small file helpers: an existence check, creating a file along with its parent directories,
 * making sure a directory exists, spotting GIF URLs by their path suffix, and extracting a zip
 * archive under a root directory. Most helpers catch exceptions and report failure by returning
 * false or by doing nothing. unzipFile is the one helper that throws IOException to its caller.
 */
package com.vallania.sdk.base.common.util;

import android.net.Uri;

import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class FileUtils {

    public static boolean fileExists(File file) {
        if (file == null) {
            return false;
        }
        try {
            // A SecurityException from the check is reported as false, the same as a missing file.
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断 URL 是否为 GIF
     */
    public static boolean isGifUrl(String url) {
        if (url == null) return false;
        try {
            // Only the last path segment is tested, so a query or fragment is ignored. A URL
            // ending in /a.GIF?w=1 yields a.GIF and returns true.
            Uri uri = Uri.parse(url);
            String path = uri.getLastPathSegment();
            if (path != null) {
                // Locale.US keeps the lowercasing independent of the device language.
                String lower = path.toLowerCase(Locale.US);
                return lower.endsWith(".gif");
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /** 创建文件 */
    public static boolean createFileIfAbsent(File targetFile) {
        if (targetFile == null) return false;
        try {
            // Any existing path returns true here, whether it is a file or a directory.
            if (targetFile.exists()) {
                return true;
            }
            File parent = targetFile.getParentFile();
            if (parent != null && !parent.exists()) {
                boolean dirCreated = parent.mkdirs();
                if (!dirCreated) {
                    return false;
                }
            }
            // createNewFile returns false if the file appeared between the exists check and this
            // call.
            return targetFile.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 安全确保目录存在
     * 如果目录不存在，会尝试创建
     * 
     * @param dirPath 目录路径
     */
    public static void ensureDirectory(String dirPath) {
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // The result of mkdirs is ignored. A null dirPath makes the File constructor
                // throw, and the catch absorbs it.
                dir.mkdirs();
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    public static void unzipFile(File zipFile, File root, String resDirName) throws IOException {
        if (!root.exists()) {
            root.mkdirs();
        }

        // The try-with-resources closes the stream when the loop ends or when an exception leaves
        // it.
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(root, resDirName);
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "handle unzip, file = " + file);

                // 防止Zip Slip漏洞
                if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    final File parentFile = file.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                        byte[] buffer = new byte[1024];
                        int len;
                        // Data is copied in 1024-byte chunks. read returns -1 at the end of the
                        // current entry, which ends the loop.
                        while ((len = zis.read(buffer)) > 0) {
                            bos.write(buffer, 0, len);
                        }
                    }
                }
                zis.closeEntry();
            }
        }
    }
}
