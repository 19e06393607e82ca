/*
 * Shows the help layout under an action bar titled Help, with an up arrow that acts like the back
 * button.
 */
package com.peltano.e_rental;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NeedHelpActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_help);
		
		getSupportActionBar().setTitle("Help");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Routing up through onBackPressed closes this screen and returns to whichever screen opened
	 * it.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

}
