/*
 * Shows the details of one purchasable package for the signed-in user, lets the user apply or
 * remove a discount code, opens the service agreement, and hands the gathered purchase data to the
 * next purchase step. Each of the three SOAP requests goes through SoapData with its own tag.
 * onSoapResponse posts each reply to handler, which switches on the tag, parses the response
 * tables into string fields and refreshes the views through getDetails. These string fields are
 * the shared state: the details load fills them, an accepted discount reply overwrites them, and
 * switchFragment copies them into the arguments of PurchaseWholeDetailsFragment.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.activities.WebViewActivity;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import org.ksoap2.serialization.SoapObject;

/**
 * Acts as the click listener for its own views and as the SoapListener for every request it
 * starts, so all replies come back through onSoapResponse or onSoapError with the tag that tells
 * them apart.
 */
public class PurchaseDetailsFragment extends Fragment implements
		View.OnClickListener, SoapListener {
	private View mView;
	/**
	 * Set in onCreate to the hosting activity. It is used to read the stored preferences, show
	 * toasts and dialogs, and start the agreement web view.
	 */
	private Context mContext;
	private TextView package_id, description, type, session_count, price, term_date,
			payment_frequency, no_of_payment, first_payment, second_payment,
			initial_fee, service_price, amount_due, restriction, close_action,
			result_msg, next_billing_date, rate;
	/**
	 * Package fields, filled from the tblPurchanseDetail table and copied into the matching
	 * TextViews by getDetails. id is the package type: it comes from the fragment arguments and is
	 * sent with every request that names a package.
	 */
	private String id, Next_billing_date, PackageId, Description, Type, SessionCount,
			Price, TermDate, PaymentFrequency, NumberofPayments,
			FirstPaymentAmount, FirstPaymentTotalAmount, SecondPaymentAmount,
			PackageInitFee, ServicePrice, AmountDueToday, Restrictions,
			CloseAction, ResultMsg;
	private EditText coupon;
	private SmoothProgressBar mPocketBar;
	private Button next;
	/**
	 * Purchaser, item and total values are never shown on this screen. They are only parsed from
	 * the replies and forwarded by switchFragment. CouponeCode stays null until a discount code is
	 * accepted.
	 */
	private String firstNameLabel, lastNameLabel, cityLabel, stateLabel,
			purchaserImage, ImageURLs, Ids, Descriptions, Quantitys, Costs,
			DiscountAmounts, SubTotalAmounts, CouponeCode, subTotAmt, taxAmt,
			totAmt, discountAmt;
	private TextView apply_coupon;
	private TextView shapenetterms;
	/**
	 * Built from the agreement reply and passed to WebViewActivity.
	 */
	private String FinalPath;
	/**
	 * Holds the text of the coupon field as it was sent in the last discount request, so the reply
	 * can record it as the applied code after the field is cleared.
	 */
	private String discountcode;
	private TextView remove;

	private CheckBox checkbox_meat;

	/**
	 * firstName, lastName, zipCode, cardExpDate and cardNumber come from the tblPayDetail table of
	 * the details reply and are only forwarded to the next fragment.
	 */
	private String firstName;

	private String lastName;

	private String zipCode;

	private String cardExpDate;

	private String cardNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.purchaseservice_details_new_layout,
				container, false);
		Bundle mBundle = this.getArguments();
		if (mBundle != null) {
			// The current id field is passed as the default, so a bundle without an "id" key
			// leaves id as it was, which is null on a fresh instance.
			id = mBundle.getString("id", id);

		}
		// initViews must run first, because mPocketBar is only assigned there and is used on the
		// next line.
		initViews();
		// Started before the request is sent. Every response case, onSoapResponse and onSoapError
		// stop it again.
		mPocketBar.progressiveStart();
		loadPurchaseDetails();
		return mView;
	}

	/**
	 * Initialize widgets
	 */
	private void initViews() {
		mPocketBar = (SmoothProgressBar) mView
				.findViewById(R.id.pocketProgressBar);
		// Ties the bar's visibility to its animation, so starting the progress shows it and
		// stopping it hides it again.
		mPocketBar
				.setSmoothProgressDrawableCallbacks(new SmoothProgressDrawable.Callbacks() {
					@Override
					public void onStop() {
						mPocketBar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onStart() {
						mPocketBar.setVisibility(View.VISIBLE);
					}
				});
		package_id = (TextView) mView.findViewById(R.id.package_id);
		description = (TextView) mView.findViewById(R.id.description_details);
		session_count = (TextView) mView.findViewById(R.id.session_count);
		price = (TextView) mView.findViewById(R.id.price);
		term_date = (TextView) mView.findViewById(R.id.term_date);
		type = (TextView) mView.findViewById(R.id.type);
		payment_frequency = (TextView) mView
				.findViewById(R.id.payment_frequency);
		no_of_payment = (TextView) mView.findViewById(R.id.number_of_payment);
		first_payment = (TextView) mView.findViewById(R.id.first_payment);
		second_payment = (TextView) mView.findViewById(R.id.second_payment);
		initial_fee = (TextView) mView.findViewById(R.id.initial_fee);
		service_price = (TextView) mView.findViewById(R.id.service_price);
		amount_due = (TextView) mView.findViewById(R.id.amount_due);
		restriction = (TextView) mView.findViewById(R.id.restriction);
		close_action = (TextView) mView.findViewById(R.id.close_action);
		coupon = (EditText) mView.findViewById(R.id.coupon);
		result_msg = (TextView) mView.findViewById(R.id.discount_result_msg);
		next_billing_date = (TextView) mView
				.findViewById(R.id.next_billing_date);
		apply_coupon = (TextView) mView.findViewById(R.id.apply_coupon);
		remove = (TextView) mView.findViewById(R.id.remove_coupon);
		apply_coupon.setOnClickListener(this);
		remove.setOnClickListener(this);
		next = (Button) mView.findViewById(R.id.next_details);
		shapenetterms = (TextView) mView.findViewById(R.id.shapenetterms);
		shapenetterms.setOnClickListener(this);
		// Next starts hidden and takes no space until the terms checkbox is ticked.
		next.setVisibility(View.GONE);
		next.setOnClickListener(this);

		// "Next" is only shown once the terms checkbox is ticked
		checkbox_meat = (CheckBox) mView.findViewById(R.id.checkbox_meat);
		checkbox_meat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {

					next.setVisibility(Button.VISIBLE);

				} else {
					// Unticking uses INVISIBLE rather than GONE, so the button keeps its space in
					// the layout after it has been shown once.
					next.setVisibility(Button.INVISIBLE);
				}
			}
		});

	}

	/**
	 * this method makes connection with the server deal with web services
	 */
	private void loadPurchaseDetails() {
		// Loads the package, purchaser, item, totals and payment tables for this package and user.
		// Tag WS_TAG_Purchase_Details routes the reply to the matching case in handler. The
		// endpoint is the stored "url" preference followed by Constants.BASE_URL, and an unset
		// preference leaves only BASE_URL.
		String SOAP_ACTION = "http://www.fitservice.example/GetPurchaseDetail";
		String METHOD_NAME = "GetPurchaseDetail";
		String NAMESPACE = "http://www.fitservice.example/";
		String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
		String URL = urlget + Constants.BASE_URL;
		SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
		String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
		// packageType carries the id received in the fragment arguments, and userID carries the
		// stored "UserId" preference, which is empty if unset.
		soapParams.addProperty("packageType", id);
		soapParams.addProperty("userID", UserId);

		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE,
				URL, soapParams, this, Constants.WS_TAG_Purchase_Details);
		soapdata.start();

	}

	/**
	 * this method makes connection with the server deal with web services
	 */
	private void applyDiscountCode() {
		// Checks the typed discount code for this user and package. It uses the same endpoint
		// derivation as loadPurchaseDetails, and its reply arrives under WS_TAG_Discount.
		String SOAP_ACTION = "http://www.fitservice.example/CheckInDiscountCode";
		String METHOD_NAME = "CheckInDiscountCode";
		String NAMESPACE = "http://www.fitservice.example/";
		String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
		String URL = urlget + Constants.BASE_URL;

		// Whatever is in the field is sent as it stands, including an empty string.
		discountcode = coupon.getText().toString();
		String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");

		SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
		soapParams.addProperty("discountCode", discountcode);
		soapParams.addProperty("userID", UserId);
		soapParams.addProperty("packageType", id);

		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE,
				URL, soapParams, this, Constants.WS_TAG_Discount);
		soapdata.start();

	}

	/**
	 * this method makes connection with the server deal with web services
	 */
	private void loadServiceAgreement() {
		// Asks for the service agreement document. Only the user id is sent, and the reply under
		// tag WS_Member_Purchase_service opens it in a web view.
		String SOAP_ACTION = "http://www.fitservice.example/PurchaseServiceAgreement";
		String METHOD_NAME = "PurchaseServiceAgreement";
		String NAMESPACE = "http://www.fitservice.example/";
		String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
		String URL = urlget + Constants.BASE_URL;
		String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");

		SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
		soapParams.addProperty("userID", UserId);

		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE,
				URL, soapParams, this, Constants.WS_Member_Purchase_service);
		soapdata.start();

	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment, and handleMessage runs there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the SoapObject that onSoapResponse put into the message.
			SoapObject soapResponse = (SoapObject) msg.obj;
			super.handleMessage(msg);
			// msg.what is the tag given to SoapData when the request was made. Each case matches
			// one of loadPurchaseDetails, applyDiscountCode or loadServiceAgreement.
			switch (msg.what) {

			case Constants.WS_TAG_Purchase_Details:
				mPocketBar.progressiveStop();
				// The details reply nests its tables under diffgram, then DataContainer. Each
				// table is read as a single SoapObject, one property per value.
				SoapObject diffgram = (SoapObject) soapResponse
						.getProperty("diffgram");

				SoapObject DocumentElement = (SoapObject) diffgram
						.getProperty("DataContainer");
				SoapObject tblAuthenticate = (SoapObject) DocumentElement
						.getProperty("tblPurchanseDetail");
				Log.e("message", "" + tblAuthenticate.toString());

				// An empty element comes back as the text anyType{}, so replacing it with ""
				// leaves a blank field on screen instead of that marker.
				PackageId = tblAuthenticate.getPropertyAsString("PackageId")
						.replace("anyType{}", "");
				Description = tblAuthenticate
						.getPropertyAsString("Description").replace(
								"anyType{}", "");
				Type = tblAuthenticate.getPropertyAsString("Type").replace(
						"anyType{}", "");
				SessionCount = tblAuthenticate.getPropertyAsString(
						"SessionCount").replace("anyType{}", "");
				Price = tblAuthenticate.getPropertyAsString("Price").replace(
						"anyType{}", "");
				TermDate = tblAuthenticate.getPropertyAsString("TermDate")
						.replace("anyType{}", "");
				PaymentFrequency = tblAuthenticate
						.getPropertyAsString("PaymentFrequency").replace(
								"anyType{}", "");
				NumberofPayments = tblAuthenticate.getPropertyAsString(
						"NumberofPayments").replace("anyType{}", "");
				FirstPaymentAmount = tblAuthenticate.getPropertyAsString(
						"FirstPaymentAmount").replace("anyType{}", "");
				SecondPaymentAmount = tblAuthenticate.getPropertyAsString(
						"SecondPaymentAmount").replace("anyType{}", "");
				PackageInitFee = tblAuthenticate.getPropertyAsString(
						"PackageInitFee").replace("anyType{}", "");
				ServicePrice = tblAuthenticate.getPropertyAsString(
						"ServicePrice").replace("anyType{}", "");
				AmountDueToday = tblAuthenticate.getPropertyAsString(
						"AmountDueToday").replace("anyType{}", "");
				Restrictions = tblAuthenticate.getPropertyAsString(
						"Restrictions").replace("anyType{}", "");
				CloseAction = tblAuthenticate.getPropertyAsString("CloseAction")
						.replace("anyType{}", "");

				// The package fields are complete at this point, so the views are filled before
				// the remaining tables are parsed.
				getDetails();
				SoapObject tblAuthenticate2 = (SoapObject) DocumentElement
						.getProperty("tblPurchaserDetail");
				Log.e("message", "" + tblAuthenticate2.toString());
				// The purchaser labels are stripped to blank like the package fields and are kept
				// only for the next fragment.
				firstNameLabel = tblAuthenticate2.getPropertyAsString(
						"firstNameLabel").replace("anyType{}", "");
				lastNameLabel = tblAuthenticate2.getPropertyAsString(
						"lastNameLabel").replace("anyType{}", "");
				cityLabel = tblAuthenticate2.getPropertyAsString("cityLabel")
						.replace("anyType{}", "");
				stateLabel = tblAuthenticate2.getPropertyAsString("stateLabel")
						.replace("anyType{}", "");
				purchaserImage = tblAuthenticate2.getPropertyAsString(
						"purchaserImage").replace("anyType{}", "");

				SoapObject tblAuthenticate3 = (SoapObject) DocumentElement
						.getProperty("tblItemDetail");
				Log.e("message", "" + tblAuthenticate3.toString());
				ImageURLs = tblAuthenticate3.getPropertyAsString("ImageURL")
						.replace("anyType{}", "");
				Ids = tblAuthenticate3.getPropertyAsString("Id").replace(
						"anyType{}", "");
				Descriptions = tblAuthenticate3.getPropertyAsString(
						"Description").replace("anyType{}", "");
				Quantitys = tblAuthenticate3.getPropertyAsString("Quantity")
						.replace("anyType{}", "");
				// An empty amount (no discount, say) is read as 0, so that it parses as a number.
				Costs = tblAuthenticate3.getPropertyAsString("Cost").replace(
						"anyType{}", "0");
				DiscountAmounts = tblAuthenticate3.getPropertyAsString(
						"DiscountAmount").replace("anyType{}", "0");
				SubTotalAmounts = tblAuthenticate3.getPropertyAsString(
						"SubTotalAmount").replace("anyType{}", "0");

				SoapObject tblAuthenticate4 = (SoapObject) DocumentElement
						.getProperty("tblItemsTotalAmount");
				Log.e("message", "" + tblAuthenticate4.toString());
				// The totals default to 0 in the same way. For example, a missing discountAmt
				// becomes "0" rather than an empty string.
				subTotAmt = tblAuthenticate4.getPropertyAsString("subTotAmt")
						.replace("anyType{}", "0");
				taxAmt = tblAuthenticate4.getPropertyAsString("taxAmt").replace(
						"anyType{}", "0");
				totAmt = tblAuthenticate4.getPropertyAsString("totAmt").replace(
						"anyType{}", "0");
				discountAmt = tblAuthenticate4.getPropertyAsString("discountAmt")
						.replace("anyType{}", "0");			
				
				
				 // Card holder and card data from tblPayDetail are stripped to blank when empty
				 // and are not displayed here.
				 SoapObject tblAuthenticate51 = (SoapObject) DocumentElement.getProperty("tblPayDetail");
           	  
           	 firstName = tblAuthenticate51.getPropertyAsString("firstName").toString().replace("anyType{}", "") ;
          		lastName = tblAuthenticate51.getPropertyAsString("lastName").toString().replace("anyType{}", "") ;
          		zipCode = tblAuthenticate51.getPropertyAsString("zipCode").toString().replace("anyType{}", "") ;
          		cardNumber = tblAuthenticate51.getPropertyAsString("cardNumber").toString().replace("anyType{}", "") ;
          		cardExpDate = tblAuthenticate51.getPropertyAsString("cardExpDate").toString().replace("anyType{}", "") ;

				break;

			case Constants.WS_TAG_Discount:

				// The bar is stopped here as well as in onSoapResponse.
				mPocketBar.progressiveStop();

				// The discount reply uses the same diffgram, DataContainer and tblPurchanseDetail
				// layout as the details reply, with an extra ErrorMessage property.
				SoapObject diffgram2 = (SoapObject) soapResponse
						.getProperty("diffgram");

				SoapObject DocumentElement2 = (SoapObject) diffgram2
						.getProperty("DataContainer");
				SoapObject tblAuthenticate1 = (SoapObject) DocumentElement2
						.getProperty("tblPurchanseDetail");
				Log.e("message", "" + tblAuthenticate1.toString());

				String ErrorMsg = tblAuthenticate1
						.getPropertyAsString("ErrorMessage");
				// An ErrorMessage of NODATA is taken as acceptance of the code. In that case the
				// table carries the package figures recalculated with the discount. Any other text
				// is treated as the reason for rejection and shown to the user.
				if (ErrorMsg.equalsIgnoreCase("NODATA")) {

					PackageId = tblAuthenticate1.getPropertyAsString(
							"PackageId").replace("anyType{}", "");
					Description = tblAuthenticate1.getPropertyAsString(
							"Description").replace("anyType{}", "");
					Type = tblAuthenticate1.getPropertyAsString("Type").replace(
							"anyType{}", "");
					SessionCount = tblAuthenticate1.getPropertyAsString(
							"SessionCount").replace("anyType{}", "");
					Price = tblAuthenticate1.getPropertyAsString("Price")
							.replace("anyType{}", "");
					TermDate = tblAuthenticate1.getPropertyAsString("TermDate")
							.replace("anyType{}", "");
					PaymentFrequency = tblAuthenticate1.getPropertyAsString(
							"PaymentFrequency").replace("anyType{}", "");
					NumberofPayments = tblAuthenticate1.getPropertyAsString(
							"NumberofPayments").replace("anyType{}", "");
					FirstPaymentAmount = tblAuthenticate1.getPropertyAsString(
							"FirstPaymentAmount").replace("anyType{}", "");
					SecondPaymentAmount = tblAuthenticate1
							.getPropertyAsString("SecondPaymentAmount")
							.replace("anyType{}", "");
					PackageInitFee = tblAuthenticate1.getPropertyAsString(
							"PackageInitFee").replace("anyType{}", "");
					ServicePrice = tblAuthenticate1.getPropertyAsString(
							"ServicePrice").replace("anyType{}", "");
					AmountDueToday = tblAuthenticate1.getPropertyAsString(
							"AmountDueToday").replace("anyType{}", "");
					Restrictions = tblAuthenticate1.getPropertyAsString(
							"Restrictions").replace("anyType{}", "");
					CloseAction = tblAuthenticate1.getPropertyAsString(
							"CloseAction").replace("anyType{}", "");
					CloseAction = tblAuthenticate1.getPropertyAsString(
							"CloseAction").replace("anyType{}", "");

					// discountCodetext is the confirmation text shown under the coupon area.
					ResultMsg = tblAuthenticate1.getPropertyAsString("discountCodetext").replace("anyType{}", "");
					
					result_msg.setText(ResultMsg);
					// Every detail view is blanked before getDetails writes the new values back
					// into it.
					package_id.setText("");

					description.setText("");
					type.setText("");
					session_count.setText("");
					price.setText("");
					term_date.setText("");
					payment_frequency.setText("");
					no_of_payment.setText("");
					first_payment.setText("");
					second_payment.setText("");
					initial_fee.setText("");
					service_price.setText("");
					amount_due.setText("");
					restriction.setText("");
					close_action.setText("");

					getDetails();
					
					// After a code is accepted, the input and apply link are hidden and the remove
					// link is shown. CouponeCode is only set here, so the next fragment gets a
					// code only after a successful apply (Remove coupon forgets it again).
					coupon.setVisibility(View.GONE);
					apply_coupon.setVisibility(View.GONE);
					remove.setVisibility(View.VISIBLE);
					result_msg.setVisibility(View.VISIBLE);
					coupon.getText().clear();
					CouponeCode = discountcode;

					SoapObject tblAuthenticate5 = (SoapObject) DocumentElement2
							.getProperty("tblPurchaserDetail");
					Log.e("message", "" + tblAuthenticate5.toString());

					// These replace the purchaser, item and total values from the details load, so
					// a later Next forwards the discounted figures.
					firstNameLabel = tblAuthenticate5
							.getPropertyAsString("firstNameLabel");
					lastNameLabel = tblAuthenticate5
							.getPropertyAsString("lastNameLabel");
					cityLabel = tblAuthenticate5
							.getPropertyAsString("cityLabel");
					stateLabel = tblAuthenticate5
							.getPropertyAsString("stateLabel");
					purchaserImage = tblAuthenticate5
							.getPropertyAsString("purchaserImage");

					SoapObject tblAuthenticate6 = (SoapObject) DocumentElement2
							.getProperty("tblItemDetail");
					Log.e("message", "" + tblAuthenticate6.toString());

					ImageURLs = tblAuthenticate6.getPropertyAsString("ImageURL");
					Ids = tblAuthenticate6.getPropertyAsString("Id");
					Descriptions = tblAuthenticate6
							.getPropertyAsString("Description");
					Quantitys = tblAuthenticate6.getPropertyAsString("Quantity");
					Costs = tblAuthenticate6.getPropertyAsString("Cost");
					DiscountAmounts = tblAuthenticate6
							.getPropertyAsString("DiscountAmount");
					SubTotalAmounts = tblAuthenticate6
							.getPropertyAsString("SubTotalAmount");

					SoapObject tblAuthenticate7 = (SoapObject) DocumentElement2
							.getProperty("tblItemsTotalAmount");
					Log.e("message", "" + tblAuthenticate7.toString());

					subTotAmt = tblAuthenticate7.getPropertyAsString("subTotAmt");
					taxAmt = tblAuthenticate7.getPropertyAsString("taxAmt");
					totAmt = tblAuthenticate7.getPropertyAsString("totAmt");
					discountAmt = tblAuthenticate7.getPropertyAsString("discountAmt");

					// This break sits inside the if, so the accepted branch never reaches the
					// rejection branch below.
					break;
				} else {

					// On rejection the field is emptied, the server's message is shown, and the
					// input and apply link are made visible again. CouponeCode and the displayed
					// prices are left as they were.
					coupon.getText().clear();
					result_msg.setVisibility(View.VISIBLE);

					result_msg.setText(ErrorMsg);
					coupon.setVisibility(View.VISIBLE);
					apply_coupon.setVisibility(View.VISIBLE);

					break;
				}

			// Unlike the other two replies, the agreement reply keeps its table under
			// DocumentElement, not DataContainer.
			case Constants.WS_Member_Purchase_service:
				mPocketBar.progressiveStop();
				SoapObject diffgram3 = (SoapObject) soapResponse
						.getProperty("diffgram");
				Log.e("message", "" + diffgram3.toString());

				SoapObject DocumentElement3 = (SoapObject) diffgram3
						.getProperty("DocumentElement");
				Log.e("message", "" + DocumentElement3.toString());
				SoapObject tblAuthenticate31 = (SoapObject) DocumentElement3
						.getProperty("tblServiceAgreement");
				Log.e("message", "" + tblAuthenticate31.toString());

				tblAuthenticate31.getPropertyAsString("Description");
				tblAuthenticate31.getPropertyAsString("Filename");
				// PathFile is taken as a host and path without a scheme.
				String FilePath = tblAuthenticate31
						.getPropertyAsString("PathFile");
				FinalPath = "https://" + FilePath;
				Intent intent = new Intent(mContext, WebViewActivity.class);
				// WebViewActivity receives the address under the "brochure" key.
				intent.putExtra("brochure", FinalPath);
				mContext.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Posts the response with the request's tag to the handler. The handler then parses the
	 * response and updates the views, so none of that runs on the caller's thread.
	 */
	public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
		// obtainMessage(what, obj) stores the request tag as msg.what and the response as msg.obj,
		// which is what handleMessage switches on and casts.
		handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));
		mPocketBar.progressiveStop();

	}

	/**
	 * Called instead of onSoapResponse when a request fails. The message text decides how it is
	 * shown.
	 */
	public void onSoapError(final String error) {
		Log.e("SoapError", "SoapError" + error);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The exact text "No data found" gets a short toast. Any other error gets an alert
				// dialog that must be dismissed.
				if (error.equals("No data found")) {
					Utils.show_Toast(mContext, "" + error);

				} else {
					Utils.getAlertDialog(mContext, "" + error, new Handler())
							.show();
				}

			}
		});
		mPocketBar.progressiveStop();
	}

	/**
	 * Runs the task on the activity's main thread while the fragment is attached. If getActivity()
	 * returns null, the task is dropped and the error is never shown.
	 */
	private void runOnUiThread(Runnable runnable) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * Copies the package string fields into their TextViews. It is used after the details load,
	 * after an accepted discount and before moving to the next screen.
	 */
	private void getDetails() {

		coupon.getText().toString();
		package_id.setText(PackageId);
		description.setText(Description);
		type.setText(Type);
		session_count.setText(SessionCount);
		price.setText(Price);
		term_date.setText(TermDate);
		payment_frequency.setText(PaymentFrequency);
		no_of_payment.setText(NumberofPayments);
		first_payment.setText(FirstPaymentAmount);
		second_payment.setText(SecondPaymentAmount);
		initial_fee.setText(PackageInitFee);
		service_price.setText(ServicePrice);
		amount_due.setText(AmountDueToday);
		restriction.setText(Restrictions);
		close_action.setText(CloseAction);
	}

	/**
	 * Packs the package type, the applied coupon, and the purchaser, item, total and payment
	 * values into the target's arguments, then shows the target in frame_container. The class name
	 * of the target serves as both its fragment tag and its back stack name.
	 */
	public void switchFragment(Fragment mTarget) {

		Bundle mBundle = new Bundle();
		mBundle.putString("coupon", CouponeCode);
		mBundle.putString("packageType", id);
		mBundle.putString("firstNameLabel", firstNameLabel);
		mBundle.putString("lastNameLabel", lastNameLabel);
		mBundle.putString("cityLabel", cityLabel);
		mBundle.putString("stateLabel", stateLabel);
		mBundle.putString("purchaserImage", purchaserImage);
		mBundle.putString("ImageURLs", ImageURLs);
		mBundle.putString("Ids", Ids);
		mBundle.putString("Descriptions", Descriptions);
		mBundle.putString("Quantitys", Quantitys);
		mBundle.putString("Costs", Costs);
		mBundle.putString("DiscountAmounts", DiscountAmounts);
		mBundle.putString("SubTotalAmounts", SubTotalAmounts);

		mBundle.putString("subTotAmt", subTotAmt);
		mBundle.putString("taxAmt", taxAmt);
		mBundle.putString("totAmt", totAmt);
		mBundle.putString("discountAmt", discountAmt);
         
         mBundle.putString("firstName", firstName);
		 mBundle.putString("lastName", lastName);
		 mBundle.putString("zipCode", zipCode);
		 mBundle.putString("cardExpDate", cardExpDate);
		 mBundle.putString("cardNumber", cardNumber);

		mTarget.setArguments(mBundle);
		String backStateName = mTarget.getClass().getName();
		FragmentManager manager = getActivity().getSupportFragmentManager();
		// With flags 0 this pops every entry above the last entry of that name, leaving that entry
		// in place. It returns true only if something was popped.
		boolean fragmentPopped = manager.popBackStackImmediate(backStateName,
				0);
		boolean fragmentInBackstack = false;
		// Also catches an instance with that tag that is still added but sits on top of the back
		// stack, where the pop above finds nothing to remove.
		if (manager.findFragmentByTag(backStateName) != null) {
			fragmentInBackstack = manager.findFragmentByTag(backStateName)
					.isAdded();
		}
		// A new transaction is made only when no instance of the target class was found. Otherwise
		// the existing instance is brought back or kept, and mTarget with its new arguments is not
		// used.
		if (!fragmentPopped && !fragmentInBackstack) {
			// add rather than replace keeps this fragment under the new one, and addToBackStack
			// lets Back return to it.
			manager.beginTransaction()
					.add(R.id.frame_container, mTarget, backStateName)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(backStateName).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_coupon:
			applyDiscountCode();

			break;
		case R.id.next_details:

			// The views are refreshed from the current fields just before the data is handed on.
			getDetails();
			switchFragment(new PurchaseWholeDetailsFragment());

			break;
		// Restores the coupon input, forgets the applied code and reloads the details without it, so
		// the shown prices go back to the undiscounted ones.
		case R.id.remove_coupon:
			CouponeCode = null;
			coupon.setVisibility(View.VISIBLE);
			apply_coupon.setVisibility(View.VISIBLE);
			result_msg.setVisibility(View.GONE);
			remove.setVisibility(View.GONE);
			// The reload replaces every field, including the purchaser, item and total values,
			// with figures that have no discount.
			loadPurchaseDetails();

			break;
		// The terms link opens the agreement document fetched by loadServiceAgreement.
		case R.id.shapenetterms:
			loadServiceAgreement();

			break;

		default:
			break;
		}

	}

}
