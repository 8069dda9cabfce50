/*
 * Stand-in for the recorder module's camera screen (camera, microphone and native encoding): its
 * one button "records" a video file (a copy of the file named by the system property
 * recorder.video, or else a bare MP4 header), then opens the app's ReleaseActivity with the file
 * as "intent_path" and the activity "id" it was given, and closes.
 */
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RecordedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button record = new Button(this);
        record.setText("录制");
        record.setOnClickListener(v -> finishRecording());
        setContentView(record);
    }

    private void finishRecording() {
        File video = new File(getCacheDir(), "recorded_" + System.currentTimeMillis() + ".mp4");
        try {
            writeVideo(video);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Intent intent = new Intent();
        intent.setClassName(this, "com.dalbenix.arttraining.ui.activity.ReleaseActivity");
        intent.putExtra("intent_path", video.getAbsolutePath());
        intent.putExtra("id", getIntent().getStringExtra("id"));
        startActivity(intent);
        finish();
    }

    private static void writeVideo(File video) throws IOException {
        String source = System.getProperty("recorder.video");
        try (OutputStream out = new FileOutputStream(video)) {
            if (source == null) {
                out.write(new byte[]{0, 0, 0, 24});
                out.write("ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (InputStream in = new FileInputStream(source)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
