// Stand-in for the ShareSDK library (cn.sharesdk), which no registry serves. No share service or
// share client (WeChat, QQ) exists here, so sharing does not happen: Platform.share reports to the
// PlatformActionListener with onError and an exception saying the share service is not available.
// A share platform; share(ShareParams) gives its outcome to the listener set before.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE,
                    new IllegalStateException(getName() + " share service is not available, "
                            + (params.imagePath != null ? params.imagePath : params.imageUrl) + " not shared"));
        }
    }

    public static class ShareParams {
        private int shareType;
        private String imagePath;
        private String imageUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
