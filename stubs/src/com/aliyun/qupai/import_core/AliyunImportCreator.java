// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AliyunImportCreator {

    public static AliyunIImport getImportInstance(Context context) {
        return new Importer(new File(context.getFilesDir(), "svideo_project"));
    }

    /** The clips of a project file; the stand-in editor and thumbnail fetcher read projects with this. */
    public static List<AliyunVideoClip> readClips(String projectPath) throws IOException, JSONException {
        JSONArray array = new JSONObject(new String(Files.readAllBytes(new File(projectPath).toPath()),
                StandardCharsets.UTF_8)).getJSONArray("clips");
        List<AliyunVideoClip> clips = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            clips.add(new AliyunVideoClip.Builder().source(item.getString("source"))
                    .startTime(item.getLong("start")).endTime(item.getLong("end")).build());
        }
        return clips;
    }

    private static final class Importer implements AliyunIImport {
        private final File dir;
        private final List<AliyunVideoClip> clips = new ArrayList<>();
        private AliyunVideoParam param;

        Importer(File dir) {
            this.dir = dir;
        }

        public void setVideoParam(AliyunVideoParam param) {
            this.param = param;
        }

        public void addMediaClip(AliyunVideoClip clip) {
            clips.add(clip);
        }

        public String generateProjectConfigure() {
            File file = new File(dir, "project_" + System.nanoTime() + ".json");
            try {
                JSONArray array = new JSONArray();
                for (AliyunVideoClip clip : clips) {
                    array.put(new JSONObject().put("source", clip.getSource())
                            .put("start", clip.getStartTime()).put("end", clip.getEndTime()));
                }
                JSONObject project = new JSONObject().put("clips", array);
                if (param != null) {
                    project.put("width", param.getOutputWidth()).put("height", param.getOutputHeight());
                }
                dir.mkdirs();
                Files.write(file.toPath(), project.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                // The editor reports the unreadable project when it is initialised.
            }
            return file.getPath();
        }

        public void release() {
            clips.clear();
        }
    }
}
