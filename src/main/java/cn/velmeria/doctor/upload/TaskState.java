package cn.velmeria.doctor.upload;

import java.io.Serializable;

/**
 * 任务状态
 */

public enum TaskState implements Serializable {
    /**
     * 未上传
     */
    NOT_UPLOADED,
    /**
     * 上传中
     */
    UPLOADING,
    /**
     * 上传成功
     */
    UPLOAD_SUCCESS,
    /**
     * 上传失败
     */
    UPLOAD_FAILED
}
