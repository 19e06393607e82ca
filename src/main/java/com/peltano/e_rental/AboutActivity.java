/*
 * Sets up a portrait-only screen that shows a fixed description of the tenant verification service
 * and a numbered note. The note is written as an HTML string so that its bold heading and line
 * breaks render in the TextView.
 */
package com.peltano.e_rental;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class AboutActivity extends Activity {

	private TextView aboutText, noteText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// Portrait is requested after the layout is set, so the screen never rotates to landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		aboutText = findViewById(R.id.about);
		noteText = findViewById(R.id.note);
		
		aboutText.setText("Tenant Verification System is an initiative for enabling property owners do online police verification of tenants and occupants of Rental Properties." +
				" It will enable Owners or Agents to directly fill all the necessary details of Tenant, Owner and Property along with Agent details (if applicable) online without needing" +
				" to reach out to respective Police Station.The applicant will receive a TOKEN through which he/she can check the Status through the Application which will be updated by Police in 7 days or less.");
		
		// The heading uses <b> and the items are separated with <br>, because a plain TextView
		// would ignore newlines inside HTML markup.
		String noteStr = "<b>" + "NOTE : " + "</b>" + 
					 "<br><br>1. This is a digitally signed document and requires no signature as per IT Act 2008." + 
					 "<br>2. If required, please approach the concerned Police Station for Stamp/Signature." +
					 "<br>3. This application is for providing Tenant's Information to Police." + 
					 "<br>4. Information sent through this application is not for Investigation purpose." + 
					 "<br>5. False report to police is a punishable offense." + 
					 "<br>6. Owner/Agent shall be responsible for any false information.";
		// Html.fromHtml turns the tags into styled spans; setting noteStr directly would show the
		// raw tags as text.
		noteText.setText(Html.fromHtml(noteStr));
	}

}
