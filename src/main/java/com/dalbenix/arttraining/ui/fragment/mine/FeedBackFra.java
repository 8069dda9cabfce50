/*
 * Runs a feedback form that collects name, phone, content and up to nine images, then posts them
 * to Url.URL_APPFEEDBACK. Adding an image first checks camera and storage permissions through
 * EasyPermissions, then opens PictureSelector with cropping. Each picked image is compressed with
 * Luban and uploaded on its own. The value returned by the server is appended to images, the list
 * the grid adapter displays and commit sends. Images must finish uploading before commit, because
 * submission needs at least one entry in images.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.baselibrary.adapter.UpLoadImageAdapter;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.imageloader.GlideEngine;
import com.dorrivik.baselibrary.utils.ListUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dorrivik.baselibrary.view.NormalDialog;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.UploadFileBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;

public class FeedBackFra extends TitleFragment implements EasyPermissions.PermissionCallbacks {
    private EditText editFeedbackContent;
    private EditText editFeedbackName;
    private EditText editFeedbackPhone;
    private ImageView ivAddFeedbackImg;
    private RecyclerView rvImages;
    private TextView tvCommit;
    private UpLoadImageAdapter imageAdapter;
    /**
     * Holds the server-side values returned by each upload, not local paths. The same list is
     * given to the adapter, and every change here is followed by notifyDataSetChanged.
     */
    private ArrayList<String> images;
    /**
     * Holds the cropped local paths from the most recent picker result only. It is cleared at the
     * start of each result.
     */
    private List<String> imageList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feed_back, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        editFeedbackName = rootView.findViewById(R.id.edit_feedback_name);
        editFeedbackPhone = rootView.findViewById(R.id.edit_feedback_phone);
        editFeedbackContent = rootView.findViewById(R.id.edit_feedback_content);
        ivAddFeedbackImg = rootView.findViewById(R.id.iv_add_feedback_img);
        rvImages = rootView.findViewById(R.id.rvImages);
        tvCommit = rootView.findViewById(R.id.tvCommit);
        images = new ArrayList<>();
        imageAdapter = new UpLoadImageAdapter(mContext, images, "78");
        rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvImages.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new UpLoadImageAdapter.OnItemClickListener() {
            @Override
            public void OnDeleteClick(int position) {
                // Removes the uploaded entry at the tapped position, so it drops out of both the
                // grid and the next commit.
                images.remove(position);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnAddClick() {
                requiresPermission();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editFeedbackName.getText().toString();
                String phone = editFeedbackPhone.getText().toString();
                String content = editFeedbackContent.getText().toString();
                // The checks run in order (name, phone, content, then at least one uploaded
                // image). The first one that fails shows a toast and stops before any request is
                // sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入内容");
                    return;
                }
                if (images.size() == 0) {
                    ToastUtil.show("请上传需要反馈的图片");
                    return;
                }
                commit(name, phone, content);
            }
        });
    }

    private void commit(String name, String phone, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("name", name);
        map.put("phone", phone);
        map.put("content", content);
        // The uploaded values are sent as one field, built from images with "|" as the separator.
        map.put("imgs", ListUtil.separateList(images, "|"));
        mOkHttpHelper.post_json(mContext, Url.URL_APPFEEDBACK, map, new SpotsCallBack<BaseBean>(mContext) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                ToastUtil.show("反馈成功！");
                // After a successful submission the host is closed through act.finishSelf, so the
                // form is not left open for a second send.
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Passes the result on to EasyPermissions. Once every requested permission is granted, it
        // calls the method annotated with request code 1005, which runs requiresPermission again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Request code 1005 ties the permission request to this annotation. After the user grants
     * access, the method reruns and now reaches selectImage.
     */
    @AfterPermissionGranted(1005)
    private void requiresPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            selectImage();
        } else {
            EasyPermissions.requestPermissions(this, "使用此功能需要存储和照相机权限，是否请求权限？", 1005, perms);
        }
    }

    /**
     * Left empty because the annotated requiresPermission opens the picker once all permissions
     * are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when some permission is permanently denied. An ordinary
        // denial just returns, and the next add tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new NormalDialog(mContext, "提示", "权限未开启，请在系统设置应用管理中开启存储和照相机权限", "去开启", "取消", true).setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                @Override
                public void OnLeftClick() {

                }

                @Override
                public void OnRightClick() {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // On API 9 and above, the app's own details screen is opened, addressed by a
                    // package URI built from the context's package name.
                    if (Build.VERSION.SDK_INT >= 9) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                    }
                    mContext.startActivity(intent);
                }
            }).show();
        }
    }

    public void selectImage() {
        // Request code 0 here must match the check in onActivityResult. The selection limit is 9
        // minus the entries already in images, so with 4 uploaded the picker allows 5 more.
        // Cropping is enabled, which is why the result handler reads getCutPath.
        PictureSelector.create(act)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9 - images.size())
                .imageSpanCount(3)
                .isCamera(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .hideBottomControls(true)
                .minimumCompressSize(100)
                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .synOrAsy(true)
                .forResult(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return no Intent, and then there is nothing to read.
        if (data == null) {
            return;
        }
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            imageList.clear();
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
                // Collects the cropped path of each selected item, because cropping is enabled in
                // selectImage.
                imageList.add(selectList.get(i).getCutPath());
            }
            for (int i = 0; i < imageList.size(); i++) {
                uploadImage(imageList.get(i));
            }
        }
    }

    private void uploadImage(String imagePath) {
        List<String> files = new ArrayList<>();
        final List<File> imageFiles = new ArrayList<>();
        files.add(imagePath);
        try {
            // Luban compresses the single file synchronously through get(). If it throws an
            // IOException, imageFiles stays empty.
            imageFiles.addAll(Luban.with(getContext()).load(files).get());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Map<String, List<File>> fileList = new HashMap<>();
        // When compression produced nothing, no "file" entry is added, and the upload request is
        // still made with an empty map.
        if (!ListUtil.isEmpty(imageFiles)) {
            fileList.put("file", imageFiles);
        }
        mOkHttpHelper.uploadFile(mContext, Url.URL_UPLOADFILE, fileList, new SpotsCallBack<UploadFileBean>(mContext) {
            @Override
            public void onSuccess(Response response, UploadFileBean uploadFileBean) {
                // Only a successful upload adds an entry, so images grows by one per image the
                // server accepts.
                images.add(uploadFileBean.getObject());
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public String getTitleName() {
        return "意见反馈";
    }
}
