/*
 * Shows the police stations for the city saved in preferences as markers on a map. The user can
 * dial a selected station or get directions to it from the last known location. On create, a POST
 * request for that city is queued, and its response fills five parallel lists that share one index
 * per station. When the map is ready, a marker is added for each station with the station id as
 * its title. Tapping a marker looks that id up in the lists, fills the info card and sets the
 * phone number and destination used by the call and directions buttons. selectionState and
 * gpsPopupShown decide what the back button does.
 */
package com.peltano.e_rental;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapActivity extends Activity {

	private FusedLocationProviderClient locationClient;
	
	private GoogleMap map;
	private MapView mapView;
	/**
	 * The saved city is posted to this endpoint in getParams.
	 */
	private String requestUrl = AppConfig.cityInfoUrl;
	/**
	 * These are parallel lists: index i in each describes the same station. They are recreated in
	 * onPreExecute and filled only from the response, and coordinates are kept as strings and
	 * parsed on each use.
	 */
	private ArrayList<String> stationNames, latitudes, longitudes, phoneNumbers, stationIds;
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private String city;
	
	private TextView stationNameView, contactView;
	private CardView infoCard;
	private LinearLayout directionsButton, callButton;
	/**
	 * Set when a marker is tapped and read by the call and directions buttons.
	 */
	private String selectedPhone;
	private Double destLatitude, destLongitude;
	private PopupWindow gpsPopup;
	
	// 0 when no station is selected, 1 when a station's info card is shown
	private int selectionState = 0;
	private Context context;
	
	/**
	 * Reads the device's location mode from secure settings. It throws SettingNotFoundException
	 * when the setting is absent, and the directions click handler catches that.
	 */
	public int getLocationMode(Context context) throws Settings.SettingNotFoundException {
		return Settings.Secure.getInt(context.getContentResolver(), Secure.LOCATION_MODE);
	}
	
	@Override
	public void onBackPressed() {
		// While the GPS popup is up, back does nothing. Otherwise it first hides an open info card
		// and finishes the activity only when no card is shown.
		if(!gpsPopupShown) {
			if(selectionState == 1) {
				infoCard.setVisibility(View.GONE);
				selectionState = 0;
			}
			else {
				finish();
			}
		}
		
	}
	
	private boolean gpsPopupShown = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		context = this;
		
		locationClient = LocationServices.getFusedLocationProviderClient(this);
		progressDialog = new ProgressDialog(this);
		
		// City defaults to an empty string when none was saved, and is sent as it is.
		prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		city = prefs.getString("City", "");
		
		stationNameView = findViewById(R.id.psname);
		contactView = findViewById(R.id.contact);
		infoCard = findViewById(R.id.card);
		directionsButton = findViewById(R.id.directions);
		callButton = findViewById(R.id.call);
		
		mapView = findViewById(R.id.mapview);
        // MapView needs the activity's lifecycle calls forwarded to it, starting here; onResume,
        // onPause, onLowMemory and onDestroy below do the same.
        mapView.onCreate(savedInstanceState);
		
		MapsInitializer.initialize(this);
		
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL);
		        intent.setData(Uri.parse("tel:" + selectedPhone));
				startActivity(intent);
			}
		});

		directionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
			      // Directions are requested only in high-accuracy mode; any other mode shows the
			      // GPS popup instead.
			      if (getLocationMode( context ) == Secure.LOCATION_MODE_HIGH_ACCURACY ) {

					  if (ContextCompat.checkSelfPermission( MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission( MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {

						  // The last known location can be null, for example when the device has
						  // never had a fix, and then the tap does nothing.
						  locationClient.getLastLocation().addOnSuccessListener( new OnSuccessListener<Location>() {
							  @Override
							  public void onSuccess(Location location) {
								  if (location != null) {
									  double latitude = location.getLatitude();
									  double longitude = location.getLongitude();
									  // Opens a maps URL with the device position as the source
									  // and the selected station as the destination.
									  Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr=" + destLatitude + "," + destLongitude ) );
									  startActivity( intent );
								  }
							  }
						  } );
					  }

				  }
			      else {
			    	  LayoutInflater inflater = LayoutInflater.from( MapActivity.this );
			    	  View popupView = inflater.inflate( R.layout.gpspopup, null);
			    	  // The popup fills the whole screen. Its OK button dismisses it, clears the
			    	  // flag and opens the system location settings.
			    	  gpsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
	    			  Button okButton = popupView.findViewById( R.id.ok );
	    			  TextView gpsMsg = popupView.findViewById(R.id.message);
	    			  ImageView settingsImage = popupView.findViewById(R.id.settingsimage);
	    			  gpsMsg.setText("Please turn ON GPS and put it on High Accuracy Mode as shown below!");
	    			  settingsImage.setBackground(getResources().getDrawable(R.drawable.gpsinfo));
	    			  okButton.setOnClickListener( new View.OnClickListener() {
	    				  @Override
	    				  public void onClick(View v) {
	    					  gpsPopup.dismiss();
	    					  gpsPopupShown = false;
	    					  Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    			          startActivity(gpsOptionsIntent);
	    				  }
	    			  });
	    			  gpsPopup.showAtLocation(popupView, Gravity.CENTER_VERTICAL, 0, 0);
	    			  // Set after showing the popup so that onBackPressed ignores back while it is
	    			  // up.
	    			  gpsPopupShown = true;
			      }
				}
				catch ( Exception e ) {
				}
			}
		});
		
		mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
            	map = googleMap;

				// The location layer and both click listeners are set up only when a location
				// permission is already granted at the moment the map becomes ready.
				if (ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
					map.setMyLocationEnabled(true);
					map.getUiSettings().setMyLocationButtonEnabled(true);
					map.getUiSettings().setMapToolbarEnabled(false);
	            	googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
	            	    @Override
	            	    public void onMapClick(LatLng point) {
	            	    	infoCard.setVisibility(View.GONE);
	            	    	selectionState = 0;
	            	    }
	            	});
	            	googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							// Marker titles hold station ids, so the id is parsed back and matched
							// against stationIds. The loop runs to the end, so with duplicate ids
							// the last match fills the card.
							int clickedStationId = Integer.parseInt(marker.getTitle());
							for(int i=0;i<stationIds.size();i++) {
								if(clickedStationId == Integer.parseInt(stationIds.get(i))) {
									infoCard.setVisibility(View.VISIBLE);
									stationNameView.setText(stationNames.get(i) + " Police Station");
									contactView.setText(phoneNumbers.get(i));
									selectedPhone = phoneNumbers.get(i);
									destLatitude = Double.parseDouble(latitudes.get(i));
									destLongitude = Double.parseDouble(longitudes.get(i));
									selectionState = 1;
								}
							}
							// Returning false keeps the map's default marker behaviour of centring
							// the camera on the marker and showing its info window.
							return false;
						}
					});
				}
            }
        });
		
		// The loader only queues the request; markers appear once the response has arrived and the
		// map is ready.
		new PoliceStationLoader().execute();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
	
	@Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
 
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
 
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }
	
	/**
	 * The AsyncTask shows the progress dialog and resets the lists on the UI thread before queuing
	 * the Volley request; the parsing and drawing happen in the Volley listeners.
	 */
	private class PoliceStationLoader extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			stationNames = new ArrayList<>();
			latitudes = new ArrayList<>();
			longitudes = new ArrayList<>();
			phoneNumbers = new ArrayList<>();
			stationIds = new ArrayList<>();
		}
		
		@Override
		protected String doInBackground(String... args) {
			// Volley runs the request on its own threads and delivers onResponse and
			// onErrorResponse on the main thread, so both may touch views.
			Request<String> stationRequest = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						// The dialog is dismissed before parsing, so a malformed response still
						// clears it. A parse error ends the loop, and the stations already added
						// are kept.
						progressDialog.dismiss();
						JSONObject object = new JSONObject(response);
		            	JSONArray array = object.getJSONArray("result");
		            	for(int i=0;i<array.length();i++) {
		            		JSONObject station = array.getJSONObject(i);
		            		// A station lacking a field or a numeric position is skipped, so the lists
		            		// stay parallel and the stations after it still load.
		            		if (station.isNull("id") || station.isNull("police_station") || station.isNull("phone_number")
		            				|| Double.isNaN(station.optDouble("lat")) || Double.isNaN(station.optDouble("lng"))) {
		            			continue;
		            		}
		            		stationIds.add(station.getString("id"));
		            		stationNames.add(station.getString("police_station"));
		            		// Coordinates are stored as strings; getString converts a numeric JSON
		            		// value, so 12.97 becomes "12.97".
		            		latitudes.add(station.getString("lat"));
							longitudes.add(station.getString("lng"));
							phoneNumbers.add(station.getString("phone_number"));
						}
					} catch (Exception e) {
					}

					// The stations are drawn once the map is ready, which may be after this response.
					mapView.getMapAsync(new OnMapReadyCallback() {
						@Override
						public void onMapReady(GoogleMap googleMap) {
							map = googleMap;
							try {
								// The title is the station id, so a tap can be mapped back to the
								// list index.
								for (int i = 0; i < stationIds.size(); i++) {
									LatLng stationLoc = new LatLng(Double.parseDouble(latitudes.get(i)), Double.parseDouble(longitudes.get(i)));
									map.addMarker(new MarkerOptions().position(stationLoc).title(stationIds.get(i)).icon(BitmapDescriptorFactory.fromResource(R.drawable.police)));
								}
							}
							catch (Exception e){
							}

							try {
								// The bounds cover every loaded station. With no stations, build()
								// throws IllegalStateException, the catch takes it and the camera
								// stays where it was.
								LatLngBounds.Builder boundsCreator = new LatLngBounds.Builder();

								for (int i = 0; i < latitudes.size(); i++) {
									boundsCreator.include(new LatLng(Double.parseDouble(latitudes.get(i)), Double.parseDouble(longitudes.get(i))));
								}

								int padding = 0; // offset from edges of the map in pixels
								CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsCreator.build(), padding);
								map.moveCamera(cu);
								// Zooms out one level from the fitted view after truncating to a
								// whole level: a fitted zoom of 12.7 becomes 12 and then 11, which
								// leaves room around the outer markers.
								CameraUpdate zoom = CameraUpdateFactory.zoomTo((int) map.getCameraPosition().zoom - 1);
								map.animateCamera(zoom);
							}
							catch (Exception e){

							}
						}
					});
				}
				
			},
			new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the dialog is closed and the lists stay empty, so no markers are
					// drawn.
					progressDialog.dismiss();
					Toast.makeText(context, "Poor Internet Connection", Toast.LENGTH_LONG).show();
				}
				
			}) {
				@Override
				protected Map<String, String> getParams() {
					 Map<String, String> params = new HashMap<>();
					 params.put("city_name", city);
					 return params;
			    }
			};
			
			// Each attempt has a 10-second timeout, with Volley's default retry count and backoff
			// multiplier.
			stationRequest.setRetryPolicy(new DefaultRetryPolicy( 10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			Volley.newRequestQueue(MapActivity.this).add(stationRequest);
			// The return value is unused, since the listener above handles the response.
			return null;
		}
			
			/**
			 * Left empty because the request is still pending when doInBackground returns.
			 */
			@Override
			protected void onPostExecute(String response) {
			}
	}
}
