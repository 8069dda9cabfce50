/*
 * Wraps the WeChat open SDK for sign-in and sharing through static state. initWx stores the
 * context and creates and registers api, and every other method relies on that, so initWx must run
 * first. loginWx sends an authorization request carrying a fresh random state saved in authState.
 * The share methods build a media object, wrap it in a WXMediaMessage with a JPEG thumbnail from
 * bmpToByteArray, and send it to the scene given by the caller's flag.
 */
package com.dalbenix.arttraining.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dorrivik.baselibrary.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalbenix.arttraining.R;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class WxLoginUtil {


    // IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI api;
    /**
     * Set by initWx. Only loginWx checks it; the share methods use api and mContext directly.
     */
    public static Context mContext;
    /**
     * State of the last sign-in request; WXEntryActivity takes only the auth response that carries it.
     */
    public static String authState;

    public static void initWx(Context context) {
        mContext = context;
        // The third argument, true, asks the SDK factory to check the app signature.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        IWXAPI api2 = WXAPIFactory.createWXAPI(context, null);
        api2.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 微信登录
     */
    public static void loginWx() {
        if (mContext == null) {
            ToastUtil.show("未初始化");
            return;
        }
        // api is set in the same initWx call that sets mContext, so passing the check above means
        // api is non-null here.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("未安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info authorization. A fresh random state is returned in the auth response,
        // where WXEntryActivity matches it to this request.
        req.scope = "snsapi_userinfo";
        req.state = authState = UUID.randomUUID().toString();
        api.sendReq(req);
    }

    /**
     * 分享视频
     * @param url 资源连接
     * @param title  标题
     * @param thumb  图片文件
     * @param desc
     * @param flag  // scene SendMessageToWX.Req.WXSceneSession是分享给好友 SendMessageToWX.Req.WXSceneTimeline是分享到朋友圈
     */
    public static boolean shareVideoUrl(String url, String title, Bitmap thumb, String desc, int flag) {
        WXVideoObject video = new WXVideoObject();
        // The same URL serves as both the normal and the low-bandwidth video link.
        video.videoUrl = url;
        video.videoLowBandUrl = url;
        return share(video, title, thumb, desc, flag);
    }

    /**
     * 纯图片分享,少用尽量使用链接方式
     *
     * @param shareimgBitmap
     * @param flag           SendMessageToWX.Req.WXSceneSession是分享给好友 SendMessageToWX.Req.WXSceneTimeline是分享到朋友圈
     */
    public static void shareImageUrl(Bitmap shareimgBitmap, int flag) {
        WXImageObject imageObject = new WXImageObject(shareimgBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        //设置缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(shareimgBitmap, 200, 200, true);
        // needRecycle is false, so the scaled thumbnail is not recycled here.
        msg.thumbData = bmpToByteArray(thumb, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = flag;
        api.sendReq(req);
    }

    /**
     * 分享url网站
     * 网站分享
     *
     * @param webUrl
     * @param flag // scene SendMessageToWX.Req.WXSceneSession是分享给好友 SendMessageToWX.Req.WXSceneTimeline是分享到朋友圈
     */
    public static void shareWebUrl(String webUrl, int flag) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = "艺起秀出自我，创造美好生活";
        message.description = "邀请您注册";
        // The thumbnail comes from the app logo resource, and this line reads mContext, so it
        // needs initWx to have run.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_logo);
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        // needRecycle is true, so the 200x200 copy is recycled once it has been drawn into the
        // output bitmap.
        message.thumbData = bmpToByteArray(thumb, true);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "webpage";
        request.message = message;
        request.scene = flag;
        api.sendReq(request);
    }


    /**
     * 视频分享方法 共用方法
     *
     * @param video
     * @param title
     * @param thumb
     * @param desc
     * @param type  // scene SendMessageToWX.Req.WXSceneSession是分享给好友 SendMessageToWX.Req.WXSceneTimeline是分享到朋友圈
     * @return
     */
    private static boolean share(WXVideoObject video, String title, Bitmap thumb, String desc, int type) {
        WXMediaMessage msg = new WXMediaMessage(video);
        // Null title, desc or thumb leave that field of the message unset instead of overwriting
        // it.
        if (title != null) {
            msg.title = title;
        }
        if (desc != null) {
            msg.description = desc;
        }
        if (thumb != null) {
            msg.thumbData = bmpToByteArray(thumb, false);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "video";
        req.message = msg;
        req.scene = type;
        // sendReq's boolean is passed back through shareVideoUrl. The image and web share methods
        // discard their own sendReq results.
        return api.sendReq(req);
    }

    /**
     * 将bitmap转成字节数组
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Crops to a square of the shorter side, taken from the top-left corner. A 300x500 bitmap
        // gives a 300x300 image of its top 300 rows, and a 500x300 one its left 300 columns.
        int width, height;
        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
        // RGB_565 has no alpha channel, so the output carries no transparency.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bmp, rect, rect, null);

        // The source is recycled only after it has been drawn, so the copy in result is
        // unaffected.
        if (needRecycle) {
            bmp.recycle();
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Only the encoded bytes leave the method. The intermediate bitmap is recycled right after
        // compression.
        result.recycle();
        byte[] bitmapByte = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
        return bitmapByte;
    }

}
