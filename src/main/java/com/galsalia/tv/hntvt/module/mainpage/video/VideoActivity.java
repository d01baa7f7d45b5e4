/*
 * Hosts MainpageVideoFragment in the common content frame and passes the launching intent's extras
 * to it as the fragment's arguments. The fragment is looked up in the frame first, so a new one is
 * added only when none is there.
 */
package com.galsalia.tv.hntvt.module.mainpage.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsalia.tv.hntvt.R;

@SuppressLint("Recycle")
public class VideoActivity extends FragmentActivity {

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_content_frame);
        mFragment = getSupportFragmentManager().findFragmentById(R.id.common_content_frame);
        // A recreated screen keeps its restored fragment; only a new one adds it.
        if (mFragment != null) return;
        mFragment = new MainpageVideoFragment();
        // If the intent has no extras, getExtras returns null and the fragment gets null
        // arguments.
        mFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.common_content_frame, mFragment).commit();

    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().beginTransaction().remove(mFragment);
        super.onDestroy();
    }

}
