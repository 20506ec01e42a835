package com.ralneza.winmatrimony;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralneza.winmatrimony.ui.home.ViewedYouFragment;

/** HomeFragment's "see all" of the members who viewed my profile: it hosts ViewedYouFragment. */
public class ViewedByMeProfilesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ViewedYouFragment()).commit();
        }
    }
}
