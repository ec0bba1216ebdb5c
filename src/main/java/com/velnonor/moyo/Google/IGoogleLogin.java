package com.velnonor.moyo.Google;

import com.velnonor.moyo.MoYoClient.CUserAccount;

/**
*
*       Google login callback
*
*/
public interface IGoogleLogin {

    // Google login call back method.

    void onGoogleLogin(boolean isLogin, CUserAccount userAccount, int statusCode);

    // Google sign out call back method.

    void onGoogleSignOut(CUserAccount userAccount);
}
