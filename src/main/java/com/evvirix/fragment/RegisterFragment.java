/*
 * Shows a sign-up form, checks its inputs locally and posts a new account to the server through
 * MyHttpUtil, which answers through the MyHttpListener callbacks this class implements.
 * onCreateView runs initVar before initView, so the top menu, the HTTP helper and the endpoint
 * path exist before any click listener is attached. A tap on the register button reads the fields
 * in doRegister, builds a JSON body in getParams, and responseSuccess either keeps the form or
 * clears it and asks the shared BottomStyleUtil switcher to show the login fragment. The back icon
 * and the login link use the same switcher.
 */
package com.evvirix.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvirix.interfaceutil.WhichFragmentListenerInterface;
import com.evvirix.util.AllTopMenu;
import com.evvirix.util.BottomStyleUtil;
import com.evvirix.util.MyHttpUtil;
import com.evvirix.util.ParJsonUtil;
import com.evvirix.util.TopIconClickInterface;
import com.evvirix.wp.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 注册界面
 */
@SuppressLint("ValidFragment")
public class RegisterFragment extends Fragment implements
        TopIconClickInterface, View.OnClickListener, MyHttpUtil.MyHttpListener {
    /**
     * Built in initVar and again in onHiddenChanged, each time with this fragment as its
     * TopIconClickInterface, which is how the back icon reaches back().
     */
    private AllTopMenu allTopMenu;
    // 二级回退标志
    private WhichFragmentListenerInterface fragmentListenerInterface;
    private EditText passwordEt, phoneEt, agaginPasswordEt, nickNameEt;// 输入框
    /**
     * Filled by doRegister and by the focus listener when a field loses focus; getParams reads
     * phone and password from these fields, not from the views, so doRegister must set them before
     * it builds the request.
     */
    private String password, phone, againPassword, nickName;
    private Button registerBtn;// 注册按钮
    private TextView loginText;// 登录文本
    private MyHttpUtil httpUtil;
    /**
     * Relative path handed to postHttpRequest; set once in initVar.
     */
    private String urlName;

    /**
     * Takes the navigation listener as a constructor argument instead of through a Bundle, which
     * is what the suppressed ValidFragment lint check would otherwise flag; the fragment is marked
     * removable as soon as it is built.
     */
    public RegisterFragment(
            WhichFragmentListenerInterface fragmentListenerInterface) {
        this.fragmentListenerInterface = fragmentListenerInterface;
        this.fragmentListenerInterface.isRemove(true);
    }
    @Nullable
    /**
     * 创建fragment对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout params on the root element of fragment_register
        // are not resolved against a parent container.
        View view = inflater.inflate(R.layout.fragment_register, null);
        // initVar must come before initView: the click and focus listeners set up there lead to
        // httpUtil, urlName and the top menu created in initVar.
        initVar();
        initData();
        initView(view);
        return view;
    }

    private void initData() {
    }

    /**
     * 设置请求参数
     *
     * @return
     */
    private RequestParams getParams() {
        RequestParams params = new RequestParams();
        HashMap<String, String> map = new HashMap<String, String>();
        // The phone number is sent twice, as userName and as number; the nickname is not sent.
        map.put("userName", phone);
        map.put("number", phone);
        map.put("passwd", password);
        // With phone "12345" and password "abc", the body holds userName "12345", number "12345"
        // and passwd "abc"; key order follows the HashMap, not the put order.
        JSONObject jsonObject = new JSONObject(map);
        try {
            params.setBodyEntity(new StringEntity(jsonObject.toString(),
                    "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void initVar() {
        // Registers this fragment as the current one and marks it removable, the same two calls
        // that onHiddenChanged repeats when the fragment is shown again.
        fragmentListenerInterface.getCurrentFragment(this);
        fragmentListenerInterface.isRemove(true);
        allTopMenu = new AllTopMenu(getActivity(), "注册界面",
                true, false, this);
        httpUtil = new MyHttpUtil(getActivity(), this);
        urlName="/insert/user";
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView(View view) {
        // 初始化各个控件
        passwordEt = (EditText) view.findViewById(R.id.password_et);
        phoneEt = (EditText) view.findViewById(R.id.username_et);
        agaginPasswordEt = (EditText) view
                .findViewById(R.id.password_again_et);
        nickNameEt = (EditText) view.findViewById(R.id.nickname_et);
        registerBtn = (Button) view.findViewById(R.id.register_btn);
        loginText = (TextView) view.findViewById(R.id.login_text);
        registerBtn.setOnClickListener(this);
        loginText.setOnClickListener(this);
        //控件获取焦点监听器
        phoneEt.setOnFocusChangeListener(new MysOnFocusChangeListener());
        passwordEt.setOnFocusChangeListener(new MysOnFocusChangeListener());
        agaginPasswordEt.setOnFocusChangeListener(new MysOnFocusChangeListener());

    }

    /**
     * 监听fragment的显示和隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not run onCreateView again, so the current-fragment
        // registration and the top menu are rebuilt here.
        if (!hidden) {
            fragmentListenerInterface.getCurrentFragment(this);
            fragmentListenerInterface.isRemove(true);
            // 显示顶级菜单
            allTopMenu = new AllTopMenu(getActivity(),
                    "注册界面", true, false, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 将文本框置空
     */
    private void updateEdit() {
        passwordEt.setText("");
        phoneEt.setText("");
        agaginPasswordEt.setText("");
        nickNameEt.setText("");
    }

    /**
     * 后退按钮--图标点击
     */
    @Override
    public void back() {
        // Clears the form before leaving, so the next visit starts with empty fields.
        updateEdit();
        BottomStyleUtil.fragmentUtil.changeFragment(
                BottomStyleUtil.currentFragment, BottomStyleUtil.myfragment,
                BottomStyleUtil.currentRemove);
    }

    /**
     * 控件点击事件处理类
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 注册按钮
            case R.id.register_btn:
                doRegister();
                break;
            // 登录文本标签
            case R.id.login_text:
                // Unlike back(), this link leaves the typed text in place.
                BottomStyleUtil.fragmentUtil.changeFragment(
                        BottomStyleUtil.currentFragment,
                        BottomStyleUtil.loginFragment,
                        BottomStyleUtil.currentRemove);
                break;
            default:
                break;
        }
    }

    /**
     * 注册按钮处理方法
     */
    private void doRegister() {
        phone = phoneEt.getText().toString();
        password = passwordEt.getText().toString();
        againPassword = agaginPasswordEt.getText().toString();
        nickName = nickNameEt.getText().toString();
        // Checks run in order and only the first failure is shown. Text is compared as typed,
        // without trimming, so an account of spaces passes and the two passwords must match
        // exactly. The nickname is read but not checked.
        if (phone.equals("")) {
            Toast.makeText(getActivity(), "账号不能为空", Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (againPassword.equals("")) {
            Toast.makeText(getActivity(), "重复密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(againPassword)) {
            Toast.makeText(getActivity(), "两次输入的密码不一致，请检查", Toast.LENGTH_SHORT).show();
        } else {
            // The result comes back through responseSuccess or responseFail, not as a return
            // value.
            httpUtil.postHttpRequest(urlName, getParams());
        }
    }

    /**
     * No feedback is shown when sending starts or while it progresses.
     */
    @Override
    public void onStartSend() {

    }

    @Override
    public void onProgress(long total, long current, boolean isUploading) {

    }

    @Override
    public void responseSuccess(String result) {
        Log.e("TAG","RESULT == " +result);
        // Only 1001 clears the form and switches to login; every other code, or a reply without
        // a status, keeps the user on this screen with a toast.
        int code = ParJsonUtil.getStatusCode(result);
        if (code == 1001) {
            Toast.makeText(getActivity(), "注册成功,欢迎您,请登录", Toast.LENGTH_LONG).show();
        } else if (code == 1003) {
            Toast.makeText(getActivity(), "用户已存在，请重新注册", Toast.LENGTH_LONG).show();
            return;
        } else {
            Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_LONG).show();
            return;
        }
        updateEdit();
        BottomStyleUtil.fragmentUtil.changeFragment(
                BottomStyleUtil.currentFragment, BottomStyleUtil.loginFragment,
                BottomStyleUtil.currentRemove);
    }

    @Override
    public void responseFail(String exceptionCode, String errormsg) {
        // The code and message are joined with no separator, so "E1" and "timeout" show as "fail,
        // exceptioncode==E1timeout".
        Toast.makeText(getActivity(), "fail, exceptioncode==" + exceptionCode + errormsg, Toast.LENGTH_LONG).show();

    }

    /**
     * One instance is attached to each of the account and two password fields; the nickname field
     * has none. While a field has focus its hint is blanked, and on losing focus the saved hint is
     * put back and the field's text is copied into the matching fragment field.
     */
    private class MysOnFocusChangeListener implements View.OnFocusChangeListener {
            /**
             * Each instance serves a single field, so only one of these three is ever used; it
             * stays null until that field first gains focus.
             */
            private String hint1,hint2,hint3;
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(v.getId()==R.id.username_et)
            {
                if(hasFocus)
                {
                    // getHint returns a CharSequence, and this cast assumes the hint is a plain
                    // String.
                    hint1 = (String) phoneEt.getHint();
                    phoneEt.setHint("");
                }
                else
                {
                    phoneEt.setHint(hint1);
                    phone=phoneEt.getText().toString();
                }
            }
            if(v.getId()==R.id.password_et)
            {
                if(hasFocus)
                {
                    hint2 = (String) passwordEt.getHint();
                    passwordEt.setHint("");
                }
                else
                {
                    passwordEt.setHint(hint2);
                    password=passwordEt.getText().toString();
                }
            }
            if(v.getId()==R.id.password_again_et)
            {
                if(hasFocus)
                {
                    hint3 = (String) agaginPasswordEt.getHint();
                    agaginPasswordEt.setHint("");
                }
                else
                {
                    agaginPasswordEt.setHint(hint3);
                    againPassword=agaginPasswordEt.getText().toString();
                }
            }
        }
    }
}
