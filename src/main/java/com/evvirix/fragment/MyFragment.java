/*
 * Runs the "my" tab: it shows a login header or the signed-in user's block, opens sub-screens,
 * logs out, and changes the avatar. The avatar change is a chain. An icon click opens a dialog;
 * the gallery or camera result comes back to onActivityResult; the image is sent to a 150x150
 * crop, and the cropped bitmap is saved to a JPEG and uploaded on an UploadFileThread. The thread
 * replies through handler, which posts the new photo through updateInfo and redraws the icon.
 * Login state lives in SharePerenceUtil preferences, which judgeLoginState reads on every resume
 * or show.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.FragmentUtil;
import com.evvirix.util.ImageLoaderUtil;
import com.evvirix.util.MyHttpUtil;
import com.evvirix.util.ParJsonUtil;
import com.evvirix.util.SharePerenceUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.util.UploadFileThread;
import com.evvirix.wp.R;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyFragment extends Fragment implements View.OnClickListener,
		TopIconClickInterface, MyHttpUtil.MyHttpListener {
	/**
	 * Argument keys read in onCreate into mParam1 and mParam2.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private AllTopMenu allTopMenu;
	private FragmentUtil fragmentUtil;

	private WhichFragmentListenerInterface whichFragmentListener;
	private TextView login, register;
	private LinearLayout info, versionUpdate, order, feedback, about,
			changePassword;
	private RelativeLayout myInfoLayout, myTopLayout;
	private ImageView myIcon;
	private TextView myNickName;
	private TextView myPhone;
	private Button quitBtn;
	private Fragment loginFragment, registerFragment, infoFragment,
			aboutFragment, changePasswordFragment;
	private String nickName;
	private String phone;
	private SharePerenceUtil sharePerenceUtil;
	private File temp;
	private MyHttpUtil httpUtil;

	/**
	 * Relative endpoint paths set in initVar; urlName is used for the avatar file upload,
	 * urlUpdateName for the profile update post.
	 */
	private String urlName;
	private String imgUrl;
	private String urlUpdateName;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoaderUtil loaderUtil;
	private Intent dataIntent;
	/**
	 * Gets replies from the upload thread started in setPicToView, on the thread that constructed
	 * this fragment, so the toasts and view updates here run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The upload's reply comes with exactly this what value, a failed upload with
			// UPLOAD_FAILED. This handler is the one passed to the upload thread in setPicToView.
			if (msg.what == UploadFileThread.UPLOAD_FAILED) {
				Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 20151224) {
				// msg.obj is passed on as a string, so it must not be null for this message; after
				// this call the photoUrl preference is what both updateInfo and the redraw read.
				ParJsonUtil.setPhotoImage(msg.obj.toString(), getActivity());
				updateInfo();
				imageLoader.displayImage(
						sharePerenceUtil.getPerenceString("photoUrl"), myIcon,
						options);
			}
		}
	};

	/**
	 * 更新头像
	 */
	private void updateInfo() {
		// The reply arrives in responseSuccess or responseFail, because httpUtil was built with
		// this fragment as its listener.
		httpUtil.postHttpRequest(urlUpdateName, getParams());
	}

	/**
	 * The body is a JSON object with userName and headerUri, both read from preferences, for
	 * example {"userName":"...","headerUri":"..."}. If encoding throws, the params are returned
	 * with no body.
	 */
	private RequestParams getParams() {
		RequestParams params = new RequestParams();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName",
				sharePerenceUtil.getPerenceString(SharePerenceUtil.USERNAME));
		map.put("headerUri", sharePerenceUtil.getPerenceString("photoUrl"));
		JSONObject object = new JSONObject(map);
		try {
			params.setBodyEntity(new StringEntity(object.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Show and hide do not recreate the fragment or call onResume. So each time it is
			// shown again it registers itself as current again, rebuilds the top bar, highlights
			// its bottom tab and refreshes the login view.
			whichFragmentListener.getCurrentFragment(this);
			whichFragmentListener.isRemove(false);
			allTopMenu = new AllTopMenu(getActivity(), "我的", true, false, this);
			BottomStyleUtil.setBackGround(BottomStyleUtil.HOME_MY, getActivity());
			judgeLoginState();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so the views and sharePerenceUtil that judgeLoginState uses are
		// already set.
		judgeLoginState();

	}

	/**
	 * The listener is kept for onCreateView and onHiddenChanged, which report this fragment as the
	 * current one and pass isRemove(false).
	 */
	public MyFragment(WhichFragmentListenerInterface whichFragmentListener) {

		this.whichFragmentListener = whichFragmentListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		whichFragmentListener.getCurrentFragment(this);
		whichFragmentListener.isRemove(false);
		allTopMenu = new AllTopMenu(getActivity(), "我的", true, false, this);
		View view = inflater.inflate(R.layout.fragment_my, container, false);

		// initVar must come before initView and judgeLoginState, since they use sharePerenceUtil,
		// fragmentUtil and httpUtil set here.
		initVar();
		initView(view);
		return view;
	}

	private void initVar() {
		BottomStyleUtil.setBackGround(BottomStyleUtil.HOME_MY, getActivity());
		// Sub-screens are swapped into the R.id.fragment_main container; the target fragments are
		// shared instances held in BottomStyleUtil.
		fragmentUtil = new FragmentUtil(getActivity(), R.id.fragment_main);
		loginFragment = BottomStyleUtil.loginFragment;
		registerFragment = BottomStyleUtil.registerFragment;
		infoFragment = BottomStyleUtil.infoFragment;
		aboutFragment = BottomStyleUtil.aboutFragment;
		changePasswordFragment = BottomStyleUtil.changePasswordFragment;
		sharePerenceUtil = new SharePerenceUtil(getActivity());
		httpUtil = new MyHttpUtil(getActivity(), this);
		urlName = "/upload";
		urlUpdateName = "/update/user";
	}

	private void initView(View view) {
		login = (TextView) view.findViewById(R.id.mylogin);
		register = (TextView) view.findViewById(R.id.myregister);
		info = (LinearLayout) view.findViewById(R.id.my_info_layout);
		versionUpdate = (LinearLayout) view
				.findViewById(R.id.my_versionupdate_layout);
		order = (LinearLayout) view.findViewById(R.id.my_order_layout);
		feedback = (LinearLayout) view.findViewById(R.id.my_feedback_layout);
		about = (LinearLayout) view.findViewById(R.id.my_about_layout);
		changePassword = (LinearLayout) view
				.findViewById(R.id.my_changepassword_layout);
		myInfoLayout = (RelativeLayout) view.findViewById(R.id.myInfoLayout);
		myTopLayout = (RelativeLayout) view.findViewById(R.id.mytoplayout);
		myIcon = (ImageView) view.findViewById(R.id.my_icon);
		myNickName = (TextView) view.findViewById(R.id.my_userName);
		myPhone = (TextView) view.findViewById(R.id.my_phone);
		quitBtn = (Button) view.findViewById(R.id.quitBtn);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		info.setOnClickListener(this);
		versionUpdate.setOnClickListener(this);
		order.setOnClickListener(this);
		feedback.setOnClickListener(this);
		about.setOnClickListener(this);
		changePassword.setOnClickListener(this);
		quitBtn.setOnClickListener(this);
		myIcon.setOnClickListener(this);
		loaderUtil = new ImageLoaderUtil(getActivity(),
				R.mipmap.mydefault_icon);
		// Read only after an ImageLoaderUtil has been built with the default icon; judgeLoginState
		// and handler use this loader and these options to draw the avatar.
		imageLoader = ImageLoaderUtil.mImageLoader;
		options = ImageLoaderUtil.options;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mylogin:
			fragmentUtil.changeFragment(this, loginFragment);
			break;
		case R.id.myregister:
			fragmentUtil.changeFragment(this, registerFragment);
			break;
		// Starts the avatar chain, whether or not the user is logged in.
		case R.id.my_icon:
			upLoadIcon();
			break;
		case R.id.my_info_layout:
			fragmentUtil.changeFragment(this, infoFragment);
			break;
		case R.id.my_changepassword_layout:
			fragmentUtil.changeFragment(this, changePasswordFragment);
			break;
		// The order and feedback rows open nothing and only show a notice.
		case R.id.my_order_layout:
			Toast.makeText(getActivity(), "该功能暂对部分用户开放", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.my_feedback_layout:
			Toast.makeText(getActivity(), "该功能暂对部分用户开放", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.my_about_layout:
			fragmentUtil.changeFragment(this, aboutFragment);
			break;

		// Logging out shows the login header and hides the user block. It drops the nickname,
		// resets photoUrl to the "-1" no-photo marker and sets ISLOGIN to false, which
		// judgeLoginState reads as logged out.
		case R.id.quitBtn:
			myTopLayout.setVisibility(View.VISIBLE);
			myInfoLayout.setVisibility(View.GONE);
			quitBtn.setVisibility(View.GONE);
			sharePerenceUtil.remove(SharePerenceUtil.NICKNAME);
			sharePerenceUtil.setPerenecs("photoUrl", "-1");
			sharePerenceUtil.setPerenecs(SharePerenceUtil.ISLOGIN, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 上传头像
	 */
	private void upLoadIcon() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle("设置头像");
		// Request code 1 is the gallery pick, 2 the camera shot and 3 the crop; onActivityResult
		// switches on these same numbers.
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 1);
			}
		});

		builder.setPositiveButton("拍照",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its full image to xiaoma.jpg in external storage, and
						// request 2 in onActivityResult reads the photo back from that same path.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
								new File(Environment.getExternalStorageDirectory(),
										"/xiaoma.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 如果是直接从相册获取
		case 1:
			// Gallery and crop results are judged only by non-null data, not by resultCode; the
			// camera case checks RESULT_OK instead, since its image is in the file, not in data.
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		// 如果是调用相机拍照时
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				temp = new File(Environment.getExternalStorageDirectory()
						+ "/xiaoma.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		// 取得裁剪后的图片
		case 3:
			// The crop intent's data is kept in dataIntent as well as being passed straight on to
			// setPicToView.
			if (data != null) {
				dataIntent = data;
				setPicToView(data);
			}
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square crop (aspect 1:1) scaled to 150x150 pixels. Because
		// return-data is true, the bitmap comes back inside the result extras under "data", which
		// setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据并上传
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// With no extras nothing is saved or uploaded.
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			fileName = saveMyBitmap(photo);
			// The thread gets handler, so its reply returns to handleMessage; fileName and
			// uploadFile are kept in fields.
			uploadFile = UploadFileThread.getInstance(getActivity(), urlName,
					fileName, handler);
			uploadFile.start();
		}
	}

	private String fileName;
	private UploadFileThread uploadFile;

	/**
	 * Writes the bitmap as JPEG at quality 80 to /sdcard/parking, naming it after the current time
	 * in milliseconds. For example, a count of 123456 gives /sdcard/parking/123456.jpg. The
	 * directory is created if it is absent.
	 */
	public String saveMyBitmap(Bitmap mBitmap) {
		String bitName = System.currentTimeMillis() + "";
		String path = "/sdcard/parking/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File("/sdcard/parking/" + bitName + ".jpg");
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (IOException e) {
			e.printStackTrace();
			// If creating or opening the file fails, the path is still returned, but no image has
			// been written to it.
			return f.getPath();
		}

		mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);

		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.getPath();
	}

	@Override
	public void back() {
		// The back icon always returns to the map fragment through the shared fragmentUtil in
		// BottomStyleUtil.
		BottomStyleUtil.fragmentUtil.changeFragment(this,
				BottomStyleUtil.mapviewFragment);
	}

	/**
	 * 判断登录状态
	 */
	private void judgeLoginState() {

		// Logged in: the user block and quit button are shown and the login/register header is
		// hidden.
		if (sharePerenceUtil.getPerenceBoolean(SharePerenceUtil.ISLOGIN)) {

			myTopLayout.setVisibility(View.GONE);
			myInfoLayout.setVisibility(View.VISIBLE);
			quitBtn.setVisibility(View.VISIBLE);
			phone = sharePerenceUtil.getPerenceString(SharePerenceUtil.PHONENUMBER);
			nickName = sharePerenceUtil.getPerenceString(SharePerenceUtil.NICKNAME);
			myPhone.setText("用户名：" + phone);
			// "-1" in the nickname or photoUrl preference means none is set; the nickname then
			// shows a placeholder and the icon the default image.
			if (nickName.equals("-1")) {
				myNickName.setText("昵称");
			} else {
				myNickName.setText(nickName);
			}
			// 显示头像
			if (!sharePerenceUtil.getPerenceString("photoUrl").equals("-1")) {
				imageLoader.displayImage(
						sharePerenceUtil.getPerenceString("photoUrl"), myIcon,
						options);
			} else {
				myIcon.setImageResource(R.mipmap.mydefault_icon);
			}

		} else {
			myTopLayout.setVisibility(View.VISIBLE);
			myInfoLayout.setVisibility(View.GONE);
			quitBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStartSend() {

	}

	@Override
	public void onProgress(long total, long current, boolean isUploading) {

	}

	@Override
	public void responseSuccess(String result) {
		// Handles replies to updateInfo, the only request sent through httpUtil here.
		Log.e("TAG", "result" + result);
		Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void responseFail(String exceptionCode, String errormsg) {
		Toast.makeText(getActivity(), "修改失败 code =" + exceptionCode + errormsg,
				Toast.LENGTH_SHORT).show();
	}
}
