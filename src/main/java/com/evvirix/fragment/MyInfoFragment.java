/*
 * Shows the logged-in user's phone number and password as read-only fields and lets them edit only
 * the nickname, capped at 8 characters. Confirming sends the nickname, user name and photoUrl to
 * /update/user, and on success stores the new nickname in preferences, where MyFragment reads it.
 * Each time it is shown it registers itself as current with isRemove(true); back returns to the
 * shared "my" fragment using BottomStyleUtil's currentFragment and currentRemove.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.MyHttpUtil;
import com.evvirix.util.SharePerenceUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 我的信息界面
 */
@SuppressLint("ValidFragment")
public class MyInfoFragment extends Fragment implements TopIconClickInterface,
		View.OnClickListener, MyHttpUtil.MyHttpListener {

	private AllTopMenu allTopMenu;
	private SharePerenceUtil sharePerenceUtil;
	private EditText phoneEt, passwordEt, nickNameEt;
	private Button confirm;
	private MyHttpUtil httpUtil;
	private String urlName;
	private WhichFragmentListenerInterface fragmentListenerInterface;

	public MyInfoFragment(WhichFragmentListenerInterface fragmentListenerInterface) {
		this.fragmentListenerInterface = fragmentListenerInterface;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initVar runs before initView because the focus and text listeners set up there, and
		// onResume, use fields it sets.
		View view = inflater.inflate(R.layout.fragment_info, null);
		initVar();
		initView(view);
		return view;
	}

	private void initView(View view) {
		phoneEt = (EditText) view.findViewById(R.id.username_et);
		passwordEt = (EditText) view.findViewById(R.id.password_et);
		nickNameEt = (EditText) view.findViewById(R.id.nickname_et);
		confirm = (Button) view.findViewById(R.id.confirmBtn);
		passwordEt.setEnabled(false);
		phoneEt.setEnabled(false);
		confirm.setOnClickListener(this);
		// The focus listener hides the nickname hint while the field is focused and puts it back
		// on blur.
		nickNameEt.setOnFocusChangeListener(new MysOnFocusChangeListener());
		// 昵称超过8个字时删掉刚输入的字并提示
		TextWatcher mTextWatcher = new TextWatcher() {


			private int editStart;
			private int editEnd;
			private CharSequence temp;


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps a reference to the text before the change; afterTextChanged checks its
				// length against 8.
				temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				editStart = nickNameEt.getSelectionStart();
				editEnd = nickNameEt.getSelectionEnd();
				if (temp.length() > 8) {
					Toast.makeText(getActivity(), "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					// Removes the character just before the cursor. For example, after a ninth
					// character is typed at the end, the cursor is at 9, so delete(8, 9) removes
					// it.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					nickNameEt.setText(s);
					nickNameEt.setSelection(tempSelection);
				}
			}
		};
		nickNameEt.addTextChangedListener(mTextWatcher);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (sharePerenceUtil.getPerenceBoolean(SharePerenceUtil.ISLOGIN)) {
			phoneEt.setText(sharePerenceUtil
					.getPerenceString(SharePerenceUtil.PHONENUMBER));
			// The password is read with an empty default; both it and the phone field stay
			// disabled, so only the nickname can be edited.
			passwordEt.setText(sharePerenceUtil
					.getPerenceString(SharePerenceUtil.PASSWORD, ""));
			if (sharePerenceUtil.getPerenceString(SharePerenceUtil.NICKNAME)
					.equals("-1")) {
				// The "-1" marker for no nickname is shown as an empty field.
				nickNameEt.setText("");
			} else {
				nickNameEt.setText(sharePerenceUtil
						.getPerenceString(SharePerenceUtil.NICKNAME));
			}
			nickNameEt.setEnabled(true);
		} else {
			phoneEt.setText("");
			passwordEt.setText("");
			nickNameEt.setText("");
			nickNameEt.setEnabled(false);
		}

	}

	private void initVar() {
		fragmentListenerInterface.getCurrentFragment(this);
		// isRemove(true) is passed here and again on every show, whereas MyFragment passes false.
		fragmentListenerInterface.isRemove(true);
		allTopMenu = new AllTopMenu(getActivity(), "基本信息", true, false, this);
		sharePerenceUtil = new SharePerenceUtil(getActivity());
		httpUtil = new MyHttpUtil(getActivity(), this);
		urlName = "/update/user";
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			allTopMenu = new AllTopMenu(getActivity(), "基本信息", true, false, this);
			fragmentListenerInterface.getCurrentFragment(this);
			fragmentListenerInterface.isRemove(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void back() {
		BottomStyleUtil.fragmentUtil.changeFragment(
				BottomStyleUtil.currentFragment, BottomStyleUtil.myfragment,
				BottomStyleUtil.currentRemove);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmBtn:
			doChange();
			break;

		default:
			break;
		}
	}

	private void doChange() {
		String nickName = nickNameEt.getText().toString();
		// The checks run in this order. For example, with a stored nickname of "-1" and an empty
		// field, the "unchanged" check passes and the empty check then rejects it.
		if (!sharePerenceUtil.getPerenceBoolean(SharePerenceUtil.ISLOGIN)) {
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		} else if (nickName.equals(sharePerenceUtil
				.getPerenceString(SharePerenceUtil.NICKNAME))) {
			Toast.makeText(getActivity(), "请修改后保存", Toast.LENGTH_SHORT).show();
		} else if (nickName.equals("")) {
			Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("修改昵称");
			builder.setMessage("确定修改？");
			// The negative button is labelled confirm and sends the request; the positive "cancel"
			// button does nothing but close the dialog.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							httpUtil.postHttpRequest(urlName, getParams());
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create().show();
		}

	}

	private RequestParams getParams() {
		RequestParams params = new RequestParams();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName",
				sharePerenceUtil.getPerenceString(SharePerenceUtil.USERNAME));
		// The nickname is read from the field when the confirm button is pressed, not when the
		// dialog opened.
		map.put("nickname", nickNameEt.getText().toString());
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
	public void onStartSend() {

	}

	@Override
	public void onProgress(long total, long current, boolean isUploading) {

	}

	@Override
	public void responseSuccess(String result) {
		Log.e("TAG", "result" + result);
		// Stores the field's current text as the nickname; MyFragment.judgeLoginState shows this
		// value the next time it runs.
		sharePerenceUtil.setPerenecs(SharePerenceUtil.NICKNAME, nickNameEt
				.getText().toString());
		Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void responseFail(String exceptionCode, String errormsg) {
		Toast.makeText(getActivity(), "修改失败+ code =" + exceptionCode + errormsg,
				Toast.LENGTH_SHORT).show();
	}
	
	private class MysOnFocusChangeListener implements View.OnFocusChangeListener {
		/**
		 * Holds the hint taken on gaining focus, so it can be restored when focus leaves.
		 */
		private String hint1;

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			
			case R.id.nickname_et:
				if(hasFocus){
					hint1 = (String) nickNameEt.getHint();
					nickNameEt.setHint("");
				}else{
					nickNameEt.setHint(hint1);
				}
				break;

			default:
				break;
			}
		}
		
	}
	
}
