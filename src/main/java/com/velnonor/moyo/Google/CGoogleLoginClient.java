package com.velnonor.moyo.Google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CUserAccount;
import com.velnonor.moyo.MoYoClient.E_USER_TYPE;

/**
*
*       Google login client
*
*/
public class CGoogleLoginClient {

    // 模块名称
    private final String MODULE_NAME = getClass().getSimpleName();

    // GoogleLogin.Builder
    private GoogleSignInOptions __GoogleSignInOptions = null;

    // Google 登录
    private GoogleSignInClient __GoogleSignInClient = null;

    // Google 账号信息
    private GoogleSignInAccount __GoogleSignInAccount = null;

    // 用户账号信息
    private CUserAccount __UserAccount = null;

    // 是否已经登录
    private boolean __IsLogin = false;

    // 启动界面
    private final Activity __Activity;

    // Google 分配的客户端ID
    private final String __ClientId;

    // Google login callback interface.
    private final IGoogleLogin __IGoogleLogin;

    // 请求代码
    public static final int RC_SIGN_IN = 9001;

    // google client id name
    public static final String GOOGLE_CLIENT_ID = "server_client_id";

    /**
    *
    *       Construct
    *
    *       Parameter description: <activity：启动Google登录界面的活动对象；
    *                                   clientId：Google分配的客户端ID；
    *                                   iGoogleLogin：Google登录回调接口>；
    *
    */
    public CGoogleLoginClient(Activity activity, String clientId, IGoogleLogin iGoogleLogin) {

        // Initialize.

        __Activity = activity;

        // Passed to requestIdToken in init(), so the ID token is requested for this client ID.
        __ClientId = clientId;

        __IGoogleLogin = iGoogleLogin;
    }

    /**
     *
     *       初始化Google服务器的客户端
     *
     *       返回值：<E_ERROR_CODE.OK，E_ERROR_CODE.ERROR_INIT_GOOGLE_LOGIN_CLIENT_FAILED>；
     *
     */
    public  E_ERROR_CODE init() {

        // Must succeed before login(), loginSilently(), signOut() or revokeAccess(). They use the
        // sign-in client without a null check.
        try {

            // Config the login token id and email.

            __GoogleSignInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestIdToken(__ClientId)
                            .build();

            // Build google sign in client;

            __GoogleSignInClient = GoogleSignIn.getClient(__Activity, __GoogleSignInOptions);

            // 已成功初始化线上Google服务客户端

            return E_ERROR_CODE.OK;

        } catch (Exception e) {

            // On failure the sign-in client stays null.
            Log.e(MODULE_NAME, String.format("Init google login client failed, error message:[%s].", e.getMessage()));

            return E_ERROR_CODE.ERROR_INIT_GOOGLE_LOGIN_CLIENT_FAILED;
        }
    }

    /**
     *
     *       Get User Account
     *
     */
    public CUserAccount getUserAccount() { return __UserAccount; }

    /**
     *
     *      Get is Login.
     *
     */
    public boolean getIsLogin() { return __IsLogin; }

    /**
     *
     *       使用Google登录
     *
     */
    public void login() {

        // Check whether already login with Google.

        if (!isAlreadyLogin(__Activity.getApplicationContext())) {

            // Start the google login activity, the google login ui.

            Intent signInIntent = __GoogleSignInClient.getSignInIntent();

            // The result reaches the activity's onActivityResult, which has to forward it to
            // onActivityResult here. RC_SIGN_IN marks the request.
            __Activity.startActivityForResult(signInIntent, RC_SIGN_IN);

        } else {

            // Has login before.

            if (__IGoogleLogin != null) {
                // isAlreadyLogin() has just refreshed the state and account, so the cached account
                // is reported with status 0.
                __IGoogleLogin.onGoogleLogin(__IsLogin, __UserAccount, 0);
            }
        }
    }

    /**
    *
    *       Login silently.
    *
    */
    public void loginSilently() {

        // Default sign in options.

        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;

        // Get the last signed account.

        __GoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(__Activity.getApplicationContext());

        // Get login state.

        __IsLogin = __GoogleSignInAccount != null;

        // Init user account.

        initUserAccount();

        // If the account info already exists, call the callback method directly.

        if (GoogleSignIn.hasPermissions(__GoogleSignInAccount, googleSignInOptions.getScopeArray())) {

            // With no last signed-in account, hasPermissions returns false and the else branch
            // runs.
            if (__IGoogleLogin != null) {

                __IGoogleLogin.onGoogleLogin(__IsLogin, __UserAccount, 0);
            }

        } else {

            // If the account info not exists, silent sign in first.

            Task<GoogleSignInAccount> task = __GoogleSignInClient.silentSignIn();

            Intent intent = __GoogleSignInClient.getSignInIntent();

            // The listener is bound to the activity, so it is not called once that activity has
            // stopped.
            task.addOnCompleteListener(
                    __Activity,
                    task1 -> {
                        // On failure this falls back to the interactive login(), which checks the
                        // last account again first.
                        if (task1.isSuccessful()) {

                            // Report the account the silent sign-in returned.
                            __GoogleSignInAccount = task1.getResult();
                            __IsLogin = __GoogleSignInAccount != null;
                            initUserAccount();

                            if (__IGoogleLogin != null) {

                                __IGoogleLogin.onGoogleLogin(__IsLogin, __UserAccount, 0);
                            }

                        } else {

                            // Player will need to sign-in explicitly using via UI.

                            login();
                        }
                    });
        }
    }

    /**
     *
     *       Init user account
     *
     */
    private void initUserAccount() {

        // If not login into google, then do not init user account object.

        if (__IsLogin == false) return;

        // Create user account.

        if (__UserAccount == null) {

            // One account object is reused and overwritten on each login. Sign-out and a
            // not-logged-in state leave its old values in place.
            __UserAccount = new CUserAccount();
        }

        // Google user.

        __UserAccount.UserType = E_USER_TYPE.GOOGLE;

        // Assign value.

        __UserAccount.Id = __GoogleSignInAccount.getId();

        // Copied as returned and may be null. Only the photo URL is replaced by an empty string.
        __UserAccount.Token = __GoogleSignInAccount.getIdToken();

        __UserAccount.Email = __GoogleSignInAccount.getEmail();

        // A missing photo becomes "" instead of null.
        __UserAccount.PhotoUrl = __GoogleSignInAccount.getPhotoUrl() == null ? "" : __GoogleSignInAccount.getPhotoUrl().toString();

        __UserAccount.ServerAuthCode = __GoogleSignInAccount.getServerAuthCode();

        __UserAccount.GivenName = __GoogleSignInAccount.getGivenName();

        __UserAccount.FamilyName = __GoogleSignInAccount.getFamilyName();

        __UserAccount.DisplayName = __GoogleSignInAccount.getDisplayName();

        // Default gender.
        __UserAccount.Gender = 1;
    }

    /**
     *
     *       Sign out
     *
     */
    public void signOut() {

        // State is cleared only in the completion callback, whether or not sign-out succeeded. The
        // callback receives the last account object.
        __GoogleSignInClient.signOut().addOnCompleteListener(
                __Activity,
                task -> {

                    // Google sign out.

                    __IsLogin = false;

                    __GoogleSignInAccount = null;

                    // Invoke call back.

                    if (__IGoogleLogin != null) {

                        __IGoogleLogin.onGoogleSignOut(__UserAccount);
                    }
                }
        );
    }

    /**
     *
     *       判断是否已经登录Google
     *
     */
    public  boolean isAlreadyLogin(Context context) {

        // Get last signed in google account.

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        // Get login state.

        __IsLogin = account != null;

        // Checking login state has side effects: it overwrites the stored account and login flag
        // and refreshes the user account.
        __GoogleSignInAccount = account;

        // Init user account.

        initUserAccount();

        // Return result.

        return __IsLogin;
    }

    /**
     *
     *      Revoke the access.
     *
     */
    private void revokeAccess() {

        __GoogleSignInClient.revokeAccess()
                .addOnCompleteListener(__Activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        Log.w(MODULE_NAME, "revokeAccess");
                    }
                });
    }

    /**
     *
     *      Activity result
     *
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Logout.

        Log.d(MODULE_NAME, String.format("Activity result, result code:<%d>, request code:<%d>.", resultCode, requestCode));

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);

        if (requestCode == RC_SIGN_IN) {

            // A cancelled or failed sign-in produces a failed task, which handleSignInResult
            // reports.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            // Handle the sign in result.

            handleSignInResult(task);
        }
    }

    /**
     *
     *      Handle sign in result
     *
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {

        // Set to 0 on success, matching login() and loginSilently(); stays -1 if an unexpected exception escapes.
        int statusCode = -1;

        // getResult throws ApiException for a failed task. Any other exception still passes
        // through the finally callback before it propagates.
        try {

            // Get result.
            __GoogleSignInAccount = completedTask.getResult(ApiException.class);

            // Login state.

            __IsLogin = __GoogleSignInAccount != null;

            // Init user account.

            initUserAccount();

            statusCode = 0;

        } catch (ApiException e) {

            // The ApiException status code indicates the detailed failure reason.

            statusCode = e.getStatusCode();

            // Logout.

            Log.e(MODULE_NAME, String.format("Login use google account failed, error message:[%s].", e));

        } finally {

            // Runs in finally, so the callback fires on success and failure alike. On failure the
            // login flag keeps its previous value.
            if (__IGoogleLogin != null) {

                // Invoke callback method.

                __IGoogleLogin.onGoogleLogin(__IsLogin, __UserAccount, statusCode);
            }
        }
    }
}
