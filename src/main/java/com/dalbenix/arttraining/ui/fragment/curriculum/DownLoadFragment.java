/*
 * Lists the video files found in a download folder under the app's external cache directory as a
 * three-column grid, and opens a preview screen for the one tapped. initView builds the folder
 * path and has getVideo scan it, filling the shared list field. It then hands that same list to
 * DownLoadAdapter, so the scan has to finish before the adapter is created. Tapping an item passes
 * that item's file path to PreviewVideoActivity.
 */
package com.dalbenix.arttraining.ui.fragment.curriculum;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.VideoInfo;
import com.dalbenix.arttraining.ui.activity.PreviewVideoActivity;
import com.dalbenix.arttraining.ui.adapter.DownLoadAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 下载视频列表

public class DownLoadFragment extends TitleFragment {


    private RecyclerView rvDownLoadVideo;

    private ArrayList<VideoInfo> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_download, container, false);

        initView();

        return rootView;
    }

    private void initView() {

        // Downloads are looked for in a "download" subfolder of the activity's external cache
        // directory.
        String downloadPath = getActivity().getExternalCacheDir().getAbsolutePath() + "/download";

        rvDownLoadVideo = rootView.findViewById(R.id.rv_downLoad_video);

        rvDownLoadVideo.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The list has to exist before getVideo runs, because getVideo appends to this field
        // rather than building a local list.
        list = new ArrayList<>();

        File dirs = new File(downloadPath);
        getVideo(mContext, dirs.getAbsolutePath());

        // The adapter gets the list that getVideo already filled. The return value of getVideo is
        // not used, so when the folder is missing the grid stays empty after the toast.
        DownLoadAdapter adapter = new DownLoadAdapter(mContext, list);
        rvDownLoadVideo.setAdapter(adapter);
        adapter.setOnVideoClickListener(new DownLoadAdapter.onVideoClickListener() {
            @Override
            public void onVideoClick(String path) {
                Intent intent = new Intent(getActivity(),PreviewVideoActivity.class);
                // The preview screen reads the video's file path from the "path" extra.
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });

    }



    /**
     * Scans one folder level and skips subfolders without entering them. For each video that can
     * be read, it appends a VideoInfo to the list field and returns that same list. If the folder
     * does not exist it shows a toast and returns null. Calling it a second time appends to what
     * is already in the list.
     */
    public List<VideoInfo> getVideo(Context mContext, String path) {
        File dirs = new File(path);

        if (!dirs.exists()){
            ToastUtil.show("暂无下载视频");
            return null;
        }

        File[] files = dirs.listFiles();
        for (int i = 0; i < files.length; i++) {
            String filename;
            VideoInfo videoInfo = new VideoInfo();
            if (!files[i].isDirectory()) {
                filename = files[i].getName();
                System.out.println("----name = " + filename);
                // The name is trimmed and lower-cased before matching, so "Clip.MP4" counts as a
                // video while "clip.mkv" does not.
                if (filename.trim().toLowerCase().endsWith(".mp4")
                        || filename.trim().toLowerCase().endsWith(".3gp")
                        || filename.trim().toLowerCase().endsWith(".avi")
                        || filename.trim().toLowerCase().endsWith(".flv")) {

                    videoInfo.setVideoPath(files[i].getPath());

                    videoInfo.setVideoName(files[i].getName());
                    MediaMetadataRetriever media = new MediaMetadataRetriever();

                    String durationText;
                    try {
                        media.setDataSource(files[i].getPath());
                        durationText = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } catch (RuntimeException e) {
                        durationText = null;
                    }
                    // A partial or unreadable file has no duration and is not listed.
                    if (durationText == null) {
                        continue;
                    }
                    // The duration metadata is a count of milliseconds, held as text.
                    int duration = Integer.parseInt(durationText);

                    // Example: 3725000 ms gives 3725 s and 62 min, which makes hour 1, minutes 2
                    // and seconds 5.
                    int totalSeconds = duration / 1000;
                    int totalMinute = totalSeconds / 60;

                    Integer hour = totalMinute / 60;
                    Integer minutes = totalMinute % 60;
                    Integer seconds = totalSeconds % 60;

                    // Larger units are added only when they are non-zero. 45 s stays "45秒", the
                    // example above becomes "1时2分5秒", and 1 h 0 min 5 s still shows "0分".
                    String time = seconds + "秒";
                    if (minutes > 0) {
                        time = minutes + "分" + seconds + "秒";
                    }
                    if (hour > 0) {
                        time = hour + "时" + minutes + "分" + seconds + "秒";
                    }

                    videoInfo.setVideoTime(time);

                    // The frame from getFrameAtTime() is what gets stored through setCover.
                    videoInfo.setCover(media.getFrameAtTime());
                    list.add(videoInfo);

                }

            }
        }
        return list;
    }



    @Override
    public String getTitleName() {
        return "下载管理";
    }

}
