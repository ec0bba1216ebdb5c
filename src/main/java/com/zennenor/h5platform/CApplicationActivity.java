/*
 * Activity that runs CMoYoActivity's creation first, then has it load the relative page
 * game/index.html.
 */
package com.zennenor.h5platform;

import android.os.Bundle;

import com.velnonor.moyo.CMoYoActivity;

public class CApplicationActivity extends CMoYoActivity {
    public final String MODULE_NAME = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.loadUrl("game/index.html");
    }

}
