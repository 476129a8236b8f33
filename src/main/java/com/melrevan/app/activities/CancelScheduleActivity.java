/*
 * Shows one booked personal-training slot, passed in as a serialized ProviderModel under the
 * "model" extra, and cancels it through the SOAP CancelAppointment call. onCreate copies the date,
 * raw time and trainer id into fields, and initViews shows them and wires the two buttons.
 * cancelAppointment shows a progress dialog and starts SoapData with this activity as listener.
 * onSoapResponse stores the reply in the soapResponse field and then sends the tag to the handler,
 * which reads that field. So the field must be written before the message is sent.
 */
package com.melrevan.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.fragments.SchedulePTFragment;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.ProviderModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class CancelScheduleActivity extends AppCompatActivity implements SoapListener {

	private ImageView submit;
	private TextView apps_date, apps_time, apps_trainer, apps_lenght, add_appointment, cancel_appointmewnt;
	/**
	 * app_time keeps the raw "HHmm" value for the request, while timenew holds its formatted form
	 * for display.
	 */
	private String app_date, app_time, app_trainer, app_lenght, app_note;
	private ArrayList<String> image_urls;
	private EditText apps_note;
	/**
	 * Progress dialog shown by cancelAppointment and dismissed by whichever callback answers.
	 */
	private Dialog dialog;
	private Context mContext;
	private String timenew;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_schedule);
		mContext = this;

		Bundle extras = getIntent().getExtras();
		// Without extras all fields stay null, and getData and cancelAppointment use them as they
		// are.
		if (extras != null) {
			ProviderModel model = (ProviderModel) extras.getSerializable("model");
			// Keeps only the text before the first space of getTime(); with no space the whole
			// string is kept.
			String finaldate = model.getTime().split(" ")[0];
			app_date = finaldate;
			timenew = getFinalTime(model.getDateT());
			app_time = model.getDateT();
			app_trainer = model.getTrainerId();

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
			// In this branch each hour from 13 to 23 becomes itself minus 12 in two digits, so
			// "17" gives "05". Any other text, such as "12", keeps its own value.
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

		apps_date = (TextView) findViewById(R.id.datee);
		apps_time = (TextView) findViewById(R.id.time_app);
		apps_trainer = (TextView) findViewById(R.id.trainers);
		// Must run after the three text views are found, since it writes into them.
		getData();
		// Cancel appointment button
		add_appointment = (TextView) findViewById(R.id.cancel_appointment);
		cancel_appointmewnt = (TextView) findViewById(R.id.back_to_schedule);

		add_appointment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelAppointment();

			}
		});
		cancel_appointmewnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	private void cancelAppointment() {

		dialog = Utils.showDialog(mContext);

		final String SOAP_ACTION = "http://www.gymsoft.example/CancelAppointment";
		final String METHOD_NAME = "CancelAppointment";
		final String NAMESPACE = "http://www.gymsoft.example/";
		String urlget = UtilsNew.getPreferenceString(getApplicationContext(),
				"url", "");
		// The stored "url" preference is a prefix to Constants.BASE_URL; an empty preference
		// leaves BASE_URL alone.
		final String URL = urlget + Constants.BASE_URL;

		SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
		String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
		// These property names become the parameter names of the CancelAppointment request.
		soapParams.addProperty("UserId", UserId);
		soapParams.addProperty("requestedDate", app_date);
		soapParams.addProperty("requestedTime", app_time);
		soapParams.addProperty("requestedTid", app_trainer);

		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE,
				URL, soapParams, CancelScheduleActivity.this,
				Constants.WS_TAG_CancelAppointment);
		// The result comes back through onSoapResponse or onSoapError, tagged
		// WS_TAG_CancelAppointment.
		soapdata.start();

	}

	/**
	 * Written by onSoapResponse just before it messages the handler, and read in the handler's
	 * cancel case.
	 */
	SoapObject soapResponse;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.WS_TAG_CancelAppointment:
			{
				// The reply is walked as diffgram, then DocumentElement, then the tblGuestRegister
				// row. Each level must be present for the next getProperty call.
				SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
				Log.e("message","" + diffgram.toString());
				SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
				Log.e("message","" + DocumentElement.toString());
				SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty("tblGuestRegister");
				Log.e("message","" + tblAuthenticate.toString());

				String message = tblAuthenticate.getPropertyAsString("errorMessage");
				// Only "Yes", in any case, counts as success. Any other value shows the row's
				// errorMessage in an alert and keeps the screen open.
				if(tblAuthenticate.getPropertyAsString("isDone").equalsIgnoreCase("Yes"))
				{
					// The fragment's static lists are emptied before both reloads so the schedule
					// is rebuilt from fresh data. onBackPressed then closes this screen with the
					// slide animation.
					SchedulePTFragment.mList.clear(); 
					SchedulePTFragment.mList1.clear();
					SchedulePTFragment.loadTrainers();
					SchedulePTFragment.loadTrainerSlots();
					onBackPressed();
					
				}
				else
				{
					Utils.getAlertDialog(mContext, message);
					Log.e("message","" + message);


				}		
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {

		Utils.dismissDialog(dialog);
		Log.e("SoapResponse", "SoapResponse" + soapResponse);
		this.soapResponse = soapResponse;
		
		Utils.show_Toast(mContext, "hello");
		// The message's what is the request tag, so the handler's switch picks the matching case;
		// other tags fall to default.
		handler.sendEmptyMessage(webServiceTag);

	}

	@Override
	public void onSoapError(final String error) {
		Log.e("SoapError", "SoapError" + error);
		// The dialog work is posted to the main thread. An exact "No data found" gives a toast,
		// and any other text gives an alert.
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
		Utils.dismissDialog(dialog);

	}

	private void getData() {

		apps_date.setText(app_date);
		apps_time.setText(timenew);

		apps_trainer.setText(app_trainer);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the closing transition uses the bottom slide
		// animations.
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

}
