/*
 * Books a class session for the class described by a serialized TblClasses extra. The scheduled
 * date, raw time, instructor id and class id are copied into fields in onCreate. All three SOAP
 * requests read those shared fields, and both spinners share one selection listener. Every request
 * uses this activity as listener. onSoapResponse hands each reply to the handler inside its
 * message, so every case parses the reply it was sent. After a booking reply,
 * RegisterForClassFragment's static list is emptied and reloaded, and the screen closes.
 */
package com.melrevan.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter;
import com.melrevan.app.fragments.RegisterForClassFragment;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.TblClasses;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Class booking screen that makes three chained requests. Tag WS_TAG_ServicePackage_class fills the
 * service-package spinner when the screen opens. Choosing a package sends WS_TAG_Session_Type_class
 * to fill the session types. Tapping add sends WS_TAG_ADDAppointment_Class to book.
 */
public class ClassesActivityNew extends AppCompatActivity implements
		AdapterView.OnItemSelectedListener, SoapListener {

	private TextView classes_txt, date_des_txt, time_des_txt, tainer_des_txt,
			add_appointment, cancel_appointmewnt;
	/**
	 * date is the full scheduled date sent to the server, while date_des is only its part before
	 * the first space. time and time_des both hold the raw "HHmm" value.
	 */
	private String classes, date_des, time_des, tainer_des, time, date,
			Classid;
	/**
	 * mList1 and mList3 hold package texts and values in the same order. mList2 and mList4 do the
	 * same for session types.
	 */
	private ArrayList<String> mList1, mList2, mList3, mList4;
	private EditText special_instruction_value;
	private EditText apps_note;
	private Context mContext;
	private Spinner sp1, sp2, sp3;
	/**
	 * Service_Package and Session_Type are set only by spinner selections. bookClass sends
	 * whatever was last chosen, or null if nothing was chosen.
	 */
	private String service_type, Service_Package, Session_Type,
			special_instructions;
	private String timenew;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_appointment_details_activity);
		// Keeps the keyboard hidden when the screen opens, even though it has EditText fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mContext = this;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			TblClasses model = (TblClasses) extras.getSerializable("model_value");
			date = model.getScheduledDate();
			String finaldate = date.split(" ")[0];
			date_des = finaldate;
			// timenew is only for display; requests send the raw time.
			timenew = getFinalTime(model.getScheduledTime());
			time_des = model.getScheduledTime();
			tainer_des = model.getInstructorId();
			Classid = model.getClassId();
			time = model.getScheduledTime();

		}

		initViews();
	}

	/**
	 * Expects at least four digits in "HHmm" form. Shorter input throws in substring, and
	 * non-digits throw in Integer.valueOf. For example, "0930" gives "09:30 am", "1430" gives
	 * "02:30 pm", "1200" gives "12:00 pm" and "0030" gives "12:30 am".
	 */
	public String getFinalTime(String str) {
		String temp_str = "", final_time = "";
		String hour = str.substring(0, 2);
		String minute = str.substring(2, 4);

		String am_pm;

		if (Integer.valueOf(hour) < 12) {
			am_pm = " am";
			final_time = (hour.equals("00") ? "12" : hour) + ":" + minute + am_pm;
		} else {
			am_pm = " pm";
			temp_str = hour;
			if (temp_str.equalsIgnoreCase("13"))
				hour = "01";
			else if (temp_str.equalsIgnoreCase("14"))
				hour = "02";
			else if (temp_str.equalsIgnoreCase("15"))
				hour = "03";
			else if (temp_str.equalsIgnoreCase("16"))
				hour = "04";
			else if (temp_str.equalsIgnoreCase("17"))
				hour = "05";
			else if (temp_str.equalsIgnoreCase("18"))
				hour = "06";
			else if (temp_str.equalsIgnoreCase("19"))
				hour = "07";
			else if (temp_str.equalsIgnoreCase("20"))
				hour = "08";
			else if (temp_str.equalsIgnoreCase("21"))
				hour = "09";
			else if (temp_str.equalsIgnoreCase("22"))
				hour = "10";
			else if (temp_str.equalsIgnoreCase("23"))
				hour = "11";
			else if (temp_str.equalsIgnoreCase("24"))
				hour = "12";

			final_time = hour + ":" + minute + am_pm;

		}

		return final_time;
	}

	private void initViews() {
		classes_txt = (TextView) findViewById(R.id.class_d);
		date_des_txt = (TextView) findViewById(R.id.date_des);
		time_des_txt = (TextView) findViewById(R.id.time_a);
		tainer_des_txt = (TextView) findViewById(R.id.trainer_des);
		sp1 = (Spinner) findViewById(R.id.service_package_appointment);
		sp2 = (Spinner) findViewById(R.id.session_type);
		// One listener serves both spinners, and onItemSelected tells them apart by view id.
		sp1.setOnItemSelectedListener(this);

		sp2.setOnItemSelectedListener(this);
		special_instruction_value = (EditText) findViewById(R.id.special_instruction);

		add_appointment = (TextView) findViewById(R.id.add_appointment_class);
		cancel_appointmewnt = (TextView) findViewById(R.id.back_to_schedule_class);

		add_appointment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bookClass();

			}
		});
		cancel_appointmewnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// This runs after the fields were set in onCreate. loadServicePackages sends those fields,
		// so the screen must be opened with the "model_value" extra.
		getData();
		loadServicePackages();

	}

	private void getData() {

		classes_txt.setText(Classid);
		date_des_txt.setText(date_des);
		time_des_txt.setText(timenew);
		tainer_des_txt.setText(tainer_des);
		// Reads the field as it is now, so bookClass calls getData again before sending.
		special_instructions = special_instruction_value.getText().toString()
				.trim();

	}

	private void bookClass() {

		// Refreshes special_instructions from the EditText so the request carries what the user
		// typed last.
		getData();
		final String SOAP_ACTION = "http://www.gymsoft.example/RegisterClassesMemberAddSchedule";
		final String METHOD_NAME = "RegisterClassesMemberAddSchedule";
		final String NAMESPACE = "http://www.gymsoft.example/";
		String urlget = UtilsNew
				.getPreferenceString(mContext, "url", "");
		final String URL = urlget + Constants.BASE_URL;

		SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
		String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
		soapParams.addProperty("UserId", UserId);
		// Sends the full scheduled date, not the shortened date_des that is shown.
		soapParams.addProperty("Date", date);
		soapParams.addProperty("ClassId", Classid);
		soapParams.addProperty("ScheduledTime", time);
		soapParams.addProperty("InstructorId", tainer_des);
		soapParams.addProperty("ServicePackageValue", Service_Package);
		soapParams.addProperty("SessionTypeValue", Session_Type);
		soapParams.addProperty("SpecialInstructions", special_instructions);

		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE,
				URL, soapParams, ClassesActivityNew.this,
				Constants.WS_TAG_ADDAppointment_Class);
		soapdata.start();

	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int position,
			long id) {
		// Matching on the view id lets one callback route each spinner to its own field.
		switch (spinner.getId()) {
		case R.id.service_package_appointment:
			// The value is looked up by id in mList3, the list built alongside the shown texts in
			// the WS_TAG_ServicePackage_class reply.
			Service_Package= mList3.get((int) id);
			// Every package selection refetches the session types. The session-type spinner is
			// only filled by the WS_TAG_Session_Type_class reply.
			loadSessionTypes();
			break;
		case R.id.session_type:
			// mList4 is rebuilt by each session-type reply, so the id indexes the list behind the
			// spinner's current adapter.
			Session_Type = mList4.get((int) id);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void loadServicePackages() {

		final String SOAP_ACTION = "http://www.gymsoft.example/ServicePackageForRegisterClasses";
		final String METHOD_NAME = "ServicePackageForRegisterClasses";
		final String NAMESPACE = "http://www.gymsoft.example/";
		String urlget = UtilsNew
				.getPreferenceString(mContext, "url", "");
		final String URL = urlget + Constants.BASE_URL;

		SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
		String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
		UtilsNew.getPreferenceString(mContext,
				"AccessCode", "");
		soapParams.addProperty("UserId", UserId);
		// The instructor, date, class and time identify the scheduled session whose packages are
		// offered.
		soapParams.addProperty("InstructorId", tainer_des);
		soapParams.addProperty("Date", date);
		soapParams.addProperty("ClassId", Classid);
		soapParams.addProperty("ScheduledTime", time);

		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE,
				URL, soapParams, ClassesActivityNew.this,
				Constants.WS_TAG_ServicePackage_class);
		soapdata.start();

	}

	private void loadSessionTypes() {

		final String SOAP_ACTION = "http://www.gymsoft.example/SessionTypeByServicePackageForRegisterClasses";
		final String METHOD_NAME = "SessionTypeByServicePackageForRegisterClasses";
		final String NAMESPACE = "http://www.gymsoft.example/";
		String urlget = UtilsNew.getPreferenceString(getApplicationContext(),
				"url", "");
		final String URL = urlget + Constants.BASE_URL;

		SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
		String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
		// This request names the user parameter "CurrentUser", unlike the other two requests,
		// which use "UserId".
		soapParams.addProperty("CurrentUser", UserId);
		soapParams.addProperty("ServicePackageValue", Service_Package);
		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE,
				URL, soapParams, ClassesActivityNew.this,
				Constants.WS_TAG_Session_Type_class);
		soapdata.start();

	}

	/**
	 * Created when the activity is constructed, so replies are handled on the main thread. Each
	 * case reads the reply that onSoapResponse handed over in its message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Casts back the reply that onSoapResponse stored as the message object.
			SoapObject soapResponse = (SoapObject) msg.obj;
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.WS_TAG_ADDAppointment_Class:

				SoapObject diffgram = (SoapObject) soapResponse
						.getProperty("diffgram");
				Log.e("message", "" + diffgram.toString());
				SoapObject DocumentElement = (SoapObject) diffgram
						.getProperty("DocumentElement");
				Log.e("message", "" + DocumentElement.toString());
				SoapObject tblAuthenticate = (SoapObject) DocumentElement
						.getProperty("tblRegisterClassesMemberAddSchedule");
				Log.e("message", "" + tblAuthenticate.toString());
				// The row's "Message" text is shown as a toast without checking for success. The
				// list is then emptied and the adapter notified before the reload, so the
				// fragment's list never shows stale rows.
				String isDone = tblAuthenticate.getPropertyAsString("Message");
				UtilsNew.showToast(mContext, isDone); 
				RegisterForClassFragment.mList.clear();
				RegisterForClassFragment.mAdapter.notifyDataSetChanged();
				RegisterForClassFragment.loadClassSchedule();
				onBackPressed();
				
				Log.e("message", "" + isDone);

				break;

			case Constants.WS_TAG_ServicePackage_class:

				SoapObject diffgram1 = (SoapObject) soapResponse
						.getProperty("diffgram");
				Log.e("message", "" + diffgram1.toString());
				SoapObject DocumentElement1 = (SoapObject) diffgram1
						.getProperty("DocumentElement");
				Log.e("message", "" + DocumentElement1.toString());
				// Each reply builds new lists, replacing the ones the spinner used before.
				mList1 = new ArrayList<String>();
				mList3 = new ArrayList<String>();
				for (int i = 0; i < DocumentElement1.getPropertyCount(); i++) {

					SoapObject tblAuthenticate1 = (SoapObject) DocumentElement1
							.getProperty(i);
					String ServicePackage = tblAuthenticate1
							.getPropertyAsString("ServicePackageText");
					String ServicePackageValue = tblAuthenticate1
							.getPropertyAsString("ServicePackageValue");
					
					String Messages = tblAuthenticate1
							.getPropertyAsString("errorMessage");
					String isDOne = tblAuthenticate1
							.getPropertyAsString("isDone");
					// A row joins the lists only when isDone is null or equals "true" in any case.
					// Each other row opens its own alert with errorMessage, and OK leaves the
					// screen.
					if (isDOne != null && !(isDOne.equalsIgnoreCase("true"))) {

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								mContext);

						// set title
						alertDialogBuilder.setTitle("Message");

						// set dialog message
						alertDialogBuilder.setMessage(Messages);

						alertDialogBuilder
								.setPositiveButton(
										"OK",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialogInterface,
													int which) {
												onBackPressed();
											}
										});
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder
								.create();

						// show it

						alertDialog.show();

					} else {
						mList1.add(ServicePackage);
						mList3.add(ServicePackageValue);
					}

				}

				// When the list is not empty, the spinner reports its first item through
				// onItemSelected. That stores the package and starts the session-type request
				// without a tap.
				CustomSpinnerLightAdapter service_package = new CustomSpinnerLightAdapter(
						mContext, 0, mList1, mList3);
				sp1.setAdapter(service_package);
				break;

			case Constants.WS_TAG_Session_Type_class:

				SoapObject diffgram2 = (SoapObject) soapResponse
						.getProperty("diffgram");
				Log.e("message", "" + diffgram2.toString());
				SoapObject DocumentElement2 = (SoapObject) diffgram2
						.getProperty("DocumentElement");
				Log.e("message", "" + DocumentElement2.toString());
				mList2 = new ArrayList<String>();
				mList4 = new ArrayList<String>();
				// Unlike the package reply, no isDone check is made here, so every row becomes a
				// session type.
				for (int i = 0; i < DocumentElement2.getPropertyCount(); i++) {

					SoapObject tblAuthenticate2 = (SoapObject) DocumentElement2
							.getProperty(i);

					String SessionTypeText = tblAuthenticate2
							.getPropertyAsString("SessionTypeText");
					String SessionTypeValue = tblAuthenticate2
							.getPropertyAsString("SessionTypeValue");

					mList2.add(SessionTypeText);
					mList4.add(SessionTypeValue);

				}

				CustomSpinnerLightAdapter session_type = new CustomSpinnerLightAdapter(
						mContext, 0, mList2, mList4);
				sp2.setAdapter(session_type);

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {

		Log.e("SoapResponse", "SoapResponse" + soapResponse);
		Utils.show_Toast(mContext, "hello");
		// obtainMessage carries the reply as the message object, so the handler never reads a
		// field another reply may have overwritten.
		handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));

	}

	@Override
	public void onSoapError(final String error) {
		Log.e("SoapError", "SoapError" + error);
		// UI work is posted to the main thread. An exact "No data found" gives a toast, and
		// anything else gives an alert.
		runOnUiThread(new Runnable() {
			public void run() {
				if (error.equals("No data found")) {
					Utils.show_Toast(getApplicationContext(), "" + error);
				} else {
					Utils.getAlertDialog(mContext, "" + error, new Handler())
							.show();

				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super.onBackPressed so closing uses the bottom slide animations.
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

}
