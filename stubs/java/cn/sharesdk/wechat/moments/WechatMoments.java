// Stand-in for the ShareSDK library (cn.sharesdk), which no registry serves. No share service or
// share client (WeChat, QQ) exists here, so sharing does not happen: Platform.share reports to the
// PlatformActionListener with onError and an exception saying the share service is not available.
// The WeChat moments platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
