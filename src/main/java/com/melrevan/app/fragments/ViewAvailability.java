/*
 * Lists a trainer's availability rows fetched from a SOAP web service and lets the user delete
 * one. A filter spinner feeds searchAvailability; for the custom entry, an operator spinner and
 * one or two date fields feed it as well. searchAvailability maps these choices to Qry, Opt and
 * date values and starts a SoapData request. Replies come back through onSoapResponse, are posted
 * to handler1 by tag, and are parsed into scheduleList for an AvailabilityAdapter. Deletion goes
 * through the static alertUser and removeAvailability, which use the static act and fragment set
 * in onCreateView; a reply starting with "Removed" reruns the current search.
 */
package com.melrevan.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melrevan.app.R;
import com.melrevan.app.adapter.AvailabilityAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.ViewAvailabilityModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ViewAvailability extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, SoapListener {
	private DatePickerDialog datePicker;
	private Calendar calendar;
	private int year, month, day;
	private TextView date, date1, text_search;
	private Spinner spinner1, spinner2;
	private ListView availability_list_view;
	private ArrayList<String> common_data_list;
	/**
	 * Says which field the shared date picker writes: 1 is the From field date; showDate sends any
	 * other value to date1. Being static, it is shared by every instance.
	 */
	private static int dateSelected = 0;
	/**
	 * act and fragment are static so the static removal methods can reach a context and a SOAP
	 * listener; they hold whichever instance last ran onCreateView.
	 */
	private static Activity act=null;
	/**
	 * Progress dialog opened by removeAvailability; both SOAP callbacks dismiss it.
	 */
	private static Dialog dialog;
	private static ViewAvailability fragment;
	private RelativeLayout spinner_rel;

	private SmoothProgressBar mPocketBar;
	// Handles SOAP responses on the main thread, keyed by web service tag.
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj carries the SoapObject that onSoapResponse passes through obtainMessage.
			SoapObject soapResponse = (SoapObject) msg.obj;
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.WS_TAG_VIEW_AVAILABILITY:
				mPocketBar.progressiveStop();
				try {
					SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
					// An empty reply only hides the list; scheduleList keeps the rows of the
					// previous search.
					if (diffgram == null || diffgram.getPropertyCount() <= 0) {
						availability_list_view.setVisibility(View.GONE);
					} else {
						SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");

						// Clearing first makes each reply replace the rows instead of adding to
						// the previous search.
						scheduleList.clear();
						for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {
							SoapObject tbl = (SoapObject) DocumentElement.getProperty(i);
							// Each row must carry all five fields; a missing one throws into the
							// outer catch, so later rows are not read and no new adapter is set.
							String Date = ((SoapPrimitive) tbl.getProperty("Date")).toString();
							String Day = ((SoapPrimitive) tbl.getProperty("Day")).toString();
							String TrainerId = ((SoapPrimitive) tbl.getProperty("TrainerId")).toString();
							String Availability = ((SoapPrimitive) tbl.getProperty("Availability")).toString();
							String Notes = ((SoapPrimitive) tbl.getProperty("Notes")).toString();
							ViewAvailabilityModel model = new ViewAvailabilityModel(Date, Day, TrainerId, Availability, Notes);
							scheduleList.add(model);
						}
						try {
							// A new adapter is built on every reply over the shared scheduleList.
							AvailabilityAdapter adapter1 = new AvailabilityAdapter(scheduleList, getActivity());
							availability_list_view.setAdapter(adapter1);
							adapter1.notifyDataSetChanged();
							availability_list_view.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.e("scheduleListSize", "scheduleListSize=" + scheduleList.size());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.WS_TAG_REMOVE_AVAILABILITY:
				mPocketBar.progressiveStop();
				try {
					// The reply must nest diffgram, DocumentElement and
					// tblRemoveAvailabilityByViewAvailability; if any level is missing, control
					// ends in the catch and the user sees nothing.
					SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
					Log.e("message", "" + diffgram.toString());
					SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
					Log.e("message", "" + DocumentElement.toString());
					SoapObject tblRemoveAvailabilityByViewAvailability = (SoapObject) DocumentElement.getProperty("tblRemoveAvailabilityByViewAvailability");
					Log.e("message", "" + tblRemoveAvailabilityByViewAvailability.toString());
					String message = tblRemoveAvailabilityByViewAvailability.getPropertyAsString("Message");
					Log.e("message", "" + message);
					// Only a message starting with "Removed" counts as success: it is toasted and
					// the search reruns with the current filters so the deleted row drops out. Any
					// other text is shown in an alert.
					if (message.startsWith("Removed")) {
						Utils.show_Toast(getActivity(), message);
						searchAvailability();
					} else {
						Log.e("message", "" + message);
						Utils.getAlertDialog(getActivity(), "" + message, new Handler()).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	ArrayList<ViewAvailabilityModel> scheduleList = new ArrayList<>();

	/**
	 * Inflates the layout, binds the views, stores act and fragment for the static removal path,
	 * then calls setSpinnerData, which runs the first search.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_availability, container, false);
		mPocketBar = (SmoothProgressBar) rootView.findViewById(R.id.pocketProgressBar);

		// The bar's visibility follows its drawable, so progressiveStart shows it and
		// progressiveStop hides it once the stop animation ends.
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

		common_data_list = new ArrayList<String>();

		date = (TextView) rootView.findViewById(R.id.date);
		date1 = (TextView) rootView.findViewById(R.id.date1);
		date.setOnClickListener(this);
		date1.setOnClickListener(this);
		spinner1 = (Spinner) rootView.findViewById(R.id.spinner1);
		spinner_rel = (RelativeLayout) rootView.findViewById(R.id.spinner_rel);
		spinner2 = (Spinner) rootView.findViewById(R.id.spinner2);
		availability_list_view = (ListView) rootView.findViewById(R.id.availability_list_view);
		// Must happen before alertUser or removeAvailability run, since both read these statics.
		act=getActivity();
		fragment=this;
		setSpinnerData();
		return rootView;
	}

	/**
	 * searchAvailability compares the selected item with these exact strings, so renaming an entry
	 * here means also renaming it there.
	 */
	private void setSpinnerData() {

		common_data_list.clear();

		common_data_list.add("All Availability");
		common_data_list.add("Current Month");
		common_data_list.add("Future Availability");
		common_data_list.add("Next Month");
		common_data_list.add("Today");
		common_data_list.add("CUSTOM QUERY...");

		Log.e("classList", "classList" + common_data_list.size());

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, common_data_list);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);
		spinner1.setOnItemSelectedListener(this);
		// Index 2, "Future Availability", is the default, and the explicit call below searches
		// with Qry 5 at once. The listener set above can also report this selection once the
		// spinner is laid out, which calls searchAvailability again.
		spinner1.setSelection(2);
		searchAvailability();
		// onClick shows this picker, so it must exist before either date field can be tapped.
		initializeDatePickers();
	}

	/**
	 * Both date fields share one DatePickerDialog; dateSelected records which field receives the
	 * chosen date.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date:
			dateSelected = 1;
			datePicker.show();

			break;
		case R.id.date1:
			dateSelected = 2;
			datePicker.show();

			break;
		}
	}

	/**
	 * Built once, starting at the device's current date; month is zero-based, as Calendar returns
	 * it.
	 */
	private void initializeDatePickers() {
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		datePicker = new DatePickerDialog(getActivity(), new DateTimeListener(), year, month, day);
	}

	/**
	 * Produces MM-DD-YYYY with zero padding from a zero-based month: month index 2 becomes 03, and
	 * day 7 becomes 07.
	 */
	private void showDate(int year, int month, int day) {
		String mnth = "";
		String dy = "";
		if ((month + 1) < 10)
			mnth = "0" + (month + 1);
		else
			mnth = "" + (month + 1);
		if (day < 10)
			dy = "0" + day;
		else
			dy = "" + day;
		// Any value other than 1, including the initial 0, writes the To field.
		if (dateSelected == 1) {
			date.setText(new StringBuilder().append(mnth).append("-").append(dy).append("-").append(year));
		} else {
			date1.setText(new StringBuilder().append(mnth).append("-").append(dy).append("-").append(year));
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.spinner1:
			// Picking the custom entry reveals the operator spinner. Its option order lines up
			// with the Opt codes 1 to 6 in searchAvailability. A custom search waits for its From
			// date: picking a date searches.
			if(parent.getItemAtPosition(position).toString().equals("CUSTOM QUERY...")){
				spinner_rel.setVisibility(View.VISIBLE);

				// This local list shadows the field of filter names, which stays unchanged; each
				// custom pick sets a fresh adapter on spinner2.
				List<String> common_data_list = new ArrayList<String>();
				common_data_list.add("=");
				common_data_list.add("<");
				common_data_list.add(">");
				common_data_list.add("<=");
				common_data_list.add(">=");
				common_data_list.add("btwn");

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, common_data_list);

				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner2.setAdapter(dataAdapter);
				spinner2.setOnItemSelectedListener(this);
			}else{
				spinner_rel.setVisibility(View.GONE);
				searchAvailability();
			}
			break;
		// Changing the operator searches again only if a From date is already set; the To field is
		// shown only for btwn.
		case R.id.spinner2:
			
			String choice = parent.getItemAtPosition(position).toString();
			// The search runs before date1's visibility changes; for btwn with an empty To field,
			// searchAvailability shows the To-date alert instead of sending.
			if (date.getText().toString().trim().length() > 0) {
				searchAvailability();
			}
			if(choice.equals("btwn")){
				date1.setVisibility(View.VISIBLE);
			}else{
				date1.setVisibility(View.GONE);
			}
			break;
		default:
			choice = parent.getItemAtPosition(position).toString();	
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Each chosen date is written to the field named by dateSelected and then searched at once
	 * with the current filters.
	 */
	private class DateTimeListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
			showDate(selectedYear, monthOfYear, dayOfMonth);
			searchAvailability();

		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		}
	}

	/**
	 * Example: "Next Month" sends Qry 4 only. A custom btwn query sends Qry SHOW_CUSTOM, Opt 6 and
	 * both dates, with the dashes turned into slashes, so MM-DD-YYYY goes out as MM/DD/YYYY.
	 */
	private void searchAvailability() {

		try {
			String qry = "";
			String opt = "";
			String sDate = "";
			String sDate2 = "";

			// Codes do not follow spinner order: All is 1, Today 2, Current Month 3, Next Month 4,
			// Future 5.
			if (spinner1.getSelectedItem().equals("All Availability")) {
				qry = "1";
			} else if (spinner1.getSelectedItem().equals("Current Month")) {
				qry = "3";
			} else if (spinner1.getSelectedItem().equals("Future Availability")) {
				qry = "5";
			} else if (spinner1.getSelectedItem().equals("Next Month")) {
				qry = "4";
			} else if (spinner1.getSelectedItem().equals("Today")) {
				qry = "2";
			} else if (spinner1.getSelectedItem().equals("CUSTOM QUERY...")) {
				qry = "SHOW_CUSTOM";

				// Concatenating with "" turns a null selection into the text "null"; that matches
				// no operator and stays as Opt.
				opt = spinner2.getSelectedItem()+"";
				if(opt.equalsIgnoreCase("=")){
					opt = "1";
				}else if(opt.equalsIgnoreCase("<")){
					opt = "2";
				}else if(opt.equalsIgnoreCase(">")){
					opt = "3";
				}else if(opt.equalsIgnoreCase("<=")){
					opt = "4";
				}else if(opt.equalsIgnoreCase(">=")){
					opt = "5";
				}else if(opt.equalsIgnoreCase("btwn")){
					opt = "6";
				}

				if(opt.equals("6")){
					sDate = date.getText().toString();
					sDate2 = date1.getText().toString();
				}else{
					sDate = date.getText().toString();
				}
			}

			// A custom query needs a From date, and btwn also needs a To date; if either is
			// missing, an alert is shown and nothing is sent.
			if (qry.equals("SHOW_CUSTOM") && date.getText().toString().trim().length() < 1) {
				Utils.getAlertDialog(getActivity(), "Please select From Date.", new Handler()).show();
			}  else if (qry.equals("SHOW_CUSTOM") && opt.equals("6") && date1.getText().toString().trim().length() < 1) {
				Utils.getAlertDialog(getActivity(), "Please select To Date.", new Handler()).show();
			}  else {

				// Offline, only the alert is shown and no request starts.
				if (!Utils.isNetWorking(getActivity())) {
					Utils.getAlertDialog(getActivity(), "No internet connection.", new Handler()).show();
				} else {
					mPocketBar.progressiveStart();
					String SOAP_ACTION = "http://www.shapenetsoftware.com/ViewAvailability";
					String METHOD_NAME = "ViewAvailability";
					String NAMESPACE = "http://www.shapenetsoftware.com/";
					// The host comes from the melrevan.host system property, with a fixed default
					// when it is unset.
					String URL = System.getProperty("melrevan.host", "https://trainer.example") + "/externalapp/ShapeAppTrainerInterface.asmx";


					SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
					// UserId is read from saved preferences; an empty string is sent if none is
					// stored.
					soapParams.addProperty("UserId", UtilsNew.getPreferenceString(getActivity(), "UserId", ""));
					soapParams.addProperty("Qry", qry);

					// Opt and dates go only with custom queries; the preset filters send just
					// UserId and Qry.
					if (qry.equals("SHOW_CUSTOM")) {
						soapParams.addProperty("Opt", opt);
						if(opt.equals("6")){
							soapParams.addProperty("SDate", sDate.toString().trim().replace("-", "/"));
							soapParams.addProperty("SDate2", sDate2.toString().trim().replace("-", "/"));
						}else{
							soapParams.addProperty("SDate", sDate.toString().trim().replace("-", "/"));
						}
					}

					Log.e("Opt", opt);
					Log.e("SDate", sDate.toString().trim().replace("-", "/"));
					Log.e("SDate2", sDate2.toString().trim().replace("-", "/"));

					// Tagged WS_TAG_VIEW_AVAILABILITY so that handler1 parses the reply as
					// availability rows.
					SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, ViewAvailability.this, Constants.WS_TAG_VIEW_AVAILABILITY);
					soapdata.start();
				}
			}

		} catch (Exception e) {
			// Any exception here, such as spinner1 having no selection, is printed and the search
			// is dropped.
			e.printStackTrace();
		}
	}

	/**
	 * Called by SoapData: stops the bar, closes any removal dialog, and hands the reply to
	 * handler1 with the tag as msg.what, so parsing runs on handler1's thread.
	 */
	@Override
	public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
		mPocketBar.progressiveStop();
		Utils.dismissDialog(dialog);
		Log.e("SoapResponse", "SoapResponse" + soapResponse);
		handler1.sendMessage(handler1.obtainMessage(webServiceTag, soapResponse));
	}

	/**
	 * "No data found" becomes a toast and any other error becomes an alert, both posted to the UI
	 * thread of the attached activity.
	 */
	@Override
	public void onSoapError(final String error) {
		Log.e("SoapError", "SoapError" + error);
		mPocketBar.progressiveStop();
		Utils.dismissDialog(dialog);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (error.equals("No data found")) {
					Utils.show_Toast(getActivity(), error + "");
				} else {
					Utils.getAlertDialog(getActivity(), error + "", new Handler()).show();
				}
			}
		});
	}
	/**
	 * Builds the confirmation on the static act. Delete is the negative button and calls
	 * removeAvailability with the row's date and trainer id; Cancel only closes. Back and outside
	 * taps do not close it.
	 */
	public static void alertUser(final String date,final String trainerId) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				act);
		alertDialogBuilder.setTitle("Are you sure!");
		alertDialogBuilder
		.setMessage("You want to delete this Availability?")
		.setCancelable(false)
		.setNegativeButton("Delete",
				new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,
					int id) {
				dialog.dismiss();
				removeAvailability(date,trainerId);
			}
		})
		.setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,
					int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder
				.create();

		alertDialog.show();
	}

	/**
	 * Sends the date with Action "single". The reply goes to the last created fragment with tag
	 * WS_TAG_REMOVE_AVAILABILITY, so fragment and act must have been set by onCreateView.
	 */
	public static void removeAvailability(String date,String trainerId) {
		try {
			if (!Utils.isNetWorking(act)) {
				Utils.getAlertDialog(act, "No internet connection.", new Handler()).show();
			} else {

				// Stored in the static field so that onSoapResponse or onSoapError can dismiss it.
				dialog = Utils.showDialog(act);
				String SOAP_ACTION = "http://www.shapenetsoftware.com/RemoveAvailabilityByViewAvailability";
				String METHOD_NAME = "RemoveAvailabilityByViewAvailability";
				String NAMESPACE = "http://www.shapenetsoftware.com/";
				String URL = System.getProperty("melrevan.host", "https://trainer.example") + "/externalapp/ShapeAppTrainerInterface.asmx";

				Log.e("TrainerId", trainerId);
				Log.e("Date", date);

				SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
				// Date is sent as the caller gives it, without the dash-to-slash step
				// searchAvailability applies.
				soapParams.addProperty("TrainerId", trainerId);
				soapParams.addProperty("Date", date);
				soapParams.addProperty("Action", "single");

				SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, fragment, Constants.WS_TAG_REMOVE_AVAILABILITY);
				soapdata.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
