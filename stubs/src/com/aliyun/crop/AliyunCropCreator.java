// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.crop;

import android.content.Context;

import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.duanqu.transcode.NativeParser;

public class AliyunCropCreator {

    public static AliyunICrop createCropInstance(Context context) {
        // This cropper can only report video durations and never calls the CropCallback it is
        // given, while the SDK's cropper crops videos and reports progress and results through
        // that callback.
        return new AliyunICrop() {
            private CropCallback callback;

            public void setCropCallback(CropCallback callback) {
                this.callback = callback;
            }

            public long getVideoDuration(String path) {
                NativeParser parser = new NativeParser();
                try {
                    parser.init(path);
                    return Long.parseLong(parser.getValue(NativeParser.VIDEO_DURATION));
                } catch (RuntimeException e) {
                    return 0;
                } finally {
                    parser.release();
                }
            }

            public void dispose() {
                callback = null;
            }
        };
    }
}
