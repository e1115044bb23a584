package com.kt.mediaplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The about screen opened from the main screen's options menu.
 */
public class AboutUsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}
}
