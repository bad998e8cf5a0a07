/*
 * Builds a shareable poster: a chosen background with a QR code in its lower-right corner. The QR
 * code encodes a registration link that carries the phone number saved for the current customer.
 * onCreate builds the QR bitmap once and sets the first background. Thumbnail taps swap both the
 * preview and the background held in `bg`. Save and share both call saveCurrentImage, which
 * composes `bg` with `bitmap` through saveQRCodeImage and overwrites one PNG on external storage.
 * Share then hands that PNG's path to WeChat, Moments, QQ or QZone through ShareSDK.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alrelor.com.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.DensityUtil;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The layout comes from the annotation, and views and clicks are bound by AndroidAnnotations.
 * Share results come back through this class's PlatformActionListener methods.
 */
@EActivity(R.layout.activity_yaoqingma)
public class ShareYaoqingActivity extends BaseActivity implements PlatformActionListener {


    /**
     * `bitmap` is the QR code built in onCreate and drawn onto every poster; it must exist before
     * any save or share.
     */
    Bitmap bitmap, obmp;
    /**
     * `bg` is the background of the next poster. It starts as big_01 and is replaced on each
     * thumbnail tap.
     */
    Bitmap bg;
    /**
     * Passed as the image URL next to the local image path in every share.
     */
    String imgPath = Constant.SHARE_LOGO;
    @ViewById
    TextView tv_title_des;
    /**
     * The fifteen iv_small_* views are the thumbnails, and iv_big_view previews the one picked
     * last.
     */
    @ViewById
    ImageView scan_iv, iv_big_view, iv_small_01,iv_small_02,iv_small_03,iv_small_04,iv_small_05,iv_small_06,iv_small_07,iv_small_08,iv_small_09,iv_small_10,iv_small_11,iv_small_12,iv_small_13,iv_small_14,iv_small_15;
    /**
     * A new popup is built on every share tap.
     */
    FenXiangPopupWindow fenXiangPopupWindow;
    String isTuiguang;
    /**
     * Set by saveCurrentImage when storage is mounted; the media-scan broadcast reads it.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scan_iv = (ImageView) findViewById(R.id.qr_code_iv);
        // The stored phone number is appended to the encoded link, so each customer's code carries
        // their own number.
        String phone = StorageCustomerInfo02Util.getInfo(
                "phone", this);
        isTuiguang = StorageCustomerInfo02Util.getInfo("isTuiguang", context);
        // A square of 140dp in pixels is requested. createQRCode may crop white margin, so the
        // result can be smaller than this size, and it is null if encoding fails.
        bitmap = createQRCode("http://share.example:6442/posp-proxy/toAPPRegister.app?product=AKWY&phone=" + phone, DensityUtil.dp2px(context, 140), DensityUtil.dp2px(context, 140), null);
        // The default matches the first thumbnail, so saving works before any thumbnail is tapped.
        bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_01)).getBitmap();
    }

    @AfterViews
    void initData() {
        // Runs after view injection, since tv_title_des is not bound before then.
        tv_title_des.setText("分享");


    }

    /**
     * One handler covers back, the fifteen thumbnails, save and share; each id listed here needs a
     * case below.
     */
    @Click({R.id.ll_back, R.id.iv_small_01, R.id.iv_small_02, R.id.iv_small_03, R.id.iv_small_04, R.id.iv_small_05, R.id.iv_small_06, R.id.iv_small_07, R.id.iv_small_08, R.id.iv_small_09, R.id.iv_small_10, R.id.iv_small_11, R.id.iv_small_12, R.id.iv_small_13, R.id.iv_small_14, R.id.iv_small_15, R.id.bt_save_im, R.id.bt_share_im})
    void click(View view) {

        switch (view.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;

            // Each thumbnail case updates two separate things, the preview and the poster source
            // `bg`. A new thumbnail must set both, or the saved poster will differ from what is
            // shown.
            case R.id.iv_small_01:
                transIma(iv_small_01);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_01)).getBitmap();
                break;
            case R.id.iv_small_02:
                transIma(iv_small_02);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_02)).getBitmap();
                break;
            case R.id.iv_small_03:
                transIma(iv_small_03);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_03)).getBitmap();
                break;
            case R.id.iv_small_04:
                transIma(iv_small_04);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_04)).getBitmap();
                break;
            case R.id.iv_small_05:
                transIma(iv_small_05);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_05)).getBitmap();
                break;
            case R.id.iv_small_06:
                transIma(iv_small_06);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_06)).getBitmap();
                break;
            case R.id.iv_small_07:
                transIma(iv_small_07);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_07)).getBitmap();
                break;
            case R.id.iv_small_08:
                transIma(iv_small_08);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_08)).getBitmap();
                break;
            case R.id.iv_small_09:
                transIma(iv_small_09);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_09)).getBitmap();
                break;
            case R.id.iv_small_10:
                transIma(iv_small_10);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_10)).getBitmap();
                break;
            case R.id.iv_small_11:
                transIma(iv_small_11);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_11)).getBitmap();
                break;
            case R.id.iv_small_12:
                transIma(iv_small_12);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_12)).getBitmap();
                break;
            case R.id.iv_small_13:
                transIma(iv_small_13);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_13)).getBitmap();
                break;
            case R.id.iv_small_14:
                transIma(iv_small_14);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_14)).getBitmap();
                break;
            case R.id.iv_small_15:
                transIma(iv_small_15);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.big_15)).getBitmap();
                break;

            case R.id.bt_save_im:// 保存图片
                // On failure it toasts and stops, so no scan broadcast is sent for a file that was
                // not written.
                if (!saveCurrentImage()) {
                    ViewUtils.makeToast(context, "保存图片失败", 1000);
                    break;
                }
                // Ask the media scanner to index the written file so it appears in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // `file` was just assigned by the successful saveCurrentImage call.
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                getApplicationContext().sendBroadcast(intent);
                ViewUtils.makeToast(context, "保存图片成功", 1000);
                break;
            case R.id.bt_share_im:// 分享图片
                // The listener handles taps inside the popup. The four platform ids share the
                // poster, and every other id closes the popup.
                fenXiangPopupWindow = new FenXiangPopupWindow(context,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // The poster is written before the switch, on every tap in the
                                // popup, so the file at /akwy/akwy.png is current when a platform
                                // reads that path. Nothing is shared when it cannot be written.
                                if (!saveCurrentImage()) {
                                    ViewUtils.makeToast(context, "保存图片失败", 1000);
                                    return;
                                }
                                switch (v.getId()) {
                                    case R.id.wexin_tv:

                                        // WeChat gets an image-type share with the local PNG path
                                        // and imgPath as URL. Success, error or cancel are
                                        // reported to this activity's callbacks.
                                        Platform.ShareParams sp1 = new Platform.ShareParams();
                                        sp1.setShareType(Platform.SHARE_IMAGE);// 设置分享类型为图片
                                        sp1.setImagePath(Environment.getExternalStorageDirectory()
                                                .getAbsolutePath() + "/akwy/akwy.png");
                                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                        wechat.setPlatformActionListener(ShareYaoqingActivity.this);
                                        sp1.setImageUrl(imgPath);
                                        wechat.share(sp1);
                                        break;
                                    case R.id.pengyouquan_tv:// 朋友圈
                                        // Moments uses the same parameters as WeChat, only a
                                        // different platform.
                                        Platform.ShareParams sp2 = new Platform.ShareParams();
                                        sp2.setShareType(Platform.SHARE_IMAGE);// 设置分享类型为图片
                                        sp2.setImagePath(Environment.getExternalStorageDirectory()
                                                .getAbsolutePath() + "/akwy/akwy.png");
                                        sp2.setImageUrl(imgPath);

                                        Platform wechatMoments = ShareSDK
                                                .getPlatform(WechatMoments.NAME);
                                        wechatMoments
                                                .setPlatformActionListener(ShareYaoqingActivity.this);
                                        wechatMoments.share(sp2);
                                        break;
                                    case R.id.qq_tv:// QQ
                                        // The QQ and QZone parameters set no share type, unlike
                                        // the two WeChat cases, and leave the choice to ShareSDK's
                                        // defaults.
                                        Platform.ShareParams sp3 = new Platform.ShareParams();
                                        sp3.setImagePath(Environment.getExternalStorageDirectory()
                                                .getAbsolutePath() + "/akwy/akwy.png");
                                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                                        qq.setPlatformActionListener(ShareYaoqingActivity.this);
                                        sp3.setImageUrl(imgPath);
                                        qq.share(sp3);
                                        break;
                                    case R.id.kongjian_tv:// QQ空间
                                        Platform.ShareParams sp4 = new Platform.ShareParams();
                                        sp4.setImagePath(Environment.getExternalStorageDirectory()
                                                .getAbsolutePath() + "/akwy/akwy.png");
                                        Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
                                        qqzone.setPlatformActionListener(ShareYaoqingActivity.this);
                                        sp4.setImageUrl(imgPath);
                                        qqzone.share(sp4);
                                        break;
                                    // Any other view in the popup, such as a cancel button, closes
                                    // it and shares nothing.
                                    default:
                                        fenXiangPopupWindow.dismiss();
                                        break;
                                }

                            }
                        });
                // 显示窗口
                fenXiangPopupWindow.showAtLocation(
                        (View) context.findViewById(R.id.bt_share_im), Gravity.BOTTOM
                                | Gravity.CENTER_HORIZONTAL, 0, 0);

                // The window is dimmed to half while the popup shows, and the dismiss listener
                // below puts it back to fully opaque.
                backgroundAlpha(0.5f);
                // 窗口关闭事件
                fenXiangPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Only the preview changes here; the same drawable object is shown in both views.
     */
    private void transIma(ImageView iv) {
        iv_big_view.setImageDrawable(iv.getDrawable());
    }

    /**
     * 设置屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing lp.alpha fades the whole activity window. 1 is opaque and 0.5 is the dimmed
        // state used behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Composes the poster and writes it to one fixed file, so each save replaces the previous one.
     * Nothing is written when external storage is not mounted. Returns true only when the file was written.
     */
    private boolean saveCurrentImage() {// 保存图片
        // Composes from whatever background is selected at this moment.
        Bitmap temBitmap = saveQRCodeImage(bg);
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyymmddhhmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = df.format(curDate);
        // When external storage is not mounted, `file` is left as it was and false is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/akwy", "akwy.png");
            // The /akwy folder is made first. A createNewFile failure is only logged, and the
            // stream opened below then decides the result.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Try-with-resources closes the stream. True is returned only after compress and flush
            // finish, and PNG is lossless, so the quality value has no effect.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                temBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Draws the background at full size, puts the QR code 2dp in from the right and bottom edges,
     * then halves both sides. Example: with a 1080×1920 background and a 400×400 code, and 2dp
     * taken as d pixels, the code's top-left is at (680−d, 1520−d), and the result is 540×960.
     */
    private Bitmap saveQRCodeImage(Bitmap background) {// 合成图片

        // A null background gives a null result rather than a poster.
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = bitmap.getWidth();
        int fgheight = bitmap.getHeight();

        // RGB_565 stores no alpha and uses 2 bytes per pixel. 1080×1920 is 4,147,200 bytes, which
        // the log below prints as 3M because of integer division.
        Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(newbmp);
        //在 0，0坐标开始画入背景图，原始尺寸
        cv.drawBitmap(background, 0, 0, null);

        //在右下角画入二维码
        Paint paint = new Paint();
        cv.drawBitmap(bitmap, bgWidth - fgWidth - DensityUtil.dp2px(context, 2), bgHeight - fgheight - DensityUtil.dp2px(context, 2), paint);

        paint.setXfermode(null);
        Log.i("TAG", (newbmp.getByteCount() / 1024 / 1024) + "M " + newbmp.getConfig());
        //设置缩小比例

        Matrix matrix = new Matrix();
        // Scaling by 0.5 with filtering on (the last createBitmap argument) quarters the pixel
        // count of the saved file.
        matrix.setScale(0.5f, 0.5f);
        //返回缩小后的图片
        return Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(), newbmp.getHeight(), matrix, true);
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Returns null for null or empty content and for an encoding error. Otherwise it draws the
     * matrix black on white and crops the quiet zone down to about 8dp.
     */
    public Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            Map<EncodeHintType, Object> hst = new HashMap<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // UTF-8 lets non-ASCII content encode, and level H is the highest error correction.
            // QRCodeWriter fits the modules into the requested size with a white margin around
            // them.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            // 二维矩阵转为一维像素数组
            int[] pixels = new int[widthPix * heightPix];

            // A row-major scan finds its first black pixel at the top-left corner of the top-left
            // finder pattern, so startX and startY give the left and top margins.
            boolean isFirstBlackPoint = false;
            int startX = 0;
            int startY = 0;

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        if (isFirstBlackPoint == false) {
                            isFirstBlackPoint = true;
                            startX = x;
                            startY = y;

                            Log.d("createQRCode", "x y = " + x + " " + y);
                        }

                        // The index is y*width+x, so with a width of 420, pixel (5,2) goes to
                        // index 845.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }


            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            // 裁掉多余的白边，只保留8dp的边距
            if (startX > DensityUtil.dp2px(context, 8)) {
                x1 = startX - DensityUtil.dp2px(context, 8);
                int y1 = startY - DensityUtil.dp2px(context, 8);
                if (x1 >= 0 && y1 >= 0) {
                    int w1 = widthPix - x1 * 2;
                    int h1 = heightPix - y1 * 2;
                    return Bitmap.createBitmap(bitmap, x1, y1, w1, h1);
                }
            }


            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Holds the left crop offset from the last createQRCode call that reached the crop.
     */
    int x1;
}
