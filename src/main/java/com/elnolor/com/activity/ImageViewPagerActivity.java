/*
 * Shows a fixed set of remote images in a ViewPager and saves the page currently shown to external
 * storage. onCreate reads the int extra "type" (1, 2 or 3), fills previewUrls and saveUrls from
 * the hard-coded fields, inflates one page per preview and attaches MyPagerAdapter. onPageSelected
 * keeps the title counter in step with the page. Tapping the right-hand title text shows the
 * loading dialog and starts a thread that downloads the matching saveUrls entry with
 * getImageBitmap and writes it with saveImage. Each caught outcome reaches the main thread through
 * handler, which dismisses the dialog and shows a toast.
 */
package com.elnolor.com.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelor.com.R;
import com.bumptech.glide.Glide;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.ResizableImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private List<View> views;
	ViewPager view_pager;
	/**
	 * Set once from the intent; any value other than 1, 2 or 3 leaves both URL lists empty, so the
	 * pager has no pages and the title text is left as the layout has it.
	 */
	int type;
	TextView tv_right;
	TextView tv_title_des;
	/**
	 * previewUrls holds the images shown in the pager and saveUrls the ones downloaded on save. The
	 * same index means the same page in both, so the two lists must keep the same length and order.
	 */
	List<String> previewUrls;
	List<String> saveUrls;
	/**
	 * Created with no looper argument while onCreate runs on the main thread, so runnables posted
	 * from the save thread run on the main thread.
	 */
	Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager_image);
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存图片");
		tv_right.setOnClickListener(this);
		tv_title_des = (TextView) findViewById(R.id.tv_title_des);
		// Defaults to 0 when the extra is absent, which falls through every branch below.
		type = getIntent().getIntExtra("type", 0);
		previewUrls=new ArrayList<String>();
		saveUrls=new ArrayList<String>();
		if (type == 1) {
			previewUrls.add(url1);
			previewUrls.add(url2);
			saveUrls.add(tUrl1);
			saveUrls.add(tUrl2);
			// The title starts at page 1 of the list size, "(1/2)" here; onPageSelected rewrites
			// it with the same prefix as the page changes.
			tv_title_des.setText("LOGO下载(1/" +previewUrls.size()+ ")");
		} else if (type == 2) {
			previewUrls.add(url3);
			previewUrls.add(url4);
			saveUrls.add(tUrl3);
			saveUrls.add(tUrl4);
			tv_title_des.setText("三折页下载(1/" +previewUrls.size()+ ")");
		} else if (type == 3) {
			previewUrls.add(url5);
			previewUrls.add(url6);
			previewUrls.add(url7);
			previewUrls.add(url8);
			previewUrls.add(url9);
			previewUrls.add(url10);
			previewUrls.add(url11);

			saveUrls.add(tUrl5);
			saveUrls.add(tUrl6);
			saveUrls.add(tUrl7);
			saveUrls.add(tUrl8);
			saveUrls.add(tUrl9);
			saveUrls.add(tUrl10);
			saveUrls.add(tUrl11);
			tv_title_des.setText("易拉宝下载(1/" +previewUrls.size()+ ")");
		}

		// One page view per previewUrls entry. getCount returns views.size(), so views, previewUrls
		// and saveUrls all share indexes.
		views = new ArrayList<View>();
		for (int i = 0; i < previewUrls.size(); i++) {
			// Inflated with a null parent because instantiateItem adds each view to the pager
			// itself.
			View view = LayoutInflater.from(context).inflate(R.layout.fragment_image, null);
			views.add(view);
		}
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		view_pager.setAdapter(new MyPagerAdapter());
		view_pager.addOnPageChangeListener(this);
	}
	/**
	 * Each type fills both lists from these fields in the same numeric order, so urlN and tUrlN
	 * sit at the same index; some pairs are identical and others differ.
	 */
	String url1="http://media.example/images/zhil/LOGO1.png";
	String url2="http://media.example/images/zhil/LOGO2.png";
	String url3="http://media.example/images/zhil/sanys.jpg";
	String url4="http://media.example/images/zhil/sanys2.jpg";
	String url5="http://media.example/images/zhil/ylb2/ylb1.jpg";
	String url6="http://media.example/images/zhil/ylb2/ylb2.jpg";
	String url7="http://media.example/images/zhil/ylb2/ylb3.jpg";
	String url8="http://media.example/images/zhil/ylb2/ylb4.jpg";
	String url9="http://media.example/images/zhil/ylb2/ylb5.jpg";
	String url10="http://media.example/images/zhil/ylb2/ylb6.jpg";
	String url11="http://media.example/images/zhil/ylb2/ylb7.jpg";

	String tUrl1="http://media.example/images/zhil/LOGO1.png";
	String tUrl2="http://media.example/images/zhil/LOGO2.png";
	String tUrl3="http://media.example/images/zhil/sanys3.jpg";
	String tUrl4="http://media.example/images/zhil/sanys4.jpg";
	String tUrl5="http://media.example/images/zhil/ylb/ylb1.jpg";
	String tUrl6="http://media.example/images/zhil/ylb/ylb2.jpg";
	String tUrl7="http://media.example/images/zhil/ylb/ylb3.jpg";
	String tUrl8="http://media.example/images/zhil/ylb/ylb4.jpg";
	String tUrl9="http://media.example/images/zhil/ylb/ylb5.jpg";
	String tUrl10="http://media.example/images/zhil/ylb/ylb6.jpg";
	String tUrl11="http://media.example/images/zhil/ylb/ylb7.jpg";

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (type == 1) {
			tv_title_des.setText("LOGO下载(" + (position + 1) + "/" + previewUrls.size() + ")");
		} else if (type == 2) {
			tv_title_des.setText("三折页下载(" + (position + 1) + "/" + previewUrls.size() + ")");
		} else if (type == 3) {
			tv_title_des.setText("易拉宝下载(" + (position+ 1) + "/" + previewUrls.size() + ")");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows views, which onCreate sized to previewUrls.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page is identified by its view, because instantiateItem returns the view itself as
			// the key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With getCount equal to views.size(), position % views.size() equals position. The
			// view is detached from any earlier parent before it is added, because a view can have
			// only one parent at a time.
			View view = views.get(position % views.size());
			ResizableImageView image = (ResizableImageView) view.findViewById(R.id.image);
			// Glide loads the preview asynchronously each time the page is instantiated.
			Glide.with(context).load(previewUrls.get(position % views.size())).into(image);
			if (view.getParent() != null) {
				ViewPager parent = (ViewPager) view.getParent();
				parent.removeView(view);
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page from the pager but keeps it in views, so instantiateItem can reuse
			// the same view later.
			container.removeView(views.get(position));
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			ViewUtils.overridePendingTransitionBack(context);
			break;
		case R.id.tv_right:
			// Shown here on the main thread; it is dismissed only by the posted success runnable
			// or saveFailed.
			loadingDialogCanCancel.show();
			new Thread(new  Runnable() {
				@Override
				public void run() {
					// The current page index picks the save URL, which relies on saveUrls having
					// the same order as the pages.
					int currentItem = view_pager.getCurrentItem();
					String url = saveUrls.get(currentItem);
					Bitmap bm=getImageBitmap(url);
					// getImageBitmap returns null on a bad URL, an I/O error or data BitmapFactory
					// cannot decode; in that case the failure toast is posted and nothing is
					// written.
					if (bm == null) {
						handler.post(saveFailed);
						return;
					}
					saveImage(bm);
			}}).start();
			break;
		}
	}


	/**
	 * Runs on the save thread. It writes bm to a new file and posts either the success runnable or
	 * saveFailed, so each caught outcome dismisses the dialog.
	 */
	private void saveImage(Bitmap bm) {
		File file;//保存图片到该文件目录下
		// Files go under the external storage root, then the package name, then Image/. The mkdirs
		// result is only logged, so a failed create surfaces later as FileNotFoundException, which
		// posts saveFailed.
		String path = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName()+ "/Image/";
		File tempDir = new File(path);
		if (!tempDir.exists()) {
			boolean isSuccess = tempDir.mkdirs();
			LogUtil.d("Certificaion", "isSuccess=" + isSuccess);
		}
		//设置文件名称
		String name = "IMG_" + System.currentTimeMillis() ;
		// The file name comes from the current time in milliseconds, giving IMG_<millis>.jpg.
		file = new File(path +name+ ".jpg");
		// A createNewFile failure is only printed; the FileOutputStream below still either opens
		// the file or throws.
		if (!file.exists()) {
			try {
				file.createNewFile();
				} catch (IOException e) {
				e.printStackTrace();
				}
			}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			//将流刷出
			fos.flush();
			//关闭流
			fos.close();
			// The dialog and toast touch views, so they are posted to the main thread; a failure
			// posts saveFailed.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					loadingDialogCanCancel.dismiss();
					ViewUtils.makeToast(context, "保存成功", 1500);
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.post(saveFailed);
		} catch (IOException e) {
			e.printStackTrace();
			handler.post(saveFailed);
		}
	}

	/** 图片取不到或写不出：关闭加载框并提示 */
	private final Runnable saveFailed = new Runnable() {

		@Override
		public void run() {
			loadingDialogCanCancel.dismiss();
			ViewUtils.makeToast(context, "保存失败", 1500);
		}
	};
	/*
	* 将从网络获取图片
	*/
	public Bitmap getImageBitmap(String srcUrl) {
		// Opens an HttpURLConnection and decodes the whole response body with BitmapFactory. A
		// MalformedURLException or IOException is printed and leaves the result null. The call
		// blocks, which is why onClick runs it on its own thread.
		URL url;
		Bitmap bitmap = null;
		try {
			url = new URL(srcUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
