/*
 * Shows whichever fragment class is named in the "fragmentName" intent extra, inside the container
 * of this activity's layout.
 */
package com.telmeno.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.util.MResource;

public class ToCustomFragmentActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this,"layout","wan58_layout_activity_sdkmain"));
        String fragmentName=getIntent().getStringExtra("fragmentName");
        // Fragment.instantiate creates the class by reflection, so that class needs a public
        // no-argument constructor.
        getSupportFragmentManager().beginTransaction()
                .replace(MResource.getIdByName(this,"id","wan58_main_container"),Fragment.instantiate(this,fragmentName))
                .commitAllowingStateLoss();
    }
}
