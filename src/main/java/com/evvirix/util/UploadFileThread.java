/*
 * Uploads one local file to the server as a multipart POST on its own thread and reports the
 * outcome to a Handler. A caller gets an instance from getInstance with a server-relative path,
 * the file path and the handler, then starts it, and run performs the upload. Success sends the
 * raw response text, and any exception sends UPLOAD_FAILED.
 */
package com.evvirix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvirix.wp.R;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 类注释 (上传文件的线程)
 */
public class UploadFileThread extends Thread {
	/** The what of the message sent to the handler when the upload fails. */
	public static final int UPLOAD_FAILED = 20151225;
	private static UploadFileThread uploadFile;
	private String fileUrl, fileName = "xiaoma.jpg", urlName;
	private String userName, password, phone, nickName;
	private SharePerenceUtil sharePerenceUtil;
	private Context context;
	private Handler handler;
	private UploadFileThread(Context context, String urlName, String fileUrl,
			Handler handler) {
		this.context = context;
		// urlName is relative: it is appended to the server_path string resource to form the full
		// URL.
		this.urlName = context.getString(R.string.server_path) + urlName;
		this.fileUrl = fileUrl;
		this.handler = handler;
		initParams();
	}

	public static UploadFileThread getInstance(Context context, String urlName,
			String fileUrl, Handler handler) {
		// Each call builds a new thread, and only the latest is kept in the static field; as a
		// Thread, each instance can be started only once.
		uploadFile = new UploadFileThread(context, urlName, fileUrl, handler);
		return uploadFile;

	}

	/**
	 * 从本地读取 信息保存到成员变量中去 （未使用）
	 * 
	 * */
	private void initParams() {
		// 从本地读取 信息保存到成员变量中去
		sharePerenceUtil = new SharePerenceUtil(context);
		userName = sharePerenceUtil.getPerenceString(SharePerenceUtil.USERNAME);
		password = sharePerenceUtil.getPerenceString(SharePerenceUtil.PASSWORD);
		phone = sharePerenceUtil.getPerenceString(SharePerenceUtil.PHONENUMBER);
		nickName = sharePerenceUtil.getPerenceString(SharePerenceUtil.NICKNAME);
	}

	public void loadFile() {
		String end = "\r\n";
		String Hyphens = "--";
		String boundary = "*****";
		try {

			URL url = new URL(urlName);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			/*
			 * 设置传输参数
			 */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// The part opens with -- plus the boundary named in Content-Type, and the blank line
			// written after its headers separates them from the file bytes.
			ds.writeBytes(Hyphens + boundary + end);

			ds.writeBytes("Content-Disposition: form-data; " + "name=\""
					+ "uploadedfile" + "\"; filename=\"" + fileUrl.substring(fileUrl.lastIndexOf("/") + 1) + "\"" + end);
			
			ds.writeBytes(end);

			FileInputStream fStream = new FileInputStream(fileUrl);
			/*
			 * 设置每次写入1024bytes
			 */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			/*
			 * 从文件读取数据至缓冲区
			 */
			while ((length = fStream.read(buffer)) != -1) {
				/*
				 * 将资料写入DataOutputStream中
				 */
				ds.write(buffer, 0, length);
			}
			// CRLF ends the file bytes, then the boundary followed by -- closes the form.
			ds.writeBytes(end);
			ds.writeBytes(Hyphens + boundary + Hyphens + end);

			fStream.close();
			// The response is read after the flush; an HTTP error status makes that read throw,
			// which ends up as UPLOAD_FAILED.
			ds.flush();

			/*
			 * 取得Response内容
			 */
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			 Message message=Message.obtain();
			 // 20151224 marks success, and obj is the StringBuffer itself, so the receiver calls
			 // toString on it.
			 message.what=20151224;
			 message.obj=b;
			 handler.sendMessage(message);
			 Log.e("TAG", b.toString());
			/*
			 * 关闭DataOutputStream
			 */
			ds.close();
		} catch (Exception e) {
			// A failure is logged and told to the handler as UPLOAD_FAILED.
			Log.e("TAG", e.toString());
			handler.sendEmptyMessage(UPLOAD_FAILED);
		}
	}

	@Override
	public void run() {
		// Calling start runs the upload off the caller's thread, whereas calling loadFile directly
		// blocks that thread on network I/O.
		loadFile();
	}

}
