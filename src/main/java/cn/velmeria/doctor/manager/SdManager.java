/*
 * Lays out and hands out folders under the app's private files directory, not external storage,
 * for temp files, avatars, start pages, banners, orders, logs, departments, signatures, hospitals,
 * patient stories and SMS pictures. A lazily created singleton fixes every base path once in its
 * constructor. Each instance getter first makes sure its folder exists through
 * createDirIfNotExist, which calls mkdirs, and then returns the path, usually with the given file
 * name appended. The static helpers read the files and cache roots from AppApplication, so it must
 * exist before the first getInstance call.
 */
package cn.velmeria.doctor.manager;

import android.os.Environment;

import app.common.HashUtil;
import app.device.Logger2;

import cn.velmeria.doctor.app.AppApplication;

import java.io.File;

/**
 * 管理应用存储的目录结构
 */
public class SdManager {
    private final String TAG = SdManager.class.getSimpleName();

    private final String DIR_DOCTOR = "/doctor/";
    private final String DIR_TEMP = "temp/";
    private final String DIR_CRASH = "crash/";
    private final String DIR_AVATAR = "avatar/";
    private final String DIR_START_PAGE = "start_page/";
    private final String DIR_BANNER = "banner/";
    private final String DIR_DEPARTMENT = "department/";
    private final String DIR_SIGN = "sign/";
    private final String DIR_ORDER = "order/";
    private final String DIR_VOICE = "voice/";
    private final String DIR_PIC = "pic/";
    private final String DIR_HOSPITAL = "hospital/";
    private final String DIR_MPATIENT_STORY_PIC = "patientstory/";
    private final String DIR_LOG = "log/";
    private final String DIR_SMS = "sms/pic/";
    private final String DIR_ASSISTANT = "assistant/";

    /**
     * Every base path ends with a separator, so getters can append a file name directly. Example:
     * with a files directory of /data/data/pkg/files, mOrderPath is /data/data/pkg/files/order/.
     */
    private String mDoctorRootPath;
    private String mTempPath;
    private String mCrashPath;
    private String mSmsPath;
    private String mAvatarPath;
    private String mStartPagePath;
    private String mBannerPath;
    private String mOrderPath;
    private String mLogPath;
    private String mDepartmentPath;
    private String mSign;
    private String mHospital;
    private String mPatientStory;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SdManager mSdManager;

    /**
     * 初始化路径
     */
    private SdManager() {
        mDoctorRootPath = getDirectoryPath() + File.separator;
        mTempPath = mDoctorRootPath + DIR_TEMP;
        mAvatarPath = mDoctorRootPath + DIR_AVATAR + "";
        mStartPagePath = mDoctorRootPath + DIR_START_PAGE;
        mBannerPath = mDoctorRootPath + DIR_BANNER;
        mOrderPath = mDoctorRootPath + DIR_ORDER;
        mLogPath = mDoctorRootPath + DIR_LOG;
        mDepartmentPath = mDoctorRootPath + DIR_DEPARTMENT;
        mCrashPath = mDoctorRootPath + DIR_CRASH;
        mSmsPath = mDoctorRootPath + DIR_SMS;
        mSign = mDoctorRootPath + DIR_SIGN;
        mHospital = mDoctorRootPath + DIR_HOSPITAL;
        mPatientStory = mDoctorRootPath + DIR_MPATIENT_STORY_PIC;
    }

    /**
     * 判断SD卡是否存在，是否支持读写
     *
     * @return true表示SD卡可用，false表示不可用
     */
    public static final boolean available() {
        // Reports only whether external storage is mounted; the paths this class manages lie in
        // internal storage and do not depend on it.
        String sTate = Environment.getExternalStorageState();
        return sTate.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 建立对应路径下的文件夹
     *
     * @param dir 文件夹
     * @return 是否创建成功 true创建 false未创建
     */
    private final boolean createDirIfNotExist(String dir) {
        // Returns true when anything already exists at dir, even a regular file, and leaves it in
        // place. Only a missing path goes to mkdirs, and its result is returned.
        File file = new File(dir);
        if (!file.exists()) {
            Logger2.log(TAG, TAG + "->createDirIfNotExist()->dir " + dir + " not exist! start to create!");
            boolean createOK = mkdirs(dir);
            Logger2.log(TAG, TAG + "->createDirIfNotExist()->dir " + dir + " create result:" + createOK);
            return createOK;
        }
        return true;
    }

    /**
     * 获取应用Cache路径下的doctor目录
     */
    public static final String getAppCacheDirectoryPath() {
        return getCacheDirectoryPath() + File.separator + "doctor";
    }

    /**
     * 获取应用的Cache路径 directory:/data/data/包名/cache
     *
     * @return Cache路径
     */
    public static final String getCacheDirectoryPath() {
        return AppApplication.getInstance().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    /**
     * 应用私有模式，获取应用路径，并且是可读写的 directory:/data/data/包名/files
     *
     * @return 应用路径
     */
    public static final String getDirectoryPath() {
        return AppApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public static final SdManager getInstance() {
        if (mSdManager == null) {
            synchronized (SdManager.class) {
                if (mSdManager == null) {
                    mSdManager = new SdManager();
                }
            }
        }
        return mSdManager;
    }

    /**
     * 根据文件名生成材料原图的本地保存路径（不保证一定存在该路径的图片）
     *
     * @param pictureName 文件名
     * @return 材料原图的本地保存路径
     */
    public static String getMaterialOriginalPicLocalPath(String pictureName) {
        // 未传完的文件给的是它的本地完整路径，原图就是它
        if (new File(pictureName).isAbsolute()) {
            return pictureName;
        }
        // A bare name goes into the latest appointment's order picture folder. Example: "a.jpg"
        // with appointment_id 12 gives <files>/order/12/pic/a.jpg.
        return getInstance().getOrderPicPath(pictureName, AppApplication.getInstance().getLatestAppointment().appointment_id);
    }

    /**
     * 根据文件名生成材料缩略图的本地保存路径（不保证一定存在该路径的图片）
     *
     * @param pictureName 文件名
     * @return 材料缩略图的本地保存路径
     */
    public static String getMaterialSmallPicLocalPath(String pictureName) {
        // Inserts _s before the last dot, so "a.jpg" becomes "a_s.jpg". A name with no dot makes
        // lastIndexOf return -1, and substring then throws. Unlike the original-picture helper,
        // there is no absolute-path check.
        pictureName = pictureName.substring(0, pictureName.lastIndexOf(".")) + "_s" + pictureName.substring(pictureName.lastIndexOf("."));
        return getInstance().getOrderPicPath(pictureName, AppApplication.getInstance().getLatestAppointment().appointment_id);
    }

    /**
     * 在多个文件夹中放置.nomedia文件，使其中的媒体文件不被系统的媒体扫描所感知
     */
    private void hintMediaFile(String... paths) {
        for (String filePath : paths) {
            if (filePath == null) {
                // A null entry ends the loop, so paths listed after it get no .nomedia file. An
                // exception on one path is printed and the loop moves on.
                break;
            } else {
                try {
                    // Ensures .nomedia is created inside the folder instead of being glued onto
                    // its last name segment.
                    if (!filePath.endsWith(File.separator)) {
                        filePath += File.separatorChar;
                    }

                    File noMediaFile = new File(filePath + ".nomedia");
                    if (!noMediaFile.exists()) {
                        noMediaFile.getParentFile().mkdirs();
                        noMediaFile.createNewFile();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取指定预约的APP头像路径
     */
    public final String getAppointAvatarFilePath(String fileName) {
        createDirIfNotExist(mAvatarPath);
        // The stored name is the value HashUtil.digestOfString returns for fileName, not fileName
        // itself.
        return mAvatarPath + HashUtil.digestOfString(fileName);
    }

    public final String getAssistantPath(String fileName) {
        // mkdirs creates avatar/ and its assistant/ subfolder in one step if both are missing.
        createDirIfNotExist(mAvatarPath + DIR_ASSISTANT);
        return mAvatarPath + DIR_ASSISTANT + fileName;
    }

    /**
     * 获取Banner管理的目录文件
     */
    public final String getBannerPath() {
        createDirIfNotExist(mBannerPath);
        return mBannerPath;
    }

    /**
     * 获取科室文件路径
     */
    public final String getDepartmentPath(String fileName) {
        createDirIfNotExist(mDepartmentPath);
        return mDepartmentPath + fileName;
    }

    /**
     * 获取医院图片存取位置
     *
     * @return 位置路径
     */
    public final String getHospitalPicPaths() {
        createDirIfNotExist(mHospital);
        return mHospital;
    }

    /**
     * 获取Log文件保存路径
     *
     * @return Log文件保存路径
     */
    public final String getLogPath() {
        createDirIfNotExist(mLogPath);
        return mLogPath;
    }

    /**
     * 获取指定预约的订单图片路径
     */
    public final String getOrderPicPath(String fileName, int appointment_id) {
        // Only order/ is created, not order/<appointment_id>/pic/. A caller writing the file must
        // create those subfolders, for example with mkdir, which drops the trailing file name.
        createDirIfNotExist(mOrderPath);
        return mOrderPath + appointment_id + File.separatorChar + DIR_PIC + fileName;
    }

    /**
     * 获取语音文件路径
     */
    public final String getOrderVoicePath(String fileName, int appointment_id) {
        // As in getOrderPicPath, only order/ is created; the voice subfolder is left to the
        // caller.
        createDirIfNotExist(mOrderPath);
        return mOrderPath + appointment_id + File.separatorChar + DIR_VOICE + fileName;
    }

    public final String getPatientStoryPicPaths(String fileName) {
        createDirIfNotExist(mPatientStory);
        return mPatientStory + fileName;
    }

    /**
     * 获取启动图片的存储路径
     */
    public final String getPicturePath() {
        createDirIfNotExist(mStartPagePath);
        return mStartPagePath;
    }

    /**
     * 获取签名的存储路径
     */
    public final String getSignPath(String fileName) {
        createDirIfNotExist(mSign);
        return mSign + fileName;
    }

    /**
     * 获取关于app的短信图片的存储路径
     */
    public String getSmsPath(String fileName) {
        createDirIfNotExist(mSmsPath);
        return mSmsPath + fileName;
    }

    /**
     * 获取临时目录文件
     */
    public final String getTempPath() {
        createDirIfNotExist(mTempPath);
        return mTempPath;
    }

    /**
     * 创建目录文件
     *
     * @param filePaths 文件路径
     * @return true表示创建成功, false表示创建失败
     */
    public final synchronized boolean mkdir(String... filePaths) {
        try {
            for (String _filePath : filePaths) {
                Logger2.log(TAG, TAG + "->mkdir()->filePath:" + _filePath);
                String filePath = _filePath;
                if (filePath == null) {
                    // A null entry returns false at once, after any earlier entries were already
                    // created.
                    return false;
                } else {
                    if (!filePath.endsWith(File.separator)) {
                        // A path not ending in a separator is treated as a file path and cut back
                        // to its parent. Example: /a/b/c.jpg becomes /a/b. A path with no
                        // separator makes substring throw, which the catch turns into false.
                        filePath = filePath.substring(0, filePath.lastIndexOf(File.separatorChar));
                    }

                    File destDir = new File(filePath);
                    if (!destDir.exists()) {
                        boolean createResult = destDir.mkdirs();
                        Logger2.logI(TAG, "create dir result:" + createResult);
                    } else if (destDir.isFile()) {
                        // A regular file standing at the path is deleted and replaced by a
                        // directory.
                        destDir.delete();
                        boolean createResult = destDir.mkdirs();
                        Logger2.logI(TAG, "create file result:" + createResult);
                    }
                }
            }
            // True means only that no entry was null and nothing threw; failed mkdirs results are
            // just logged.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建目录文件
     *
     * @param filePath 文件路径
     * @return true表示创建成功, false表示创建失败
     */
    public synchronized boolean mkdirs(String filePath) {
        // Unlike createDirIfNotExist, a regular file at the path is deleted before mkdirs. The
        // result is that of mkdirs, so it is false when the delete or the creation fails. The
        // method is synchronized on the instance, as mkdir is.
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            return true;
        } else {
            if (file.exists()) {
                file.delete();
            }
            return file.mkdirs();
        }
    }
}
