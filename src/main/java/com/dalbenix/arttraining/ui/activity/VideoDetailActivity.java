/*
 * Shows one course's video page: it fetches the course detail for the intent's "id", plays the
 * first chapter, and fills a catalogue tab and a comment tab. The detail that initDetail loads
 * (mClassDetailBean, ifBuy, mIfMianfei, videoUrl, videoTitle) is shared state for the click
 * handlers, so buying, following and caching return early until it has arrived. When ifBuy is "0"
 * and mIfMianfei is "1", a seek bar listener resets the player at the preview limit and offers a
 * purchase. That offer opens the pay screen, and a 1020 result reloads the detail. Caching first
 * gets permissions through EasyPermissions, then streams the chapter's mp4 with Retrofit into the
 * external cache dir while a dialog shows progress in MB.
 */
package com.dalbenix.arttraining.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.StringUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.HintDialog;
import com.dalbenix.arttraining.entry.ClassDetailBean;
import com.dalbenix.arttraining.entry.ClassListBean;
import com.dalbenix.arttraining.entry.SendmessageBean;
import com.dalbenix.arttraining.ui.adapter.TabFragmentPagerAdapter;
import com.dalbenix.arttraining.ui.fragment.curriculum.DownLoadFragment;
import com.dalbenix.arttraining.ui.fragment.curriculum.PayOrderFragment;
import com.dalbenix.arttraining.ui.fragment.home.VideoDetailCatalogueFra;
import com.dalbenix.arttraining.ui.fragment.home.VideoDetailCommentFra;
import com.dalbenix.arttraining.upload.DownLoadService;
import com.dalbenix.arttraining.upload.DownloadProgressHandler;
import com.dalbenix.arttraining.upload.ProgressHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoDetailActivity extends BaseFragAct implements EasyPermissions.PermissionCallbacks {

    private TextView naviTitle, tvVideoDetailTitle, tvVideoDetailContent, tvVideoDetailDownload;
    private ImageView naviLeft, tvVideoDetailLike, naviRightImg;
    private TabLayout videoDetailTablayout;
    private ViewPager videoDetailViewpager;
    private JzvdStd videoPlayer;
    /**
     * Whole course detail from the last successful load, or null before it. The catalogue click,
     * createClassOrder, followClass and the saved file name all read it.
     */
    private ClassDetailBean mClassDetailBean;
    private String ifBuy;//0未购买，1已购买
    private String mIfMianfei;
    /**
     * Course id taken from the launching intent; it is sent as kechengId in the detail and comment
     * requests.
     */
    private String id;
    private String videoUrl;//此章节视频地址
    private String videoTitle;//此章节视频标题
    private LinearLayout llPinglun;
    private EditText etPinglun;
    /**
     * True from the start of retrofitDownload until it ends or fails; the cache button ignores
     * taps while it is set.
     */
    private boolean isDownloading = false;
    /**
     * The offer to buy shown at the end of the preview, kept so that it is shown once at a time.
     */
    private HintDialog previewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // mImmersionBar is inherited from BaseFragAct; setting a transparent status bar here lets
        // the layout draw behind it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        initView();
    }

    private void initView() {
        // The id is read before any request is built, since both initDetail and kechengPinglunTwo
        // send it.
        id = getIntent().getStringExtra("id");
        naviTitle = findViewById(R.id.navi_title);
        naviLeft = findViewById(R.id.navi_left);
        naviRightImg = findViewById(R.id.navi_right_img);
        tvVideoDetailTitle = findViewById(R.id.tv_video_detail_title);
        tvVideoDetailContent = findViewById(R.id.tv_video_detail_content);
        tvVideoDetailLike = findViewById(R.id.tv_video_detail_like);
        videoDetailTablayout = findViewById(R.id.video_detail_tablayout);
        videoDetailViewpager = findViewById(R.id.video_detail_viewpager);
        tvVideoDetailDownload = findViewById(R.id.tv_video_detail_download);
        videoPlayer = findViewById(R.id.videoPlayer);
        llPinglun = findViewById(R.id.llPinglun);
        etPinglun = findViewById(R.id.etPinglun);

        // The player's own back button is hidden, so navi_left is the only back control on the
        // page.
        videoPlayer.backButton.setVisibility(View.GONE);

        etPinglun.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only EditorInfo.IME_ACTION_SEND posts the comment, and
                // returning true consumes it so the keyboard does not handle it again.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    if (!TextUtils.isEmpty(etPinglun.getText().toString())) {
                        kechengPinglunTwo(etPinglun.getText().toString());
                        etPinglun.setText("");
                    } else {
                        ToastUtil.show("请写下你的评论");
                    }

                    return true;
                }
                return false;
            }
        });

        // The detail request is started before the listeners are attached, but its callback runs
        // later, so the handlers guard against null detail state.
        initDetail();
        initListener();
    }

    /**
     * 课程评论2
     *
     * @param comment
     */
    private void kechengPinglunTwo(String comment) {
        // Posts the user id, the course id and the text to the comment endpoint.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("kechengId", id);
        params.put("content", comment);
        String url = Url.URL_KECHENGPINGLUN;

        OkHttpHelper.getInstance().post_json(this, url, params, new SpotsCallBack<ClassListBean>(this) {
            @Override
            public void onSuccess(Response response, ClassListBean classListBean) {
                // On success a SendmessageBean with type "评论" goes out on the default EventBus, so
                // subscribers can react to the new comment; failures are silently ignored.
                SendmessageBean sendmessageBean = new SendmessageBean();
                sendmessageBean.type = "评论";
                EventBus.getDefault().post(sendmessageBean);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Loads the course detail and applies it to the page. It runs once from initView and again
     * from onActivityResult after a purchase, so every step must also be correct on a reload.
     */
    private void initDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("kechengId", id);
        String url = Url.URL_CLASSDETAIL;

        OkHttpHelper.getInstance().post_json(this, url, params, new SpotsCallBack<ClassDetailBean>(this) {
            @Override
            public void onSuccess(Response response, ClassDetailBean classDetailBean) {
                mClassDetailBean = classDetailBean;
                // getIfGuanzhu must be non-null here, because equals is called on it; only "1"
                // changes the icon.
                if (classDetailBean.getIfGuanzhu().equals("1")) {
                    tvVideoDetailLike.setImageResource(R.mipmap.icon_video_collection_have);
                }
                // These two flags decide between preview and full play here, in the cache/buy
                // button and in the catalogue click.
                ifBuy = classDetailBean.getIfBuy();
                mIfMianfei = classDetailBean.getIfMianfei();
                naviTitle.setText(classDetailBean.getTitle());

                // The page opens on the first chapter, so the data list must hold at least one
                // entry; an empty list would throw IndexOutOfBoundsException.
                ClassDetailBean.DataListBean dataListBean = classDetailBean.getDataList().get(0);
                tvVideoDetailTitle.setText(dataListBean.getTitle());
                tvVideoDetailContent.setText(dataListBean.getContent());
                String videoImg = dataListBean.getVideoImg();
                videoUrl = dataListBean.getVideo();
                videoTitle = dataListBean.getTitle();
                GlideUtil.setImag(VideoDetailActivity.this, videoImg, videoPlayer.posterImageView);
                // setUp also resets any video already loaded, which matters when a reload follows
                // a purchase.
                videoPlayer.setUp(videoUrl, "", 0);
                if (ifBuy.equals("0") && mIfMianfei.equals("1")) {
                    tvVideoDetailDownload.setText("立即购买");
                    //设置试看时长，跳转到购买界面
                    setPreviewPlay(dataListBean, videoUrl);
                } else {
                    tvVideoDetailDownload.setText("缓存");
                    // A bought or free course plays in full: the player's own seek listener
                    // replaces a preview listener left from before the purchase.
                    videoPlayer.progressBar.setOnSeekBarChangeListener(videoPlayer);
                }
                // Each load builds a fresh adapter with new catalogue and comment fragments from
                // the current data list.
                initTab(classDetailBean.getDataList(), classDetailBean.getId());
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Limits play to a fraction of the chapter. For example, a videoTime of "600" and a
     * mianfeiTime of "60" give a proportion of 0.1, so the dialog appears once progress reaches 10
     * of 100.
     */
    private void setPreviewPlay(ClassDetailBean.DataListBean dataListBean, String videoUrl) {
        // Both strings must parse as numbers; Float.parseFloat throws NumberFormatException
        // otherwise.
        float totalTime = Float.parseFloat(dataListBean.getVideoTime());
        float previewTime = Float.parseFloat(dataListBean.getMianfeiTime());
        float proportion = previewTime / totalTime;

        // This replaces the player's own seek listener, so the player no longer reacts to user
        // seeks itself while a preview runs.
        videoPlayer.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for any progress at or past the limit, whether it comes from playback
                // or from the user dragging; while the offer is showing, further progress is ignored.
                if (progress >= (proportion * 100) && (previewDialog == null || !previewDialog.isShowing())) {
                    // Calling setUp again with the same URL puts the player back to its unstarted
                    // state, which ends the preview.
                    videoPlayer.setUp(videoUrl, "", 0);

                    // Confirming opens the same order screen as the buy button; cancelling just
                    // closes the dialog, and the player stays reset.
                    previewDialog = new HintDialog(mContext, "试看结束，是否购买查看完整版？", "取消", "确定", new HintDialog.OnClick() {
                        @Override
                        public void onRightClickListener() {
                            createClassOrder();
                        }

                        @Override
                        public void onLeftClickListener() {

                        }
                    });
                    previewDialog.show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The tab order is fixed: page 0 is the catalogue and page 1 is the comments, which
     * onPageSelected relies on. id here is the course id from the detail, not the intent field.
     */
    private void initTab(List<ClassDetailBean.DataListBean> dataListBeanList, String id) {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("视频目录");
        titles.add("评论");
        ArrayList<Fragment> fra_list = new ArrayList<>();
        VideoDetailCatalogueFra videoDetailCatalogueFra = new VideoDetailCatalogueFra(dataListBeanList);
        //显示目录
        fra_list.add(videoDetailCatalogueFra);
        //显示评论
        fra_list.add(new VideoDetailCommentFra(id));
        videoDetailCatalogueFra.setOnCatalogueItemClickListener(new VideoDetailCatalogueFra.onCatalogueItemClickListener() {
            @Override
            public void onCatalogueItemClick(String itemTxt, int position) {

                // position indexes the detail's data list, so the catalogue must list chapters in
                // the same order.
                ClassDetailBean.DataListBean dataListBean = mClassDetailBean.getDataList().get(position);
                tvVideoDetailTitle.setText(dataListBean.getTitle());
                tvVideoDetailContent.setText(dataListBean.getContent());
                // videoUrl and videoTitle now point to the chosen chapter, so a later cache tap
                // saves this chapter.
                videoUrl = dataListBean.getVideo();
                videoTitle = dataListBean.getTitle();
                String videoImg = dataListBean.getVideoImg();
                GlideUtil.setImag(VideoDetailActivity.this, videoImg, videoPlayer.posterImageView);
                videoPlayer.setUp(videoUrl, "", 0);

                // This preview check also requires AppConsts.USER_ISVIP to be "0", unlike the one
                // in initDetail. When it fails, the seek listener set earlier stays in place.
                if (ifBuy.equals("0") && mIfMianfei.equals("1") && AppConsts.USER_ISVIP.equals("0")) {
                    //设置试看时长，跳转到购买界面
                    setPreviewPlay(dataListBean, videoUrl);
                }
            }
        });

        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fra_list, titles);
        videoDetailViewpager.setAdapter(adapter);
        videoDetailTablayout.setupWithViewPager(videoDetailViewpager);
    }

    private void initListener() {
        naviLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoDetailViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On the catalogue page the cache/buy button shows and the comment input hides; on
                // the comment page it is the reverse.
                if (position == 0) {
                    tvVideoDetailDownload.setVisibility(View.VISIBLE);
                    llPinglun.setVisibility(View.GONE);
                } else {
                    tvVideoDetailDownload.setVisibility(View.GONE);
                    llPinglun.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        naviRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitcher.startFragment(VideoDetailActivity.this, DownLoadFragment.class);
            }
        });
        tvVideoDetailDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to buy or cache until the detail has loaded.
                if (ifBuy == null) {
                    return;
                }
                // The same flags as in initDetail choose the label, so a tap does what the button
                // says: buy, or cache when no download is running.
                if (ifBuy.equals("0") && mIfMianfei.equals("1")) {
                    //立即购买
                    createClassOrder();
                } else {
                    //缓存
                    if (isDownloading==false){
                        requiresPermission();
                    }

                }
            }
        });
        tvVideoDetailLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followClass();
            }
        });
    }

    /**
     * 下单购买课程
     */
    private void createClassOrder() {
        // Course fields are passed to PayOrderFragment. The caller must have loaded the detail
        // first, because mClassDetailBean is read without a check.
        Bundle bundle = new Bundle();
        bundle.putString("id", mClassDetailBean.getId());
        bundle.putString("conver", mClassDetailBean.getThumbnail());
        bundle.putString("title", mClassDetailBean.getTitle());
        bundle.putString("content", mClassDetailBean.getContent());
        bundle.putString("price", mClassDetailBean.getPrice());
        bundle.putString("link", mClassDetailBean.getZhangjie());
        bundle.putString("type", "0");//0为课程购买
        // 1010 is the request code; onActivityResult checks only the result code 1020 to refresh
        // the page.
        ActivitySwitcher.startFrgForResult(this, PayOrderFragment.class, bundle, 1010);
    }

    /**
     * 关注课程
     */
    private void followClass() {
        // The course is followed only once its detail has loaded.
        if (mClassDetailBean == null) {
            return;
        }
        // The same endpoint serves both following and unfollowing; the local flag is flipped only
        // after the server succeeds.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("kechengId", mClassDetailBean.getId());
        String url = Url.URL_COLLECTIONCLASS;

        OkHttpHelper.getInstance().post_json(this, url, params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // The stored flag is toggled so that the next tap sends the opposite action and
                // the icon matches it.
                if (mClassDetailBean.getIfGuanzhu().equals("0")) {
                    mClassDetailBean.setIfGuanzhu("1");
                    tvVideoDetailLike.setImageResource(R.mipmap.icon_video_collection_have);
                } else {
                    mClassDetailBean.setIfGuanzhu("0");
                    tvVideoDetailLike.setImageResource(R.mipmap.icon_video_detail_like);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees every JZVD player, so audio does not continue after the page closes.
        JzvdStd.releaseAllVideos();
    }

    /**
     *  下载视频并保存到缓存目录
     */
    private void retrofitDownload(String url) {
        // This blocks further cache taps while a download runs. It is cleared when the progress
        // handler reports done, or when the download or the save fails.
        isDownloading=true;
        // Not cancelable, so the user cannot dismiss it while the file is being written.
        final ProgressDialog dialog = new ProgressDialog(VideoDetailActivity.this);
        // The dialog's max and progress are set in whole MB, so this format shows them as MB.
        dialog.setProgressNumberFormat("%1d MB/%2d MB");
        dialog.setTitle("保存");
        dialog.setMessage("正在保存 ，请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        // The base URL ends in "/" as Retrofit requires, and the client from ProgressHelper
        // reports bytes read to the handler set below.
        DownLoadService service = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Url.BASE + "/")
                .client(ProgressHelper.addProgress(null).build())
                .build().create(DownLoadService.class);

        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {
                // Integer division turns bytes into whole MB: 52,428,800 bytes give a max of 50,
                // and 10,485,760 bytes read give a progress of 10.
                dialog.setMax((int) (contentLength / 1024) / 1024);
                dialog.setProgress((int) (bytesRead / 1024) / 1024);
                if (done) {
                    isDownloading=false;
                    ToastUtil.show("保存成功");
                    dialog.dismiss();
                }
            }
        });

        service.download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A refused download (such as 404) has no body and fails as a lost network does.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                File file = null;
                try {
                    // Files go to a "download" folder in the app's external cache dir; mkdirs
                    // creates it on the first save.
                    String path = getExternalCacheDir().getAbsolutePath() + "/download";
                    File file_path = new File(path);
                    if (!file_path.exists()) {
                        file_path.mkdirs();
                    }

                    InputStream is = response.body().byteStream();
                    // The name joins the course title and chapter title, so saving the same
                    // chapter again overwrites the earlier file.
                    file = new File(file_path, mClassDetailBean.getTitle() + "-" + videoTitle + ".mp4");
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);

                    // The body is copied 1024 bytes at a time; streaming it this way avoids
                    // holding the whole video in memory.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    bis.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed save leaves no partial file and is reported in place of success.
                    if (file != null) {
                        file.delete();
                    }
                    isDownloading = false;
                    dialog.dismiss();
                    ToastUtil.show("保存失败");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isDownloading = false;
                dialog.dismiss();
                ToastUtil.show("保存失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1020 is the result PayOrderFragment sends back after a purchase. Reloading the detail
        // switches the page from preview to full play.
        if (resultCode == 1020) {
            //刷新课程详情
            initDetail();
        }
    }

    //权限监听 requiresPermission
    @AfterPermissionGranted(1005)
    private void requiresPermission() {
        // All three permissions must be granted before the download starts.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // An empty URL, or one without ".mp4", gets the same message and no download.
            if (StringUtil.isEmpty(videoUrl)) {
                ToastUtil.show("当前章节出错，请选择其他章节");
                return;
            }

            if (!videoUrl.contains(".mp4")) {
                ToastUtil.show("当前章节出错，请选择其他章节");
                return;
            }

            retrofitDownload(videoUrl);
        } else {
            // The request uses code 1005, which matches @AfterPermissionGranted(1005), so
            // EasyPermissions calls this method again once everything is granted.
            EasyPermissions.requestPermissions(this, "使用此功能需要存储和照相机权限，是否请求权限？",
                    1005, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // requiresPermission (@AfterPermissionGranted(1005)) downloads once every permission is granted.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denying any permission only shows this message; nothing is retried until the user taps
        // cache again.
        ToastUtil.show("请同意相关权限，否则功能无法使用");
    }

}
