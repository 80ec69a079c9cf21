/*
 * File helpers built around writeStreamToFile, which copies an input stream into a file in
 * 1024-byte chunks after trying to create the parent directories. copyFile and both path-based
 * writers all pass through it. It closes the input stream it is given, so callers must not reuse
 * that stream. I/O failures come out as a RuntimeException wrapping the cause, not as a false
 * return.
 */
package app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean copyFile(String sourcePath, String destPath) {
        InputStream inputStream;
        try {
            // A missing source file becomes a RuntimeException, not a false return.
            inputStream = new FileInputStream(sourcePath);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
        return writeStreamToPath(destPath, inputStream);
    }

    public static boolean deleteFile(String filePath) {
        //判断文件不为null或文件路径不存在
        if (StringUtil.isBlank(filePath)) {
            return true;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            //获取文件夹下所有文件及文件夹
            File[] files = file.listFiles();
            //遍历文件夹
            for (File f : files) {
                // Child deletions are not checked; any child left behind makes the final delete of
                // the directory return false.
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    // Recursion empties and removes nested directories before their parent is
                    // deleted.
                    deleteFile(f.getAbsolutePath());
                }
            }
            return file.delete();
        }
        // Reached when the path exists but is neither a regular file nor a directory.
        return false;
    }

    public static String getParentPath(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return filePath;
        }
        // Splits on the last platform separator. Example: a/b/c.txt gives a/b, and a name with no
        // separator gives the empty string. A path whose only separator is the first character,
        // such as /x, also gives the empty string.
        int parentPosition = filePath.lastIndexOf(File.separator);
        if (parentPosition == -1) {
            return "";
        }
        return filePath.substring(0, parentPosition);
    }

    public static boolean isFile(String filePath) {
        if (StringUtil.isBlank(filePath)) {
            return false;
        }

        File file = new File(filePath);

        return file.exists() && file.isFile();
    }

    public static boolean createParentDirs(String filePath) {
        String parentPath = getParentPath(filePath);
        if (StringUtil.isEmpty(parentPath)) {
            // An empty parent, as for a bare file name, returns false without creating anything.
            return false;
        }
        File file = new File(parentPath);
        // && binds tighter than ||, so an existing directory returns true, and mkdirs runs only
        // when there is no such directory.
        return file.exists() && file.isDirectory() || file.mkdirs();
    }

    public static boolean writeStreamToFile(File file, InputStream inputStream, boolean append) {
        OutputStream outputStream = null;
        try {
            // The result is ignored; if the directory still does not exist, opening the stream
            // below fails with FileNotFoundException.
            createParentDirs(file.getAbsolutePath());
            // When append is true, output goes to the end of an existing file; when false, the
            // file is truncated first.
            outputStream = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            // 输出流已打开时将其关闭，输入流在结束时一并关闭
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                // The caller's input stream is closed here as well, on both success and failure.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
        // This line is reached only on success, so the method never returns false.
        return true;
    }

    public static boolean writeStreamToPath(String filePath, InputStream inputStream) {
        return writeStreamToPathAppend(filePath, inputStream, false);
    }

    public static boolean writeStreamToPathAppend(String filePath, InputStream inputStream, boolean append) {
        File file = null;
        if (filePath != null) {
            file = new File(filePath);
        }
        return writeStreamToFile(file, inputStream, append);
    }
}
