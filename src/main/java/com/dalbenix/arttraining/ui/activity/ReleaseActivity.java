/*
 * Lets the user describe a recorded video, pick a cover and an optional address, then publish it
 * through a chain of uploads. Tapping publish sets isPublishing and takes one of two routes: with
 * no cover yet, getFinishVideoFrame saves and uploads the first frame before going on; otherwise
 * it goes straight to the size check. Small files and paths that already contain
 * compress/cityinfo.mp4 go to uploadHandler as they are, while others are re-encoded on a worker
 * thread by executeScaleVideo, whose progress and result come back through compressHandler.
 * uploadHandler calls commit, which uploads the video and passes the returned value to
 * publishVideo with the cover, checkboxes and address fields. The callbacks and onActivityResult
 * write thumbnail, isPublishing and the address strings, and that chain reads them later.
 */
package com.dalbenix.arttraining.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.VideoUtil;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.FileSizeUtil;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.zhaoss.weixinrecorded.activity.CutTimeActivity;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.UploadFileBean;
import com.dalbenix.arttraining.event.ActivityEvent;
import com.dalbenix.arttraining.event.PulishEvent;
import com.dalbenix.arttraining.map.SelectAddressBean;
import com.dalbenix.arttraining.map.SelectMapAddressFra;
import com.dalbenix.arttraining.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布视频
 */
public class ReleaseActivity extends BaseFragAct {


    private EditText mEdReleaseDetailContent;   // 视频描述
    private ImageView mIvRetrunRelease, mIvVideoFengmian, ivSelectPlace;      // 返回，视频封面
    private TextView mTvSelectFengmian, mTvReleaseVideo, mTvReleasePerview, tvAddress;  // 选择封面，发布，预览
    /**
     * Local path of the video from the intent extra intent_path; the same path feeds the initial
     * cover image, the preview, the frame grab, the size check and the upload.
     */
    private String mIntent_path;
    /**
     * User id read from shared preferences key uid, empty when none is stored; it is sent as uid
     * when publishing.
     */
    private String mUid;


    private boolean isPublishing = false;
    /**
     * Description read from the input when publish is tapped; an empty one stops the publish
     * before the lock is taken.
     */
    private String mVideoTitle;
    /**
     * Holds the value the upload endpoint returned for the cover, not a local path; it stays empty
     * until a cover is picked or grabbed, and the publish click branches on that.
     */
    private String thumbnail;//缩略图
    private double mLongitude;  // 经度
    private double mLatitude;   // 纬度
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private String pid;
    /**
     * Flipped by taps on ivSelectPlace together with the visibility of llSite.
     */
    private boolean isSelectAddress = false;
    /**
     * Address parts copied from the map picker result in onActivityResult; they stay empty strings
     * until an address is chosen, and publishVideo sends them as they are.
     */
    private String province = "", city = "", district = "", sregion = "", saddress = "", lng = "", lat = "";
    private LinearLayout llInputContent, llDuanshipin, llSite;
    private NestedScrollView ns;
    /**
     * Flipped by taps on llInputContent and only used to choose the icon shown on ivSelectPlace.
     */
    private boolean isTongBu = false;
    private CheckBox cbXihuan, cbTongbu;
    private boolean isDuanshipin = false;
    private boolean isShowAddress = false;
    /**
     * id comes from the intent extra id; when it is non-empty the activity section is shown and
     * the id is sent as huodongId.
     */
    private String id, cid;
    private boolean isCompressing;
    private int mediaType;
    private long startTime;
    private String video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_detail);
        mUid = SharePrefUtil.getString(this, "uid", "");
        //沉浸式
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.barColor("#000013");
        mImmersionBar.init();
        id = getIntent().getStringExtra("id");
        initView();


    }

    /**
     * Copy of mIntent_path taken just before the compress/cityinfo.mp4 check; it is the input
     * handed to executeScaleVideo.
     */
    private String compresspath;

    /**
     * Builds the progress dialog used by compressHandler, binds the views and wires all click
     * handlers; it must run after setContentView, as onCreate does, because every findViewById
     * here depends on that layout.
     */
    private void initView() {

        // Horizontal and determinate from 0 to 100, and not cancelable, so the user cannot dismiss
        // it while encoding progress arrives as percentages.
        progress = new ProgressDialog(this);
        progress.setTitle("视频处理中...");
        progress.setMessage("请稍后");
        progress.setIcon(R.mipmap.ic_logo);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(false);
        progress.setMax(100);
        progress.setCancelable(false);
        progress.setProgressDrawable(getResources().getDrawable(R.drawable.load_msg_progress));

        mEdReleaseDetailContent = findViewById(R.id.ed_release_detail_content);
        mIvRetrunRelease = findViewById(R.id.iv_retrun_release);
        mIvVideoFengmian = findViewById(R.id.iv_video_fengmian);
        ivSelectPlace = findViewById(R.id.iv_select_place);
        mTvSelectFengmian = findViewById(R.id.tv_select_fengmian);
        mTvReleaseVideo = findViewById(R.id.tv_release_video);
        mTvReleasePerview = findViewById(R.id.tv_release_perview);
        llInputContent = findViewById(R.id.ll_input_content);
        llDuanshipin = findViewById(R.id.llDuanshipin);
        tvAddress = findViewById(R.id.tvAddress);
        llSite = findViewById(R.id.llSite);
        ns = findViewById(R.id.ns);
        cbXihuan = findViewById(R.id.cbXihuan);
        cbTongbu = findViewById(R.id.cbTongbu);
        mIntent_path = getIntent().getStringExtra("intent_path");
        // Glide is given the video path itself, so the cover shown at first is taken from the
        // video until a picked cover replaces it.
        Glide.with(this).load(mIntent_path).into(mIvVideoFengmian);
        // The activity section is shown only when an id came with the intent.
        if (!TextUtils.isEmpty(id)) {
            llDuanshipin.setVisibility(View.VISIBLE);
        } else {
            llDuanshipin.setVisibility(View.GONE);
        }
        //返回
        mIvRetrunRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //同步
        llInputContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTongBu) {
                    isTongBu = false;
                    ivSelectPlace.setImageResource(R.mipmap.icon_login_noselect_agreement);
                } else {
                    isTongBu = true;
                    ivSelectPlace.setImageResource(R.mipmap.icon_login_select_agreement);
                }
            }
        });
        ivSelectPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap reveals llSite and scrolls the NestedScrollView to the bottom so
                // the address row is in view; the next tap hides it. An address already picked
                // stays in the fields and is still sent on publish.
                if (!isSelectAddress) {
                    isSelectAddress = true;
                    ivSelectPlace.setImageResource(R.mipmap.icon_video_follow_user_success);
                    llSite.setVisibility(View.VISIBLE);
                    ns.fullScroll(View.FOCUS_DOWN);
                } else {
                    isSelectAddress = false;
                    ivSelectPlace.setImageResource(R.mipmap.icon_login_noselect_agreement);
                    llSite.setVisibility(View.GONE);
                }
            }
        });
        mTvReleaseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoTitle = mEdReleaseDetailContent.getText().toString();

                if (TextUtils.isEmpty(mVideoTitle)) {
                    ToastUtil.show("请填写作品简介");
                    return;
                }
                // isPublishing is set before the async chain so repeated taps do nothing. It is
                // cleared when publishing succeeds or fails, and when the cover frame, its upload,
                // the re-encoding or the video upload fails.
                if (isPublishing) {
                    return;
                }
                isPublishing = true;
                // Without a cover value the first frame is grabbed and uploaded first;
                // getFinishVideoFrame then runs the same size branching from its success callback,
                // so both copies must change together.
                if (TextUtils.isEmpty(thumbnail)) {
                    getFinishVideoFrame(mIntent_path);
                } else {
                    // Files measuring below 3 are uploaded unchanged: for example a reading of 2.4
                    // goes straight to uploadHandler, while 5.1 goes on to the path check.
                    double sizeMb = FileSizeUtil.getFileOrFilesSize(mIntent_path, 3);
                    Log.e(TAG, "onClick: " + sizeMb);
                    if (sizeMb < 3) {
                        Message message = uploadHandler.obtainMessage();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("path", mIntent_path);
                        message.setData(bundle);
                        uploadHandler.sendMessage(message);
                    } else {

                        compresspath = mIntent_path;
                        // A path that already contains compress/cityinfo.mp4 is uploaded as is
                        // instead of being encoded again.
                        if (compresspath.contains("compress/cityinfo.mp4")) {
                            Message message = uploadHandler.obtainMessage();
                            message.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putString("path", compresspath);
                            message.setData(bundle);
                            uploadHandler.sendMessage(message);
                        } else {
                            executeScaleVideo(compresspath);
                        }
                    }


                }


            }
        });
        //预览
        mTvReleasePerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview gets only the local path and leaves all publishing state untouched.
                Intent intent = new Intent(ReleaseActivity.this, PreviewVideoActivity.class);
                intent.putExtra("path", mIntent_path);
                startActivity(intent);

            }
        });
        //选择封面
        mTvSelectFengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 ties the result to the cover branch of onActivityResult, which
                // reads a thumbnail extra holding a local image path.
                Intent intent = new Intent(mContext, CutTimeActivity.class);
                intent.putExtra("intent_path", mIntent_path);
                startActivityForResult(intent, 1);
            }
        });
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 123 is matched in onActivityResult, which also requires result code
                // 1 and reads a serializable address extra.
                ActivitySwitcher.startFrgForResult(ReleaseActivity.this, SelectMapAddressFra.class, 123);

            }
        });

    }

    /**
     * Each step divides by 1024; the first branch returns the input unscaled with an MB suffix,
     * and later ones round half up to two decimals. Example: 5242880 gives kiloByte 5120, megaByte
     * 5 and gigaByte below 1, so 5.00MB; an input of 500 returns 500.0MB.
     */
    public String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "MB";
        }

        double megaByte = kiloByte / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }

        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * Created in initView; compressHandler shows, updates and dismisses it, so initView must run
     * before any encoding starts.
     */
    private ProgressDialog progress;

    /**
     * Runs on the main thread for the encoding thread. what 0 shows the dialog and sets its
     * progress. what 1 carries the output path in obj, closes the dialog and passes the path to
     * uploadHandler. what 2 reports a failed encode, closes the dialog and lets publish be tapped again.
     */
    private Handler compressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    progress.show();
                    //更新压缩进度
                    progress.setProgress(msg.arg1);
                    break;
                case 1:
                    progress.dismiss();
                    String path = (String) msg.obj;
                    // getFileSize creates an empty file and returns 0 when the path is missing, so
                    // this log then shows 0.0MB.
                    Log.e(TAG, "压缩后视频大小: " + getFormatSize(getFileSize(new File(path))));
                    Message message = uploadHandler.obtainMessage();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    message.setData(bundle);
                    uploadHandler.sendMessage(message);
                    break;
                case 2:
                    progress.dismiss();
                    isPublishing = false;
                    ToastUtil.show("视频处理失败");
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing for
            // this plain Handler.
            return false;
        }
    });

    /**
     * Picks a free output name in the cache movie directory, then re-encodes on a new thread,
     * keeping the source width and height and using an eighth of its bitrate; progress, success
     * and failure reach the main thread as compressHandler messages 0, 1 and 2.
     */
    private void executeScaleVideo(final String videoPath) {
        final File outputFileDir = getTempMovieDir();
        int i = 0;
        File outputFile = new File(outputFileDir, "scale_video.mp4");
        // Probes scale_video.mp4, then scale_video1.mp4, scale_video2.mp4 and so on until a name
        // is free, so earlier outputs are not overwritten; the probing runs on the calling thread
        // before the worker starts.
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFileDir, "scale_video" + i + ".mp4");
        }
        final String filePath = outputFile.getAbsolutePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean succeed = true;
                try {
                    //高清压缩
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(videoPath);
                    // extractMetadata returns null for a missing key and Integer.parseInt then
                    // throws; that lands in the catch below and becomes a failure message.
                    int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int bit = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

                    VideoProcessor.processor(ReleaseActivity.this)
                            .input(videoPath)
                            .output(filePath)
                            .outWidth(width)
                            .outHeight(height)
                            .bitrate(bit / 8)
                            .progressListener(new VideoProgressListener() {
                                @Override
                                public void onProgress(float v) {
                                    Message message = compressHandler.obtainMessage();
                                    message.what = 0;
                                    // The listener's fraction is scaled to the dialog's 0 to 100
                                    // range, so 0.37 becomes 37.
                                    message.arg1 = (int) (v * 100);
                                    compressHandler.sendMessage(message);
                                }
                            }).process();
                } catch (Exception e) {
                    e.printStackTrace();
                    succeed = false;
                }
                // Only a successful encode is registered in the media store and handed on; a failed
                // one is reported.
                if (succeed) {
                    // The extension is cut for the media store title: scale_video1.mp4 becomes
                    // scale_video1, while a name whose only dot is at index 0 is kept whole.
                    String outPutFileName = new File(filePath).getName();
                    int lastIndex = outPutFileName.lastIndexOf('.');
                    if (lastIndex > 0) {
                        outPutFileName = outPutFileName.substring(0, lastIndex);
                    }
                    // The returned string is parsed as a URI, and PathUtil.getPath turns it into
                    // the path that compressHandler passes on for upload.
                    Uri uri = Uri.parse(VideoUtil.savaVideoToMediaStore(ReleaseActivity.this, filePath, outPutFileName, "From VideoProcessor", "video/mp4"));
                    Message message = compressHandler.obtainMessage();
                    message.what = 1;
                    message.obj = PathUtil.getPath(ReleaseActivity.this, uri);
                    compressHandler.sendMessage(message);
                } else {
                    compressHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Creates cache/movie when needed; mkdirs just returns false when the directory already
     * exists, and the result is ignored.
     */
    private File getTempMovieDir() {
        File cacheDirectory = getCacheDir();
        File movieDir = new File(cacheDirectory, "movie");
        movieDir.mkdirs();
        return movieDir;
    }

    private List<LocalMedia> selectList = new ArrayList<>();
    private List<String> videolist = new ArrayList<>();
    private static final String TAG = "PushVideoFra";

    /**
     * 获取指定文件大小
     */
    private static long getFileSize(File file) {
        long size = 0;
        try {
            if (file.exists()) {

                FileInputStream fis = new FileInputStream(file);
                // available() on a freshly opened stream is taken as the size; a missing file is
                // created empty and 0 is returned, and any exception also leaves 0.
                size = fis.available();
            } else {
                file.createNewFile();
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Uploads the single file under form key file; on success the value in the response object
     * becomes the video field of publishVideo, and on error only the publish lock is released.
     */
    private void commit(String path) {
        List<File> listvideo = new ArrayList<>();
        listvideo.add(new File(path));
        HashMap<String, List<File>> map = new HashMap<>();
        map.put("file", listvideo);
        OkHttpHelper.getInstance().uploadFile(this, Url.URL_UPLOADFILE, map, new SpotsCallBack<UploadFileBean>(this) {
            @Override
            public void onSuccess(Response response, UploadFileBean bean) {
                publishVideo(bean.getObject());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                isPublishing = false;
            }
        });
    }

    //  发布视频
    private void publishVideo(String video) {

        // Builds the JSON body from the description, the uploaded video and cover values, the two
        // checkboxes and the address fields.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", mUid);
        map.put("title", mVideoTitle);
        map.put("video", video);
        map.put("videoImg", thumbnail);
        // tongbu is sent as the integer 1 or 0, while openPrivate is the string 1 when cbXihuan is
        // checked and 2 otherwise.
        if (cbTongbu.isChecked()) {
            map.put("tongbu", 1);
        } else {
            map.put("tongbu", 0);

        }
        if (cbXihuan.isChecked()) {
            map.put("openPrivate", "1");
        } else {
            map.put("openPrivate", "2");
        }
        // area joins province, city and sregion with no separator; with no address picked, every
        // address field is sent as an empty string.
        map.put("area", province + city + sregion);
        map.put("address", saddress);
        map.put("longitude", lng);
        map.put("latitude", lat);
        // huodongId is added only for submissions opened with an activity id.
        if (!TextUtils.isEmpty(id)) {
            map.put("huodongId", id);
        }

        OkHttpHelper.getInstance().post_json(this, Url.URL_PULISHVIDEO, map, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean bean) {
                // ActivityEvent is posted only for activity submissions; PulishEvent is posted for
                // every successful publish before the screen closes.
                if (!TextUtils.isEmpty(id)) {
                    EventBus.getDefault().post(new ActivityEvent());
                }
                isPublishing = false;
                ToastUtil.show("发布成功");
                EventBus.getDefault().post(new PulishEvent());
                finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                isPublishing = false;

            }
        });
    }

    private float percentage;

    /**
     * Grabs the frame at time 0 on the calling thread, saves it as a full-quality JPEG under
     * DCIM/visiontalk/pictures on external storage, and uploads it. On success it stores the
     * returned value in thumbnail and continues with the same size branching as the publish click.
     * Each failure path clears isPublishing; the missing-frame, unmounted-storage and exception
     * paths also show a toast.
     */
    private void getFinishVideoFrame(String path) {

        Bitmap mBitmap;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        // getFrameAtTime can return null, which is handled by the final else.
        mBitmap = retriever.getFrameAtTime(0);
        try {
            // release is wrapped on its own so that a failure here does not stop the cover from
            // being saved.
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBitmap != null) {
            String state = Environment.getExternalStorageState();
            //检测sd卡是否存在
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                try {

                    Calendar now = new GregorianCalendar();
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    // The file is named after the current time to the second, formatted with the
                    // default locale.
                    String vFileName = simpleDate.format(now.getTime());

                    String tmpPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + Environment.DIRECTORY_DCIM
                            + File.separator + "visiontalk/pictures/";
                    File vFile = new File(tmpPath);
                    if (!vFile.exists()) {
                        vFile.mkdirs();
                    }
                    File mFileTemp = new File(tmpPath, vFileName + ".jpg");
                    FileOutputStream out = new FileOutputStream(mFileTemp);
                    // The stream is flushed and closed here, before the file is handed to the
                    // upload.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    List<File> filelist = new ArrayList<>();
                    filelist.add(mFileTemp);

                    HashMap<String, List<File>> map = new HashMap<>();
                    map.put("file", filelist);
                    OkHttpHelper.getInstance().uploadFile(this, Url.URL_UPLOADFILE, map, new SpotsCallBack<UploadFileBean>(this) {
                        // A transport failure only unlocks publishing, with no toast.
                        @Override
                        public void onFailure(Request request, Exception e) {
                            isPublishing = false;
                        }

                        @Override
                        public void onBeforeRequest(Request request) {
                        }

                        @Override
                        public void onResponse(Response response) {
                        }

                        @Override
                        public void onSuccess(Response response, UploadFileBean bean) {
                            thumbnail = bean.getObject();
                            double sizeMb = FileSizeUtil.getFileOrFilesSize(mIntent_path, 3);
                            Log.e(TAG, "onSuccess: " + sizeMb);

                            // Same branching as the publish click; keep both copies identical.
                            if (sizeMb < 3) {//小于3MB
                                Message message = uploadHandler.obtainMessage();
                                message.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putString("path", mIntent_path);
                                message.setData(bundle);
                                uploadHandler.sendMessage(message);
                            } else {
                                compresspath = mIntent_path;
                                if (compresspath.contains("compress/cityinfo.mp4")) {
                                    Message message = uploadHandler.obtainMessage();
                                    message.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("path", compresspath);
                                    message.setData(bundle);
                                    uploadHandler.sendMessage(message);
                                } else {
                                    executeScaleVideo(compresspath);
                                }
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            isPublishing = false;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    isPublishing = false;
                    ToastUtil.show("封面保存失败");
                }
            } else {

                // Without mounted storage the frame cannot be saved, so the bitmap is recycled and
                // the lock released.
                mBitmap.recycle();
                isPublishing = false;
                ToastUtil.show("封面保存失败");

            }

        } else {
            isPublishing = false;
            ToastUtil.show("封面获取失败");
        }
    }

    /**
     * Starts the upload. Unlike compressHandler, it reads the path from the Bundle key "path", not from
     * obj, so every sender must use setData.
     */
    private Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any other what value is consumed without action, because the callback returns true.
            if (msg.what == 1) {
                commit(msg.getData().getString("path"));
            }
            return true;
        }
    });


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1 with RESULT_OK is a cover chosen in CutTimeActivity; its local image is
        // uploaded, and the returned value replaces thumbnail and the shown cover. The upload's
        // failure callbacks are empty, so a failed upload keeps the previous cover.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<File> fileList = new ArrayList<>();
            fileList.add(new File(data.getStringExtra("thumbnail")));

            HashMap<String, List<File>> map = new HashMap<>();
            map.put("file", fileList);
            OkHttpHelper.getInstance().uploadFile(this, Url.URL_UPLOADFILE, map, new SpotsCallBack<UploadFileBean>(this) {
                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onBeforeRequest(Request request) {

                }

                @Override
                public void onResponse(Response response) {
                }

                @Override
                public void onSuccess(Response response, UploadFileBean bean) {
                    thumbnail = bean.getObject();
                    GlideUtil.setImag(ReleaseActivity.this, thumbnail, mIvVideoFengmian);
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });

        } else if (resultCode == 1 && requestCode == 123) {
            // The map picker answers with result code 1, not RESULT_OK; the shown text includes
            // the street address, while publishVideo sends it separately from area.
            SelectAddressBean addressBean = (SelectAddressBean) data.getSerializableExtra("address");
            tvAddress.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getArea() + addressBean.getAddress());
            lng = addressBean.getLng();
            lat = addressBean.getLat();
            province = addressBean.getProvince();
            city = addressBean.getCity();
            sregion = addressBean.getArea();
            saddress = addressBean.getAddress();
        }

    }
}
