/*
 * Stores bitmaps as lossless PNG files and is synchronized on the cache object for every public
 * method. Each put writes a .tmp file and renames it into place, then trims the directory,
 * deleting the oldest-modified files first until the total fits the limit. keyNames maps file
 * names back to keys only for entries written through this object.
 */
package app.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.image.Hashing;

/**
 * 同步的位图磁盘缓存：每个键值一个 PNG 文件（文件名为键值的 SHA1），总大小超过上限时删除最早写入的文件。
 * 调用方（DiskCache）负责放到工作线程执行。
 */
public class BitmapDiskCache {

    private final File dir;
    private final long maxSize;
    /** 文件名 -> 键值，keys() 用 */
    private final Map<String, String> keyNames = new HashMap<String, String>();

    /**
     * @param path 缓存目录
     * @param maxSize 目录允许占用的最大字节数
     * @throws IOException 目录无法创建
     */
    public BitmapDiskCache(String path, int maxSize) throws IOException {
        // A null path fails as an IOException, the same as a folder that can't be created, so
        // callers handle a single exception type.
        if (path == null) {
            throw new IOException("缓存目录为空");
        }
        this.dir = new File(path);
        this.maxSize = maxSize;
        // An existing folder is accepted; otherwise mkdirs must succeed.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建缓存目录：" + path);
        }
    }

    private File fileOf(String key) {
        return new File(dir, Hashing.sha1(key));
    }

    public synchronized Bitmap get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any decode failure, whether a null result or a caught Throwable, leads to the file being
        // deleted, so the next lookup is a plain miss.
        if (bitmap == null) {
            // 损坏的缓存文件直接删除
            file.delete();
        }
        return bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        File file = fileOf(key);
        // Writing under a .tmp name and renaming means get never reads a partly written file at
        // the final name.
        File tmp = new File(dir, file.getName() + ".tmp");
        OutputStream out = null;
        boolean ok = false;
        try {
            out = new FileOutputStream(tmp);
            ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close can mean data was not flushed, so the write is treated as
                    // failed.
                    ok = false;
                }
            }
        }
        // On failure the temp file is deleted and any earlier file for the key is left in place.
        if (ok && tmp.renameTo(file)) {
            keyNames.put(file.getName(), key);
            trim();
        } else {
            tmp.delete();
        }
    }

    public synchronized void remove(String key) {
        File file = fileOf(key);
        file.delete();
        // The mapping is removed whether or not a file existed.
        keyNames.remove(file.getName());
    }

    /**
     * 本次运行中写入且仍在磁盘上的键值（文件名是哈希，无法还原更早写入的键值）
     */
    public synchronized List<String> keys() {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, String> entry : keyNames.entrySet()) {
            if (new File(dir, entry.getKey()).isFile()) {
                keys.add(entry.getValue());
            }
        }
        return keys;
    }

    // 超过上限时按修改时间从旧到新删除
    private void trim() {
        // listFiles also returns leftover .tmp files, which count toward the total and can be
        // deleted by the loop.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // With a 20 MiB limit and 21 MiB on disk, files are deleted oldest first until at least 1
        // MiB has been freed.
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            total -= f.length();
            f.delete();
            // Keeps keys() in step with the files that remain.
            keyNames.remove(f.getName());
        }
    }
}
