/*
 * Exercises the My tab: registration, login with the remember and auto-login boxes, the password
 * change with its captcha, nickname editing, avatar picking and upload, and the pages open to some
 * users only. Every test instance makes its own phone number, so each test registers an account
 * the backend has not seen. Typing goes through type, one character at a time at the cursor.
 * Checks are made on toasts, page titles and values read back through SharePerenceUtil.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvirix.util.Code;
import com.evvirix.util.SharePerenceUtil;
import com.evvirix.util.UploadFileThread;
import com.evvirix.wp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

public class MyTest extends AppTestCase {
    /**
     * For example, a remainder of 123456789 gives 13123456789; a smaller remainder gives a shorter
     * number.
     */
    private final String phone = "13" + (System.nanoTime() % 1000000000L);

    private SharePerenceUtil preferences() {
        // Built on each call from the current activity, so it reads what the app has stored most
        // recently.
        return new SharePerenceUtil(activity);
    }

    private void openMy() {
        startApp();
        click(R.id.home_my);
    }

    /** Types as a user does, a character at a time at the cursor. */
    static void type(EditText box, String text) {
        for (char c : text.toCharArray()) {
            // Each insert goes through the box's filters and watchers and moves the cursor past
            // the new character, so the text comes out in order, as the nickname limit test needs.
            box.getText().insert(box.getSelectionStart(), String.valueOf(c));
        }
        // One idle after the whole string, not one per character.
        idle();
    }

    private void fill(int id, String text) {
        EditText box = activity.findViewById(id);
        // Cleared first, so values from an earlier step don't stay in the box.
        box.setText("");
        type(box, text);
    }

    private void register(String user, String password, String again) {
        fill(R.id.username_et, user);
        fill(R.id.password_et, password);
        fill(R.id.password_again_et, again);
        // Empty fields and unequal passwords are refused at once with a toast; anything else goes
        // to the backend.
        click(R.id.register_btn);
    }

    private void login(String user, String password) {
        fill(R.id.login_username_et, user);
        fill(R.id.login_password_et, password);
        click(R.id.login);
    }

    /** Registers this test's user from the My page and logs in with it. */
    private void registerAndLogin() {
        clickText("注册");
        register(phone, "pw123", "pw123");
        // Registering succeeds only after the backend answers, and the app then moves to the login
        // page.
        waitUntil("the login page", () -> "登录界面".equals(title()));
        login(phone, "pw123");
        waitUntil("the My page", () -> "我的".equals(title()));
    }

    @Test
    public void myPageShowsLoginAndRegisterUntilLoggedInThenTheProfile() {
        openMy();
        assertEquals("我的", title());
        assertNotNull(findText("登录"));
        assertNotNull(findText("注册"));
        // The logout entry stays hidden until someone is logged in.
        assertNull(findText("退出"));

        registerAndLogin();
        assertNull(findText("登录"));
        assertEquals("昵称", text(R.id.my_userName));
        assertEquals("用户名：" + phone, text(R.id.my_phone));
        assertEquals(R.mipmap.mydefault_icon, imageOf(activity.findViewById(R.id.my_icon)));
        assertNotNull(findText("退出"));
    }

    @Test
    public void loginRefusesEmptyFieldsUnknownUsersAndWrongPasswordsAndCanRememberAndLogInByItself() {
        openMy();
        clickText("注册");
        register(phone, "pw123", "pw123");
        waitUntil("the login page", () -> "登录界面".equals(title()));
        // Empty fields are refused before any request, so the toast is read at once; backend
        // answers below are waited for.
        login("", "pw123");
        assertEquals("用户名不能为空", latestToast());
        login(phone, "");
        assertEquals("密码不能为空", latestToast());
        login("1" + phone, "pw123");
        waitForToast("用户名不存在");
        login(phone, "wrong");
        waitForToast("密码错误");
        // A failed login leaves "-1" stored under PASSWORD.
        assertEquals("-1", preferences().getPerenceString(SharePerenceUtil.PASSWORD));

        // Both boxes are ticked before the successful login, so it stores the password and the
        // auto-login setting.
        click(R.id.remember_password);
        click(R.id.auto_login);
        login(phone, "pw123");
        waitForToast("登录成功");
        assertEquals("我的", title());
        assertTrue(preferences().getPerenceBoolean(SharePerenceUtil.ISLOGIN));
        assertEquals(phone, preferences().getPerenceString(SharePerenceUtil.PHONENUMBER));

        // Polled rather than asserted right away, waiting until both flags read true.
        waitUntil("the boxes' settings", () -> preferences().getPerenceBoolean(SharePerenceUtil.ISAUTOLOGIN)
                && preferences().getPerenceBoolean(SharePerenceUtil.ISGETPASSWORD));
        // After logging out, the login page that the next tap opens logs in by itself because
        // auto-login is on, returning to the My page.
        clickText("退出");
        clickText("登录");
        waitUntil("the automatic login", () -> "我的".equals(title()));
        assertEquals("用户名：" + phone, text(R.id.my_phone));
    }

    @Test
    public void registerRefusesEmptyFieldsAndUnequalPasswordsAndExistingUsers() {
        openMy();
        clickText("注册");
        assertEquals("注册界面", title());
        register("", "pw", "pw");
        // Each of these cases leaves one field empty or wrong, and the checks come in the order
        // asserted.
        assertEquals("账号不能为空", latestToast());
        register(phone, "", "pw");
        assertEquals("密码不能为空", latestToast());
        register(phone, "pw", "");
        assertEquals("重复密码不能为空", latestToast());
        register(phone, "pw", "pw2");
        assertEquals("两次输入的密码不一致，请检查", latestToast());

        register(phone, "pw", "pw");
        waitForToast("注册成功,欢迎您,请登录");
        assertEquals("登录界面", title());

        // From the login page, this link goes back to the register page.
        clickText("没有账号？注册");
        register(phone, "pw", "pw");
        waitForToast("用户已存在，请重新注册");
        assertEquals("注册界面", title());
    }

    @Test
    public void changePasswordChecksInOrderThenLogsOutAndTheNewPasswordWorks() {
        openMy();
        clickText("修改密码");
        assertEquals("修改密码", title());
        // Without a login the button is refused before any field is checked.
        click(R.id.confirmBtn);
        assertEquals("请先登录", latestToast());
        click(R.id.toptitle);

        registerAndLogin();
        clickText("修改密码");
        ImageView captcha = activity.findViewById(R.id.security_code_img);
        // The bitmap object is kept so the tap below can be shown to replace it.
        Object first = ((BitmapDrawable) captcha.getDrawable()).getBitmap();
        click(captcha);
        assertNotSame(first, ((BitmapDrawable) captcha.getDrawable()).getBitmap());
        // Read after the refresh, so it matches the image now shown.
        String code = Code.getInstance().getCode();

        // Each row gives old, new, confirm and captcha values and the toast expected; empties are
        // checked first, then the equality of the new passwords, then the captcha, here made wrong
        // by appending 0.
        String[][] steps = {
            {"", "", "", "", "密码不能为空"},
            {"pw123", "", "", "", "新密码不能为空"},
            {"pw123", "new1", "", "", "确认密码不能为空"},
            {"pw123", "new1", "new1", "", "验证码不能为空"},
            {"pw123", "new1", "new2", code, "两次输入密码不一致，请检查"},
            {"pw123", "new1", "new1", code + "0", "验证码不正确，请重新输入"},
        };
        for (String[] step : steps) {
            fill(R.id.old_password, step[0]);
            fill(R.id.new_password, step[1]);
            fill(R.id.confirm_password, step[2]);
            fill(R.id.security_code, step[3]);
            click(R.id.confirmBtn);
            assertEquals(step[4], latestToast());
        }
        // The server checks the old password.
        fill(R.id.old_password, "bad");
        fill(R.id.new_password, "new1");
        fill(R.id.confirm_password, "new1");
        fill(R.id.security_code, code);
        // Every local check passes, so only the backend can refuse the old password; the page
        // stays open.
        click(R.id.confirmBtn);
        waitForToast("密码不正确");
        assertEquals("修改密码", title());
        // Only the old password is filled again; the captcha code typed before is still accepted.
        fill(R.id.old_password, "pw123");
        click(R.id.confirmBtn);
        waitForToast("修改成功，请重新登录");
        assertEquals("登录界面", title());
        // A successful change logs out and opens the login page.
        assertFalse(preferences().getPerenceBoolean(SharePerenceUtil.ISLOGIN));

        login(phone, "new1");
        waitForToast("登录成功");
    }

    @Test
    public void basicInfoShowsTheAccountReadOnlyAndSavesANicknameOfAtMostEightCharacters() {
        openMy();
        registerAndLogin();
        clickText("基本信息");
        assertEquals("基本信息", title());
        // The account name is shown but disabled, and so is the password box.
        assertEquals(phone, text(R.id.username_et));
        assertFalse(activity.findViewById(R.id.username_et).isEnabled());
        assertFalse(activity.findViewById(R.id.password_et).isEnabled());

        EditText nickname = activity.findViewById(R.id.nickname_et);
        // Ten characters are typed against a limit of eight: a toast is shown and only the first
        // eight stay.
        type(nickname, "停车场的老朋友们好啊");
        assertEquals("你输入的字数已经超过了限制！", latestToast());
        assertEquals("停车场的老朋友们", nickname.getText().toString());
        click(R.id.confirmBtn);
        // The dialog's 确定 is its negative button.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // The saved nickname is also written to the NICKNAME preference.
        waitForToast("修改成功");
        assertEquals("停车场的老朋友们", preferences().getPerenceString(SharePerenceUtil.NICKNAME));

        // Back on the My page, the new nickname is shown.
        click(R.id.toptitle);
        assertEquals("停车场的老朋友们", text(R.id.my_userName));
    }

    @Test
    public void basicInfoChecksLoginThenAChangeThenAnEmptyNickname() {
        openMy();
        clickText("基本信息");
        // Without a login the nickname box is disabled.
        assertFalse(activity.findViewById(R.id.nickname_et).isEnabled());
        click(R.id.confirmBtn);
        assertEquals("请先登录", latestToast());
        click(R.id.toptitle);

        registerAndLogin();
        clickText("基本信息");
        // An empty nickname is refused before anything is sent.
        click(R.id.confirmBtn);
        assertEquals("昵称不能为空", latestToast());
        fill(R.id.nickname_et, "老王");
        click(R.id.confirmBtn);
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitForToast("修改成功");
        // Saving again without a change is refused with a toast.
        click(R.id.confirmBtn);
        assertEquals("请修改后保存", latestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromTheAlbumIsCroppedUploadedStoredAndShown() {
        openMy();
        registerAndLogin();
        click(R.id.my_icon);
        // In the dialog that the avatar tap shows, the negative button picks from the album.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries an image content URI; the fragment then asks for a crop.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 150 by 150 picture in pure blue; the shown avatar is later checked at (10, 10) for
        // blue above 200 and red below 60.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // MyFragment saves the cropped picture under /sdcard/parking, on this machine's disk here;
        // the finally block removes what this test adds there.
        File sdcard = new File("/sdcard");
        File folder = new File(sdcard, "parking");
        // The folders' state before the test, so the finally block removes only what the test
        // added.
        boolean hadSdcard = sdcard.exists();
        List<File> before = folder.exists() ? Arrays.asList(folder.listFiles()) : Collections.emptyList();
        // The crop result carries the bitmap as the "data" extra.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        try {
            waitForToast("修改成功");
            String url = preferences().getPerenceString("photoUrl");
            // The photoUrl preference holds the URL the upload returned, under the backend's files
            // path.
            assertTrue(url, url.startsWith("http://127.0.0.1:18080/files/"));
            waitUntil("the avatar", () -> {
                ImageView icon = activity.findViewById(R.id.my_icon);
                if (!(icon.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                int pixel = ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10);
                return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
            });

            // The server keeps the avatar: it comes back with the next login.
            clickText("退出");
            clickText("登录");
            login(phone, "pw123");
            waitForToast("登录成功");
            assertEquals(url, preferences().getPerenceString("photoUrl"));
        } finally {
            // Deletes only files that were not in the folder before.
            for (File saved : folder.listFiles()) {
                if (!before.contains(saved)) {
                    saved.delete();
                }
            }
            // The folder is removed only if it held nothing before the test.
            if (before.isEmpty()) {
                folder.delete();
            }
            // The sdcard folder itself is removed only if this test made it.
            if (!hadSdcard) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void aFailedUploadIsReported() {
        List<Integer> heard = new ArrayList<>();
        // Records each message's what value on the main looper.
        Handler handler = new Handler(Looper.getMainLooper(), message -> heard.add(message.what));
        // Starts an upload of a file that does not exist.
        UploadFileThread.getInstance(RuntimeEnvironment.getApplication(), "/upload", "/no/such/avatar.jpg", handler).start();
        waitUntil("the upload's end", () -> !heard.isEmpty());
        // Exactly one message arrives, and it is UPLOAD_FAILED.
        assertEquals(Arrays.asList(UploadFileThread.UPLOAD_FAILED), heard);
    }

    @Test
    public void aboutPageLogoutAndFeaturesOpenToSomeUsersOnly() {
        openMy();
        // Orders and feedback give only a toast, with or without a login.
        clickText("我的订单");
        assertEquals("该功能暂对部分用户开放", latestToast());
        clickText("意见反馈");
        assertEquals("该功能暂对部分用户开放", latestToast());
        clickText("关于我们");
        assertEquals("关于我们", title());
        click(R.id.toptitle);
        assertEquals("我的", title());

        registerAndLogin();
        // Logging out shows the login entry again and clears ISLOGIN.
        clickText("退出");
        assertNotNull(findText("登录"));
        assertFalse(preferences().getPerenceBoolean(SharePerenceUtil.ISLOGIN));
    }
}
