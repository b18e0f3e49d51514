/*
 * Splash screen: onCreate shows a previously cached start image if there is one, asks the server
 * for the current image URL, and schedules a message that after 3500 ms opens the main or login
 * screen. The "start_img" preferences key "filePath" holds the URL of the last successfully saved
 * image. The cached file name is that URL with every non-word character removed, so the save and
 * load paths must derive it the same way. A new image is fetched only over Wi-Fi and only when the
 * server URL differs from the stored one, and it is displayed on the next launch.
 */
package com.quaveza.qitaicloud.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetStartImgInterface;
import com.quaveza.qitaicloud.user.LoginActivity;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StartPageActivity extends Activity {
	private static final int FINISH_START_PAGE = 0;
	private ImageView startPageImageView;
	private GetStartImgInterface getStartImgInterface = new GetStartImgInterface();
	private Bitmap startPageBitmap;

	/**
	 * Sends a logged-in user to the main screen and others to login, then finishes so the splash
	 * is not left in the back stack.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FINISH_START_PAGE) {
				if (MemberBean.isLogin(StartPageActivity.this)) {
					Intent intent = new Intent(StartPageActivity.this,
							MainFragmentActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					Intent intent = new Intent(StartPageActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}

				finish();

			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed, so back cannot leave the splash; the delayed handler message is
		// the only way out.
		return true;
	}

	/**
	 * Returns an cache directory on external storage associated with the
	 * application.
	 */
	public static File getExternalCacheDir(Context context) {
		// Builds <external storage>/Android/data/<package>/cache by hand and returns null if it
		// cannot be created. The marker file is made only when the directory is first created, and
		// a failure there is only logged.
		File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(
				new File(dataDir, context.getPackageName()), "cache");

		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				Log.w("zzz", "Unable to create external cache directory");
				return null;
			}
			try {
				new File(appCacheDir, ".qitaicloud").createNewFile();
			} catch (IOException e) {
				Log.i("zzz",
						"Can't create \".qitaicloud\" file in application external cache directory");
			}
		}
		return appCacheDir;
	}

	private boolean isWifi() {
		ConnectivityManager connectMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// A null active network, meaning no connection, counts as not Wi-Fi.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 下载启动页
	 */
	private synchronized void downloadStartImage(final Context context,
			final String imgUrls) {
		final SharedPreferences startImg = getSharedPreferences("start_img",
				Activity.MODE_PRIVATE);
		// Off Wi-Fi nothing happens and filePath is left unchanged, so the same comparison repeats
		// on the next launch.
		if (isWifi()) {
			new Thread() {
				@Override
				public void run() {
					Log.e("zzz", "down load startpage img");
					Bitmap bitmap = null;
					try {
						URL url = new URL(imgUrls);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setReadTimeout(30000);
						InputStream inputStream = conn.getInputStream();

						// Any URL or IO failure is swallowed and leaves bitmap null, so nothing is
						// written and the stored URL stays as it was.
						bitmap = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
						conn.disconnect();
					} catch (MalformedURLException urlEx) {
					} catch (IOException ioEx) {
					}

					if (bitmap != null) {
						Log.e("zzz", "store startpage img");
						File file = getExternalCacheDir(StartPageActivity.this);
						try {
							String fileName = imgUrls.replaceAll("[^\\w]", "");
							FileOutputStream out = new FileOutputStream(
									new File(file, fileName));
							try {
								// PNG is lossless, so Android ignores the quality value 80.
								bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
								out.flush();
							} finally {
								out.close();
							}
							// The URL is stored only after the file was written and closed, so
							// filePath never names an image that failed to save.
							SharedPreferences.Editor editor = startImg.edit();
							editor.putString("filePath", imgUrls);
							editor.commit();
							Log.e("zzz", "downlaod startpage img success");
						} catch (FileNotFoundException fileEx) {
							fileEx.printStackTrace();
							Log.e("zzz", "downlaod startpage img error");
						} catch (Exception ex) {
							Log.e("zzz", "downlaod startpage img error");
							ex.printStackTrace();
						}
					}
				}
			}.start();

		}
	}

	private void checkStartImgVersion() {
		String url = "/member/imgCheck";

		BaseInterface.ICallBack callBack = new BaseInterface.ICallBack() {

			@Override
			public void onStart(Context context) {

			}

			@Override
			public void onSuccess(final Context context, int recode,
					String msg, Object bean) {
				String imgPath = (String) bean;
				Log.e("zzz", "img = " + imgPath);
				// Null or empty URLs are ignored; a download starts only when no URL is stored yet
				// or the stored one differs.
				if (imgPath != null && !"".equals(imgPath)) {
					SharedPreferences startImg = getSharedPreferences(
							"start_img", Activity.MODE_PRIVATE);
					String lastVersion = startImg
							.getString("filePath", null);
					Log.e("zzz", "last img = " + lastVersion);
					if (lastVersion == null || !lastVersion.equals(imgPath)) {

						downloadStartImage(context, imgPath);

					}
				}

			}

			@Override
			public void onFail(Context context, String reason) {

			}
		};

		getStartImgInterface.sendGetRequest(this,
				Constant.BASE_URL + url, callBack);

	}

	private void setStartPageImageBitmap() {
		SharedPreferences startImg = getSharedPreferences("start_img",
				Activity.MODE_PRIVATE);
		String imgUrls = startImg.getString("filePath", null);
		// With no stored URL or no file on disk, the layout's own image stays in place.
		if (imgUrls != null && !"".equals(imgUrls)) {
			String fileName = imgUrls.replaceAll("[^\\w]", "");

			File file = new File(getExternalCacheDir(this), fileName);

			if (file.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (fis != null) {
					BitmapFactory.Options bfOptions = new BitmapFactory.Options();
					bfOptions.inDither = false;
					bfOptions.inPurgeable = true;
					try {
						// Decoded through the file descriptor with purgeable set, letting the
						// system reclaim the pixel memory; the stream is closed whether or not
						// decoding succeeded.
						startPageBitmap = BitmapFactory.decodeFileDescriptor(
								fis.getFD(), null, bfOptions);
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (startPageBitmap != null) {
						startPageImageView.setImageBitmap(startPageBitmap);

						// Fades the cached image in from transparent to opaque over 500 ms.
						AlphaAnimation alpha = new AlphaAnimation(0, 1);
						alpha.setDuration(500);
						startPageImageView.setAnimation(alpha);
					}
				}
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page_activity);
		initImageLoaderConfig();
		startPageImageView = (ImageView) findViewById(R.id.start_page_imgv);

		setStartPageImageBitmap();

		// 检查是否需要更新启动页图片
		checkStartImgVersion();

		// The delay is fixed, so the image check and any download do not hold up navigation.
		mHandler.sendEmptyMessageDelayed(FINISH_START_PAGE, 3500);
	}

	private void initImageLoaderConfig() {
		// Global ImageLoader setup: 5 worker threads below normal priority, a FIFO memory cache
		// capped at 2764800, newest tasks first, and a 5000 ms connect and 30000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new FIFOLimitedMemoryCache(2764800))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 5000,
								30000)).build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending message stops navigation if the splash is destroyed before 3500 ms.
		// The bitmap is then recycled, so it must not be used after this point.
		mHandler.removeMessages(FINISH_START_PAGE);
		if (startPageBitmap != null) {
			startPageBitmap.recycle();
			Log.e("zzz", "start page bitmap destory");
		}
	}
}
