/*
 * Stand-in for the VideoProcessor library's media-store helper: the stand-in registers nothing
 * and hands back the video's own file Uri, as a string.
 */
package com.hw.videoprocessor;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class VideoUtil {

    public static String savaVideoToMediaStore(Context context, String videoPath, String name,
                                               String description, String mimeType) {
        return Uri.fromFile(new File(videoPath)).toString();
    }
}
