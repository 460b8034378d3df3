/*
 * Resets an account password using a phone number and a verification code. The get-code button
 * checks the number and requests a code, tracked by requestCode_flag. Submit checks every field
 * and sends the MD5 of the new password, tracked by request_flag. The HTTP callbacks turn
 * whichever flag matches into a message code for mHandler, which dismisses the progress dialog and
 * acts on status 200. A successful code request starts a countdown that mHandler drives by posting
 * REFRESH_BTN to itself once a second, keeping the button disabled until the count reaches zero.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.CryptoUtil;
import com.lorleza.android.utils.MyCustomDialog;

import org.json.JSONObject;

/**
 * 重置密码
 * 
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the remaining seconds belong to the class and not to one screen; onDestroy stops
     * the ticks but leaves this value as it was.
     */
    private static int resetpass_seconds = 0;

    private LinearLayout ll_back;
    private TextView tv_title;
    private EditText new_password, confirm_password, et_phone, et_code;
    private Button btn_submit, btn_getcode;
    private Dialog dialog;
    /**
     * Kept from the latest submit so the success branch can store its hash and show it in the
     * confirmation dialog.
     */
    private String str_new;

    private final int REQUEST_SUCCESS = 1001;// 重置密码
    private final int REQUEST_FAIL = 1002;// 重置密码失败
    private final int CODE_SUCCESS = 2001;// 验证码请求成功
    private final int CODE_FAIL = 2002;// 验证码请求失败
    private final int REFRESH_BTN = 3001;// 刷新获取验证码按钮
    /**
     * Both flags start at 0; the callbacks compare against them to tell a reset response from a
     * code response.
     */
    private long request_flag = 0;
    private long requestCode_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("重置密码");
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        new_password = (EditText) findViewById(R.id.et_new_password);
        confirm_password = (EditText) findViewById(R.id.et_confirm_password);

    }

    private void submitData() {
        str_new = new_password.getText().toString().trim();
        String str_confirm = confirm_password.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // The number must start with 1 and be exactly 11 characters: "12345678901" passes, while
        // "22345678901" or a 10-digit entry shows the error toast.
        if (!phone.startsWith("1") || phone.length() != 11) {
            Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if (CommonUtil.isNull(code)) {
            Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (CommonUtil.isNull(str_new) || CommonUtil.isNull(str_confirm) || !str_new.equals(str_confirm) || (str_new.length() <= 5)) {
            if (CommonUtil.isNull(str_new)) {
                Toast.makeText(mActivity, getString(R.string.password_cannot_null),
                        Toast.LENGTH_SHORT).show();
            } else if (CommonUtil.isNull(str_confirm)) {
                Toast.makeText(mActivity, getString(R.string.confirm_password_again),
                        Toast.LENGTH_SHORT).show();
            } else if (!str_new.equals(str_confirm)) {
                Toast.makeText(mActivity, getString(R.string.password_inconformity),
                        Toast.LENGTH_SHORT).show();
            } else if (str_new.length() <= 5) {
                Toast.makeText(mActivity, getResources().getString(R.string.new_password_length),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            dialog = DialogUtil.showProgressDialog(mActivity, "", getString(R.string.loading), null);
            // This runs only after both entries are equal, so hashing str_confirm gives the same
            // value as hashing str_new.
            request_flag = HttpRequest.resetpassword(mActivity, phone, CryptoUtil.md5(str_confirm),
                    code);
        }
    }

    private void resetCode(String phone) {
        // Replaces dialog just as submitData does, so only the latest progress dialog is
        // dismissed.
        dialog = DialogUtil.showProgressDialog(mActivity, "", "正在发送验证码，请稍后...", null);
        requestCode_flag = HttpRequest.resetCode(mActivity, phone);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case REQUEST_SUCCESS:
                if (dialog != null) {
                    dialog.dismiss();
                }
                String result = String.valueOf(msg.obj);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("status") == 200) {
                        // The stored login_password is updated only when the entered phone equals
                        // the saved login_user, so resetting another account leaves the saved
                        // credentials unchanged.
                        if (et_phone.getText().toString().trim().equals(SharedPreferenceUtil.getInstance(mActivity).getString("login_user"))) {
                            SharedPreferenceUtil.getInstance(mActivity).putString("login_password", CryptoUtil.md5(str_new));
                        }
                        // Pressing OK on this dialog finishes the activity.
                        MyCustomDialog.CustomDialogOk(mActivity, "温馨提示", "重置成功，请牢记新密码："
                                + str_new, new MyCustomDialog.OnOkListener() {

                            @Override
                            public void onOk() {
                                finish();
                            }
                        });
                    } else {
                        CommonUtil.showErrorMsg(mActivity, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_FAIL:
            case CODE_FAIL:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Both kinds of failure share this branch; the error code travels in arg1, not
                // obj.
                CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
                break;
            case CODE_SUCCESS:// 验证码
                if (dialog != null) {
                    dialog.dismiss();
                }
                String codeResult = String.valueOf(msg.obj);
                try {
                    JSONObject json = new JSONObject(codeResult);
                    if (json.optInt("status") == 200) {
                        Toast.makeText(mActivity, "验证码已发送，请稍后查收", Toast.LENGTH_SHORT).show();
                        // The immediate REFRESH_BTN lowers this to 89 at once, so the button first
                        // shows 89S后重发 and is enabled again after about 89 more one-second ticks.
                        resetpass_seconds = 90;
                        mHandler.sendEmptyMessage(REFRESH_BTN);
                    } else {
                        CommonUtil.showErrorMsg(mActivity, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REFRESH_BTN:
                // Each tick lowers the count first, then either schedules the next tick in 1000 ms
                // or stops once the count is zero or below.
                resetpass_seconds = resetpass_seconds - 1;
                if (resetpass_seconds <= 0) {
                    // Clears any tick still queued so the countdown cannot run past zero.
                    mHandler.removeMessages(REFRESH_BTN);
                    btn_getcode.setText("获取验证码");
                    btn_getcode.setEnabled(true);
                } else {
                    mHandler.sendEmptyMessageDelayed(REFRESH_BTN, 1000);
                    btn_getcode.setText(resetpass_seconds + "S后重发");
                    btn_getcode.setEnabled(false);
                }
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // the code button's countdown ends with the screen
        mHandler.removeMessages(REFRESH_BTN);
        super.onDestroy();
    }

    @Override
    public void onHttpFail(int errorCode, long flag) {
        // The reset flag is checked first, so a flag matching it never reaches the code branch.
        if (request_flag == flag) {
            Message msg = new Message();
            msg.what = REQUEST_FAIL;
            msg.arg1 = errorCode;
            mHandler.sendMessage(msg);
        } else if (requestCode_flag == flag) { // 验证码
            Message msg = new Message();
            msg.what = CODE_FAIL;
            msg.arg1 = errorCode;
            mHandler.sendMessage(msg);
        }
        // super runs for every callback, matched or not.
        super.onHttpFail(errorCode, flag);
    }

    @Override
    public void onHttpSuccess(String result, long flag) {
        if (request_flag == flag) {
            Message msg = new Message();
            msg.what = REQUEST_SUCCESS;
            msg.obj = result;
            mHandler.sendMessage(msg);
        } else if (requestCode_flag == flag) {
            Message msg = new Message();
            msg.what = CODE_SUCCESS;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
        super.onHttpSuccess(result, flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_getcode:
            String phone = et_phone.getText().toString().trim();
            // Same phone rule as in submitData, applied before a code is requested.
            if (phone.startsWith("1") && phone.length() == 11) {
                resetCode(phone);
            } else {
                Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.btn_submit:
            submitData();
            break;
        case R.id.ll_back:
            finish();
            break;
        }
    }
}
