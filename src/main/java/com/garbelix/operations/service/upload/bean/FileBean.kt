/*
 * Data holder for one upload file: owning module and item, location by uri and path, id, type and
 * size settings.
 */
package com.garbelix.operations.service.upload.bean

data class FileBean(
    var moduleName: String,
    var itemId: String,
    var uri: String,
    var fileId: Long,
    var path: String,
    var inSampleSize: Int,
    var quality: Int,
    var maxSize: Int,
    var channelIdentify: String? = "", // 外部渠道自己的id
    var type: String
)
