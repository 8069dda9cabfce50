/*
 * Complaint form for the video named in the fragment arguments: the user writes text, attaches
 * images, and submits. Adding an image first passes a camera and storage permission check, then
 * opens an image picker with cropping. Each picked image is compressed and uploaded on its own,
 * and the path the server returns is appended to images, the list behind the thumbnail grid.
 * Submitting needs text and at least one uploaded image, sends the paths joined with "|" together
 * with uid and videoId, and closes the screen on success.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class ComplaintFra extends TitleFragment implements EasyPermissions.PermissionCallbacks {
    private EditText etComplait;
    private RecyclerView rvImages;
    private TextView tvCommit;
    private UpLoadImageAdapter imageAdapter;
    /**
     * Server paths of uploaded images, not local files; the adapter shows them, deletes remove by
     * position, and commit joins them.
     */
    private ArrayList<String> images;
    private String videoId;
    /**
     * Local crop paths from the latest picker result only; cleared before each result is read.
     */
    private List<String> imageList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_complaint, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // The fragment must be opened with arguments; a missing "videoId" key gives null, which is
        // then sent as is.
        videoId = getArguments().getString("videoId");
        rootView.findViewById(R.id.iv_add_feedback_img);
        etComplait = rootView.findViewById(R.id.et_complait);
        rvImages = rootView.findViewById(R.id.rvImages);
        tvCommit = rootView.findViewById(R.id.tvCommit);
        images = new ArrayList<>();
        imageAdapter = new UpLoadImageAdapter(mContext, images, "78");
        rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvImages.setAdapter(imageAdapter);

        // Delete drops an already uploaded path by its grid position; add goes through the
        // permission check before the picker opens.
        imageAdapter.setOnItemClickListener(new UpLoadImageAdapter.OnItemClickListener() {
            @Override
            public void OnDeleteClick(int position) {
                images.remove(position);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnAddClick() {
                requiresPermission();
            }
        });

        // Text is checked before images, so an empty form reports the missing text first;
        // whitespace-only text passes, because isEmpty checks only for zero length.
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = etComplait.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入内容");
                    return;
                }
                if (images.size() == 0) {
                    ToastUtil.show("请上传需要反馈的图片");
                    return;
                }
                commit(content);
            }
        });
    }

    private void commit(String content) {
        // Sends userId and videoId with the text and the uploaded paths joined by
        // ListUtil.separateList with "|". On success a toast is shown and act.finishSelf closes
        // the screen; on error the form stays as it is.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("videoId", videoId);
        map.put("content", content);
        map.put("imgs", ListUtil.separateList(images, "|"));
        mOkHttpHelper.post_json(mContext, Url.URL_VIDEODCOMPLAINT, map, new SpotsCallBack<BaseBean>(mContext) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                ToastUtil.show("提交成功");
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsDenied on refusal and
        // runs the method marked @AfterPermissionGranted with the same code once all are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Request code 1005 ties this method to the request made below, so after a grant
     * EasyPermissions calls it again and it goes straight to selectImage.
     */
    @AfterPermissionGranted(1005)
    private void requiresPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            selectImage();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "使用此功能需要存储和照相机权限，是否请求权限？",
                    1005, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when a permission was permanently denied; after an
        // ordinary denial nothing happens, and tapping add asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new NormalDialog(mContext, "提示", "权限未开启，请在系统设置应用管理中开启存储和照相机权限", "去开启", "取消", true).setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                @Override
                public void OnRightClick() {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // On the first branch the intent opens this app's details page in system
                    // settings, where the user can enable the permissions.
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

                @Override
                public void OnLeftClick() {

                }
            }).show();
        }
    }

    @Override
    public String getTitleName() {
        return "投诉举报";
    }

    public void selectImage() {
        // Allows at most nine uploaded images in total; for example, with 4 already uploaded the
        // picker allows 5 more. Cropping is on, so results carry crop paths, and request code 0 is
        // the one onActivityResult handles.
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
        // A cancelled picker returns null data and is ignored.
        if (data == null) return;
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    imageList.clear();
                    List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);

                    for (int i = 0; i < mSelectList.size(); i++) {
                        // Cropping is enabled, so each selected item's crop output path is the
                        // file used for upload.
                        imageList.add(mSelectList.get(i).getCutPath());
                    }

                    for (int i = 0; i < imageList.size(); i++) {
                        // Each image is uploaded by its own request, so images grows in the order
                        // the uploads finish.
                        uploadImage(imageList.get(i));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void uploadImage(String imagePath) {
        // Luban's get() compresses the single image on the calling thread. If it throws
        // IOException, the trace is printed, mfileList stays empty and the request goes out
        // without a "file" part.
        List<String> imageList = new ArrayList<>();
        List<File> mfileList = new ArrayList<>();
        imageList.add(imagePath);
        try {
            mfileList.addAll(Luban.with(getContext()).load(imageList).get());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Map<String, List<File>> params = new HashMap<String, List<File>>();
        if (!ListUtil.isEmpty(mfileList)) {
            params.put("file", mfileList);
        }
        mOkHttpHelper.uploadFile(mContext, Url.URL_UPLOADFILE, params, new SpotsCallBack<UploadFileBean>(mContext) {
            @Override
            public void onSuccess(Response response, UploadFileBean uploadFileBean) {
                // Stores the server-side path returned for this upload; only these paths are sent
                // by commit.
                images.add(uploadFileBean.getObject());
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }
}
