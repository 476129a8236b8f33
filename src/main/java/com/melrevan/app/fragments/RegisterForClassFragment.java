package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.RegisterForClassAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.TblClasses;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Shows the class schedule for one day, chosen with the previous and next arrows, from the
 * ClassesSchedule call under tag WS_TAG_CLASS. The state is static so that the static
 * loadClassSchedule and the static listener can reach it, which means the last created instance's
 * views are the ones used.
 */
public class RegisterForClassFragment extends Fragment implements
		View.OnClickListener {
	public static View mView;
	public Context mContext1;
	public static Context mContext;
	private Calendar calendar;
	private int year, month, day;
	private ImageView decrement_date, increment_date;
	public static TextView date;
	public static SmoothProgressBar mPocketBar;
	public static RegisterForClassAdapter mAdapter;
	public static  RecyclerView rv1;
	private RecyclerView.LayoutManager mLayoutManager;
	public static Handler handler;
	/** The requests sent so far: only the reply of the latest is shown. */
	private static int requests;

	public static String time,time2,classid,capacity,length,InstructorId,DescriptionShort;

	/**
	 * Rows from every response are appended here. A new visit, a date change and every reload
	 * clear the list before fetching again.
	 */
	public static List<TblClasses> mList = new ArrayList<TblClasses>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.register_for_class_frgment, container,
				false);
		initViews();

		return mView;
	}

	private void initViews() {

		mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);

		mPocketBar.setSmoothProgressDrawableCallbacks(new SmoothProgressDrawable.Callbacks() {

			public void onStop() {
				mPocketBar.setVisibility(View.INVISIBLE);
			}

			public void onStart() {
				mPocketBar.setVisibility(View.VISIBLE);
			}
		});

		date = (TextView) mView.findViewById(R.id.date);
		decrement_date = (ImageView) mView.findViewById(R.id.decrement_date);
		increment_date = (ImageView) mView.findViewById(R.id.increment_date);

		decrement_date.setOnClickListener(this);
		increment_date.setOnClickListener(this);


		// The calendar starts at the current day, and year, month and day mirror it after every
		// change.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		setDate();

		mLayoutManager = new LinearLayoutManager(mContext);
		rv1 = (RecyclerView) mView.findViewById(R.id.recyclerView_class);


        rv1.setHasFixedSize(true);
        rv1.getVisibility();

        rv1.setLayoutManager(mLayoutManager);
		rv1.setItemAnimator(new DefaultItemAnimator());

		mList.clear();

		mPocketBar.progressiveStart();
        loadClassSchedule();

	}

	/**
	 * Builds an MM/dd/yyyy string, parses it back and shows it as "EE MMM dd, yyyy" in the default
	 * locale. That label text is also the Date value loadClassSchedule sends, so changing this
	 * pattern changes the request.
	 */
	private void setDate()
	{

		String monthh;
		// Calendar.MONTH is 0-based, so 8 becomes "09". The day is padded the same way, so 7
		// becomes "07".
		if(month+1 < 10)
		{
			monthh = "0"+ (month+1);
		}else
		{
			monthh = ""+ (month+1);
		}
		String dayy;
		if(day < 10)
		{
			dayy = "0"+ day ;
		}else
		{
			dayy = ""+ day ;
		}
		String newstr = monthh +"/" + dayy +"/"+ year;
		SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat format = new SimpleDateFormat("EE MMM dd, yyyy");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, c keeps the current time and the label shows today.
			c.setTime(format1.parse(newstr));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		date.setText("" + format.format(c.getTime()));
	}

	private void incrementDate()
	{
		// add carries over month and year boundaries, so the day after the 31st of a 31-day month
		// is the 1st of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, +1);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		String monthh;
		if(month+1 < 10)
		{
			monthh = "0"+ (month+1);
		}else
		{
			monthh = ""+ (month+1);
		}
		String dayy;
		if(day < 10)
		{
			dayy = "0"+ day ;
		}else
		{
			dayy = ""+ day ;
		}
		String newstr = monthh +"/" + dayy +"/"+ year;
		SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat format = new SimpleDateFormat("EE MMM dd, yyyy");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format1.parse(newstr));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		date.setText("" + format.format(c.getTime()));


		// The list is cleared so the new day's rows replace the previous day's instead of being
		// added to them, and its adapter is told so at once.
		mList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		loadClassSchedule();
	}

	private void decrementDate()
	{
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		String monthh;
		if(month+1 < 10)
		{
			monthh = "0"+ (month+1);
		}else
		{
			monthh = ""+ (month+1);
		}
		String dayy;
		if(day < 10)
		{
			dayy = "0"+ day ;
		}else
		{
			dayy = ""+ day ;
		}
		String newstr = monthh +"/" + dayy +"/"+ year;
		SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat format = new SimpleDateFormat("EE MMM dd, yyyy");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format1.parse(newstr));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		date.setText("" + format.format(c.getTime()));

		mList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		loadClassSchedule();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public static void loadClassSchedule() {

		if(mPocketBar != null)
			mPocketBar.progressiveStart();

		String SOAP_ACTION = "http://www.vendor.example/ClassesSchedule";
		String METHOD_NAME = "ClassesSchedule";
		String NAMESPACE = "http://www.vendor.example/";

		String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
	    String URL = urlget + Constants.BASE_URL;

		String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
		UtilsNew.getPreferenceString(mContext, "Date", "");

		SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
		// The request sends the formatted label text, not the fields year, month and day.
		soapParams.addProperty("Date", date.getText().toString());
		soapParams.addProperty("UserId", UserId);

		// Every request creates a new listener, and its constructor replaces the shared handler.
		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE,
				URL, soapParams, new SoapListnerObject(), Constants.WS_TAG_CLASS);
		soapdata.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.decrement_date:
				decrementDate();
				break;

			case R.id.increment_date:
				incrementDate();
				break;

		}
	}

	static class SoapListnerObject implements SoapListener {

		final int request = ++requests;


		SoapListnerObject()
		{

			// The Handler has no explicit looper, so it is bound to the thread that constructs the
			// listener. Its handleMessage reads the reply that comes in the message.
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					SoapObject soapResponse = (SoapObject) msg.obj;
					super.handleMessage(msg);

					switch (msg.what) {

						case Constants.WS_TAG_CLASS:

							try {

								// The reply of a request that a later one has replaced (a quick
								// second tap) is dropped.
								if (msg.arg1 != requests) {
									break;
								}

								SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
								Log.e("message", "" + diffgram.toString());

								// An empty diffgram means no classes for the day: the list is hidden.
								if(diffgram == null || diffgram.getPropertyCount() <= 0)
								{
									rv1.setVisibility(View.GONE);
									break;
								}


								SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
								Log.e("message", "" + DocumentElement.toString());

								// Each child of DocumentElement is one scheduled class, and each
								// becomes one TblClasses row.
								for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {
									SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);

									time = tblAuthenticate.getPropertyAsString("ScheduledTimeDisplay");
									time2 = tblAuthenticate.getPropertyAsString("ScheduledEndTimeDisplay");
									classid = tblAuthenticate.getPropertyAsString("ClassId");
									capacity = tblAuthenticate.getPropertyAsString("Capacity");
									length = tblAuthenticate.getPropertyAsString("Length");
									InstructorId = tblAuthenticate.getPropertyAsString("InstructorId");
									DescriptionShort = tblAuthenticate.getPropertyAsString("DescriptionShort");

									String Description = tblAuthenticate.getPropertyAsString("Description");
									String ScheduledDate = tblAuthenticate.getPropertyAsString("ScheduledDate");
									String ActionTextData = tblAuthenticate.getPropertyAsString("ActionTextData");
									String ActionLinkData = tblAuthenticate.getPropertyAsString("ActionLinkData");
									String ScheduledTime = tblAuthenticate.getPropertyAsString("ScheduledTime");
									String ClassIdDisplay = tblAuthenticate.getPropertyAsString("ClassIdDisplay");

									TblClasses model;
									model = new TblClasses(ClassIdDisplay, classid, time, time2, capacity, length, InstructorId, DescriptionShort, ScheduledDate, ActionTextData,ScheduledTime, ActionLinkData, Description);
									mList.add(model);
								}

								// A new adapter wraps the same shared list on every response.
								mAdapter = new RegisterForClassAdapter(mContext, mList);

								mAdapter.notifyDataSetChanged();
								rv1.setAdapter(mAdapter);
								rv1.setVisibility(View.VISIBLE);

							}catch (Exception e)
							{
								Utils.show_Toast(mContext, "No data found");
							}
					}
				}
			};
		}

		@Override
		public void onSoapResponse(final SoapObject soapResponse, int webServiceTag) {

			mPocketBar.progressiveStop();

			Log.e("SoapResponse", "SoapResponse" + soapResponse);
			// The reply goes in the message, with the number of its request.
			handler.sendMessage(handler.obtainMessage(webServiceTag, request, 0, soapResponse));
		}

		@Override
		public void onSoapError(final String error) {

			Log.e("SoapError", "SoapError" + error);

			runOnUiThread(new Runnable() {


				public void run() {

					if(error.equals("No data found")){

						Utils.show_Toast(mContext,"" + error);

					}else {

						Utils.getAlertDialog(mContext,"" + error,new Handler()).show();

					}
				}

			});
			mPocketBar.progressiveStop();
		}

		// Posts the runnable to the main thread, since SOAP callbacks arrive on a worker thread.
		private void runOnUiThread(Runnable runnable)
		{
			new Handler(Looper.getMainLooper()).post(runnable);
		}

	}
}
