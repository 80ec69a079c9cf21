package c.a.a.upload;

/**
 * 文件及任务的上传状态；数据库里按 ordinal() 存放。
 */
public enum UploadState {
    NOT_UPLOADED,
    UPLOADING,
    UPLOAD_SUCCESS,
    UPLOAD_FAILED
}
