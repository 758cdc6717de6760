/*
 * Sends one POST per call on a new thread and reports back on the main thread through
 * MyHttpListener. onStartSend comes first, then exactly one of responseSuccess or responseFail.
 * Both are posted in order to the same main-thread handler, so their order holds. onProgress is
 * never called from here.
 */
package com.evvirix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvirix.wp.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类注释 (向服务器发送POST请求，结果在主线程交给监听者)
 */
public class MyHttpUtil {
	private Context context;
	private MyHttpListener listener;
	/**
	 * Bound to the main looper, so runnables posted from any thread run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface MyHttpListener {
		public void onStartSend();

		public void onProgress(long total, long current, boolean isUploading);

		public void responseSuccess(String result);

		public void responseFail(String exceptionCode, String errormsg);
	}

	public MyHttpUtil(Context context, MyHttpListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void postHttpRequest(String urlName, RequestParams params) {
		postHttpRequest(urlName, params, true);
	}

	/**
	 * Posts the params' body to server_path + urlName off the main thread. Some callers run on
	 * Timer threads, so the dialog and every callback go through the main thread.
	 */
	public void postHttpRequest(String urlName, final RequestParams params, final boolean showDialog) {
		final String url = context.getString(R.string.server_path) + urlName;
		// A one-slot array lets the first main-thread runnable store the dialog and the final
		// runnable read it back. Both run on the main thread, in the order they were posted.
		final ProgressDiaLogUtil[] dialog = new ProgressDiaLogUtil[1];
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (showDialog) {
					dialog[0] = new ProgressDiaLogUtil(context);
					dialog[0].show();
				}
				listener.onStartSend();
			}
		});
		new Thread() {
			@Override
			public void run() {
				String code;
				String text;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
					OutputStream out = con.getOutputStream();
					if (params.getEntity() != null) {
						params.getEntity().writeTo(out);
					}
					out.close();
					// code holds the status as text. The final branch compares it with "200", so
					// any other status, even 201, counts as a failure.
					code = "" + con.getResponseCode();
					// For a reply other than 200, the listener receives this status message, such
					// as Not Found, rather than the body.
					text = con.getResponseMessage();
					if (con.getResponseCode() == 200) {
						InputStream in = con.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int length;
						while ((length = in.read(buffer)) != -1) {
							body.write(buffer, 0, length);
						}
						in.close();
						// All bytes are collected before decoding, so a multibyte UTF-8 character
						// split across two reads still decodes correctly.
						text = body.toString("UTF-8");
					}
				} catch (Exception e) {
					// The failure code becomes the exception's class name, such as
					// UnknownHostException. The message may be null.
					code = e.getClass().getSimpleName();
					text = e.getMessage();
				}
				final String exceptionCode = code;
				final String result = text;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog[0] != null) {
							dialog[0].cancel();
						}
						if (exceptionCode.equals("200")) {
							listener.responseSuccess(result);
						} else {
							listener.responseFail(exceptionCode, result);
						}
					}
				});
			}
		}.start();
	}
}
