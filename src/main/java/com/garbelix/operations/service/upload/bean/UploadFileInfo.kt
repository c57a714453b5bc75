package com.garbelix.operations.service.upload.bean

/**
 * 外部渠道上传文件入参的实体类
 */
data class UploadFileInfo(
    var uri: String,
    var path: String,
    var fileId: Long,
    var fileType: String
)
