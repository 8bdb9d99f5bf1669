/*
 * Holds the storage keys, publish status values, upload types and failure codes shared by the
 * upload window code. The status and failure-code values are the sets that PublishStatus and
 * PublishFailType accept.
 */
package com.dortefen.tribe.floatwindow.window.upload

class PublishConstant {
    companion object {
        /**
         * The keys here are plain names that are identical to their own values.
         */
        const val SP_KEY_PUBLISH_STATUS = "SP_KEY_PUBLISH_STATUS" // 发布状态

        const val SP_KEY_PUBLISH_DATA = "SP_KEY_PUBLISH_DATA" // 发布前图片数据

        const val SP_KEY_PUBLISH_TYPE = "SP_KEY_PUBLISH_TYPE" // 发布类型，图片，视频，NONE

        const val SP_KEY_UPLOAD_DATA = "SP_KEY_UPLOAD_DATA" // 上传时图片或者视频信息

        const val SP_KEY_IMAGE_UPLOAD_PATH = "SP_KEY_IMAGE_UPLOAD_PATH" // 上传路径

        const val SP_KEY_SESSION_FILTER="SP_KEY_SESSION_FILTER" // 帖子信息

        // 上传状态
        const val PUBLISH_STATUS_UPLOADING = "UPLOADING" // 上传中

        /**
         * UploadBroadcastManager reports SUSPEND together with UPLOADING as still uploading.
         */
        const val PUBLISH_STATUS_SUSPEND = "SUSPEND" // 中断

        const val PUBLISH_STATUS_FAIL = "FAIL" // 失败

        const val PUBLISH_STATUS_SUCCESS = "SUCCESS" // 成功

        /**
         * One of the five values PublishStatus allows, alongside UPLOADING, SUSPEND, FAIL and
         * SUCCESS.
         */
        const val PUBLISH_STATUS_RELEASE = "RELEASE" // 释放

        // 上传类型
        const val UPLOAD_TYPE_IMAGE = "IMAGE" // 图片

        const val UPLOAD_TYPE_VIDEO = "VIDEO" // 视频

        /**
         * Marks that no image or video publish is in progress.
         */
        const val UPLOAD_TYPE_NONE = "NONE" // NONE


        //********上传失败日志code********//
        //未知
        const val PUBLISH_ERROR = "0"

        // 图片出错
        const val PUBLISH_ERROR_PIC = "4"

        // 视频出错
        const val PUBLISH_ERROR_VIDEO = "4"

        // 服务器出错
        const val PUBLISH_ERROR_WEB = "5"

        // 参数为空
        const val PUBLISH_ERROR_PARAM_NULL = "5"

        // 接口返回为空
        const val PUBLISH_ERROR_RESPONSE = "6"
    }
}
