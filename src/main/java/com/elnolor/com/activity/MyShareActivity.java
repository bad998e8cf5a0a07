/*
 * Builds a share poster and lets the user save it. A registration link carrying the stored phone
 * number and product code is encoded as a 250x250 QR bitmap. That bitmap and two centred text
 * lines are drawn over a background drawable, and the result is shown in an ImageView. The title
 * bar's right-hand action saves a snapshot of the whole window as a timestamped PNG on external
 * storage, then broadcasts a media scan for it. onCreate must set bitmapQRCode and both titles
 * before saveQRCodeImage runs, because the drawing methods read those fields.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.CommonUtils;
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

import zxing.encoding.EncodingUtils;

public class MyShareActivity extends BaseActivity implements OnClickListener {
    /**
     * Set by saveCurrentImage and read by onClick to build the media-scan URI, so it always points
     * at the most recently saved file.
     */
    private File file;
    Bitmap backgroundBitmap;
    Bitmap bitmapQRCode;
    ImageView scan_iv;
    int xOffset;
    String qrcodeTitle, qrcodeTitle2;
    TextView tv_right;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        setImmerseLayout(findViewById(R.id.setting_common_back));
        findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_des)).setText("我的二维码");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("保存图片");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        phone = StorageCustomerInfo02Util.getInfo("phone", this);
        // The phone and product code go in as query parameters, and the QR size is fixed in pixels
        // whatever the screen density.
        bitmapQRCode = EncodingUtils.createQRCode("http://register.example:6442/posp-proxy/toAPPRegister.app?phone=" + phone + "&product=" + Constant.PRODUCT_SHORT, 250, 250, null);

        qrcodeTitle = "推荐人：" + CommonUtils.translateShortNumber(phone, 3, 4);
        qrcodeTitle2 = "扫描二维码注册下载app";
        scan_iv = (ImageView) findViewById(R.id.qr_code_iv);

        backgroundBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.my_share)).getBitmap();// 取得背景图片
        scan_iv.setImageBitmap(saveQRCodeImage(backgroundBitmap));
    }

    // 保存二维码图片
    private Bitmap saveQRCodeImage(Bitmap src) {
        // Stays null when src is null; otherwise it becomes a copy of the composed poster.
        Bitmap bitmap = null;
        if (src != null) {
            int w = src.getWidth();
            int h = src.getHeight();

            int fgWidth = bitmapQRCode.getWidth();
            // The canvas matches the background's size and has no alpha channel; the background is
            // drawn first at the origin, and everything after is layered on top.
            Bitmap newbmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(newbmp);
            cv.drawBitmap(src, 0, 0, null);

            Paint paint = new Paint();
            // Example: with h=1600, t starts at 1200, and at density 3 dp65 is 195, so the QR top
            // sits at 1005, centred horizontally by (w - fgWidth)/2.
            int t = (h / 4) * 3;
            int dp65 = DensityUtil.dp2px(context, 65);
            t = t - dp65;
            cv.drawBitmap(bitmapQRCode, (w - fgWidth) / 2, t, paint);
            // 推荐人手机号
            int namePhoneWidth = getCharacterWidth(qrcodeTitle, DensityUtil.sp2px(context, 15));
            int dp123 = DensityUtil.dp2px(context, 123);
            // Both text rows are offset from t, so moving the QR moves the text with it; at
            // density 3, 123dp is 369px, which puts this row below the 250px QR.
            int dpHeight = t + dp123;
            // The text box width equals the measured text width, so a left edge of (w - width)/2
            // centres the text on the poster.
            addCustomerNamePhone(cv, (w - namePhoneWidth) / 2, dpHeight);

            // 扫描二维码注册下载app
            int bottomInfoWidth = getCharacterWidth(qrcodeTitle2, DensityUtil.sp2px(context, 11));
            int dp143 = DensityUtil.dp2px(context, 143);
            int dpBottomHeight = t + dp143;
            addBottomInfo(cv, (w - bottomInfoWidth) / 2, dpBottomHeight);

            paint.setXfermode(null);
            int size = newbmp.getByteCount();
            Log.i("TAG", (size / 1024 / 1024) + "M " + newbmp.getConfig());
            Matrix matrix = new Matrix();
            // An identity matrix makes this a same-size copy of newbmp.
            bitmap = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(), newbmp.getHeight(), matrix, true);
        }
        return bitmap;
    }

    // 获取指定String的像素宽度
    public int getCharacterWidth(String text, float fontSize) {
        // Null or empty text measures as 0, so the caller places it at w/2.
        if (text == null || "".equals(text)) {
            return 0;
        }
        int width = 0;
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        // measureText returns a float, and the cast truncates it to whole pixels.
        width = (int) paint.measureText(text);
        return width;
    }

    public void addCustomerNamePhone(Canvas canvas, int _left, int _top) {
        int width = getCharacterWidth(qrcodeTitle, DensityUtil.sp2px(context, 15));
        Rect targetRect = new Rect(_left, _top, _left + width, _top + DensityUtil.dp2px(context, 17));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.sp2px(context, 15));// 设置字体大小
        // A transparent fill leaves the background under the box unchanged.
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(targetRect, paint);

        paint.setColor(Color.BLACK);
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the glyphs vertically in the box. Example: top=1374, bottom=1425,
        // fontMetrics.top=-43, bottom=11 gives (1425+1374-11+43)/2 = 1415.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // With CENTER alignment, the x passed to drawText is the middle of the box, not its left
        // edge.
        paint.setTextAlign(Align.CENTER);
        canvas.drawText(qrcodeTitle, targetRect.centerX(), baseline, paint);
    }

    /**
     * Same steps as addCustomerNamePhone, but with 11sp text in a 15dp-high box.
     */
    public void addBottomInfo(Canvas canvas, int _left, int _top) {
        int width = getCharacterWidth(qrcodeTitle2, DensityUtil.sp2px(context, 11));
        Rect targetRect = new Rect(_left, _top, _left + width, _top + DensityUtil.dp2px(context, 15));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.sp2px(context, 11));// 设置字体大小
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(targetRect, paint);

        paint.setColor(Color.BLACK);
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Align.CENTER);
        canvas.drawText(qrcodeTitle2, targetRect.centerX(), baseline, paint);
    }

    private boolean saveCurrentImage() {
        // 获取screen
        int iWidth = getWindow().getDecorView().getRootView().getWidth();
        int iHeight = getWindow().getDecorView().getRootView().getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight, config);
        // 获得当前activity的decorView
        View view = getWindow().getDecorView().getRootView();
        // The snapshot comes from the decor view's drawing cache, so it holds the whole window,
        // title bar included, not only the poster bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();

        // Names have one-second resolution; a second save within the same second reuses the name,
        // and opening the stream truncates the earlier file.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date());

        // When external storage is not mounted, nothing is written and false is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zy", time + ".png");
            // A failure to create the file is only logged; opening the stream below then decides
            // the outcome.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileOutputStream outStream = new FileOutputStream(file);// 创建图片路径
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                // Reached only after the write, flush and close all finish without throwing.
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // On failure the method toasts and leaves the switch, so the scan broadcast only
                // runs for a saved file.
                if (!saveCurrentImage()) {
                    ViewUtils.makeToast(context, "保存图片失败", 1000);
                    break;
                }
                // The media-scan broadcast asks the system to index the new PNG so it appears
                // alongside other saved images.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                getApplicationContext().sendBroadcast(intent);
                ViewUtils.makeToast(context, "保存图片成功", 1000);

                break;

            default:
                break;
        }
    }

}
