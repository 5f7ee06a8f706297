// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.qupai.editor;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;

import java.util.List;

/** The clips of the open project; changes take effect with AliyunIEditor.applySourceChange(). */
public interface AliyunISourcePartManager {
    List<AliyunClip> getAllClips();
}
