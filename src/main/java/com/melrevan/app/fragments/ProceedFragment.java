/*
 * Builds a guest registration form and submits it to a SOAP service, with the fields shown and
 * required set by the server. onCreateView inflates the layout, wires the views and spinners, then
 * starts the field-settings request and the country-list request. Every request is a SoapData
 * thread that reports back through onSoapResponse or onSoapError. Replies are posted to the
 * handler under their web-service tag, and each case fills a spinner or the visibility flags.
 * Choosing a country requests states, choosing a state requests cell providers, and choosing a
 * provider requests member types. Submit checks the flagged fields in a fixed order, sends the
 * trimmed values, and on success opens the card-details screen.
 */
package com.melrevan.app.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter1;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter2;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.https.SoapListener1;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;

public class ProceedFragment extends Fragment implements View.OnClickListener,SoapListener,SoapListener1,AdapterView.OnItemSelectedListener{
	
	private View mView;
	private Context mContext;
	/**
	 * back pops this screen off the back stack; continuee is the submit button handled by the
	 * R.id.submit case in onClick.
	 */
	private TextView back,continuee;
	private SmoothProgressBar mPocketBar;
	private Spinner sp_facility,sp_gender,sp_country,sp_state,sp_cell,sp_member_type;
	private ArrayList<String> mList1,mList2,mList3,mList_Country,mList4_state,mList5_cell,mList6_member,ar1_country,ar2_state,ar3_cell,ar4_member;
	private EditText et_first_name,et_last_name,et_email,et_reenter_email,et_password,et_renter_password,et_phone,et_address1,et_address2,et_city,et_postal_code,
	et_contact_name,e_emergency_phone,et_notes,et_company,et_dob;
	/**
	 * couponcode stays null and packageType stays "" when the fragment arguments lack those keys;
	 * both are sent unchanged with the registration request.
	 */
	private String couponcode,packageType = "";
	
	/**
	 * Per-field switches copied from the field-settings reply. Only a value equal to "true",
	 * ignoring case, shows or requires a field. All are null until that reply is parsed.
	 */
	private String Facility,first_name,Address1,Address2,Cell,City,Country,State,DOB,email,Reemail,Gender,ContactName,EmergencyPhone,Value,
	Member_Type,Company,last_name,Notes,Password,Repassword,Phone,PostalCode;
	
	/**
	 * Values sent on submit. They start as "" so a spinner never chosen sends an empty string. The
	 * text-field values are overwritten by getdetails just before sending.
	 */
	private String Str_EmergencyPhone = "",Str_Member_Type = "",Str_Gender = "",Str_first_name = "",Str_last_name = "",Str_email = "",
			Str_Reemail = "",Str_Password = "",Str_Phone = "",Str_Facility = "",Str_Repassword = "",Str_Address1 = "",Str_Address2 = "",Str_PostalCode = "",
			Str_DOB = "",Str_ContactName = "",Str_Company = "",Str_Notes = "",Str_City = "",Str_State = "",Str_Country = "",Str_Cell = "";
	
    /**
     * Today's date, captured each time the birth-date picker opens; datePickerListener compares
     * the chosen date against these three fields.
     */
    private int cStartDay;
    private int cStartMonth;
    private int cStartYear;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle mBundle = getArguments();
		if(mBundle != null){
			// Bundle.getString with a default returns the current field value when the key is
			// missing, so absent arguments leave the defaults shown above.
			couponcode = mBundle.getString("coupon", couponcode);
			packageType = mBundle.getString("packageType", packageType);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.proceed_layout, container,false);
		// initViews must run first: it assigns the views and creates the lists that the reply
		// handler and spinnerClicker use.
		initViews();
		loadFieldSettings();
		spinnerClicker();
		return mView;
	}
	
	// Asks the server which registration fields are enabled
	private void loadFieldSettings() {
		final String SOAP_ACTION = "http://www.shapenetsoftware.com/CheckFiledsGuestRegister";
		final String METHOD_NAME = "CheckFiledsGuestRegister";
		final String NAMESPACE = "http://www.shapenetsoftware.com/";
		final String URL = Constants.BASE_URL1;
		
		// The settings request takes no parameters; the reply holds one row of "true"/other
		// strings per form field.
		SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);

		// Tag WS_TAG_PROCEED routes the reply to the settings case in handler.
		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, ProceedFragment.this, Constants.WS_TAG_PROCEED);
		soapdata.start();
	}
	
	/**
	 * Requests the country list with no parameters; the reply fills sp_country through the
	 * WS_TAG_COUNTRYLIST case.
	 */
	private void loadCountries() {
		final String SOAP_ACTION1 = "http://www.shapenetsoftware.com/GetCountryList";
		final String METHOD_NAME1 = "GetCountryList";
		final String NAMESPACE1 = "http://www.shapenetsoftware.com/";
		final String URL1 = Constants.BASE_URL1;
		
		SoapObject soapParams1 = new SoapObject(NAMESPACE1, METHOD_NAME1);

		SoapData soapdata1 = new SoapData(SOAP_ACTION1, METHOD_NAME1, NAMESPACE1, URL1, soapParams1, ProceedFragment.this, Constants.WS_TAG_COUNTRYLIST);
		soapdata1.start();
	}
	
	private void loadStates() {
		final String SOAP_ACTION2 = "http://www.shapenetsoftware.com/GetStateList";
		final String METHOD_NAME2 = "GetStateList";
		final String NAMESPACE2 = "http://www.shapenetsoftware.com/";
		final String URL2 = Constants.BASE_URL1;
		
		SoapObject soapParams2 = new SoapObject(NAMESPACE2, METHOD_NAME2);
		// Str_Country must already hold the chosen country's value; onItemSelected sets it just
		// before calling this method.
		soapParams2.addProperty("country", Str_Country);
		SoapData soapdata2 = new SoapData(SOAP_ACTION2, METHOD_NAME2, NAMESPACE2, URL2, soapParams2, ProceedFragment.this, Constants.WS_TAG_STATELIST);
		soapdata2.start();
	}
	
	/**
	 * Sends no parameters, so the provider list does not depend on the chosen state even though
	 * choosing a state triggers it.
	 */
	private void loadCellProviders() {
		final String SOAP_ACTION3 = "http://www.shapenetsoftware.com/GetCellPhoneProviderList";
		final String METHOD_NAME3 = "GetCellPhoneProviderList";
		final String NAMESPACE3 = "http://www.shapenetsoftware.com/";
		final String URL3 = Constants.BASE_URL1;
		
		SoapObject soapParams3 = new SoapObject(NAMESPACE3, METHOD_NAME3);

		SoapData soapdata3 = new SoapData(SOAP_ACTION3, METHOD_NAME3, NAMESPACE3, URL3, soapParams3, ProceedFragment.this, Constants.WS_TAG_CELL);
		soapdata3.start();
	}
	
	/**
	 * Like loadCellProviders, it takes no parameters; choosing a cell provider only triggers the
	 * call.
	 */
	private void loadMemberTypes() {
		final String SOAP_ACTION4 = "http://www.shapenetsoftware.com/GetMemberTypeList";
		final String METHOD_NAME4 = "GetMemberTypeList";
		final String NAMESPACE4 = "http://www.shapenetsoftware.com/";
		final String URL4 = Constants.BASE_URL1;
		
		SoapObject soapParams4 = new SoapObject(NAMESPACE4, METHOD_NAME4);

		SoapData soapdata4 = new SoapData(SOAP_ACTION4, METHOD_NAME4, NAMESPACE4, URL4, soapParams4, ProceedFragment.this, Constants.WS_MEMBERTYPE);
		soapdata4.start();
	}
		
	/**
	 * Handler() with no argument is bound to the looper of the thread that constructs the
	 * fragment. The message's what field carries the web-service tag and obj carries the
	 * SoapObject reply.
	 */
	Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			SoapObject soapResponse = (SoapObject) msg.obj;
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.WS_TAG_PROCEED:
				try {
					// Each reply is read as a dataset: diffgram, then DocumentElement, then one
					// child SoapObject per row. A missing property or failed cast lands in the
					// catch.
					SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
					Log.e("message","" +diffgram.toString());
					SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
					Log.e("message","" +DocumentElement.toString());
						
							// Every row overwrites the same flag fields and reapplies visibility,
							// so with several rows the last one decides what is shown.
							for (int i = 0; i < DocumentElement.getPropertyCount(); i++){
							    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
							    
							    Facility = tblAuthenticate.getPropertyAsString("facility");
							    first_name = tblAuthenticate.getPropertyAsString("firstName");
							    Address1 = tblAuthenticate.getPropertyAsString("address1");
							    Address2 = tblAuthenticate.getPropertyAsString("address2");
							    Cell = tblAuthenticate.getPropertyAsString("cellPhoneProvider");
							    City = tblAuthenticate.getPropertyAsString("city");
							    Country = tblAuthenticate.getPropertyAsString("country");
							    State = tblAuthenticate.getPropertyAsString("state");
							    DOB = tblAuthenticate.getPropertyAsString("dateOfBirth");
							    email = tblAuthenticate.getPropertyAsString("email");
							    Reemail = tblAuthenticate.getPropertyAsString("email2");
							    ContactName = tblAuthenticate.getPropertyAsString("emergencyContactName");
							    Gender = tblAuthenticate.getPropertyAsString("gender");
							    Member_Type = tblAuthenticate.getPropertyAsString("memberType");
							    Company = tblAuthenticate.getPropertyAsString("onlineMemberRegistrationCompany");
							    last_name = tblAuthenticate.getPropertyAsString("lastName");
							    Notes = tblAuthenticate.getPropertyAsString("notes");
							    Password = tblAuthenticate.getPropertyAsString("password");
							    Repassword = tblAuthenticate.getPropertyAsString("password2");
							    Phone = tblAuthenticate.getPropertyAsString("workPhone");
							    PostalCode = tblAuthenticate.getPropertyAsString("zipCode");
							    EmergencyPhone = tblAuthenticate.getPropertyAsString("emergencyContactPhone");
							    
							    // Runs once per row, after all flags for that row are set, so no
							    // flag it reads is still null at that point.
							    checkvisibility();
					 }
					

				} catch (Exception e) {
					// A reply of another shape is reported as SoapData reports one it cannot read.
					Utils.show_Toast(mContext, "No data found");
				}
				break;
				case Constants.WS_TAG_COUNTRYLIST:
				try {
					// The dependent spinners are hidden until the cascade in onItemSelected shows
					// each one after its parent choice.
					sp_state.setVisibility(View.INVISIBLE);
					sp_member_type.setVisibility(View.INVISIBLE);
					sp_cell.setVisibility(View.INVISIBLE);
					SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
					Log.e("message","" +diffgram.toString());
					SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
					Log.e("message","" +DocumentElement.toString());
						
							for (int i = 0; i < DocumentElement.getPropertyCount(); i++){
							    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
							    String CountryText = tblAuthenticate.getPropertyAsString("Text");
							    String CountryValue = tblAuthenticate.getPropertyAsString("Value");
							    
							    
							    // Unlike the state, cell and member lists, these two lists are
							    // appended to without clearing, so each country reply adds to what
							    // is already there.
							    mList_Country.add(CountryText);
							    ar1_country.add(CountryValue);
					   }
							// The bar is started and stopped inside the same step, around the
							// adapter swap.
							mPocketBar.progressiveStart();
							CustomSpinnerLightAdapter2 countrylist = new CustomSpinnerLightAdapter2(mContext, 0, mList_Country,ar1_country);
			                sp_country.setAdapter(countrylist);
			                countrylist.notifyDataSetChanged();
			                mPocketBar.progressiveStop();

				} catch (Exception e) {
					Utils.show_Toast(mContext, "No data found");
				}
				break;
				case Constants.WS_TAG_STATELIST:
				try {
					SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
					Log.e("message","" +diffgram.toString());
					SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
					Log.e("message","" +DocumentElement.toString());
						
							// Clearing both lists before refilling makes each state reply replace
							// the previous one. For example, switching countries drops the old
							// country's states.
							mList4_state.clear();
							ar2_state.clear();
							for (int i = 0; i < DocumentElement.getPropertyCount(); i++){
							    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
							    String StateText = tblAuthenticate.getPropertyAsString("Text");
							    String StateValue = tblAuthenticate.getPropertyAsString("Value");
							    
							    
							    mList4_state.add(StateText);
							    ar2_state.add(StateValue);
					   }

							CustomSpinnerLightAdapter2 statelist = new CustomSpinnerLightAdapter2(mContext, 0, mList4_state,ar2_state);
			                sp_state.setAdapter(statelist);
			                statelist.notifyDataSetChanged();

				} catch (Exception e) {
					Utils.show_Toast(mContext, "No data found");
				}
				break;
					
				case Constants.WS_TAG_CELL:
				try {
					SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
					Log.e("message","" +diffgram.toString());
					SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
					Log.e("message","" +DocumentElement.toString());
						
							// Cleared and refilled on every reply, so a later state choice
							// replaces the provider list rather than appending to it.
							mList5_cell.clear();
							ar3_cell.clear();
							for (int i = 0; i < DocumentElement.getPropertyCount(); i++){
							    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
							    String CellText = tblAuthenticate.getPropertyAsString("Text");
							    String CellValue = tblAuthenticate.getPropertyAsString("Value");
							    
							    
							    mList5_cell.add(CellText);
							    ar3_cell.add(CellValue);
					   }

							CustomSpinnerLightAdapter2 cell_Adapter = new CustomSpinnerLightAdapter2(mContext, 0, mList5_cell,ar3_cell);
							sp_cell.setAdapter(cell_Adapter);
							cell_Adapter.notifyDataSetChanged();

				} catch (Exception e) {
					Utils.show_Toast(mContext, "No data found");
				}
				break;
				
				case Constants.WS_MEMBERTYPE:
				try {
					SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
					Log.e("message","" +diffgram.toString());
					SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
					Log.e("message","" +DocumentElement.toString());
						
							// Same replace-on-reply rule as states and providers.
							mList6_member.clear();
							ar4_member.clear();
							for (int i = 0; i < DocumentElement.getPropertyCount(); i++){
							    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
							    String MemberTypeText = tblAuthenticate.getPropertyAsString("Text");
							    String MemberTypeValue = tblAuthenticate.getPropertyAsString("Value");
							    
							    
							    mList6_member.add(MemberTypeText);
							    ar4_member.add(MemberTypeValue);
					   }

							CustomSpinnerLightAdapter2 member_type = new CustomSpinnerLightAdapter2(mContext, 0, mList6_member,ar4_member);
							sp_member_type.setAdapter(member_type);
							member_type.notifyDataSetChanged();

				} catch (Exception e) {
					Utils.show_Toast(mContext, "No data found");
				}
				break;
								
		    case Constants.WS_TAG_insertGuestRegisterInfo:
				try {
					SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
					Log.e("message","" +diffgram.toString());
					SoapObject DocumentElementregister = (SoapObject) diffgram.getProperty("DocumentElement");
					Log.e("message","" +DocumentElementregister.toString());
						// The bar is stopped inside the loop, so an empty DocumentElement leaves
						// it running; only the catch stops it on a malformed reply.
						for (int i = 0; i < DocumentElementregister.getPropertyCount(); i++){
							mPocketBar.progressiveStop();
						    SoapObject tblAuthenticate = (SoapObject) DocumentElementregister.getProperty(i);
						    String isDone = tblAuthenticate.getPropertyAsString("isDone");
						    String Errormsg = tblAuthenticate.getPropertyAsString("errorMessage");
						    // isDone of "NO" in any case passes the server's errorMessage to the
						    // alert. Any other value counts as success.
						    if(isDone.equalsIgnoreCase("NO")){
						    	Utils.getAlertDialog(mContext, Errormsg);
						    }else{
							    Utils.getAlertDialog(mContext, "Succeffully Sumbmited");
							    // Success both raises the alert and moves to the card-details
							    // screen; switchFragment reuses an existing back-stack entry
							    // instead of adding a duplicate.
							    switchFragment(new CardDetailsFragment());
						    }
				  }

				} catch (Exception e) {
					mPocketBar.progressiveStop();
					Utils.show_Toast(mContext, "No data found");
				}
				break;
					
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
		// The bar is stopped for every reply, whatever its tag, before the handler processes it.
		mPocketBar.progressiveStop();
		// The response travels in the message with its tag, so each case reads its own reply.
        Log.e("SoapResponse", "SoapResponse"+soapResponse);
        Utils.show_Toast(mContext, "hello");
		handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));
	}
	
	@Override
	public void onSoapError(final String error) {
		Log.e("SoapError", "SoapError"+error);
		 
		 runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(error.equals("No data found")){
						Utils.show_Toast(mContext, ""+error);
					}else{
					Utils.getAlertDialog(mContext, ""+error, new Handler()).show();
					}
				}
			});
		 // Runs right after the runnable is posted, not after it has shown anything.
		 mPocketBar.progressiveStop();
	}
	/**
	 * When the fragment is detached, getActivity() is null and the runnable is dropped without
	 * running.
	 */
	private void runOnUiThread(Runnable runnable) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}
	
	private void initViews() {
		mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);
		// These callbacks tie visibility to the drawable, so the bar appears only between
		// progressiveStart and the end of progressiveStop.
		mPocketBar.setSmoothProgressDrawableCallbacks(new SmoothProgressDrawable.Callbacks() {
			@Override
			public void onStop() {
				mPocketBar.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onStart() {
				mPocketBar.setVisibility(View.VISIBLE);
			}
		});
		et_first_name = (EditText) mView.findViewById(R.id.first_name);
		et_last_name = (EditText) mView.findViewById(R.id.last_name_a);
		et_city = (EditText) mView.findViewById(R.id.city);
		et_email = (EditText) mView.findViewById(R.id.email);
		et_password = (EditText) mView.findViewById(R.id.password);
		et_phone = (EditText) mView.findViewById(R.id.phone);
		et_reenter_email = (EditText) mView.findViewById(R.id.reenter_email);
		et_renter_password = (EditText) mView.findViewById(R.id.re_password);
		et_address1 = (EditText) mView.findViewById(R.id.address1);
		et_address2 = (EditText) mView.findViewById(R.id.address2);
		et_postal_code = (EditText) mView.findViewById(R.id.postalcode);
		et_contact_name = (EditText) mView.findViewById(R.id.emergency_contact_name);
		e_emergency_phone = (EditText) mView.findViewById(R.id.emergency_phone);
		et_notes = (EditText) mView.findViewById(R.id.notes);
		et_company = (EditText) mView.findViewById(R.id.company);
		et_dob = (EditText) mView.findViewById(R.id.dob);
		et_dob.setOnClickListener(this);
		sp_facility = (Spinner) mView.findViewById(R.id.facility);
		sp_facility.setOnItemSelectedListener(this);
		mList1 = new ArrayList<String>();
		mList2 = new ArrayList<String>();
		mList3 = new ArrayList<String>();
		mList_Country = new ArrayList<String>();
		mList4_state = new ArrayList<String>();
		mList5_cell = new ArrayList<String>();
		mList6_member = new ArrayList<String>();
		ar1_country = new ArrayList<String>();
		ar2_state = new ArrayList<String>();
		ar3_cell = new ArrayList<String>();
		ar4_member = new ArrayList<String>();
		// Position 0 is a placeholder; onItemSelected keeps the previous Str_Facility when it is
		// chosen. Facility labels are sent as they appear.
		mList1.add(0, "Select Facality");
		mList1.add(1, "Development-Jordan");
		mList1.add(2, "Method Fitness");
		mList1.add(3, "Performance Fitness");
		CustomSpinnerLightAdapter1 facility = new CustomSpinnerLightAdapter1(mContext, 0, mList1);
        sp_facility.setAdapter(facility);
        
		sp_gender = (Spinner) mView.findViewById(R.id.gender);
		sp_gender.setOnItemSelectedListener(this);
		// mList2 holds the labels shown and mList3 holds the codes sent. For example, position 2
		// shows "Female" and stores "F" in Str_Gender.
		mList2.add(0, "Gender");
		mList2.add(1, "Male");
		mList2.add(2, "Female");
		mList3.add(0, "Gender");
		mList3.add(1, "M");
		mList3.add(2, "F");
		// CustomSpinnerLightAdapter2 takes a label list and a value list, as the server-filled
		// spinners do.
		CustomSpinnerLightAdapter2 gender = new CustomSpinnerLightAdapter2(mContext, 0, mList2,mList3);
        sp_gender.setAdapter(gender);
           
		sp_country = (Spinner) mView.findViewById(R.id.country);
		sp_state = (Spinner) mView.findViewById(R.id.state);
		
		sp_cell = (Spinner) mView.findViewById(R.id.cell_phone);
		sp_member_type = (Spinner) mView.findViewById(R.id.member_type_value);
		back = (TextView) mView.findViewById(R.id.back);
		continuee = (TextView) mView.findViewById(R.id.submit);
		continuee.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	private void spinnerClicker() {
		
		sp_country.setOnItemSelectedListener(this);
		// The listener is set before the request starts, so the first adapter set by the reply can
		// already fire onItemSelected; position 0 is ignored there.
		loadCountries();
		sp_state.setOnItemSelectedListener(this);
		sp_cell.setOnItemSelectedListener(this);
		sp_member_type.setOnItemSelectedListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back pops the manager's top back-stack entry rather than finishing the activity.
		case R.id.back:
			getFragmentManager()
					.popBackStack();
			break;
		case R.id.dob:
			// cStartYear, cStartMonth and cStartDay record today; the picker opens on that date,
			// and datePickerListener rejects later dates.
			Calendar c = Calendar.getInstance();
            cStartYear = c.get(Calendar.YEAR);
            cStartMonth = c.get(Calendar.MONTH);
            cStartDay = c.get(Calendar.DAY_OF_MONTH);
                Calendar mCal_Start = Calendar.getInstance();
                mCal_Start.set(cStartYear,cStartMonth + 70,cStartDay,0,0,0);
                Calendar mCal_End = Calendar.getInstance();
                mCal_End.set(cStartYear,cStartMonth + 70,cStartDay,0,0,0);
                DatePickerDialog _date = new DatePickerDialog(mContext,datePickerListener,cStartYear,cStartMonth,cStartDay);
                // A birth date is today or earlier.
                _date.getDatePicker().setMaxDate(System.currentTimeMillis());
                // On API 19 and below the range runs from 70 years before today to one second
                // before now.
                if (Build.VERSION.SDK_INT <= 19) {
                	_date.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000L);
                	// Subtracting 70 years from c happens after today's fields are copied out, so
                	// cStart* still hold today's date.
                	c.add(Calendar.YEAR, -70);
                	_date.getDatePicker().setMinDate(c.getTimeInMillis());
                }else{
                	_date.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
                
                 // Replacing the negative button makes Cancel clear any earlier chosen birth date,
                 // not just close the dialog.
                 _date.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
                            et_dob.setText("");
                        }
					}
				 });
                 _date.show();
			break;
		case R.id.submit:
			// The checks run top to bottom; the first that fails shows its alert and ends the tap.
			// Each field check applies only when its flag is "true".
			try {
				 // Every flag read below is null until the field-settings response (tag
				 // WS_TAG_PROCEED) arrives. A tap before then throws, the catch at the end swallows
				 // it, and nothing is shown or sent.
				 if(et_first_name.getText().toString().trim().length()==0 && first_name.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a First Name.", new Handler()).show();
				 }else if(et_last_name.getText().toString().trim().length()==0 && last_name.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a Last Name.", new Handler()).show();
				 }else if(et_email.getText().toString().trim().length()==0 && email.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a Email Address.", new Handler()).show();
				 }else if(et_reenter_email.getText().toString().trim().length()==0 && Reemail.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a Re-Enter Email Address.", new Handler()).show();
				 }else if(email.equalsIgnoreCase("true") && Reemail.equalsIgnoreCase("true") && !et_email.getText().toString().equalsIgnoreCase(et_reenter_email.getText().toString())){
					 Utils.getAlertDialog(mContext, "Email Does not match.", new Handler()).show();
				 }else if(et_password.getText().toString().trim().length()==0 && Password.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a Password.", new Handler()).show();
				 }else if(et_renter_password.getText().toString().trim().length()==0 && Repassword.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a Re-Enter Password.", new Handler()).show();
				 }else if(Password.equalsIgnoreCase("true") && Repassword.equalsIgnoreCase("true") && !et_renter_password.getText().toString().equalsIgnoreCase(et_password.getText().toString())){
					 // Also compared ignoring case and untrimmed, so "Secret" and "secret" count
					 // as matching.
					 Utils.getAlertDialog(mContext, "Password Does not match.", new Handler()).show();
				 }else if(et_phone.getText().toString().trim().length()==0 && Phone.equalsIgnoreCase("true") && et_phone.getText().toString().trim().length()<10){
					 // Reached only for an empty phone field. A non-empty one shorter than 10
					 // characters falls through to the next check.
					 Utils.getAlertDialog(mContext, "Please enter a Phone Number.", new Handler()).show();
				 }else if(Phone.equalsIgnoreCase("true") && et_phone.getText().toString().trim().length()<10){
					 // Length counts trimmed characters of any kind. For example, "12345" has 5
					 // and fails, while "555-123-45" has 10 and passes.
					 Utils.getAlertDialog(mContext, "Please enter a 10 Digit Phone Number.", new Handler()).show();
				 }else if(et_address1.getText().toString().trim().length()==0 && Address1.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a Address.", new Handler()).show();
				}else if(et_city.getText().toString().trim().length()==0 && City.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a City.", new Handler()).show();
				}else if(et_postal_code.getText().toString().length()==0 && PostalCode.equalsIgnoreCase("true")){
					 // The empty test here does not trim. For example, three spaces pass this
					 // check, then fail the next one because the trimmed length is 0 < 5.
					 Utils.getAlertDialog(mContext, "Please enter a Postal Code.", new Handler()).show();
				}else if(PostalCode.equalsIgnoreCase("true") && et_postal_code.getText().toString().trim().length()<5){
					 Utils.getAlertDialog(mContext, "Please enter a Valid Postal Code.", new Handler()).show();
				}else if(et_contact_name.getText().toString().length()==0 && ContactName.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a Contact Name.", new Handler()).show();
				}else if(e_emergency_phone.getText().toString().length()==0 && EmergencyPhone.equalsIgnoreCase("true")){
					 // Like the postal-code check, the empty test is untrimmed, while the
					 // 10-character test below uses the trimmed text.
					 Utils.getAlertDialog(mContext, "Please enter a Emergency Phone Number.", new Handler()).show();
				}else if(EmergencyPhone.equalsIgnoreCase("true") &&e_emergency_phone.getText().toString().trim().length()<10){
					 Utils.getAlertDialog(mContext, "Please enter a 10 Digit Phone Number.", new Handler()).show();
				}else if(et_company.getText().toString().length()==0 && Company.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter a Company.", new Handler()).show();
				}else if(et_notes.getText().toString().length()==0 && Notes.equalsIgnoreCase("true")){
					 Utils.getAlertDialog(mContext, "Please enter Notes.", new Handler()).show();
				}else if(!Utils.isNetWorking(mContext)){
					// Connectivity is checked only after every field passes, so a form with errors
					// reports those first.
					Utils.getAlertDialog(mContext, "No internet connection.", new Handler()).show();
				}else{
					// Copies the trimmed text fields into Str_*; the spinner values are already
					// set by onItemSelected.
					getdetails();
					final String SOAP_ACTION = "http://www.shapenetsoftware.com/insertGuestRegisterInfo";
					final String METHOD_NAME = "insertGuestRegisterInfo";
					final String NAMESPACE = "http://www.shapenetsoftware.com/";
					final String URL = Constants.BASE_URL1;
					
					SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
					// couponcode may be null when no "coupon" argument was passed.
					soapParams.addProperty("discountCode", couponcode);
					soapParams.addProperty("facility", Str_Facility);
					soapParams.addProperty("firstName", Str_first_name);
					soapParams.addProperty("lastName", Str_last_name);
					soapParams.addProperty("email", Str_email);
			        soapParams.addProperty("email2", Str_Reemail);
			        soapParams.addProperty("password", Str_Password);
			        soapParams.addProperty("password2", Str_Repassword);
			        soapParams.addProperty("gender", Str_Gender);
			        // The phone type is fixed; only the number comes from the form.
			        soapParams.addProperty("workPhoneType", "CellPhone");
			        soapParams.addProperty("workPhone", Str_Phone);
			        soapParams.addProperty("address1", Str_Address1);
			        soapParams.addProperty("address2", Str_Address2);
			        soapParams.addProperty("city", Str_City);
			        soapParams.addProperty("state", Str_State);
			        soapParams.addProperty("country", Str_Country);
			        soapParams.addProperty("zipCode", Str_PostalCode);
			        soapParams.addProperty("dateOfBirth", Str_DOB);
			        soapParams.addProperty("cellPhoneProvider", Str_Cell);
			       
			        soapParams.addProperty("emergencyContactName", Str_ContactName);
			        soapParams.addProperty("emergencyContactPhone", Str_EmergencyPhone);
			        soapParams.addProperty("onlineMemberRegistrationCompany", Str_Company);
			        
			        soapParams.addProperty("memberType", Str_Member_Type);
			        soapParams.addProperty("notes", Str_Notes);
			        // packageType comes from the fragment arguments and defaults to "".
			        soapParams.addProperty("packageType", packageType);
			       
					
					SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, ProceedFragment.this, Constants.WS_TAG_insertGuestRegisterInfo);
					// Started before the request thread starts; the WS_TAG_insertGuestRegisterInfo
					// case stops it.
					mPocketBar.progressiveStart();
					soapdata.start();
				 }
				
			} catch (Exception e) {
			}
		break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		switch (parent.getId()) {
		case R.id.facility:
			 // The facility test uses the row id, while the country and later spinners use
			 // position. Choosing the placeholder keeps the last facility instead of clearing it.
			 if((int) id != 0)
				 {
				 Str_Facility=mList1.get(position);
				 }
			break;
	case R.id.gender:
		 // Unlike facility, choosing the placeholder resets gender to "", so no gender code is
		 // sent.
		 if((int) id != 0){
			 Str_Gender = mList3.get(position);
		 }else{
			 Str_Gender = "";
		 }
		break;
	case R.id.country:
		 
		 if(position != 0)
			 {
			 // The value is stored before loadStates because that request sends Str_Country.
			 // Position 0 is skipped, so the first row never triggers a load.
			 Str_Country = ar1_country.get(position);
			 loadStates();
			 if(State.equalsIgnoreCase("true")){
				 sp_state.setVisibility(View.VISIBLE);
			 }else{
				 sp_state.setVisibility(View.GONE);
			 }

			 }
		break;
	case R.id.state:
		 if(position != 0)
			 {
			 // Picking a state both records its value and starts the provider request; the
			 // provider spinner is then shown or hidden by the Cell flag.
			 Str_State = ar2_state.get(position);
			 loadCellProviders();
               if(Cell.equalsIgnoreCase("true")){
            	   sp_cell.setVisibility(View.VISIBLE);
			 }else{
				 sp_cell.setVisibility(View.GONE);
			 }
			 }
		break;
	case R.id.cell_phone:
		 if(position != 0)
			 {
			 // Picking a provider starts the member-type request; the member spinner's visibility
			 // follows the Member_Type flag.
			 Str_Cell = ar3_cell.get(position);
			 loadMemberTypes();
			 if(Member_Type.equalsIgnoreCase("true")){
				 sp_member_type.setVisibility(View.VISIBLE);
			 }else{
				 sp_member_type.setVisibility(View.GONE);
			 }
			 }
		break;
	case R.id.member_type_value:
		 if(position != 0)
			 {
			 // The last step of the cascade only records the value and starts no further request.
			 Str_Member_Type = ar4_member.get(position);
			 }
		break;

		default:
			break;
		}		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
			
	}
	
	// Shows only the fields the server flagged as "true"
	private void checkvisibility() {
	  // Each view is VISIBLE when its flag equals "true", ignoring case, and GONE otherwise, so
	  // hidden fields take no layout space. Every flag must be non-null when this runs.
	  if(Facility.equalsIgnoreCase("true")){
		  sp_facility.setVisibility(View.VISIBLE);
	 }else{
		 sp_facility.setVisibility(View.GONE);
	 }
	  
	  if(first_name.equalsIgnoreCase("true")){
		  et_first_name.setVisibility(View.VISIBLE);
	 }else{
		 et_first_name.setVisibility(View.GONE);
	 }
	  
	  if(Address1.equalsIgnoreCase("true")){
		  et_address1.setVisibility(View.VISIBLE);
	 }else{
		 et_address1.setVisibility(View.GONE);
	 }
	  
	  if(Address2.equalsIgnoreCase("true")){
		  et_address2.setVisibility(View.VISIBLE);
	 }else{
		 et_address2.setVisibility(View.GONE);
	 }
	  
	  if(City.equalsIgnoreCase("true")){
		  et_city.setVisibility(View.VISIBLE);
	 }else{
		 et_city.setVisibility(View.GONE);
	 }
	  
	  if(Country.equalsIgnoreCase("true")){
		  sp_country.setVisibility(View.VISIBLE);
	 }else{
		 sp_country.setVisibility(View.GONE);
	 }
	  
	  if(State.equalsIgnoreCase("true")){
		  sp_state.setVisibility(View.VISIBLE);
	 }else{
		 sp_state.setVisibility(View.GONE);
	 }
	  
	  if(DOB.equalsIgnoreCase("true")){
		  et_dob.setVisibility(View.VISIBLE);
	 }else{
		 et_dob.setVisibility(View.GONE);
	 }
	  
	  if(email.equalsIgnoreCase("true")){
		  et_email.setVisibility(View.VISIBLE);
	 }else{
		 et_email.setVisibility(View.GONE);
	 }
	  
	  if(Reemail.equalsIgnoreCase("true")){
		  et_reenter_email.setVisibility(View.VISIBLE);
	 }else{
		 et_reenter_email.setVisibility(View.GONE);
	 }
	  
	  if(ContactName.equalsIgnoreCase("true")){
		  et_contact_name.setVisibility(View.VISIBLE);
	 }else{
		 et_contact_name.setVisibility(View.GONE);
	 }
		 
		 if(Gender.equalsIgnoreCase("true")){
			 sp_gender.setVisibility(View.VISIBLE);
		 }else{
			 sp_gender.setVisibility(View.GONE);
		 }
		  
		  if(last_name.equalsIgnoreCase("true")){
			  et_last_name.setVisibility(View.VISIBLE);
		 }else{
			 et_last_name.setVisibility(View.GONE);
		 }
		  
		  if(Notes.equalsIgnoreCase("true")){
			  et_notes.setVisibility(View.VISIBLE);
		 }else{
			 et_notes.setVisibility(View.GONE);
		 }
		  
		  if(Password.equalsIgnoreCase("true")){
			  et_password.setVisibility(View.VISIBLE);
		 }else{
			 et_password.setVisibility(View.GONE);
		 }
		  
		  if(Repassword.equalsIgnoreCase("true")){
			  et_renter_password.setVisibility(View.VISIBLE);
		 }else{
			 et_renter_password.setVisibility(View.GONE);
		 }
		  
		  if(PostalCode.equalsIgnoreCase("true")){
			  et_postal_code.setVisibility(View.VISIBLE);
		 }else{
			 et_postal_code.setVisibility(View.GONE);
		 }
		  
		  if(EmergencyPhone.equalsIgnoreCase("true")){
			  e_emergency_phone.setVisibility(View.VISIBLE);
		 }else{
			 e_emergency_phone.setVisibility(View.GONE);
		 }
		  
		  
		   
		   	if(Phone.equalsIgnoreCase("true")){
		   		et_phone.setVisibility(View.VISIBLE);
			 }else{
				 et_phone.setVisibility(View.GONE);
			 }
		   	
		   	if(Cell.equalsIgnoreCase("true")){
		   		sp_cell.setVisibility(View.VISIBLE);
			 }else{
				 sp_cell.setVisibility(View.GONE);
			 }
		   	
		   	if(Member_Type.equalsIgnoreCase("true")){
		   		sp_member_type.setVisibility(View.VISIBLE);
			 }else{
				 sp_member_type.setVisibility(View.GONE);
			 }
		   	
		   	if(Company.equalsIgnoreCase("true")){
		   		et_company.setVisibility(View.VISIBLE);
			 }else{
				 et_company.setVisibility(View.GONE);
			 }
	  }
	 
	/**
	 * Every value is trimmed, so leading and trailing spaces are never sent, even in passwords.
	 */
	private void getdetails() {
		Str_first_name = et_first_name.getText().toString().trim();
		Str_last_name = et_last_name.getText().toString().trim();
		Str_City = et_city.getText().toString().trim();
        Str_email = et_email.getText().toString().trim();
        Str_Phone = et_phone.getText().toString().trim();
        Str_Reemail = et_reenter_email.getText().toString().trim();
        Str_Password = et_password.getText().toString().trim();
        Str_Repassword = et_renter_password.getText().toString().trim();
        Str_Address1 = et_address1.getText().toString().trim();
        Str_Address2 = et_address2.getText().toString().trim();
        Str_PostalCode = et_postal_code.getText().toString().trim();
        Str_ContactName = et_contact_name.getText().toString().trim();
        Str_EmergencyPhone = e_emergency_phone.getText().toString().trim();
        Str_Notes = et_notes.getText().toString().trim();
        Str_Company = et_company.getText().toString().trim();
        Str_DOB = et_dob.getText().toString().trim();
	}

	/**
	 * Reads the cStart* fields captured when the picker opened, so the "today" used here is the
	 * day the dialog was shown.
	 */
	private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,int selectedDay) {
            // A date is accepted when its year is before the current year, or its month is
            // before the current month of this year, or it is a day up to today of this month.
            // A later date shows a toast and leaves the field unchanged.
            if (selectedYear < cStartYear) {
            	 // Month is zero-based and indexes the locale's full month names. For example, day
            	 // 5, month 2, year 1990 gives "5-March-1990" in an English locale.
            	 et_dob.setText( new StringBuilder() .append(selectedDay).append("-")
						.append(new DateFormatSymbols().getMonths()[selectedMonth]).append("-")
						.append(selectedYear));
            } else {
           if (selectedYear == cStartYear && selectedMonth < cStartMonth) {
                  et_dob.setText( new StringBuilder() .append(selectedDay).append("-")
						.append(new DateFormatSymbols().getMonths()[selectedMonth]).append("-")
						.append(selectedYear));
            } else {
                // Reached only in the current year with the current month or later. For example,
                // today's month with a later day is rejected here.
                if (selectedYear > cStartYear || selectedMonth > cStartMonth || selectedDay > cStartDay) {
                   UtilsNew.showToast(mContext,"Please enter valid date!");
                } else {
                    et_dob.setText( new StringBuilder() .append(selectedDay).append("-")
							.append(new DateFormatSymbols().getMonths()[selectedMonth]).append("-")
							.append(selectedYear));
                }
            }
            }
            }
    };

	public void switchFragment(Fragment mTarget) {
		// The target always gets an empty argument bundle, replacing any arguments it had.
		Bundle mBundle = new Bundle();
		mTarget.setArguments(mBundle);
		// The class name serves as both the fragment tag and the back-stack entry name, so one
		// entry exists per screen class.
		String backStateName = mTarget.getClass().getName();
		FragmentManager manager = getActivity().getSupportFragmentManager();
		// Flag 0 pops down to the named entry but keeps it, so an existing instance returns to the
		// top.
		boolean fragmentPopped = manager.popBackStackImmediate(backStateName,
				0);
		boolean isSameFragment = false;
		// findFragmentByTag is called twice; the flag is true only when a fragment with this tag
		// is currently added.
		if (manager.findFragmentByTag(backStateName) != null) {
			isSameFragment = manager.findFragmentByTag(backStateName).isAdded();
		}

		// A new transaction is committed only when neither the pop nor the lookup found the
		// screen, so repeated success replies do not stack copies.
		if (!fragmentPopped && !isSameFragment) {
			manager.beginTransaction()
					.add(R.id.frame_container, mTarget, backStateName)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(backStateName).commit();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
}
