/*
 * Fetches the details of one pending purchase from a SOAP service by tracking number, shows them,
 * and passes them on to the card details screen. onCreateView reads the tracking number and
 * payment amount from the arguments. initViews then binds the views, shows default avatars and
 * starts the request. onSoapResponse stores the response in a field and posts its tag to handler,
 * which parses the response tables into string fields, reloads both images and calls getDetails to
 * format the amounts. Tapping proceed copies those fields into a bundle for
 * CardDetailsPendingFragment, so they are still null if it is tapped before the response has been
 * parsed.
 */
package com.melrevan.app.fragments;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melrevan.app.R;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.text.DecimalFormat;

import org.ksoap2.serialization.SoapObject;

public class PendingWholeDetailsFragment extends Fragment implements View.OnClickListener, SoapListener{

	private Context mContext;
	private View mView;
	/**
	 * name, state, city and the item and totals views are bound in initViews and filled by
	 * getDetails.
	 */
	private TextView transaction_total, transaction_id, total, tax, subtotal, transaction_date, payment_method,
	payment_success, discount, Id, Description, Quantity, Cost, DiscountAmount,
	SubTotalAmount, name, state, city;
	/**
	 * Raw values taken from the response. Empty elements become "" for text and "0" for amounts.
	 * They stay null until the handler parses a response, and switchFragment copies them into the
	 * next screen's bundle.
	 */
	private String id, totalamount, amount_due, payment_amount, transactionid, transactiondate,
			method_payment, total_transaction, purchaserImage, firstNameLabel, lastNameLabel, cityLabel, firstName,
			lastName, zipCode, cardExpDate, cardNumber, PackageId,

			ImageURLs, Ids, Descriptions, Quantitys, Costs,
			DiscountAmounts, SubTotalAmounts,

			subTotAmt, taxAmt, totAmt, discountAmt, couponcode, stateLabel;
	/**
	 * Full image addresses, made of the host prefix plus the relative paths from the response;
	 * both are null until a response has been parsed.
	 */
	private String purchaserImage1, purchaserImage2;
	private Button next, Back;
	private ImageView iv, ImageURL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.pending_whole_details,
				container, false);

		Bundle mBundle = getArguments();
		if (mBundle != null) {
			// Each getString falls back to the field's current value, so a missing key keeps it
			// unchanged; on first creation that is null. For example, an absent "payment_amount"
			// leaves payment_amount null, and null is then sent as Amount.
			id = mBundle.getString("trackingnumber", id);
			totalamount = mBundle.getString("totalamount", totalamount);
			amount_due = mBundle.getString("amount_due", amount_due);
			payment_amount = mBundle.getString("payment_amount",
					payment_amount);

		}
		// initViews must run after the arguments are read, because it ends by sending the request
		// with id and payment_amount.
		initViews();

		return mView;
	}

	// initialize view
	private void initViews() {

		name = (TextView) mView.findViewById(R.id.name_of_user);
		state = (TextView) mView.findViewById(R.id.state);
		city = (TextView) mView.findViewById(R.id.city);

		iv= (ImageView) mView.findViewById(R.id.iv);

		// to set the url to image using library
		if(purchaserImage1!=null){
			Picasso.with(mContext).load(purchaserImage1).error(R.drawable.avtar)
					.into(iv);
		}
		else {

			Picasso.with(mContext).load(R.drawable.avtar).error(R.drawable.avtar)
					.into(iv);

		}

		ImageURL= (ImageView) mView.findViewById(R.id.ImageURL);

		if(purchaserImage2!=null){
			Picasso.with(mContext).load(purchaserImage2).
					error(R.drawable.avtar)
					.into(ImageURL);
		}
		else{
			Picasso.with(mContext).load(R.drawable.avtar).error(R.drawable.avtar)
					.into(ImageURL);


		}



		Id = (TextView) mView.findViewById(R.id.Id);

		Description = (TextView) mView.findViewById(R.id.Description);

		Quantity = (TextView) mView.findViewById(R.id.Quantity);

		Cost = (TextView) mView.findViewById(R.id.Cost);


		DiscountAmount = (TextView) mView
				.findViewById(R.id.DiscountAmount);

		SubTotalAmount = (TextView) mView
				.findViewById(R.id.SubTotalAmount);

		subtotal = (TextView) mView.findViewById(R.id.subtotal);
		tax = (TextView) mView.findViewById(R.id.tax_total);
		total = (TextView) mView.findViewById(R.id.total_amt);
		discount = (TextView) mView.findViewById(R.id.discount);

		next = (Button) mView.findViewById(R.id.proceed);

		next.setOnClickListener(this);

		// Started last, once every view field is bound, because getDetails writes to those fields
		// when the response arrives.
		loadPendingDetails();

	}
	/**
	 * Carries the response from the SOAP callback to the handler, since the message itself holds
	 * only the tag.
	 */
	SoapObject soapResponse;

	@Override
	public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
		this.soapResponse = soapResponse;
		// The tag is passed on unchanged as msg.what, so it must match the WS_TAG_Pending_Details
		// case in the handler.
		handler.sendEmptyMessage(webServiceTag);

	}

	@Override
	public void onSoapError(final String error) {
		Log.e("SoapError", "SoapError" + error);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// "No data found" is shown as a short toast and any other text as an alert dialog;
				// equals is called on error, so the callback must pass a non-null message.
				if (error.equals("No data found")) {

					Utils.show_Toast(mContext, "" + error);

				} else {

					Utils.getAlertDialog(mContext, "" + error,
							new Handler()).show();

				}

			}
		});

	}

	// runs the task on the hosting activity's UI thread while attached
	private void runOnUiThread(Runnable runnable) {
		// While the fragment is detached getActivity returns null and the runnable is dropped, so
		// no message is shown.
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * A Handler made with the no-argument constructor is tied to the looper of the thread that
	 * constructs the fragment, normally the main thread, which lets handleMessage update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// Must equal the tag passed to SoapData in loadPendingDetails.
			case Constants.WS_TAG_Pending_Details:
				// read the purchase, purchaser, item, totals and payment tables from the response
				SoapObject diffgram = (SoapObject) soapResponse
						.getProperty("diffgram");

				// The tables are found by name under diffgram and then DataContainer; each cast
				// assumes the named element is a nested object, not a plain value.
				SoapObject DocumentElement = (SoapObject) diffgram
						.getProperty("DataContainer");

				SoapObject tblPurchanseDetail = (SoapObject) DocumentElement
						.getProperty("tblPurchanseDetail");

				PackageId = tblPurchanseDetail
						.getPropertyAsString("PackageId").replace("anyType{}", "");

				SoapObject tblPurchaserDetail = (SoapObject) DocumentElement
						.getProperty("tblPurchaserDetail");
				Log.e("message", "" + tblPurchaserDetail.toString());
				// ksoap2 renders an empty element as "anyType{}", so replace turns it into "" for
				// text fields. For example, an empty lastNameLabel gives "", and the name line
				// then reads "First-".
				firstNameLabel = tblPurchaserDetail
						.getPropertyAsString("firstNameLabel").replace("anyType{}", "");
				lastNameLabel = tblPurchaserDetail
						.getPropertyAsString("lastNameLabel").replace("anyType{}", "");
				cityLabel = tblPurchaserDetail

						.getPropertyAsString("cityLabel").replace("anyType{}", "");
				stateLabel = tblPurchaserDetail

						.getPropertyAsString("stateLabel").replace("anyType{}", "");
				purchaserImage = tblPurchaserDetail

						.getPropertyAsString("purchaserImage").replace("anyType{}", "");

				SoapObject tblItemDetail = (SoapObject) DocumentElement
						.getProperty("tblItemDetail");
				Log.e("message", "" + tblItemDetail.toString());

				// Only one item is read: each value comes straight from the single tblItemDetail
				// object.
				ImageURLs = tblItemDetail

						.getPropertyAsString("ImageURL").replace("anyType{}", "");
				Ids = tblItemDetail

						.getPropertyAsString("Id").replace("anyType{}", "");
				Descriptions = tblItemDetail

						.getPropertyAsString("Description").replace("anyType{}", "");
				Quantitys = tblItemDetail

						.getPropertyAsString("Quantity").replace("anyType{}", "");
				// An empty amount (no discount, say) is read as 0, so that it parses as a number.
				Costs = tblItemDetail

						.getPropertyAsString("Cost").replace("anyType{}", "0");
				DiscountAmounts = tblItemDetail

						.getPropertyAsString("DiscountAmount").replace("anyType{}", "0");
				SubTotalAmounts = tblItemDetail

						.getPropertyAsString("SubTotalAmount").replace("anyType{}", "0");

				SoapObject tblItemsTotalAmount = (SoapObject) DocumentElement
						.getProperty("tblItemsTotalAmount");
				Log.e("message", "" + tblItemsTotalAmount.toString());
				// Totals get the same "0" substitution as the item amounts so that getDetails can
				// parse them.
				subTotAmt = tblItemsTotalAmount

						.getPropertyAsString("subTotAmt").replace("anyType{}", "0");
				taxAmt = tblItemsTotalAmount

						.getPropertyAsString("taxAmt").replace("anyType{}", "0");
				totAmt = tblItemsTotalAmount

						.getPropertyAsString("totAmt").replace("anyType{}", "0");
				discountAmt = tblItemsTotalAmount

						.getPropertyAsString("discountAmt").replace("anyType{}", "0");

				SoapObject tblPayDetail = (SoapObject) DocumentElement
						.getProperty("tblPayDetail");

				// The payer and card fields are not shown here; they are only passed on to the
				// next screen in switchFragment.
				firstName = tblPayDetail.getPropertyAsString("firstName")
						.toString().replace("anyType{}", "");
				lastName = tblPayDetail.getPropertyAsString("lastName")
						.toString().replace("anyType{}", "");
				zipCode = tblPayDetail.getPropertyAsString("zipCode").toString()
						.replace("anyType{}", "");
				cardNumber = tblPayDetail.getPropertyAsString("cardNumber").toString()
						.replace("anyType{}", "");
				cardExpDate = tblPayDetail.getPropertyAsString("cardExpDate").toString()
						.replace("anyType{}", "");

				// The image addresses are built as PaymentWholeDetailsFragment builds them, then loaded.
				purchaserImage1 = System.getProperty("melrevan.host", "https://members.example") + purchaserImage;
				// The stored path is appended to the host as is, with no separator added. The host
				// comes from the "melrevan.host" system property, or the given default when it is
				// unset. Despite its name, purchaserImage2 holds the item image, not a second
				// purchaser image.
				purchaserImage2 = System.getProperty("melrevan.host", "https://members.example") + ImageURLs;
				Picasso.with(mContext).load(purchaserImage1).error(R.drawable.avtar).into(iv);
				Picasso.with(mContext).load(purchaserImage2).error(R.drawable.avtar).into(ImageURL);

				// getDetails has to run after every field above is assigned, because it parses
				// them.
				getDetails();
				break;

			default:
				break;
			}

		}
	};

	// to show the fetched details on screen
	private void getDetails() {
		name.setText(firstNameLabel + "-"+ lastNameLabel);
		state.setText(stateLabel);
		city.setText(cityLabel);


		Id.setText(Ids);

		Description.setText(Descriptions);

		Quantity.setText("Quantity:  "+Quantitys);

		// The "0.00" pattern always prints two decimals. For example, "12.5" parses to 12.5f and
		// shows "12.50", and 3.456f rounds to "3.46" under DecimalFormat's default half-even
		// rounding.
		DecimalFormat df = new DecimalFormat("0.00");
		df.setMaximumFractionDigits(2);

		if (Costs != null) {

			Float Costs_value = Float.parseFloat(Costs);

			String Costs_val = df.format(Costs_value);
			Cost.setText("Unit Price:  $" + Costs_val);
		}
		// parseFloat throws NumberFormatException on non-numeric text such as "$5". The "0"
		// substitution only covers empty elements, and a field that is still null throws
		// NullPointerException.
		Float DiscountAmounts_value = Float.parseFloat(DiscountAmounts);
		Float SubTotalAmounts_value = Float.parseFloat(SubTotalAmounts);
		Float subTotAmt_value = Float.parseFloat(subTotAmt);
		Float taxAmt_value = Float.parseFloat(taxAmt);
		Float totAmt_value = Float.parseFloat(totAmt);
		Float discountAmt_value = Float.parseFloat(discountAmt);

		String DiscountAmounts_val = df.format(DiscountAmounts_value);
		String SubTotalAmounts_val = df.format(SubTotalAmounts_value);
		String subTotAmt_val = df.format(subTotAmt_value);
		String taxAmt_val= df.format(taxAmt_value);
		String totAmt_val = df.format(totAmt_value);
		String discountAmt_val = df.format(discountAmt_value);


		DiscountAmount.setText("Discount Total:  " + "$" + DiscountAmounts_val);

		SubTotalAmount.setText("Item Total:  "+ "$" + SubTotalAmounts_val);

		subtotal.setText("$"+ subTotAmt_val);
		tax.setText("$" +taxAmt_val);
		total.setText("$"+ totAmt_val);
		discount.setText("$" + discountAmt_val);


	}

	private void loadPendingDetails() {

		String SOAP_ACTION = "http://www.vendor.example/GetBalancePaymentByTrackingNumber";
		String METHOD_NAME = "GetBalancePaymentByTrackingNumber";
		String NAMESPACE = "http://www.vendor.example/";
		// The endpoint is the stored "url" preference followed by Constants.BASE_URL; an unset
		// preference leaves only BASE_URL.
		String urlget = UtilsNew.getPreferenceString(mContext, "url", "");

		String URL = urlget + Constants.BASE_URL;

		SoapObject objRequest1 = new SoapObject(NAMESPACE, METHOD_NAME);
		String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");

		objRequest1.addProperty("UserId", UserId);
		objRequest1.addProperty("TrackingNumber", id);
		// id and payment_amount come from the fragment arguments read in onCreateView.
		objRequest1.addProperty("Amount", payment_amount);

		// The WS_TAG_Pending_Details tag is how the handler recognises this call's response.
		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE,
				URL, objRequest1, this,
				Constants.WS_TAG_Pending_Details);
		// The result comes back through onSoapResponse or onSoapError, since this fragment is
		// passed as the listener.
		soapdata.start();

	}

	// to switch fragment to next fragment (card_details)
	public void switchFragment(Fragment mTarget) {

		Bundle mBundle = new Bundle();

		// couponcode is never assigned in this class, so "coupon" is always null here;
		// "packageType" carries the tracking number, not a package type.
		mBundle.putString("coupon", couponcode);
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
		mBundle.putString("paymentamount", payment_amount);
		mTarget.setArguments(mBundle);
		mTarget.setArguments(mBundle);

		// The target's class name serves as both fragment tag and back-stack name.
		// popBackStackImmediate with flag 0 pops the entries above the latest entry with that name
		// and returns true if any were popped. In that case the existing instance is shown again,
		// and mTarget and its new arguments are dropped.
		String backStateName = mTarget.getClass().getName();
		boolean fragmentPopped = false;
		FragmentManager manager = getActivity().getSupportFragmentManager();
		fragmentPopped = manager
				.popBackStackImmediate(backStateName, 0);
		boolean fragmentExist = false;
		if (manager.findFragmentByTag(backStateName) != null) {
			fragmentExist = manager.findFragmentByTag(backStateName)
					.isAdded();
		}
		// Only when nothing was popped and no added fragment has the tag is the new one added. It
		// goes on top of this fragment, not in place of it, so back returns here.
		if (!fragmentPopped && !fragmentExist) {

			FragmentTransaction ft = manager
			.beginTransaction()
			.add(R.id.frame_container, mTarget, backStateName)
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
			.addToBackStack(backStateName);
			ft.commit();
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.proceed:

			// A new instance is built on each tap, but switchFragment uses it only if no instance
			// is already on the back stack.
			CardDetailsPendingFragment mDetailsFragment = new CardDetailsPendingFragment();

			switchFragment(mDetailsFragment);

			break;

			case R.id.iv:
				// The image is reloaded at a fixed 200 by 200 pixels; the avatar is shown if the
				// address fails or is null.
				Picasso.with(mContext).load(purchaserImage1).error(R.drawable.avtar).resize(200,200)
						.into(iv);

				break;

		case R.id.ImageURL:
			Picasso.with(mContext).load(purchaserImage2).error(R.drawable.avtar).resize(200,200)
					.into(ImageURL);


			break;


		}

	}

}
