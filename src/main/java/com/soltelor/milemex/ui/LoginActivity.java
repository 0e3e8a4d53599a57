/*
 * Runs a two-step sign-in screen: the user enters an 11-character phone number, requests an SMS
 * code and logs in, and if the account has no alias yet the same screen switches to an alias form.
 * Requests go through the presenter, and its replies come back as EventBus events handled on the
 * main thread. A VerifyCodeResponse is kept for local checking, a LoginResponse fills shared app
 * data and asks for a YZ token, and a GetYZTokenResponse or ModifyUserInfoResponse stores the user
 * and closes the screen. The field state picks which form the login button serves, and
 * nextActivity picks whether closing returns a result or opens the home screen.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSClient;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.DbDao;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.event.SignOutEvent;
import com.soltelor.milemex.model.prepareprodsearch.PrepareProdSearchInfo;
import com.soltelor.milemex.model.user.YZTokenModel;
import com.soltelor.milemex.response.GetYZTokenResponse;
import com.soltelor.milemex.response.LoginResponse;
import com.soltelor.milemex.response.ModifyUserInfoResponse;
import com.soltelor.milemex.response.VerifyCodeResponse;
import com.soltelor.milemex.ui.presenter.imp.MileMexLoginActivityPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.util.CommunityUtil;
import com.soltelor.milemex.widget.ReboundTextView;
import com.soltelor.milemex.widget.TimeText;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.LoginListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the countdown on the get-code button so that, when the timer ends, the button can be
 * enabled again if the phone number is still valid.
 */
@ContentView(R.layout.activity_milemex_login_layout)
public class LoginActivity extends BaseActivity implements TimeText.OnCountDownFinishListener {

    @ViewInject(R.id.name_input_layout)
    private View nameInputLayout;

    @ViewInject(R.id.name_password_input_layout)
    private View loginInputView;

    @ViewInject(R.id.telephone)
    private EditText telephoneInput;

    @ViewInject(R.id.name_input)
    private EditText nameInput;

    @ViewInject(R.id.login_btn)
    private ReboundTextView loginBtn;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.input_layout)
    private View inputLayout;

    @ViewInject(R.id.login_bg)
    private ImageView loginBgView;

    private MileMexLoginActivityPresenter mPresenter;

    @ViewInject(R.id.login_view)
    private View loginView;


    @ViewInject(R.id.get_smscode)
    private TimeText countDownTimer;

    @ViewInject(R.id.password_input)
    private EditText smsCodeInput;

    /**
     * Last successful code reply. The login click checks both the typed phone number and the typed
     * code against it, so login cannot go ahead until one has arrived.
     */
    private VerifyCodeResponse verifyCodeResponse;

    //1 为手机登录，2为昵称设置界面
    private int state;

    //获取验证码的条件
    private String telephone;

    /**
     * Kept current by smsTextWatcher, and read again from the field on each login click.
     */
    private String smsCode;

    private String userName;
    /**
     * Read from the intent. -1 posts a SignOutEvent during onCreate, 1 makes a finished login
     * return RESULT_OK to the caller, and any other value opens the home screen instead.
     */
    private int nextActivity = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MileMexLoginActivityPresenter(this);
        // Registered before any request is sent, so every presenter reply posted as an event
        // reaches this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Defaults to 1, the phone form. Any other value shows the alias form straight away.
        state = getIntent().getIntExtra("STATE", 1);
        nextActivity = getIntent().getIntExtra("next_activity", 0);
        if (nextActivity == -1) {
            EventBus.getDefault().post(new SignOutEvent());
        }
        initViews();
    }

    private void initViews() {
        // On API 19 and above the title bar gets a top margin equal to the status bar height. The
        // cast requires the title layout's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }

        countDownTimer.setOnCountDownFinishListener(this);
        // The get-code button starts disabled. checkTelNum enables it only when the phone field
        // holds exactly 11 characters after trimming.
        countDownTimer.setClickable(false);
        smsCodeInput.addTextChangedListener(smsTextWatcher);
        telephoneInput.addTextChangedListener(teltPhoneTextWatcher);


        if (state == 1) {
            nameInputLayout.setVisibility(View.GONE);
            loginInputView.setVisibility(View.VISIBLE);
            loginBtn.setText("注册/登录");
        } else {
            // INVISIBLE keeps the phone form's space in the layout, while the alias form above is
            // removed from the layout with GONE.
            loginInputView.setVisibility(View.INVISIBLE);
            nameInputLayout.setVisibility(View.VISIBLE);
            loginBtn.setText("开始车游");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "LoginScreen" );
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }


    @OnClick({R.id.title_left_btn, R.id.get_smscode, R.id.login_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.get_smscode :
                telephone = telephoneInput.getText().toString().trim();
                // Only the length is checked, so any 11 characters pass and 10 or 12 show the
                // error toast.
                if (telephone.length() == 11) {
                    // The button is disabled before the countdown starts so it cannot send repeat
                    // requests while the timer runs; onCountDownFinish enables it again through
                    // checkTelNum.
                    countDownTimer.setClickable(false);
                    countDownTimer.startCountDownTimer();
                    mPresenter.sendSmsCode(telephone);
                } else {
                    MileMexToast.makeText(this, getString(R.string.hint_tel_error), 400).show();
                }
                break;
            case R.id.login_btn:
                if (state == 1) {
                    telephone = telephoneInput.getText().toString().trim();
                    smsCode = smsCodeInput.getText().toString().trim();
                    if (telephone.length() == 11) {
                        if (TextUtils.isEmpty(smsCode)) {
                            MileMexToast.makeText(this, "短信校验码不能为空", 400).show();
                        } else {
                            // Without a stored code reply this branch does nothing, and the click
                            // reaches break with no toast.
                            if (verifyCodeResponse != null) {
                                // The number must match the one the code was sent to. If the field
                                // is changed after a code is requested, a new code has to be
                                // requested.
                                if (telephone.equals(verifyCodeResponse.getMobileNum())) {
                                    if (!smsCode.equals(verifyCodeResponse.getVerifyCode())) {
                                        MileMexToast.makeText(this, "短信验证码错误", 400).show();
                                        return;
                                    }
                                    // The button stays disabled until a failed LoginResponse or
                                    // GetYZTokenResponse enables it again, so it cannot be pressed
                                    // twice while a login is pending.
                                    loginBtn.setClickable(false);
                                    mPresenter.loginFromServer(telephone);
                                    return;
                                } else {
                                    MileMexToast.makeText(this, "手机号不一致，请重新填写手机号", 400).show();
                                    return;
                                }
                            }
                        }
                    } else {
                        MileMexToast.makeText(this, getString(R.string.hint_tel_error), 400).show();
                    }
                } else {
                    // In state 2 the typed alias is sent to the presenter, and the result comes
                    // back as a ModifyUserInfoResponse.
                    userName = nameInput.getText().toString();
                    if (!TextUtils.isEmpty(userName)) {
                        mPresenter.chnageUserPaiZhao(userName);
                    } else {
                        Toast.makeText(this, "userName！", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventMainThread (LoginResponse loginResponse) {
        if (loginResponse.getErrorCode() == 0) {
            OSSClient.clearCachedFederationToken();
            Map<String,String> params = new HashMap<String,String>();
            if(loginResponse.getMember().getFlag() == 0){
                params.put("type", "游客");
            }else if(loginResponse.getMember().getFlag() == 1){
                params.put("type", "手机号");
            }
            MobclickAgent.onEvent(this, "login_event", params);
            // The current car's model id is copied into the member before getYZToken receives that
            // member.
            if(loginResponse.getCurrrentCar() != null){
                loginResponse.getMember().setSelect_car_model_id(loginResponse.getCurrrentCar().getCarModelId());
            }

            CommUser umengUser = new CommUser(String.valueOf(loginResponse.getMember().getMemberId()));
            umengUser.iconUrl = FileUtil.connectFilePath("http://img.host.example",loginResponse.getMember().getIcon());
            umengUser.gender = CommUser.Gender.FEMALE;
            umengUser.source = Source.SELF_ACCOUNT;
            // A member with flag 0 gets a name built from a fixed prefix and the member id instead
            // of the alias.
            umengUser.name = loginResponse.getMember().getFlag() != 0 ? loginResponse.getMember().getAlias()
                    : "访客" + loginResponse.getMember().getMemberId();
            GlobalDataUtil.getInstance().setUmengUser(umengUser);
            PrepareProdSearchInfo prepareProdSearchInfo = new PrepareProdSearchInfo();
            prepareProdSearchInfo.setBroadcast(loginResponse.getBroadcast());
            prepareProdSearchInfo.setCityListInfo(loginResponse.getCityListInfo());
            prepareProdSearchInfo.setCycleListInfo(loginResponse.getCycleListInfo());
            prepareProdSearchInfo.setRouteTypeListInfo(loginResponse.getRouteTypeListInfo());
            prepareProdSearchInfo.setTr(loginResponse.getTr());
            prepareProdSearchInfo.setRecommendTouristRouteList(loginResponse.getRecommendTouristRouteList());
            prepareProdSearchInfo.setRouteBannerList(loginResponse.getRouteBannerList());
            prepareProdSearchInfo.setRouteSubjects(loginResponse.getRouteSubjectlist());
            prepareProdSearchInfo.setArealistInfo(loginResponse.getArealistInfo());
            mileMexApplication.setPrepareProdSearchInfo(prepareProdSearchInfo);
            // Login is not finished at this point; the screen closes only after the
            // GetYZTokenResponse is handled.
            mPresenter.getYZToken(loginResponse.getMember());
        } else {
            // On failure only the button is enabled again; no message is shown here.
            loginBtn.setClickable(true);
        }
        MileMexLoadingDialogUtil.getInstance().dismiss();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventMainThread (GetYZTokenResponse yzTokenResponse) {
        if (yzTokenResponse.getErrorCode() == 0) {
            YZTokenModel yzTokenModel = new YZTokenModel();
            yzTokenModel.setAccess_token(yzTokenResponse.getAccess_token());
            yzTokenModel.setShop_access_token(yzTokenResponse.getShop_access_token());
            yzTokenModel.setCookie_key(yzTokenResponse.getCookie_key());
            yzTokenModel.setCookie_value(yzTokenResponse.getCookie_value());
            // The token is attached to the user carried by this response, which is then set on the
            // application and saved through its db utils.
            yzTokenResponse.getUser().setYzTokenModel(yzTokenModel);
            mileMexApplication.setUser(yzTokenResponse.getUser());
            DbDao.saveOrUpDateUser(mileMexApplication.getDbUtils(),mileMexApplication.getUser_2());
            // A non-empty alias completes login. An empty alias switches this screen to the alias
            // form so a name is set before leaving.
            if (!TextUtils.isEmpty(yzTokenResponse.getUser().getAlias())) {
                loginToCommunity();
                if(nextActivity == 1){
                    EventBus.getDefault().post(new RefreshUserInfoEvent());
                    setResult(RESULT_OK);
                }else{
                    Intent intent = new Intent(this, MileMexHomeNewActivity.class);
                    startActivity(intent);
                }

                finish();
            } else {
                loginInputView.setVisibility(View.INVISIBLE);
                nameInputLayout.setVisibility(View.VISIBLE);
                loginBtn.setText("开始车游");
                loginBtn.setClickable(true);
                // With state set to 2, the next login click sends the alias instead of repeating
                // the phone login.
                state = 2;
            }
        } else {
            loginBtn.setClickable(true);
            MileMexToast.makeRedText(this, yzTokenResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyUserInfoResponse modifyUserInfoResponse) {
        // Dismissed before the result is checked, so the dialog closes on success and on failure
        // alike.
        MileMexLoadingDialogUtil.getInstance().dismiss();
        if (modifyUserInfoResponse.getErrorCode() == 0) {
            // The alias is read from the request parameters carried in the response and copied to
            // both the stored user and the community user, so the two names match.
            String alias = modifyUserInfoResponse.getParam().get("alias");
            mileMexApplication.getUser_2().setAlias(alias);
            GlobalDataUtil.getInstance().getUmengUser().name = alias;
            loginToCommunity();
            if(nextActivity == 1){
                EventBus.getDefault().post(new RefreshUserInfoEvent());
                setResult(RESULT_OK);
            }else {
                Intent intent = new Intent(this, MileMexHomeNewActivity.class);
                startActivity(intent);
            }

            finish();
        } else {
            Toast.makeText(this, modifyUserInfoResponse.getErrorMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventMainThread (VerifyCodeResponse verifyCodeResponse) {
        if (verifyCodeResponse.getErrorCode() == 0) {
            // Only successful replies are stored, so a failed request keeps the previous code for
            // comparison.
            this.verifyCodeResponse = verifyCodeResponse;
        } else {
            MileMexToast.makeRedText(this, verifyCodeResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCountDownFinish() {
        countDownTimer.setText("重新获取");
        // The field is read again because it may have changed while the timer ran. The button is
        // enabled only if it still holds 11 characters.
        telephone = telephoneInput.getText().toString().trim();
        checkTelNum();

    }

    private TextWatcher teltPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit re-checks whether the get-code button may be clicked.
            telephone = s.toString().trim();
            checkTelNum();
        }
    };


    private TextWatcher smsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            smsCode = s.toString().trim();
        }
    };


    /** The community user follows the member who has just logged in, as the app's own community logins do. */
    private void loginToCommunity() {
        // Both callbacks are empty, so the community login result does not affect this screen;
        // each caller finishes right after this call.
        CommunityUtil.checkLoginAndFireCallback(this, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int code, CommUser commUser) {
            }
        });
    }

    private void checkTelNum() {
        // Length is the only rule. For example, 10 characters disable the button and 11 enable it,
        // whatever the characters are.
        if (telephone.length() == 11 ) {
            countDownTimer.setClickable(true);
        } else {
            countDownTimer.setClickable(false);
        }
    }



}
