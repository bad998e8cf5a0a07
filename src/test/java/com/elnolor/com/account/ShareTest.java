/*
 * Tests that the share screens draw a QR code holding the register link with the stored phone,
 * save it to external storage, and show a failure toast when the image cannot be written. qrText
 * turns a Bitmap back into text with ZXing, so the assertions check what a scanner reads, not just
 * that an image exists. Native graphics mode makes the pixel data real. The @Before step mounts
 * external storage for each test, and the failure test then unmounts it or blocks the target paths
 * itself.
 */
package com.elnolor.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alrelor.com.R;
import com.elnolor.com.activity.MyShareActivity;
import com.elnolor.com.activity.ShareYaoqingActivity_;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Sharing: the QR code of the register link (MyShareActivity, ShareYaoqingActivity_), saving, sharing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ShareTest extends AccountTestBase {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static String qrText(Bitmap b) throws Exception {
        // Copies every pixel row by row, with the stride equal to the width, into the single int
        // array RGBLuminanceSource expects; a 300x300 bitmap gives 90000 ints.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bin = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        // TRY_HARDER makes ZXing spend more effort finding the code; decode throws when no code is
        // found, which fails the test.
        return new QRCodeReader().decode(bin, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    @Test
    public void qrCodesCarryTheRegisterLinkWithThePhoneAndAreSavedAndShared() throws Exception {
        MyShareActivity share = open(MyShareActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        // Decoding the displayed bitmap checks the actual link text, including the phone and
        // product parameters.
        assertEquals("http://register.example:6442/posp-proxy/toAPPRegister.app?phone=13800000000&product=AKWY", qrText(shown));
        click(share, R.id.tv_right);
        waitForToast("保存图片成功");
        // MyShareActivity writes into the "zy" folder under the external storage root; exactly one
        // file there means one save, and a non-zero length means it has content.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "zy").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        ShareYaoqingActivity_ poster = open(ShareYaoqingActivity_.class);
        assertEquals("分享", text(poster, R.id.tv_title_des));
        // Picks the background iv_small_03 before saving; the corner pixel check below verifies
        // that choice.
        click(poster, R.id.iv_small_03);
        click(poster, R.id.bt_save_im);
        waitForToast("保存图片成功");
        File file = new File(Environment.getExternalStorageDirectory(), "akwy/akwy.png");
        byte[] png = Files.readAllBytes(file.toPath());
        // Reads the written PNG back from disk rather than from the view, so the file itself is
        // checked.
        Bitmap posterPng = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals("http://share.example:6442/posp-proxy/toAPPRegister.app?product=AKWY&phone=13800000000", qrText(posterPng));
        int corner = posterPng.getPixel(0, 0); // big_03 is 0x78cc47, saved in RGB_565
        // A sum of channel differences under 16 allows for the precision RGB_565 loses (5 or 6
        // bits per channel), where each channel may come back a few units off.
        assertTrue(Math.abs(Color.red(corner) - 0x78) + Math.abs(Color.green(corner) - 0xcc) + Math.abs(Color.blue(corner) - 0x47) < 16);

        // Deleting the file first means the existence check after sharing proves the share path
        // wrote it again.
        assertTrue(file.delete());
        click(poster, R.id.bt_share_im);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing the wexin_tv target in the popup is what triggers the write.
        click(popup.getContentView(), R.id.wexin_tv);
        assertTrue(file.exists());
    }

    @Test
    public void aSaveOrShareThatCannotWriteTheImageSaysSo() throws Exception {
        // With storage unmounted, both save buttons must show the failure toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MyShareActivity share = open(MyShareActivity.class);
        click(share, R.id.tv_right);
        waitForToast("保存图片失败");
        ShareYaoqingActivity_ poster = open(ShareYaoqingActivity_.class);
        click(poster, R.id.bt_save_im);
        waitForToast("保存图片失败");

        // Storage is mounted again, but the paths are blocked: a plain file named "zy" stops the
        // folder from being made, and a directory at akwy/akwy.png stops the image file from being
        // written, so the write itself fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "zy").createNewFile()); // a file where the folder goes
        assertTrue(new File(root, "akwy/akwy.png").mkdirs()); // a folder where the image goes
        click(share, R.id.tv_right);
        waitForToast("保存图片失败");
        click(poster, R.id.bt_save_im);
        waitForToast("保存图片失败");
        click(poster, R.id.bt_share_im);
        // The share path must report the failed write too, not only the save buttons.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.wexin_tv);
        waitForToast("保存图片失败");
    }
}
