/* Stand-in for the WeChat SDK's shared web page link (see SendMessageToWX). */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
