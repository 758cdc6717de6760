/*
 * Runs the login screen. It fills its fields and checkboxes from SharePerenceUtil, checks the
 * entered user name and password, and posts them as a JSON body to "/user/login/" through
 * MyHttpUtil; the results come back through the MyHttpListener callbacks below. Each checkbox
 * saves its flag as soon as it changes. On resume a remembered user name and password are put
 * back, and auto-login runs only when both flags are set. Screen changes go through
 * BottomStyleUtil.fragmentUtil, and the WhichFragmentListenerInterface is told, on creation and
 * each time the fragment shows again, that this fragment is current and removable.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.MyHttpUtil;
import com.evvirix.util.ParJsonUtil;
import com.evvirix.util.SharePerenceUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/* 登录 */
@SuppressLint("ValidFragment")
public class LoginFragment extends Fragment implements View.OnClickListener, TopIconClickInterface,
		MyHttpUtil.MyHttpListener {
	public EditText passwordEt;
	public EditText userNameEt;

	private Button login;
	// 是否记住密码
	private CheckBox rememberPassword;
	// 自动登陆
	private CheckBox autoLogin;
	// 注册
	private TextView register;
	private MyHttpUtil httpUtil;
	/**
	 * userName and password hold the last text read from the fields, refreshed on focus loss and
	 * at the start of doLogin; getParams reads them.
	 */
	private String userName;
	private String password;
	private SharePerenceUtil sharePerenceUtil;

	/**
	 * Snapshots of the stored flags taken in initView; toggling a checkbox updates preferences but
	 * not these fields, so onResume acts on the values read when the view was built.
	 */
	private boolean isGetPassword;
	private boolean isAutoLogin;
	private AllTopMenu allTopMenu;
	private WhichFragmentListenerInterface fragmentListenerInterface;
	private String urlName;

	public LoginFragment(WhichFragmentListenerInterface fragmentListenerInterface) {
		// The listener must be non-null because it is used at once here and again in initVar and
		// onHiddenChanged.
		this.fragmentListenerInterface = fragmentListenerInterface;
		fragmentListenerInterface.isRemove(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, null);
		// initVar must run first because initView reads sharePerenceUtil, which initVar creates.
		initVar();
		initView(view);
		return view;
	}

	private void initView(View view) {
		userNameEt = (EditText) view.findViewById(R.id.login_username_et);
		passwordEt = (EditText) view.findViewById(R.id.login_password_et);
		login = (Button) view.findViewById(R.id.login);
		rememberPassword = (CheckBox) view.findViewById(R.id.remember_password);
		autoLogin = (CheckBox) view.findViewById(R.id.auto_login);
		register = (TextView) view.findViewById(R.id.register_text);

		userNameEt.setOnFocusChangeListener(new MysOnFocusChangeListener());
		passwordEt.setOnFocusChangeListener(new MysOnFocusChangeListener());

		login.setOnClickListener(this);
		register.setOnClickListener(this);

		rememberPassword.setOnCheckedChangeListener(new MyCheckChangeListener());
		autoLogin.setOnCheckedChangeListener(new MyCheckChangeListener());

		// The checkbox listeners are attached before setChecked, so restoring a checked state
		// writes the same flag back through MyCheckChangeListener.
		isAutoLogin = sharePerenceUtil.getPerenceBoolean(SharePerenceUtil.ISAUTOLOGIN);
		isGetPassword = sharePerenceUtil.getPerenceBoolean(SharePerenceUtil.ISGETPASSWORD);

		autoLogin.setChecked(isAutoLogin);
		rememberPassword.setChecked(isGetPassword);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isGetPassword) {
			userNameEt.setText(sharePerenceUtil.getPerenceString(SharePerenceUtil.USERNAME, ""));
			passwordEt.setText(sharePerenceUtil.getPerenceString(SharePerenceUtil.PASSWORD, ""));
			// Auto-login sits inside the remember-password branch, so it never fires when that
			// flag is false.
			if (isAutoLogin) {
				doLogin();
			}
		}
	}

	@Override
	public void back() {
		// The typed credentials are cleared before switching to myfragment.
		updateEdit();

		BottomStyleUtil.fragmentUtil.changeFragment(this, BottomStyleUtil.myfragment, BottomStyleUtil.currentRemove);
	}

	@Override
	public void onStartSend() {
	}

	@Override
	public void onProgress(long total, long current, boolean isUploading) {
	}

	@Override
	public void responseSuccess(String result) {
		// Only 1001 stores login data through getLoginMessage, clears the fields and switches to
		// myfragment; 1003 and 1002 only show a toast, and any other code is ignored.
		int statusCode = ParJsonUtil.getStatusCode(result);
		if (statusCode == 1001) {
			ParJsonUtil.getLoginMessage(result, getActivity());
			Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_LONG).show();
			updateEdit();
			BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.myfragment,
					BottomStyleUtil.currentRemove);
		} else if (statusCode == 1003) {
			Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_LONG).show();
		} else if (statusCode == 1002) {
			Toast.makeText(getActivity(), "用户名不存在", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void responseFail(String exceptionCode, String errormsg) {
		// The code and message are joined with no separator between them.
		Toast.makeText(getActivity(), "fail, exceptioncode==" + exceptionCode + errormsg, Toast.LENGTH_LONG).show();
	}

	private void initVar() {
		fragmentListenerInterface.getCurrentFragment(this);
		fragmentListenerInterface.isRemove(true);// 设置该fragment可以删除
		allTopMenu = new AllTopMenu(getActivity(), "登录界面", true, false, this);
		sharePerenceUtil = new SharePerenceUtil(getActivity());
		httpUtil = new MyHttpUtil(getActivity(), this);
		// A relative path, passed to postHttpRequest on every login.
		urlName = "/user/login/";
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again it rebuilds the top menu and re-registers
		// itself as current and removable, as initVar does.
		if (!hidden) {
			allTopMenu = new AllTopMenu(getActivity(), "登录界面", true, false, this);
			fragmentListenerInterface.getCurrentFragment(this);
			fragmentListenerInterface.isRemove(true);// 设置该fragment可以删除
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class MyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			// The flag is written on a new thread; any button id other than auto_login is treated
			// as the remember-password box.
			new Thread() {
				@Override
				public void run() {
					super.run();
					if (buttonView.getId() == R.id.auto_login) {
						sharePerenceUtil.setPerenecs(SharePerenceUtil.ISAUTOLOGIN, isChecked);
					} else {
						sharePerenceUtil.setPerenecs(SharePerenceUtil.ISGETPASSWORD, isChecked);
					}
				}
			}.start();
		}
	}

	/**
	 * Each field gets its own instance, so a given instance uses only hint1 or hint2.
	 */
	private class MysOnFocusChangeListener implements View.OnFocusChangeListener {
		private String hint1;
		private String hint2;

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The hint is blanked while the field has focus and put back on blur, when the field
			// text is also captured.
			if (v.getId() == R.id.login_username_et) {
				if (hasFocus) {
					hint1 = (String) userNameEt.getHint();
					userNameEt.setHint("");
				} else {
					userNameEt.setHint(hint1);
					userName = userNameEt.getText().toString();
				}
			}
			if (v.getId() == R.id.login_password_et) {
				if (hasFocus) {
					hint2 = (String) passwordEt.getHint();
					passwordEt.setHint("");
				} else {
					passwordEt.setHint(hint2);
					password = passwordEt.getText().toString();
				}
			}
		}
	}

	private void updateEdit() {
		userNameEt.setText("");
		passwordEt.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			doLogin();
			break;
		case R.id.register_text:
			BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment,
					BottomStyleUtil.registerFragment, BottomStyleUtil.currentRemove);
			break;
		default:
			break;
		}
	}

	/* 登陆 */
	private void doLogin() {
		userName = userNameEt.getText().toString();
		password = passwordEt.getText().toString();

		// The user name is checked first; text of only spaces passes, since only the exact empty
		// string is rejected.
		if (userName.equals("")) {
			Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.equals("")) {
			Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The user name is saved whenever both checks pass, whatever the checkbox state.
			sharePerenceUtil.setPerenecs(SharePerenceUtil.USERNAME, userName);
			// 只有勾选了记住密码才把密码留在本地
			if (rememberPassword.isChecked()) {
				sharePerenceUtil.setPerenecs(SharePerenceUtil.PASSWORD, password);
			} else {
				sharePerenceUtil.remove(SharePerenceUtil.PASSWORD);
			}
			httpUtil.postHttpRequest(urlName, getParams());
		}
	}

	private RequestParams getParams() {
		RequestParams params = new RequestParams();// 封装请求参数
		HashMap<String, String> map = new HashMap<String, String>();
		// For user "a" and password "b" the body is a JSON object with the keys userName and
		// password; HashMap does not fix their order.
		map.put("userName", userName);// 账号
		map.put("password", password);// 密码

		JSONObject object = new JSONObject(map);
		try {
			// If UTF-8 is unsupported, only the stack trace is printed and the params are returned
			// with no body.
			params.setBodyEntity(new StringEntity(object.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return params;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
