/*
 * Shows the user's invite code and QR image, which come from the intent extras "invateCode" and
 * "qrcode". From this screen the user can save a snapshot of the poster to storage, share an
 * invite link through WeChat, or open the invited-users list. A long press on llAll builds a fresh
 * popup through Select, which offers the same three actions. Every save goes through
 * requiresPermission. If the storage permissions are held, it writes a JPEG at once. If not, it
 * keeps the bitmap in mPendingBitmap and asks EasyPermissions, and the grant callback retries the
 * save.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.html.Utils;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.util.WxLoginUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 分享好友 制作海报
 */
public class ShareUserActivity extends BaseFragAct implements EasyPermissions.PermissionCallbacks {
    private TextView tvHaveInvates;
    private RelativeLayout rlShareUserImg;
    private RelativeLayout rlShareUserCode;
    private LinearLayout llShareUserCode;
    private TextView tvShareUserCode;
    private ImageView ivRetrunShare;
    private TextView tvShareCode;
    private ImageView ivQrcode;
    private TextView tvShareSaveImg;
    private TextView tvShareSaveWechat;
    /**
     * Read once from the intent in initView and used both for display and to build the share link.
     */
    private String mInvateCode;
    private String mQrcode;
    private ImageView imErCode;
    private ImageView imFinish;
    private TextView tvinvteCode;
    /**
     * Folder under external storage that holds saved images. saveBitmap creates it on the first
     * save.
     */
    public String sdCardDir = Environment.getExternalStorageDirectory() + "/fingerprintimages/";
    private LinearLayout llAll;
    /**
     * Replaced with a new window on every call to Select, and null until the first long press.
     */
    private PopupWindow popupWindow;
    /**
     * The image the user asked to save while the storage permissions were missing; saved once
     * they are granted.
     */
    private Bitmap mPendingBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_user);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        initView();
    }

    private void initView() {
        imErCode = findViewById(R.id.imErCode);
        tvinvteCode = findViewById(R.id.tvinvteCode);
        imFinish = findViewById(R.id.imFinish);
        llAll = findViewById(R.id.llAll);
        imFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llAll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Select must run first, because it creates the popupWindow that the next line
                // shows. The y offset is the navigation bar height, so the popup sits above the
                // bar. Returning false leaves the long press unconsumed.
                Select();
                popupWindow.showAtLocation(v,Gravity.BOTTOM,0,Utils.getNavigationBarHeightIfRoom(ShareUserActivity.this));
                return false;
            }
        });
        ivRetrunShare = findViewById(R.id.iv_retrun_share);
        tvShareCode = findViewById(R.id.tv_share_code);
        ivQrcode = findViewById(R.id.iv_qrcode);
        tvShareSaveImg = findViewById(R.id.tv_share_save_img);
        tvShareSaveWechat = findViewById(R.id.tv_share_save_wechat);
        tvHaveInvates = findViewById(R.id.tv_have_invates);
        rlShareUserImg = findViewById(R.id.rl_share_user_img);
        rlShareUserCode = findViewById(R.id.rl_share_user_code);
        llShareUserCode = findViewById(R.id.ll_share_user_code);
        tvShareUserCode = findViewById(R.id.tv_share_code_title);

        mQrcode = getIntent().getStringExtra("qrcode");
        mInvateCode = getIntent().getStringExtra("invateCode");
        // The same invite code fills both tvinvteCode and tvShareCode.
        tvinvteCode.setText(mInvateCode);
        GlideUtil.setImag(mContext,mQrcode,imErCode);
        tvShareCode.setText(mInvateCode);
        ivRetrunShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvShareSaveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlShareUserImg.setDrawingCacheEnabled(true);//允许当前窗口保存缓存信息，这样在destroy之后还能获取到图片信息
                // getDrawingCache hands back the view's own cached bitmap, and that bitmap is
                // passed straight to the save.
                Bitmap bitmap = rlShareUserImg.getDrawingCache();
                requiresPermission(bitmap);
            }
        });
        tvShareSaveWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static share type to "register" before the share starts, so code that
                // reads it afterwards sees this kind of share.
                AppConsts.WECHAT_SHARE_TYPE = "register";
                WxLoginUtil.initWx(ShareUserActivity.this);
                // The shared link is the invite base URL followed by the user's invite code.
                String shareUrl = Url.URLSHAREINVATE + mInvateCode;
                WxLoginUtil.initWx(ShareUserActivity.this);
                ivQrcode.setDrawingCacheEnabled(true);
                Bitmap bp = ivQrcode.getDrawingCache();
                WxLoginUtil.shareWebUrl(shareUrl, 0);
            }
        });
        tvHaveInvates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of invited users through ActivitySwitcher.
                ActivitySwitcher.startFragment(ShareUserActivity.this, inviteUserFra.class);
            }
        });
    }

    public void Select() {
        popupWindow = new PopupWindow(this);
        // Keeps the soft keyboard hidden while the popup is open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 设置遮盖层,要否则半透明效果无法显示
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Dims the whole activity window to 0.6 while the popup shows. The dismiss listener sets
        // it back to 1.
        attributes.alpha = 0.6f;
        getWindow().setAttributes(attributes);

        View view = getLayoutInflater().inflate(R.layout.popup_select, null);


        //设置宽高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen size with clipping off lets the popup's root cover the screen, so a tap on
        // any empty area reaches the root's dismiss handler.
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setClippingEnabled(false);
        //设置获取焦点
        popupWindow.setFocusable(true);
        //点击外部可消失
        popupWindow.setOutsideTouchable(true);
        //设置内容view
        popupWindow.setContentView(view);
        //设置动画
        popupWindow.setAnimationStyle(R.style.ani_bottom);


        // This llAll is the popup's own root and hides the field of the same name. The save
        // handler reaches the poster through ShareUserActivity.this.llAll.
        LinearLayout llAll = view.findViewById(R.id.llAll);
        TextView tvSave = view.findViewById(R.id.tvSave);
        TextView tvShare = view.findViewById(R.id.tvShare);
        TextView tvInvite = view.findViewById(R.id.tvInvite);
        TextView tvDismiss = view.findViewById(R.id.tvDismiss);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots the activity's llAll, which is the whole poster, and not the popup.
                ShareUserActivity.this.llAll.setDrawingCacheEnabled(true);//允许当前窗口保存缓存信息，这样在destroy之后还能获取到图片信息
                Bitmap bitmap = ShareUserActivity.this.llAll.getDrawingCache();
                requiresPermission(bitmap);
                // Closes the popup right after the save request, whether or not a permission
                // dialog followed.
                popupWindow.dismiss();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConsts.WECHAT_SHARE_TYPE = "register";
                WxLoginUtil.initWx(ShareUserActivity.this);
                String shareUrl = Url.URLSHAREINVATE + mInvateCode;
                WxLoginUtil.initWx(ShareUserActivity.this);
                ivQrcode.setDrawingCacheEnabled(true);
                Bitmap bp = ivQrcode.getDrawingCache();
                // Does the same as the tvShareSaveWechat button, then closes the popup.
                WxLoginUtil.shareWebUrl(shareUrl, 0);
                popupWindow.dismiss();
            }
        });
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitcher.startFragment(ShareUserActivity.this, inviteUserFra.class);
                popupWindow.dismiss();
            }
        });
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup ends here, so the dimming is always undone.
                final WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });
    }

    /**
     * 指定要申请权限的请求码
     */
    private static final int STORAGE_REQUEST_CODE = 1007;

    /*
     * 保存位图到本地
     *
     * @param bitmap
     */
    @SuppressLint("WrongConstant")
    private void requiresPermission(Bitmap bitmap) {
        // The check requires both storage permissions, and the request asks for both.
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        //检查是否已经获取某个权限
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            saveBitmap(bitmap);

        } else {
            // The request code ties the grant result back to onPermissionsGranted.
            mPendingBitmap = bitmap;
            // Only the most recent unsaved bitmap is kept. A second tap before the grant replaces
            // the first.
            EasyPermissions.requestPermissions(this, "需要访问设备存储权限，是否请求权限？", STORAGE_REQUEST_CODE, perms);
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        try {
            File file = new File(sdCardDir);
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            // Each file is named after the current time in milliseconds with ".jpg" added, so
            // saves made in different milliseconds get different names.
            String fileName = System.currentTimeMillis() + ".jpg";
            File mFile = new File(sdCardDir, fileName);

            FileOutputStream outStream = null;
            outStream = new FileOutputStream(mFile);
            // 把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            // Also adds an entry for the image to the MediaStore image library, so gallery apps
            // list it.
            MediaStore.Images.Media.insertImage(getContentResolver(), mFile.getAbsolutePath(), mFile.getName(), null);
            // 通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/namecard/"));
            // Asks the media scanner to scan the Uri given in the intent.
            sendBroadcast(scannerIntent);
            ToastUtil.show("保存到图库成功");
        } catch (FileNotFoundException e) {
            // If the file can't be opened or written, the stack trace is printed and no success
            // toast is shown.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // After a grant, the image the user asked for goes back through requiresPermission,
        // which now finds the permissions held and saves it. A screen recreated since the tap
        // has no image to save.
        if (mPendingBitmap != null) {
            requiresPermission(mPendingBitmap);
        }
    }

    /**
     * A denial does nothing and leaves mPendingBitmap set, so a later grant through
     * onPermissionsGranted still saves that image.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
