/*
 * Reports whether external storage is mounted and whether its free space exceeds a requested
 * number of bytes.
 */
package app.common;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * @param size
	 * 			需要的字节数
	 * @see android.os.StatFs
	 */
	@SuppressWarnings("deprecation")
	public static boolean hasEnoughStorage(long size) {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// The cast to long comes before the multiply, so blocks times block size cannot overflow
		// int. The check is strict, so a request equal to the free space returns false.
		long emptySize = (long) fs.getAvailableBlocks() * fs.getBlockSize();

		return size < emptySize;
	}

}
