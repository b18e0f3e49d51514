/*
 * Downloads one file, named by the "url" extra of the start intent, to the root of external
 * storage, and shows its progress in a notification. When the download completes, tapping the
 * notification opens the saved file as an Android package. onStartCommand starts a plain thread
 * running DownLoadThread, which streams the HTTP body to disk and posts progress or error messages
 * to MonitorStatusHandler. That handler runs on the HandlerThread looper created in onCreate.
 * maxSize, downLoadUrl and the notification objects are outer fields shared by both threads, and
 * only isDownloading is guarded by synchronized accessors.
 */
package com.quaveza.qitaicloud.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载文件的后台服务
 */
public class DownLoadFileService extends Service {
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Set by the download thread from the response content length and read by the handler to
     * compute percentages and detect completion.
     */
    private int maxSize;
    private String downLoadUrl;

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews notificationProgress;
    /**
     * Lets onStartCommand refuse a second download while one is running. quitService resets it.
     */
    private boolean isDownloading = false;

    private synchronized void setBusy(){
        isDownloading = true;
    }

    private synchronized void setNotBusy(){
        isDownloading = false;
    }

    private synchronized boolean getServiceDownLoadStatus(){
        return this.isDownloading;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// A dedicated looper thread, so progress updates and toasts are handled off the main
		// thread and also off the download thread, which has no looper.
		handlerThread = new HandlerThread("download-thread");
		handlerThread.start();
		handler = new MonitorStatusHandler(handlerThread.getLooper());
	}

	/**
	 * 根据URL得到文件名字，截取最后一个“/”之后的部分
	 */
	private String getFileName(String url) {
		// For example, "dir/app.apk" gives "app.apk". A URL with no "/" gives null, and a URL
		// ending in "/" gives an empty name.
		String filename = null;
		try {
			if (url != null) {
				int pos = url.lastIndexOf("/");
				if (pos >= 0) {
					filename = url.substring(pos + 1, url.length());
				}
			}
		} catch (Exception ex) {
		}
		return filename;
	}

    public void quitService(){
        // The flag is cleared before stopSelf, so a start that arrives while the service is
        // stopping is not rejected as busy.
        setNotBusy();
        DownLoadFileService.this.stopSelf();
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the looper. Any messages still queued for MonitorStatusHandler are not handled
		// after this point.
		handlerThread.quit();
        Log.e("tag","download service destroy");
	}

	/**
	 * 服务创建完，每次服务start都会经过此方法，此方法运行在主线程中
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        int retFlag ;
        if(getServiceDownLoadStatus()){
            Toast.makeText(this, "下载已经启动", Toast.LENGTH_SHORT).show();
            // Returns the default start mode from Service. A sticky restart can then deliver a
            // null intent, which the next branch handles.
            retFlag =  super.onStartCommand(intent, flags, startId);
        }
        else if(intent == null){
            // 进程被杀后系统重启服务时intent为空，没有要下载的地址
            quitService();
            retFlag = START_NOT_STICKY;
        }
        else{
		    downLoadUrl = intent.getStringExtra("url");
		    Thread downloadThread = new Thread(new DownLoadThread(downLoadUrl));
		    downloadThread.start();
            // The flag is set on the main thread right after the thread starts, so any later start
            // command sees the service as busy.
            setBusy();
            retFlag =  super.onStartCommand(intent, flags, startId);
        }
        return retFlag;
	}

	/**
	 * 此内部类主要负责存储卡文件读写以及进度显示（在子线程中执行）
	 */
	class DownLoadThread implements Runnable {
		private String downLoadUrl;

		public DownLoadThread(String url) {
			downLoadUrl = url;
		}
		
		private void startDownload(String downLoadUrl,boolean tempflag){
            // Notification id 0 is used for every notify call, so each later update replaces this
            // same notification instead of adding a new one.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationProgress= new RemoteViews(getPackageName(), R.layout.download_notification_layout);
            int icon = R.drawable.ic_launcher;
            CharSequence tickerText = "开始下载";
            long when = System.currentTimeMillis();
            notification = new Notification(icon, tickerText, when);
            notification.contentView = notificationProgress;
            //注意一定要加这一句。否则不显示Notification
            notificationManager.notify(0, notification);
           
        			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {            	
        				httpClientDownload(downLoadUrl, Environment
        						.getExternalStorageDirectory());
        			} else {
        				// The toast and quitService are posted to the handler thread because this
        				// plain download thread has no looper to show a toast on.
        				handler.post(new Runnable() {
        					public void run() {
        						Toast.makeText(DownLoadFileService.this, R.string.sdcarderror, Toast.LENGTH_LONG).show();
        						quitService();
        					}
        				});
        			}
           }

		/**
		 * 采用httpclient方式文件下载
		 */
		private void httpClientDownload(String path, File savedir) {

			try {
                Log.e("httpClientDownload","start");
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(path);
				HttpResponse response = httpclient.execute(getRequest);
				// An unknown length comes back as -1, which is caught by the check below. The cast
				// to int truncates lengths above Integer.MAX_VALUE.
				maxSize = (int) response.getEntity().getContentLength();
				Log.e("zzz","max size" + maxSize );
                notificationProgress.setProgressBar(R.id.downloadbar, maxSize - 1,0, false);
                notificationManager.notify(0,notification);
				if (maxSize <= 0){//说明服务器端都没有给出文件内容相关信息
                    handler.sendEmptyMessage(MonitorStatusHandler.STATE_ERROR);
                }
				else {
					InputStream is = response.getEntity().getContent();
					FileOutputStream fos = null;
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(), getFileName(path));// 在指定目录下，创建文件
						fos = new FileOutputStream(file);
						byte[] buff = new byte[1024];
						int totalSize = 0; // 当前下载量(byte)
						int downloadMB = 0;
						int increaseMB = 0;
                        boolean firstDownloadFlag = true;
                        Log.e("while-before" , "before");
						for (;;) {
							int ch = is.read(buff);
							if(ch == -1) {
								Log.e("while-over","while over");
								break;
							}
							fos.write(buff, 0, ch);
							totalSize += ch;
							// Example: after 1,048,576 bytes, downloadMB is 1,048,576 / 1024 / 512
							// = 2.
							downloadMB = totalSize / 1024 / 512;// 除512表示每下载512K就刷新一次notification
							// Progress is reported on the first chunk, at each new 512 KB step,
							// and when the byte count exactly equals maxSize. The handler detects
							// completion only through that last case.
							if( firstDownloadFlag || downloadMB > increaseMB || totalSize == maxSize) {
                                firstDownloadFlag = false;
								// Each report pauses the download for 200 ms. A 10 MB file gives
								// about 21 reports, adding roughly 4 seconds.
								Thread.sleep(200);
                                Log.e("progress" ,"total " + maxSize + " download " + totalSize);
								increaseMB = downloadMB;
								Message msg = Message.obtain();
								msg.what = MonitorStatusHandler.STATE_OK;
								msg.getData().putInt("size", totalSize);
								handler.sendMessage(msg);
							}
						}
						is.close();
					}
					fos.flush();
					if (fos != null){
						fos.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
                Log.e("TAG",e.toString());
                // Any exception, including network, file or interrupt failures, is turned into an
                // error message, so the handler marks the notification failed and stops the
                // service.
                handler.obtainMessage(MonitorStatusHandler.STATE_ERROR).sendToTarget();
			}
		}



		@Override
		public void run() {
			startDownload(downLoadUrl, true);
		}

	};
   
	public class MonitorStatusHandler extends Handler {
		private static final int STATE_OK = 1; 		// 正常
		private static final int STATE_ERROR = -1; 	// 下载出错
        /**
         * One Intent is reused for every broadcast. Its action and extras are overwritten on each
         * progress message.
         */
        private Intent intent = new Intent();

		public MonitorStatusHandler(Looper looper) {
			super(looper);
		}

		// 该方法在下载状态线程中执行，负责广播进度并更新通知
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case STATE_OK:
				intent.setAction("com.temobi.zhcs.down.update.notify");
				int currentProgress = msg.getData().getInt("size");
				intent.putExtra("max",maxSize);
				intent.putExtra("current",currentProgress);
				sendBroadcast(intent);
				
				notificationProgress.setProgressBar(R.id.downloadbar, maxSize, currentProgress,    false);
				
				// Example: 524,288 of 2,097,152 bytes gives 0.25, which is shown as "25%".
				final Float num = (float) currentProgress/maxSize;
				final int result = (int) (num*100);
				notificationProgress.setTextViewText(R.id.resultView, result+"%");
				notificationManager.notify(0, notification);
				if (currentProgress == maxSize) {
					Toast.makeText(DownLoadFileService.this,
							R.string.success, Toast.LENGTH_LONG).show();
					
					notificationProgress.setTextViewText(R.id.resultView, "下载完成");
					if(downLoadUrl !=null && !"".equals(downLoadUrl)){
						Log.e("TAG","add pending intent !");
						// The file path is rebuilt from the outer downLoadUrl in the same way the
						// download thread built it, so it points to the file that was just
						// written.
						String filepath=getFileName(downLoadUrl);
						File file = new File(Environment.getExternalStorageDirectory(), filepath);
					    String savedPath = file.getAbsolutePath();
					    Intent i = new Intent( Intent.ACTION_VIEW);
			            i.setDataAndType(Uri.fromFile(new File(savedPath)),
                        "application/vnd.android.package-archive");
			            PendingIntent contentIntent =
			            PendingIntent.getActivity(DownLoadFileService.this, 0, i, 0);             
			            //点击通知后安装下载的文件
			            notification.contentIntent = contentIntent;
			            notificationManager.notify(0, notification);
					}
					
					quitService();
				} else if (currentProgress < 0) {
                    // A negative size also stops the service, without any completion handling.
                    quitService();
                }
				break;
			case STATE_ERROR:
				Toast.makeText(DownLoadFileService.this,
						R.string.error, Toast.LENGTH_LONG).show();
				
                notificationProgress.setTextViewText(R.id.resultView, "下载失败");
                notificationManager.notify(0, notification);
                quitService();
				break;
			}
		};
	}
}
