// Stand-in for the ShareSDK library (cn.sharesdk), which no registry serves. No share service or
// share client (WeChat, QQ) exists here, so sharing does not happen: Platform.share reports to the
// PlatformActionListener with onError and an exception saying the share service is not available.
// The listener told the outcome of a platform action.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
