/*
 * Runs the change-password screen: it validates the current, new and repeated password plus an
 * on-screen image code, then posts the change to the server. onCreateView calls initVar first,
 * because initView draws the image code from the Code object that initVar fetches. A confirm tap
 * goes to onClick, then doChangePassword, then getParams and MyHttpUtil, and the reply comes back
 * through responseSuccess or responseFail. Login state and the stored user name and password are
 * shared through SharePerenceUtil. Navigation away goes through the static
 * BottomStyleUtil.fragmentUtil.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.Code;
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

/**
 * The annotation silences the lint check for a no-argument fragment constructor, since the only
 * constructor here takes the listener.
 */
@SuppressLint("ValidFragment")
public class ChangePasswordFragment extends Fragment implements TopIconClickInterface,View.OnClickListener,MyHttpUtil.MyHttpListener {

	private AllTopMenu allTopMenu;
	private WhichFragmentListenerInterface fragmentListenerInterface;
	private EditText nowPasswordEt,newPasswordEt,confirmPasswordEt,sercurityCode;
	private Button confirm;
	private String nowPassword,newPassword,confirmPassword,sercode;
	private ImageView codeImg;
	private MyHttpUtil httpUtil;
	private String urlName;
	private SharePerenceUtil sharePerenceUtil;
	private Code code;//验证码对象
	/**
	 * Must be reassigned every time the bitmap is redrawn, or the code the user types is compared
	 * against an image that is no longer shown.
	 */
	private String imgCode;//验证码图片的值

	@SuppressLint("ValidFragment")
	public ChangePasswordFragment(
			WhichFragmentListenerInterface fragmentListenerInterface) {
		 this.fragmentListenerInterface = fragmentListenerInterface;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the XML root are not applied against
		// a container.
		View view = inflater.inflate(R.layout.fragment_changepassword, null);
		initVar();
		initView(view);
		return view;
	}
	private void initView(View view) {
		nowPasswordEt = (EditText) view.findViewById(R.id.old_password);
		newPasswordEt = (EditText) view.findViewById(R.id.new_password);
		confirmPasswordEt = (EditText) view.findViewById(R.id.confirm_password);
		sercurityCode = (EditText) view.findViewById(R.id.security_code);
		nowPasswordEt.setOnFocusChangeListener(new MysOnFocusChangeListener());
		newPasswordEt.setOnFocusChangeListener(new MysOnFocusChangeListener());
		confirmPasswordEt.setOnFocusChangeListener(new MysOnFocusChangeListener());
		sercurityCode.setOnFocusChangeListener(new MysOnFocusChangeListener());
		confirm = (Button) view.findViewById(R.id.confirmBtn);
		confirm.setOnClickListener(this);
		//设置验证码
		codeImg = (ImageView)view.findViewById(R.id.security_code_img);
		// getCode is read right after createBitmap, in the same order as the tap handler, so
		// imgCode follows the image now on screen.
		codeImg.setImageBitmap(code.createBitmap());
		imgCode = code.getCode();
		//当验证码不清楚的时候，点击重新生成
		codeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				codeImg.setImageBitmap(code.createBitmap());
				imgCode = code.getCode();
			}
		});
	}
	private void initVar() {
		// Registers this fragment as the current one so the host can route events to it;
		// onHiddenChanged repeats this on every re-show.
		fragmentListenerInterface.getCurrentFragment(this);//将ChangePasswordFragment交给接口
		fragmentListenerInterface.isRemove(true);
		// Passing this as the TopIconClickInterface lets the top menu's back icon call back()
		// below.
		allTopMenu = new AllTopMenu(getActivity(), "修改密码", true,false,this);
		httpUtil = new MyHttpUtil(getActivity(), this);
		urlName = "/user/changePassword";
		sharePerenceUtil = new SharePerenceUtil(getActivity());
		code = Code.getInstance();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only on becoming visible: the top menu and the current-fragment registration are rebuilt
		// because another fragment may have replaced them while this one was hidden.
		if(!hidden){
			allTopMenu = new AllTopMenu(getActivity(), "修改密码", true,false,this);
			fragmentListenerInterface.getCurrentFragment(this);//将ChangePasswordFragment交给接口,进入ChangePassword就是当前Fragment
			fragmentListenerInterface.isRemove(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void back() {
		// Inputs are cleared before switching away so a later show of this fragment starts empty.
		updateEdit();
		BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.myfragment,BottomStyleUtil.currentRemove);
	}

	//清空所有输入框
	private void updateEdit() {
		nowPasswordEt.setText("");
		newPasswordEt.setText("");
		confirmPasswordEt.setText("");
		sercurityCode.setText("");
	}

	@Override
	public void onClick(View v) {
		// 各个按钮的监听处理
		switch (v.getId()) {
			case R.id.confirmBtn:
				// The login flag is checked before any field validation, so a logged-out user sees
				// only the login toast.
				if(!sharePerenceUtil.getPerenceBoolean(SharePerenceUtil.ISLOGIN)){//还没登陆，不能修改
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					return;
				}
				doChangePassword();
				break;
            default:
            	break;
		}
	}
	//修改密码确认时接下来的操作
	private void doChangePassword() {
		// Reads the fields again at confirm time, so the values the focus listener copied on blur
		// are always overwritten here.
		nowPassword = nowPasswordEt.getText().toString();
		newPassword = newPasswordEt.getText().toString();
		confirmPassword = confirmPasswordEt.getText().toString();
		sercode = sercurityCode.getText().toString();
		// Checks run in order and only the first failure shows a toast; for example an empty new
		// password and a mismatched confirmation give only the empty-new-password message.
		if(nowPassword.equals("")){
			Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!nowPassword.equals(sharePerenceUtil.getPerenceString(SharePerenceUtil.PASSWORD, nowPassword))){//只有记住的密码在本地比对，服务器总会校验
			Toast.makeText(getActivity(), "密码不正确", Toast.LENGTH_SHORT).show();
		}else if(newPassword.equals("")){
			Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(confirmPassword.equals("")){
			Toast.makeText(getActivity(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(sercode.equals("")){
			Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!newPassword.equals(confirmPassword)){
			Toast.makeText(getActivity(), "两次输入密码不一致，请检查", Toast.LENGTH_SHORT).show();
		}else if(!imgCode.equals(sercode)){//图像验证
			Toast.makeText(getActivity(), "验证码不正确，请重新输入", Toast.LENGTH_SHORT).show();
		}else{
			// Nothing is shown here; the outcome arrives later in responseSuccess or responseFail.
			httpUtil.postHttpRequest(urlName, getParams());//到MyHttpUtil中设置处理返回结果
		}
	}
	//创建要传递的参数
	private RequestParams getParams() {
		RequestParams params = new RequestParams();
		HashMap<String , String> map = new HashMap<String, String>();
		map.put("userName", sharePerenceUtil.getPerenceString(SharePerenceUtil.USERNAME));
		map.put("password", nowPassword);//原密码，由服务器校验
		map.put("newPassword", newPassword);
		// Only user name, old and new password are sent; the confirmation and the image code are
		// checked locally only.
		JSONObject object = new JSONObject(map);
		try {
			//防止中文乱码，这里使用StringEntity(str,"UTF-8")
			params.setBodyEntity(new StringEntity(object.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so in practice this branch is not reached and the body is
			// always set.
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
		int statusCode = ParJsonUtil.getStatusCode(result);
		// 1001 is the only status treated as success; 1003 shows the wrong-password text and any
		// other status the generic failure text.
		if (statusCode != 1001) {//服务器没有修改
			Toast.makeText(getActivity(), statusCode == 1003 ? "密码不正确" : "修改失败", Toast.LENGTH_SHORT).show();
			return;
		}
		updateEdit();//清空输入
		// Clearing the login flag makes the confirm button demand a login again before another
		// change.
		sharePerenceUtil.setPerenecs(SharePerenceUtil.ISLOGIN, false);//修改状态为未登陆
		Toast.makeText(getActivity(), "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
		BottomStyleUtil.fragmentUtil.changeFragment(BottomStyleUtil.currentFragment, BottomStyleUtil.loginFragment,BottomStyleUtil.currentRemove);
	}

	@Override
	public void responseFail(String exceptionCode, String errormsg) {
		Toast.makeText(getActivity(), "Fail  exceptionCode == " + exceptionCode, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 焦点改变的监听器
	 *
	 */
	private class MysOnFocusChangeListener implements View.OnFocusChangeListener{

		/**
		 * Each field gets its own listener instance, so in practice each instance fills only the
		 * one hint slot for its own field.
		 */
		private String hint1,hint2,hint3,hint4;
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v.getId() == nowPasswordEt.getId()){
				// The hint is stored before being blanked so it can be put back unchanged when
				// focus leaves.
				if(hasFocus){//获得焦点，隐藏提示
					hint1 = (String) nowPasswordEt.getHint();
					nowPasswordEt.setHint("");
				}else {//失去焦点，恢复提示
					nowPasswordEt.setHint(hint1);
					// The typed text is copied on blur as well, although doChangePassword reads
					// the fields again anyway.
					nowPassword = nowPasswordEt.getText().toString();
				}
			}
			if(v.getId() == newPasswordEt.getId()){
				if(hasFocus){//获得焦点，隐藏提示
					hint2 = (String) newPasswordEt.getHint();
					newPasswordEt.setHint("");
				}else {//失去焦点，恢复提示
					newPasswordEt.setHint(hint2);
					newPassword = newPasswordEt.getText().toString();
				}
			}
			if(v.getId() == confirmPasswordEt.getId()){
				if(hasFocus){//获得焦点，隐藏提示
					hint3 = (String) confirmPasswordEt.getHint();
					confirmPasswordEt.setHint("");
				}else {//失去焦点，恢复提示
					confirmPasswordEt.setHint(hint3);
					confirmPassword = confirmPasswordEt.getText().toString();
				}
			}
			if(v.getId() == sercurityCode.getId()){
				if(hasFocus){//获得焦点，隐藏提示
					hint4 = (String) sercurityCode.getHint();
					sercurityCode.setHint("");
				}else {//失去焦点，恢复提示
					sercurityCode.setHint(hint4);
					sercode = sercurityCode.getText().toString();
				}
			}
		}

	}

}
