/*
 * Collects a product owner's registration details and posts them as an XML document to a web
 * service. onCreate reads the serial number, lot number, model and comma-separated option lists
 * from the starting Intent, fills the spinners and builds the radio buttons and checkboxes. It
 * also wires listeners that show or hide the "other", dealer and state inputs. The register button
 * validates the form in a fixed order, copies the results into the activity's str* fields and
 * starts RegistrationTask, which calls RegisterCustomer off the UI thread and reports back through
 * the handler that onResume creates. That handler parses the reply or shows an HTML error dialog,
 * and a result flag of "1" finishes the activity with RESULT_OK.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.xml.sax.SAXException;

public class Registration extends Activity {

	
	/**
	 * Id passed to showDialog by the date field's touch listener and matched in onCreateDialog to
	 * build the date picker.
	 */
	final static int DATE_DIALOG_ID = 0;
	/**
	 * Created in onResume with no Looper argument, so it runs handleMessage on the main thread
	 * even though RegistrationTask sends its messages from a background thread.
	 */
	Handler handler;
	
	EditText  editFirstName, editLastName, editAddress1,editAddress2,editCity,editState,editZip,editPhone;
	TextView edit_lotNo,edit_serialNo,titleDealerName,titleDealerCity,titleDealerState,titleDealerPhone,
			 ifOtherBoatType,ifOtherBoatMfg,ifOtherBoatLength,titleDealerCountry;
	EditText  editEmail,editDealerName,editDealerPhone,editDealerCity,editDealerState,editHearAbout,editBoatMfg,
			  editBoatLength,editBoatType,editFishing,editDate; 
	Button buttonRegister;
	Spinner  spinnerPurchasePlace,spinnerBoatType,spinnerBoatLength,spinnerBoatMfg,spinnerDealerCountry,spinnerDealerState,spinnerCountry,spinnerState;

	LinearLayout layoutFishingCheck;

	/**
	 * Parallel to the state_list spinner entries: the register click sends stateCode at the
	 * spinner's selected position, so both arrays must keep the same order and length.
	 */
	String [] stateCode;
	/**
	 * Serial, lot and model come from the Intent extras and go into the request XML unchanged by
	 * the form.
	 */
	String serial_number ="";
	String lotNumber = "";
	String model="";
	RadioGroup radioGroup;

	/**
	 * radioList and radioTextList are filled together, so index i in one matches index i in the
	 * other; the register click relies on this to map the checked button back to its text.
	 */
	ArrayList<RadioButton> radioList=new ArrayList<RadioButton>();
	ArrayList<String> radioTextList=new ArrayList<String>();
	
	/**
	 * Same index pairing as the radio lists, for the Tracking2 checkboxes.
	 */
	ArrayList<CheckBox> checkList=new ArrayList<CheckBox>();
	ArrayList<String> checkTextList=new ArrayList<String>();
	
	/**
	 * Built by getArrayFromString, so position 0 of each list is the "--SELECT--" placeholder,
	 * which the register click turns into an empty value.
	 */
	ArrayList<String> purchasePlaceArray=new ArrayList<String>();
	ArrayList<String> dealerCountryArray=new ArrayList<String>();
	ArrayList<String> boatMfgArray=new ArrayList<String>();
	ArrayList<String> boatTypeArray=new ArrayList<String>();
	ArrayList<String> boatLengthArray=new ArrayList<String>();
	/**
	 * Built by getArrayForTracking, which adds no placeholder, so each entry becomes a real radio
	 * button or checkbox.
	 */
	ArrayList<String> tracking1Array=new ArrayList<String>();
	ArrayList<String> tracking2Array=new ArrayList<String>();
	/**
	 * Date picker state; mMonth is zero-based as in Calendar and DatePicker, and all three start
	 * at today's date in onCreate.
	 */
	private int mYear,mMonth,mDay;
	
	/**
	 * Snapshot of the validated form, written by the register click just before the task starts
	 * and read by RegistrationTask.doInBackground when it builds the request.
	 */
	String strEmailId ="",strFirstname ="",strLastname ="",strAddress1 ="",strAddress2 ="",strCity ="",strState ="",
			strZip ="",strCountry ="",strPhone ="",strPurchaseDate ="",strPurchasePlace ="",strDealerName ="",
			strDealerPhone ="",strDealerCity ="",strDealerState ="",strDealerCountry ="",strBoatType ="",
			strBoatLength ="",strBoatMfg ="",strTracking1 ="",strTracking2 ="";
	/**
	 * Written on the background thread before a message is sent, then read by the handler on the
	 * main thread to show or parse the reply.
	 */
	String strRegResponse="";
	RegistrationTask regTask=null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_page);
		
		buttonRegister =(Button) findViewById(R.id.button_register);
		edit_lotNo= (TextView) findViewById(R.id.text_edit_lot_no);
		edit_serialNo= (TextView) findViewById(R.id.text_edit_serial_no);
		editDate = (EditText) findViewById(R.id.edit_date_purchased);
		
		titleDealerCity  = (TextView) findViewById(R.id.title_dealer_city);
		titleDealerCountry  = (TextView) findViewById(R.id.title_dealer_country);
		titleDealerName  = (TextView) findViewById(R.id.title_dealer_name);
		titleDealerPhone  = (TextView) findViewById(R.id.title_dealer_phone);
		titleDealerState  = (TextView) findViewById(R.id.title_dealer_state);
		
		ifOtherBoatLength  = (TextView) findViewById(R.id.title_if_other_boat_length);
		ifOtherBoatMfg = (TextView) findViewById(R.id.title_if_other_boat_manufacturer);
		ifOtherBoatType =(TextView) findViewById(R.id.title_if_other_boat_type);
		
		editDealerName  = (EditText) findViewById(R.id.edit_dealer_name);
		editDealerCity  = (EditText) findViewById(R.id.edit_dealer_city);
		editDealerPhone = (EditText) findViewById(R.id.edit_dealer_phone);
		editDealerState  = (EditText) findViewById(R.id.edit_spinner_dealer_state);
		editHearAbout  = (EditText) findViewById(R.id.edit_hear_about);
		editFishing =(EditText) findViewById(R.id.edit_fishing_type);
		editFirstName = (EditText) findViewById(R.id.edit_first_name);
		editLastName = (EditText) findViewById(R.id.edit_last_name);
		editCity = (EditText) findViewById(R.id.edit_city);
		editAddress1  = (EditText) findViewById(R.id.edit_address_1);
		editAddress2  = (EditText) findViewById(R.id.edit_address_2);
		editState  = (EditText) findViewById(R.id.edit_state); 
		editEmail = (EditText)findViewById(R.id.edit_email); 
		editZip = (EditText) findViewById(R.id.edit_zip);
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editBoatLength = (EditText) findViewById(R.id.edit_boat_length);
		editBoatMfg = (EditText) findViewById(R.id.edit_boat_manufacturer);
		editBoatType = (EditText) findViewById(R.id.edit_boat_type);
		spinnerBoatLength = (Spinner)findViewById(R.id.edit_spinner_boat_length);
	    spinnerBoatMfg= (Spinner)findViewById(R.id.edit_spinner_boat_manufacturer);
	    spinnerBoatType = (Spinner)findViewById(R.id.edit_spinner_boat_type);
	    spinnerPurchasePlace = (Spinner) findViewById(R.id.edit_spinner_place_purchase);
	    spinnerDealerCountry=(Spinner) findViewById(R.id.edit_spinner_dealer_country);
	    spinnerState = (Spinner) findViewById(R.id.spinner_state);
	    spinnerDealerState = (Spinner) findViewById(R.id.spinner_dealer_state);
	    spinnerCountry = (Spinner) findViewById(R.id.spinner_country);
	   
	    layoutFishingCheck= (LinearLayout) findViewById(R.id.relative_checkbox);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_hear_about);
		
		// All of the dynamic form (option spinners, radio buttons, checkboxes, state codes) is
		// built only when the Intent carries extras.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			   serial_number=extras.getString("SerialNo");
			   edit_serialNo.setText(serial_number);	
			   lotNumber = extras.getString("LotNo");
			   edit_lotNo.setText(lotNumber);
			   model = extras.getString("Model");
			   // "BoatLength" holds a comma-separated list; getArrayFromString puts "--SELECT--"
			   // first, so "16,18" becomes ["--SELECT--", "16", "18"].
			   boatLengthArray = getArrayFromString(extras.getString("BoatLength"));
           
			   ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.drop_down_items, boatLengthArray);
			   spinnerBoatLength.setAdapter(spinnerArrayAdapter);
			   
			    boatTypeArray = getArrayFromString(extras.getString("BoatType"));
				   
			   ArrayAdapter<String> spinnerArrayAdapterBoatType = new ArrayAdapter<String>(this,R.layout.drop_down_items, boatTypeArray);
			   spinnerBoatType.setAdapter(spinnerArrayAdapterBoatType); 
					    
			   boatMfgArray = getArrayFromString(extras.getString("BoatMfg"));
			   ArrayAdapter<String> spinnerArrayAdapterMfg = new ArrayAdapter<String>(this,R.layout.drop_down_items, boatMfgArray);
			   spinnerBoatMfg.setAdapter(spinnerArrayAdapterMfg); 
					    
			   purchasePlaceArray = getArrayFromString(extras.getString("PurchasePlace"));
			   ArrayAdapter<String> spinnerArrayAdapterPlace = new ArrayAdapter<String>(this,R.layout.drop_down_items, purchasePlaceArray);
			   spinnerPurchasePlace.setAdapter(spinnerArrayAdapterPlace); 
					    
					
			   // Unlike the spinner lists, Tracking1 gets no placeholder; each entry becomes one
			   // radio button in the group, so exactly one choice can be checked.
			   tracking1Array= getArrayForTracking(extras.getString("Tracking1"));
				
				// Logs each parsed Tracking1 entry with its index.
				for(int i=0; i<tracking1Array.size(); i++)
				{
					Log.d("Tracking Array", i +" "+tracking1Array.get(i));
				}
				
				for(int i=0; i< tracking1Array.size(); i++)
				{
					RadioButton r=new RadioButton(this);
					r.setText(tracking1Array.get(i));
					Log.d("Adding to RadioList", i +" "+tracking1Array.get(i));
					radioGroup.addView(r);
					radioList.add(r);
					radioTextList.add(tracking1Array.get(i));
				}
				for(int i=0; i< radioList.size(); i++)
				{
					// Only a check, not an uncheck, changes the extra text box, since checking a
					// new button in the group fires that button's listener. "Other" shows the box
					// with the hint "Please Specify"; text with a '(' uses the bracketed part as
					// the hint, so "Magazine (Name)" gives the hint "Name"; any other text hides
					// the box.
					radioList.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
						{
							if(isChecked)
							{
								if(buttonView.getText().toString().trim().equalsIgnoreCase("Other"))
								{
									editHearAbout.setHint("Please Specify");
									editHearAbout.setVisibility(View.VISIBLE);
								}
								else
								{
									if(containsBracket(buttonView.getText().toString()))
									{
										String string =checkForBracket(buttonView.getText().toString());
										editHearAbout.setHint(string);
										editHearAbout.setVisibility(View.VISIBLE);
									}
									else
									{
										editHearAbout.setVisibility(View.GONE);
									}
								}
							}
						}
					});
				}
				// Loaded inside the extras branch, together with the spinner lists that need it.
				stateCode =getResources().getStringArray(R.array.state_code);
					    
				// Checking the first button fires its listener, so editHearAbout's visibility
				// matches the initial choice and the register click always finds one checked
				// button.
				radioList.get(0).setChecked(true);
				/**
				 * Adding the tracking 2 Local CheckBoxList
				 */
				tracking2Array = getArrayForTracking(extras.getString("Tracking2"));
				// Each Tracking2 entry becomes a checkbox added to the layout in list order, with
				// its text kept at the same index in checkTextList.
				for(int i=0; i<tracking2Array.size(); i++)
				{
					CheckBox c=new CheckBox(this);
					c.setText(tracking2Array.get(i));
					checkList.add(c);
					checkTextList.add(tracking2Array.get(i));
					layoutFishingCheck.addView(c);
				}
			}
			// Today's date seeds the picker so the first dialog opens on the current day.
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			
        /**
         * Adapter for the Country in Dealer Address
         */
        ArrayAdapter<CharSequence> countrydealerAdapter = 
            ArrayAdapter.createFromResource(
                    this, R.array.country_list, R.layout.drop_down_items);
        // One adapter serves both country spinners. Their selection listeners, set below, compare
        // the selected entry with "UNITED STATES" to choose between the state spinner and the
        // free-text state box.
        spinnerDealerCountry.setAdapter(countrydealerAdapter);
        spinnerCountry.setAdapter(countrydealerAdapter);
        spinnerDealerCountry.setSelection(221);
        spinnerCountry.setSelection(221);
        
         /**
         * Adapter for the State List
         */
         ArrayAdapter<CharSequence> stateAdapter = 
             ArrayAdapter.createFromResource(
                     this, R.array.state_list, R.layout.drop_down_items);
         // Both state spinners share state_list, so a selected position indexes stateCode the same
         // way for the owner and the dealer.
         spinnerDealerState.setAdapter(stateAdapter);
         spinnerState.setAdapter(stateAdapter);
        
         // Touching the date field opens the picker instead of the keyboard; returning true
         // consumes the touch, so the field never gets text input directly and changes only
         // through updateDisplay.
         editDate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				showDialog(DATE_DIALOG_ID);
				return true;
			}
		});
         
         
         // The "Other" comparison is case-sensitive; only that exact entry reveals the free-text
         // boat type title and box, which the register click then detects with isShown.
         spinnerBoatType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

 			@Override
 			public void onItemSelected(AdapterView<?> arg0, View arg1,
 					int arg2, long arg3) {
 				if(spinnerBoatType.getSelectedItem().equals("Other"))
 				{
 					ifOtherBoatType.setVisibility(View.VISIBLE);
 					editBoatType.setVisibility(View.VISIBLE);
 				}
 				else
 				{
 					ifOtherBoatType.setVisibility(View.GONE);
 					editBoatType.setVisibility(View.GONE);
 				}
			}

 			@Override
 			public void onNothingSelected(AdapterView<?> arg0) {
 			}
 		});
         
         // Same show/hide rule as the boat type spinner, for the manufacturer title and text box.
         spinnerBoatMfg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

 			@Override
 			public void onItemSelected(AdapterView<?> arg0, View arg1,
 					int arg2, long arg3) {
 				if(spinnerBoatMfg.getSelectedItem().equals("Other"))
 				{
 					ifOtherBoatMfg.setVisibility(View.VISIBLE);
 					editBoatMfg.setVisibility(View.VISIBLE);
 				}
 				else
 				{
 					ifOtherBoatMfg.setVisibility(View.GONE);
 					editBoatMfg.setVisibility(View.GONE);
 				}
			}

 			@Override
 			public void onNothingSelected(AdapterView<?> arg0) {
 			}
 		});
         
         // For "UNITED STATES" the dealer state comes from the state spinner, otherwise from the
         // free-text box; the register click picks the source by whichever view is shown.
         spinnerDealerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

 			@Override
 			public void onItemSelected(AdapterView<?> arg0, View arg1,
 					int arg2, long arg3) {
 				
					if(spinnerDealerCountry.getSelectedItem().equals("UNITED STATES"))
					{
						spinnerDealerState.setVisibility(View.VISIBLE);
						editDealerState.setVisibility(View.GONE);
					}
					else
					{
						spinnerDealerState.setVisibility(View.GONE);
						editDealerState.setVisibility(View.VISIBLE);
					}
 				
			}

 			@Override
 			public void onNothingSelected(AdapterView<?> arg0) {
 			}
 		});
         // Same rule as the dealer country spinner, applied to the owner's own state inputs.
         spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

  			@Override
  			public void onItemSelected(AdapterView<?> arg0, View arg1,
  					int arg2, long arg3) {
  				
  				if(spinnerCountry.getSelectedItem().equals("UNITED STATES"))
  				{
  					spinnerState.setVisibility(View.VISIBLE);
  					editState.setVisibility(View.GONE);
  				}
  	  			else
  	  			{
  	  				spinnerState.setVisibility(View.GONE);
  	  				editState.setVisibility(View.VISIBLE);
  	  				
  	  			}
  					
  				}

  			@Override
  			public void onNothingSelected(AdapterView<?> arg0) {
  			}
  		});
         
         // "Other" reveals the dealer name, phone, city, country and state spinner with their
         // titles; any other choice hides every dealer input, and the register click then sends
         // empty dealer fields.
         spinnerPurchasePlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

  			@Override
  			public void onItemSelected(AdapterView<?> arg0, View arg1,
  					int arg2, long arg3) {
  				if(spinnerPurchasePlace.getSelectedItem().equals("Other"))
  				{
  					editDealerName.setVisibility(View.VISIBLE);
  					editDealerPhone.setVisibility(View.VISIBLE);
  					editDealerCity.setVisibility(View.VISIBLE);
  					spinnerDealerState.setVisibility(View.VISIBLE);
  					spinnerDealerCountry.setVisibility(View.VISIBLE);
  					titleDealerCity.setVisibility(View.VISIBLE);
  					titleDealerCountry.setVisibility(View.VISIBLE);
  					titleDealerName.setVisibility(View.VISIBLE);
  					titleDealerPhone.setVisibility(View.VISIBLE);
  					titleDealerState.setVisibility(View.VISIBLE);
  				}
  				else
  				{
  					editDealerName.setVisibility(View.GONE);
  					editDealerPhone.setVisibility(View.GONE);
  					editDealerCity.setVisibility(View.GONE);
  					editDealerState.setVisibility(View.GONE);
  					spinnerDealerCountry.setVisibility(View.GONE);
  					titleDealerCity.setVisibility(View.GONE);
  					titleDealerCountry.setVisibility(View.GONE);
  					titleDealerName.setVisibility(View.GONE);
  					titleDealerPhone.setVisibility(View.GONE);
  					titleDealerState.setVisibility(View.GONE);
  					spinnerDealerState.setVisibility(View.GONE);
  				}
  				
  			}

  			@Override
  			public void onNothingSelected(AdapterView<?> arg0) {
  			}
  		});
         // Only the last checkbox gets a listener: its checked state alone decides whether the
         // fishing-type text box is visible.
         checkList.get(checkList.size()-1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
 			
 			@Override
 			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
 			{
 				if(checkList.get(checkList.size()-1).isChecked())
 				{
 					editFishing.setVisibility(View.VISIBLE);
 				}
 				else
 				{
 					editFishing.setVisibility(View.GONE);
 				}
 			}
 		});
        
        // Validates fields one by one in screen order. The first failure shows a toast and
        // returns, so no request starts until every required field passes.
        buttonRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String strEmail = "";
				String strFnmae = "";
				String strLname = "";
				String strAdd1 = "";
				String strAdd2 = "";
				String strUserCity = "";
				String strUserCountry = "";
				String strUserState = "";
				String strZipNum = "";
				String strPhoneNumber = "";
				String strPurDate = "";
				String strPurchasePlace = "";
				String strDealerName = "";
				String strDealerPhone = "";
				String strDealerCity = "";
				String strDealerState = "";
				String strDealerCountry = "";  
				String strBoatType ="";
				String strBoatLength ="";
				String strBoatMfg ="";
				String strTrack1 ="";
				String strTrack2 =""; 
				String strFishing ="";
				
				
				// Required fields are first name, last name, address 1, city, state, zip, phone
				// and email. Each is compared only with "", so text of spaces passes.
				if(editFirstName.getText().toString().equals("")){
					Toast.makeText(Registration.this, "Please Enter User First Name", Toast.LENGTH_LONG).show();
					return;
					
				}
				else
				{
					strFnmae = editFirstName.getText().toString();
				}
				if(editLastName.getText().toString().equals(""))
				{
					Toast.makeText(Registration.this, "Please Enter User Last Name", Toast.LENGTH_LONG).show(); 
					return;
				}
				else
				{
					strLname = editLastName.getText().toString();
				}
				if(editAddress1.getText().toString().equals(""))
				{
					Toast.makeText(Registration.this, "Please Enter User Address 1", Toast.LENGTH_LONG).show();
					return;
				}
				else
				{
					strAdd1 = editAddress1.getText().toString(); 
				}
				// Address 2 is optional; an empty box sends "".
				if(editAddress2.getText().toString().equals(""))
				{
					strAdd2 = "";
				}
				else
				{
					strAdd2 = editAddress2.getText().toString();
				}
				
				// The country is always the spinner's current entry, with no placeholder check.
				strUserCountry = spinnerCountry.getSelectedItem().toString();
				
				
				if(editCity.getText().toString().equals(""))
				{
					Toast.makeText(Registration.this, "Please Enter User City", Toast.LENGTH_LONG).show();
					return ;
				}
				else
				{
					
					strUserCity = editCity.getText().toString();
				}
				
				// isShown is true only when the view and all its parents are visible, so it
				// reflects which state input the country listener left on screen.
				if(editState.isShown())
				{
						if(editState.getText().toString().equals(""))
						{
							Toast.makeText(Registration.this, "Please Enter User State", Toast.LENGTH_LONG).show();
							return ;
						}
						else
						{
							strUserState = editState.getText().toString();
						}
					
				}
				else
				{
						// The placeholder at position 0 of state_list counts as no state and fails
						// validation.
						if(spinnerState.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
						{
							Toast.makeText(Registration.this, "Please Enter User State", Toast.LENGTH_LONG).show();
							return ;
						}
						else
						{
							// Sends the code at the chosen position rather than the displayed
							// name.
							strUserState = stateCode[spinnerState.getSelectedItemPosition()]; 
						}
				}
				
				        if(editZip.getText().toString().equals(""))
				        {
							Toast.makeText(Registration.this,"Please Enter Zip Number", Toast.LENGTH_LONG).show();
							return;
				        }else
				        {
				        	strZipNum = editZip.getText().toString();
				        }
				      
						
						
						if(editPhone.getText().toString().equals("")){
							Toast.makeText(Registration.this,"Please Enter Phone Number", Toast.LENGTH_LONG).show();
							return;
						}else
						{
							// The non-empty number must match the platform's Patterns.PHONE
							// pattern, otherwise a toast is shown and nothing is sent.
							if(Patterns.PHONE.matcher(editPhone.getText()).matches())
							{
								strPhoneNumber = editPhone.getText().toString();
							}else
							{
								Toast.makeText(Registration.this,"Please Enter Valid Phone Number", Toast.LENGTH_LONG).show();
								return;
							}
							
						}
						
						if(editEmail.getText().toString().equals("")){
							Toast.makeText(Registration.this,"Please Enter Email Address", Toast.LENGTH_LONG).show();
							return;

						}
						else 
						{
							// The email must match Patterns.EMAIL_ADDRESS in full before it is
							// accepted.
							if(Patterns.EMAIL_ADDRESS.matcher(editEmail.getText()).matches())
							{
								strEmail = editEmail.getText().toString();
							}
							else
							{
								Toast.makeText(Registration.this, "Please Enter Valid Email Address", Toast.LENGTH_LONG).show();
								return;
							}
							
						}
						// The purchase date is optional; it holds whatever updateDisplay last
						// wrote, trailing space included.
						if(editDate.getText().toString().equals(""))
						{
							strPurDate ="";
						}
						else
						{
							
							strPurDate = editDate.getText().toString();
						}
						
						// depending upon purchased place, collect the dealer details
						if(spinnerPurchasePlace.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
						{
							// With no place chosen, the place and every dealer field keep their
							// initial "".
							strPurchasePlace = "";
						}
						else if(spinnerPurchasePlace.getSelectedItem().toString().equalsIgnoreCase("Other"))
						{
							
							// For "Other" each dealer field is optional; an empty box sends "".
							strPurchasePlace = spinnerPurchasePlace.getSelectedItem().toString();
							if(editDealerName.getText().toString().equals("")){
								strDealerName ="";
							}
							else
							{
								strDealerName = editDealerName.getText().toString();
							}
							
							if(editDealerCity.getText().toString().equals(""))
							{
								strDealerCity = "";
							}
							else
							{
								strDealerCity = editDealerCity.getText().toString();
							}
							
							if(editDealerPhone.getText().toString().equals(""))
							{
								strDealerPhone = "";
							}
							else
							{
								strDealerPhone = 	editDealerPhone.getText().toString();
							}
							
							// The dealer state comes from the text box when it is shown, otherwise
							// from the spinner, where the placeholder gives "" and any other
							// position gives its state code.
							if(editDealerState.isShown())
							{
								 if(!editDealerState.getText().toString().equals(""))
								 {
									 strDealerState = editDealerState.getText().toString(); 
								 }else
								 {
									 strDealerState = "";
								 }
								
							}else
							{
								if(spinnerDealerState.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
								{
									strDealerState = "";
								}else
								{
									strDealerState = stateCode[spinnerDealerState.getSelectedItemPosition()]; 
								}
							}
							// The dealer country is sent as the spinner's displayed entry.
							strDealerCountry = spinnerDealerCountry.getSelectedItem().toString();
							
							
						}
						else
						{
							// A named place needs no dealer details, so all dealer fields are
							// cleared.
							strPurchasePlace = spinnerPurchasePlace.getSelectedItem().toString();
							strDealerName = "";
							strDealerCity = "";
							strDealerCountry = "";
							strDealerPhone = "";
							strDealerState = "";
						}
						
						if(ifOtherBoatLength.isShown()){
							
							if(!editBoatLength.getText().toString().equals(""))
							{
								if(editBoatLength.getText().toString().equalsIgnoreCase("Please Specify"))
								{
									strBoatLength = "";
								}
								else
								{
									strBoatLength = "";
								}
							}
							else
							{
								strBoatLength = "";
							}

						}
						else
						{
							// Sends the chosen length, or "" when the placeholder is still
							// selected.
							if(spinnerBoatLength.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
							{
								strBoatLength ="";
							}
							else
							{
								strBoatLength = spinnerBoatLength.getSelectedItem().toString();
							}
						}
						         
						
							// With the free-text box shown, a typed value is sent as "Other:" plus
							// the text, so "Pontoon" gives "Other:Pontoon". An empty box or the
							// literal hint "Please Specify" sends just "Other".
							if(ifOtherBoatType.isShown()){
							
								
								if(!editBoatType.getText().toString().equals("") && !editBoatType.getText().toString().equalsIgnoreCase("Please Specify"))
								{
									strBoatType = "Other"+":"+editBoatType.getText().toString();
								}
								else
								{
									strBoatType = "Other";
								}
							}
							else
							{
								// Otherwise the spinner entry is sent, and the placeholder becomes
								// "".
								if(spinnerBoatType.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
								{
									strBoatType = "";
								}else
								{
									strBoatType = spinnerBoatType.getSelectedItem().toString();
								}
								
							}
							
							// Same "Other:" plus text rule as the boat type, for the manufacturer.
							if(ifOtherBoatMfg.isShown()){

								if(!editBoatMfg.getText().toString().equals("") && !editBoatMfg.getText().toString().equalsIgnoreCase("Please Specify"))
								{
									strBoatMfg = "Other"+":"+editBoatMfg.getText().toString();
								}
								else
								{
									strBoatMfg = "Other";
								}
								  
							}else
							{
								if(spinnerBoatMfg.getSelectedItem().toString().equalsIgnoreCase("--SELECT--"))
								{
									strBoatMfg ="";
								}
								else
								{
									 strBoatMfg = spinnerBoatMfg.getSelectedItem().toString(); 
								}
							}
							
							// Takes the text of the checked radio button; the group lets only one
							// be checked at a time.
							for(int i=0;i<radioList.size(); i++)
							{
								if(radioList.get(i).isChecked())
								{
									strTrack1 = radioTextList.get(i);
								}
							}
							// Appends the extra text unless it is empty or equals the bracketed
							// hint. "Magazine (Name)" with "Boating" typed gives "Magazine
							// (Name):Boating". For "Other", checkForBracket returns null,
							// equalsIgnoreCase(null) is false, and any typed text is appended.
							if(editHearAbout.isShown() && !editHearAbout.getText().toString().equals("") && !editHearAbout.getText().toString().equalsIgnoreCase(checkForBracket(strTrack1)))
							{
								strTrack1 = strTrack1+":"+editHearAbout.getText().toString();
							}
							
							// The fishing text counts only while its box is shown, and the literal
							// "Please Specify" counts as empty.
							if(editFishing.isShown() && !editFishing.getText().toString().equals(""))
							{
								if(editFishing.getText().toString().equalsIgnoreCase("Please Specify"))
								{
									strFishing ="";
								}
								else
								{
									strFishing = editFishing.getText().toString(); 
								}
							}
							else
							{
								strFishing ="";
							}
							/**
							 * Calculate the Selected Items from ArrayList
							 *  Attach it to the string
							 */
							ArrayList<String> checkedItems = new ArrayList<String>();
							// Collects the checked boxes' texts in the order they were added.
							for(int i=0;i<checkList.size(); i++)
							{
								if(checkList.get(i).isChecked())
								{
									checkedItems.add(checkTextList.get(i));
								}
							}
							
							// Joins the checked texts with commas and appends ":" plus the fishing
							// text when there is one. "Bass" and "Walleye" checked with "Carp"
							// typed gives "Bass,Walleye:Carp". With nothing checked, strTrack2
							// stays "" and the fishing text is dropped.
							if(checkedItems.size()>0)
							{
								
								String testTrack2="";
								for(int i=0; i<checkedItems.size(); i++)
								{
									if(i==checkedItems.size()-1)
									{
										testTrack2 = testTrack2+checkedItems.get(i);
									}
									else
									{
										testTrack2 =testTrack2+checkedItems.get(i)+",";
									}
								}
								if(strFishing.equals(""))
								{
									strTrack2 = testTrack2;
								}
								else
								{
									strTrack2 = testTrack2+":"+strFishing;
								}
							}
							
							// Copies the locals into the fields RegistrationTask reads. Several
							// locals share the fields' names, so those fields are reached through
							// Registration.this.
							strEmailId = strEmail;
							strFirstname = strFnmae;
							strLastname = strLname;
							strAddress1 = strAdd1;
							strAddress2 =strAdd2;
							strCity = strUserCity;
							strState = strUserState;
							strZip = strZipNum;
							strCountry = strUserCountry;
							strPhone = strPhoneNumber;
							strPurchaseDate = strPurDate;
							Registration.this.strPurchasePlace = strPurchasePlace;
							Registration.this.strDealerName = strDealerName;
							Registration.this.strDealerPhone = strDealerPhone;
							Registration.this.strDealerCity = strDealerCity;
							Registration.this.strDealerState = strDealerState;
							Registration.this.strDealerCountry = strDealerCountry;
							Registration.this.strBoatType =strBoatType;
							Registration.this.strBoatLength = strBoatLength;
							Registration.this.strBoatMfg =strBoatMfg;
							strTracking1 = strTrack1;
							strTracking2 =strTrack2;
							
							// A fresh task per click, since an AsyncTask instance can be executed
							// only once.
							regTask = new RegistrationTask();
							regTask.execute();
		}
	});
   }
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Recreated on every resume. Message 1 parses strRegResponse as XML; flag "1" shows the
		// service's message and finishes with RESULT_OK when Ok is tapped. Flags "0" and "F" show
		// the message and keep the form open for another try. Any other flag shows nothing.
		handler = new Handler(){
			public void handleMessage(Message msg) 
			{
				if(msg.what == 1)
				{
					try {
	         			   ExampleHandlerRegCustomer exampleHandler =new ExampleHandlerRegCustomer();
	         			   // Xml.parse feeds the whole response string to the SAX handler;
	         			   // malformed XML raises SAXException, which is shown as a toast below.
	         			   Xml.parse(strRegResponse, exampleHandler);
						
	         			   ParsedExampleDSRegsCust dealerList=exampleHandler.getParsedData();
						
	         			   if(dealerList.getResultFlag().equals("1"))
	         			   {
	         				   AlertDialog.Builder builder=new AlertDialog.Builder(Registration.this);
	         				   builder.setMessage(dealerList.getErrorMessage()).setIcon(R.drawable.c_monster_icon_40x40);
	         					   
	         				   builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                   	public void onClick(DialogInterface dialog, int id) {
		                   		
		                   		 Intent iData=new Intent();
				                 setResult(RESULT_OK, iData);
		                   		 finish();
		             }
		         });
		         builder.show();
	         			   }else if(dealerList.getResultFlag().equals("0") || dealerList.getResultFlag().equals("F"))
	         			   {
	         				   AlertDialog.Builder builder=new AlertDialog.Builder(Registration.this);
	         				   builder.setMessage(dealerList.getErrorMessage()).setIcon(R.drawable.c_monster_icon_40x40);
	         					   
	         				   builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                   	public void onClick(DialogInterface dialog, int id) {
		             }
		         });
		         builder.show();
	         			    
	         			   }
	         			   
		     			} catch (SAXException e) {
		     				e.printStackTrace();
		     				Toast.makeText(Registration.this,"In Exception :"+e.getMessage(), Toast.LENGTH_LONG).show();
		     			}
				}
				else if(msg.what==2)
				{
					// Message 2 covers both HTTP error bodies and exception text from the task.
					AlertDialog.Builder builder=new AlertDialog.Builder(Registration.this);
	    				
        			builder.setTitle("ERROR").setIcon(R.drawable.c_monster_icon_40x40);
        			// The error text is shown from its "<body>" tag onward and rendered as HTML.
        			// Without a "<body>" tag the whole text is shown.
        			int bodyStart = strRegResponse.indexOf("<body>");
        			builder.setMessage(Html.fromHtml(strRegResponse.substring(Math.max(bodyStart, 0))));
     				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    	public void onClick(DialogInterface dialog, int id) {
       		         }
       		      });
               builder.show();
				}
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back is reported as unhandled and never reaches the base class, so the screen is left
	    // through the menu's exit item or the Ok button of a successful result.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	        return false;
	    }      
	    return super.onKeyDown(keyCode, event);
	}
    
 
 	 public boolean onCreateOptionsMenu(Menu menu)
	    {
	        // Inflates the menu XML resource.
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.registration_menu, menu);
	        return true;
	    }
	    
	 public boolean onOptionsItemSelected(MenuItem item)
	    {
	        switch (item.getItemId())
	        {
	        case R.id.exit_register:
	        	// Sets the global flag before finishing. The method returns false for every item,
	        	// including this one.
	        	Globals.supressConnectionLostMessage=true;
	        	finish();
	            break;
	           
	        }
	        return false;
	    }
	    
	 	/**
	 	 * Splits on commas with no trimming. lastElement is recomputed on each pass, so after the
	 	 * loop it holds the text after the last comma. "A,B,C" gives [A, B, C], and "" skips the
	 	 * loop and gives a single empty entry. Adding at index arrayElement, which always equals
	 	 * the list size, appends.
	 	 */
	 	public ArrayList<String> getArrayForTracking(String dataToSend)
	 	{
	 		ArrayList<String> arrayCSV=new ArrayList<String>();
	 		int arrayElement=0;
	 		int dataElementStart=0;
	 		String lastElement="";
	 		
	 		for(int i=0; i<dataToSend.length(); i++)
			{
	 			lastElement=dataToSend.substring(dataElementStart);
	 			if(dataToSend.charAt(i)==',')
				{
	 				arrayCSV.add(arrayElement, dataToSend.substring(dataElementStart,i));
					arrayElement++;
					dataElementStart=i+1;
				}
			}
	 		arrayCSV.add(arrayElement, lastElement);
	 		return arrayCSV;
	 	}
	 	/**
	 	 * Same split as getArrayForTracking, but "--SELECT--" is inserted first and arrayElement
	 	 * starts at 1, so the parsed entries follow it. "16,18" gives ["--SELECT--", "16", "18"].
	 	 */
	 	public ArrayList<String> getArrayFromString(String dataToSend)
		 {
			 ArrayList<String> arrayCSV=new ArrayList<String>();
			 int arrayElement=0;
			 int dataElementStart=0;
			 String lastElement="";
			 arrayCSV.add(0, "--SELECT--");arrayElement++;
			 for(int i=0; i<dataToSend.length(); i++)
			 {
				 
				 lastElement=dataToSend.substring(dataElementStart);
				 if(dataToSend.charAt(i)==',')
				 {
					  String strNext = dataToSend.substring(dataElementStart,i);
					  arrayCSV.add(arrayElement, strNext);
					  Log.d("Item Added: ", strNext);
					  arrayElement++;
					  dataElementStart=i+1;
				 }
			 }
			
			 arrayCSV.add(arrayElement, lastElement);
			 Log.d("Item Added: ", lastElement);
			 return arrayCSV;
	}
	 	/**
	 	 * Writes month/day/year followed by a space. One is added to the zero-based month, so an
	 	 * mMonth of 0 shows as "1".
	 	 */
	 	private void updateDisplay() {
			
	 		editDate.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/")
					.append(mYear).append(" ")); 
			
		}
	 	/**
	 	 * Stores the picked date in the shared fields and then redraws the text field from them.
	 	 */
	 	private DatePickerDialog.OnDateSetListener mDateSetListener =
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, 
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay();
					}
				};
    
				/**
				 * Only DATE_DIALOG_ID builds a dialog, seeded with the current mYear, mMonth and
				 * mDay; any other id returns null.
				 */
				@Override
				protected Dialog onCreateDialog(int id) {
					super.onCreateDialog(id);
					switch (id) {
					case DATE_DIALOG_ID:
						return new DatePickerDialog(this,
								mDateSetListener,
								mYear, mMonth, mDay);
					}
					return null;
				}
				
				/**
				 * True when the text holds at least one '('; the loop scans the whole string
				 * without stopping early.
				 */
				public boolean containsBracket(String stringWhole)
				{
				boolean contains=false;
					for(int i=0;i<stringWhole.length();i++)
					{
						 if(stringWhole.charAt(i)=='(')
						 {
							 contains=true;
						 }
					}
					return contains;
				}
					/**
					 * Returns null when there is no '('. Otherwise it takes the text after the
					 * last '(' and drops the final character, expecting a closing ')'. For
					 * "Magazine (Name)" the '(' is at 9 and substring(10, 14) gives "Name".
					 */
					public String checkForBracket(String stringWhole)
					{
					String returnString=null;
					Log.d("String sgfsdsdg :",stringWhole);
						for(int i=0;i<stringWhole.length();i++)
						{
							 if(stringWhole.charAt(i)=='(')
							 {
								 returnString=stringWhole.substring(i+1,stringWhole.length()-1);
								 Log.d("In bracket : ",stringWhole.substring(i+1,stringWhole.length()-1));
							 }
						}
						return returnString;
				}

					
					
/**
 * Sends the registration off the UI thread. It always returns null, and all feedback goes through
 * handler messages: 1 for a parsed response, 2 for an HTTP error or a failed request.
 */
public class RegistrationTask extends AsyncTask<Void, String, Boolean>
{
	/**
	 * Runs RegisterCustomer with the field snapshot. strRegResponse is set before each message is
	 * sent, so the handler reads the matching text.
	 */
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		try
		{
			String strRegisterCustResponse=RegisterCustomer(strEmailId, strFirstname, strLastname, strAddress1, strAddress2, strCity, strState, strZip, strCountry, strPhone,
				                                                    strPurchaseDate, strPurchasePlace, strDealerName, strDealerPhone, strDealerCity, strDealerState, strDealerCountry,
				                                                    strBoatType, strBoatLength, strBoatMfg, strTracking1, strTracking2);
			
			// A null response posts nothing. An exception is reported through message 2.
			if(strRegisterCustResponse!=null)
			{
				// Strips the five-character "ERROR" marker added by RegisterCustomer and sends the
				// rest, HTML body and response code, to the error dialog.
				if(strRegisterCustResponse.startsWith("ERROR"))
				{
					strRegResponse="";
					strRegResponse=strRegisterCustResponse.substring(5);
					handler.sendEmptyMessage(2);
				}
				else
				{
					strRegResponse="";
					strRegResponse=strRegisterCustResponse;
					handler.sendEmptyMessage(1);
				}
			}
			
			
		} catch (Exception e)
		{
			e.printStackTrace();
			// The exception's class and message become the error dialog's text.
			strRegResponse=e.toString();
			handler.sendEmptyMessage(2);
		}
		return null;
	}
	
	
}					
					
/**
 * Builds the request XML by string concatenation, POSTs it and returns the response body. For HTTP
 * 400 and above it returns "ERROR", then the body, then "<br/>Response Code:" and the code, which
 * RegistrationTask uses to pick the message.
 */
String RegisterCustomer(String strEmailId,String strFirstname,String strLastname, 	 String strAddress1,String strAddress2,
        				String strCity,String strState,String strZip,String strCountry,String strPhone,String strPurchaseDate, String strPurchasePlace,
        				String strDealerName,String strDealerPhone,String strDealerCity,String strDealerState,String strDealerCountry,String strBoatType,
        				String strBoatLength,  String strBoatMfg,String strTracking1,String strTracking2) throws Exception
        				{
        					// The endpoint address is passed through Globals.webServiceUrl before
        					// it becomes a URL.
        					URL wsURL = new URL(Globals.webServiceUrl("https://apps.vendor.example/CMonsterWS/MainCMService.svc/SetDeviceRegistration"));
        							String userPassword = "CM_PASSWORD_PLACEHOLDER";
        							// Form text goes through escapeXml, and the lot number goes
        							// through ZeroIllegalChars. producttype is one of two fixed
        							// strings, chosen by whether the device family of
        							// Globals.DeviceTypeMode is Micros.
        							String strXMLData="<Customer xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.vendor.example/CMonsterWS\">"+
        									"<serialno>"+serial_number+"</serialno>"+
        									"<lotnumber>"+ZeroIllegalChars(lotNumber)+"</lotnumber>"+
        									"<producttype>"+(Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros ? "Micro" : "Power-Pole")+"</producttype>"+
        									"<emailid>"+escapeXml(strEmailId)+"</emailid>"+
        									"<firstname>"+escapeXml(strFirstname)+"</firstname>"+
        									"<lastname>"+escapeXml(strLastname)+"</lastname>"+
        									"<address1>"+escapeXml(strAddress1)+"</address1>"+
        									"<address2>"+escapeXml(strAddress2)+"</address2>"+
        									"<city>"+escapeXml(strCity)+"</city>"+
        									"<state>"+escapeXml(strState)+"</state>"+
        									"<zip>"+escapeXml(strZip)+"</zip>"+
        									"<country>"+escapeXml(strCountry)+"</country>"+
        									"<phone>"+escapeXml(strPhone)+"</phone>"+
        									"<purchasedate>"+escapeXml(strPurchaseDate)+"</purchasedate>"+
        									"<purchaseplace>"+escapeXml(strPurchasePlace)+"</purchaseplace>"+
        									"<dealername>"+escapeXml(strDealerName)+"</dealername>"+
        									"<dealerphone>"+escapeXml(strDealerPhone)+"</dealerphone>"+
        									"<dealercity>"+escapeXml(strDealerCity)+"</dealercity>"+
        									"<dealerstate>"+escapeXml(strDealerState)+"</dealerstate>"+
        									"<dealercountry>"+escapeXml(strDealerCountry)+"</dealercountry>"+
        									"<boattype>"+escapeXml(strBoatType)+"</boattype>"+
        									"<boatlength>"+escapeXml(strBoatLength)+"</boatlength>"+
        									"<boatmfg>"+escapeXml(strBoatMfg)+"</boatmfg>"+
        									"<tracking1>"+escapeXml(strTracking1)+"</tracking1>"+
        									"<tracking2>"+escapeXml(strTracking2)+"</tracking2>"+        								
        									"<User>CM_USER_PLACEHOLDER</User>"+
        									"<UserP>"+userPassword+"</UserP>"+        								
        									"<model>"+model+"</model>"+		
        									"<phoneIMEI_MEID_ESN>"+Globals.DeviceID_IMEI_MEID_ESN+"</phoneIMEI_MEID_ESN>"+     	
        									"</Customer>";
        							
        							
        							// the password is masked before logging
        							Log.i("Registration.java",strXMLData.replace("<UserP>"+userPassword+"</UserP>", "<UserP>***</UserP>"));

        							// Redirects are not followed, so a 3xx reply is below 400 and
        							// its body is read from the input stream like a success.
        							HttpURLConnection httpCon = (HttpURLConnection) wsURL.openConnection();
        							BufferedReader in = null;
        							try
        							{
        							httpCon.setUseCaches(false);
        							httpCon.setDoInput(true);
        							httpCon.setDoOutput(true);
        							httpCon.setInstanceFollowRedirects(false);
        							httpCon.setRequestMethod("POST");
        							httpCon.setRequestProperty("Content-Type", "text/xml");
        							httpCon.setRequestProperty("Content-Language", "en-US");
        							OutputStream out = httpCon.getOutputStream();
        							// getBytes() uses the platform default charset, which is UTF-8
        							// on Android.
        							byte[] data = strXMLData.getBytes();
        							try
        							{
        								out.write(data);
        								out.flush();
        							}
        							finally
        							{
        								out.close();
        							}
        							// Read in the response
        							StringBuffer strRegisresponse = new StringBuffer();
        							boolean isErrorMsg = false;
        							// getResponseCode completes the exchange; codes of 400 and
        							// above are read from the error stream and marked with
        							// isErrorMsg.
        							int responseCode = httpCon.getResponseCode();
        							if(responseCode >= 400)
        							{ 
        								in = new BufferedReader (new InputStreamReader (httpCon.getErrorStream()));
        								isErrorMsg = true;
        							}
        							else 
        							{
        								in = new BufferedReader (new InputStreamReader (httpCon.getInputStream()));
        							}
        							String strRegisterRes;
        							// readLine drops the line terminators, so each line is
        							// rejoined with '\r'.
        							while ((strRegisterRes = in.readLine()) != null) 
        							{
        								strRegisresponse.append(strRegisterRes);
        								strRegisresponse.append('\r');
        							}
        							in.close();
        							
        							String resultText;
        							if(isErrorMsg)
        							{
        								resultText = "ERROR"+strRegisresponse.toString()+"<br/>Response Code:"+responseCode;
        							}
        							else
        							{
        								resultText = strRegisresponse.toString();
        							}
        							return resultText;
        							}
        							finally
        							{
        								if(in != null)
        								{
        									in.close();
        								}
        								// Runs on every path, including exceptions from writing or
        								// reading, so the connection is always released.
        								httpCon.disconnect();
        							}
        			}
					// escapes user text so it cannot alter the request XML
					private String escapeXml(String value)
					{
						if(value == null)
						{
							return null;
						}
						// '&' must be replaced first. Otherwise the '&' in the "&lt;" and "&gt;"
						// just produced would be escaped again. Example: "a<b&c" becomes
						// "a&lt;b&amp;c". A null input returns null, which string concatenation
						// then writes as the text "null".
						return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
					}
					/**
					 * Each char is narrowed to a signed byte; values below 32 or above 126 become
					 * '*', so "A\tB" becomes "A*B" and printable ASCII passes through.
					 */
					private String ZeroIllegalChars(String originalStr)
					{
						StringBuilder newStr = new StringBuilder();

						char[] chars = originalStr.toCharArray();

						for(char tmpc : chars)
						{
							// The cast keeps only the low 8 bits, and values from 128 to 255 turn
							// negative, which also falls under the '*' branch.
							byte c = (byte)tmpc;
							if(c < 32 || c > 126)
							{
								newStr.append('*');
							}
							else
							{
								newStr.append(tmpc);
							}
						}
						return newStr.toString();
					}
					
}
