/*
 * Stand-in for the recorder module's cover picker (decodes frames of the video): its one button
 * saves a small generated cover as a JPEG and returns RESULT_OK with the file's path as
 * "thumbnail".
 */
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CutTimeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> saveCover());
        setContentView(done);
    }

    private void saveCover() {
        File cover = new File(getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        bitmap.recycle();
        setResult(RESULT_OK, new Intent().putExtra("thumbnail", cover.getAbsolutePath()));
        finish();
    }
}
