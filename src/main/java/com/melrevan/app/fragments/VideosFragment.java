package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter1;
import com.melrevan.app.adapter.VideosAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.PlaylistItem;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Lists videos fetched over SOAP, filtered by category and, for the custom query option, by video
 * id, title and author. Each request answers through onSoapResponse with a tag that the handler
 * switches on.
 */
public class VideosFragment extends Fragment implements SoapListener,View.OnClickListener, AdapterView.OnItemSelectedListener {

	// Declaring Our Project Widgets
	private Context mContext;
	private View mView;
	/**
	 * Every initViews call replaces it with the bar of the newest view. The callbacks below show
	 * the bar while it animates and hide it once stopped.
	 */
	public SmoothProgressBar mPocketBar;
	private Spinner sp1,sp2;
	private RecyclerView rv1;
	private LinearLayoutManager mLayoutManager;
	private List<PlaylistItem> mList = new ArrayList<>();
	private String IDValue,TextValue,ID,Titile,URL,CategoryId,video_ids,titles,authors,Query;
	private EditText video_id,title,author;
	private ArrayList<String> mList1,mList2,mList3;
	private Button search_btn;
	private TextView textalert;
	private LinearLayout linearLayout;
	private VideosAdapter mAdapter;


	// Handles the web service responses on the main thread
	Handler handler = new Handler() {
		// Runs on the main thread. Tag WS_TAG_Videos is the video list sent by loadVideos and
		// WS_TAG_Videos_Category the category list sent by loadVideoCategories; other tags are
		// ignored. Both cases read the reply their message carries.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SoapObject soapResponse = (SoapObject) msg.obj;
			switch (msg.what) {

				case Constants.WS_TAG_Videos:
				{
					try {
						SoapObject diffgramm = (SoapObject) soapResponse.getProperty("diffgram");
						Log.e("message",""+diffgramm.toString());
						SoapObject DocumentElements = (SoapObject) diffgramm.getProperty("DocumentElement");
						Log.e("message",""+DocumentElements.toString());

						// Rows are appended, so mList keeps earlier results unless it is cleared
						// first, as onClick does before a new search and initViews before the first.
						for (int i = 0; i < DocumentElements.getPropertyCount(); i++) {

							SoapObject tblAuthenticates = (SoapObject) DocumentElements.getProperty(i);
							ID = tblAuthenticates.getPropertyAsString("ID");
							Titile = tblAuthenticates.getPropertyAsString("Title");
							URL = tblAuthenticates.getPropertyAsString("URL");
							mList.add(new PlaylistItem(Titile,URL,ID));

						}

						textalert.setVisibility(View.INVISIBLE);
						mAdapter = new VideosAdapter(mContext, VideosFragment.this, mList);
					mAdapter.notifyDataSetChanged();

					rv1.setAdapter(mAdapter);
					rv1.setVisibility(View.VISIBLE);

					}
					catch (Exception e)
					{
						// Any exception while reading the response ends here: the list is emptied
						// and "No Result Found" is shown.
						mList.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						textalert.setVisibility(View.VISIBLE);
						textalert.setText("No Result Found");

					}


				}
				break;

				case Constants.WS_TAG_Videos_Category:
				{


					try {

						SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
						Log.e("message",""+diffgram.toString());
						SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
						Log.e("message",""+DocumentElement.toString());

						mList1 = new ArrayList<>();
						mList3 = new ArrayList<>();
						// Both lists start with "ALL" at index 0, so row i of the response sits at
						// index i + 1 in each, and the Value and Text of one row share an index.
						// For example, the third row goes to index 3.
						mList1.add(0,"ALL");
						mList3.add(0,"ALL");


						for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {

							SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
							IDValue = tblAuthenticate.getPropertyAsString("Value");
							TextValue = tblAuthenticate.getPropertyAsString("Text");
							mList1.add(TextValue);
							mList3.add(IDValue);

						}

						mPocketBar.progressiveStop();
						CustomSpinnerLightAdapter categoryAdapter = new CustomSpinnerLightAdapter(mContext, 0, mList1, mList3);
						sp1.setAdapter(categoryAdapter);


					}
					catch (Exception e)
					{
						// A malformed category response leaves the spinner unchanged
					}



				}
				break;



			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_video, container, false);
		initViews();
		return mView;

	}

	/**
	 * Binds the views, then sends the category request and the first video request. Both answers
	 * arrive later through the handler.
	 */
	private void initViews() {

		mPocketBar = (SmoothProgressBar)mView.findViewById(R.id.pocketProgressBar);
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

		sp1 = (Spinner)mView.findViewById(R.id.search);
		textalert = (TextView)mView.findViewById(R.id.textalert);
		sp2= (Spinner)mView.findViewById(R.id.search1);
		video_id = (EditText)mView.findViewById(R.id.video_title);
		linearLayout = (LinearLayout)mView.findViewById(R.id.linlayout);
		title = (EditText)mView.findViewById(R.id.title);
		search_btn = (Button)mView.findViewById(R.id.search_bt);
		search_btn.setOnClickListener(this);
		author = (EditText)mView.findViewById(R.id.author);
		sp2= (Spinner)mView.findViewById(R.id.search1);
		sp1.setOnItemSelectedListener(this);
		sp2.setOnItemSelectedListener(this);

		//get the video category list through webservice
		loadVideoCategories();

		//setdropdown for ALL and Custom Query
		mList2 = new ArrayList<>();
		// Positions 0 and 1 both read "ALL Videos". onItemSelected opens the custom fields only
		// from position 2, so adding an entry before "CUSTOM QUERY ..." changes which choice shows
		// them.
		mList2.add(0,"ALL Videos");
		mList2.add(1,"ALL Videos");
		mList2.add(2,"CUSTOM QUERY ...");
			mPocketBar.progressiveStart();
		CustomSpinnerLightAdapter1 queryAdapter = new CustomSpinnerLightAdapter1(mContext, 0, mList2);
		sp2.setAdapter(queryAdapter);


		// Implementing RecyclerView and its Properties
		mLayoutManager = new LinearLayoutManager(mContext);
		rv1 = (RecyclerView)mView.findViewById(R.id.recyclerView1);
		rv1.setHasFixedSize (true)
		;
		rv1.getVisibility();
		rv1.setLayoutManager(mLayoutManager);
		rv1.setItemAnimator(new DefaultItemAnimator());
		//get data for all list; a recreated view asks again, so the old rows go first
		mList.clear();
		mPocketBar.progressiveStart();
		loadVideos();



	}
	/**
	 * Requests the video list with the current field texts and CategoryId; the answer returns with
	 * tag WS_TAG_Videos. Hidden fields send empty text.
	 */
	private void loadVideos()
	{

		getData();

		String SOAP_ACTION = "http://www.soapservice.example/GetVideoList";
		String METHOD_NAME = "GetVideoList";
		String NAMESPACE = "http://www.soapservice.example/";
        // The stored "url" preference is prefixed to Constants.BASE_URL to form the endpoint.
        String urlget = UtilsNew.getPreferenceString(mContext,"url","");
        String URL = urlget+Constants.BASE_URL;




		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		// This fragment always sends tile category "1"; VideosFragment1 sends "2".
		Request.addProperty("VideoTileCategory","1");
		Request.addProperty("title",titles);
		Request.addProperty("author",authors);
		Request.addProperty("videoId",video_ids);
		Request.addProperty("category",CategoryId);



		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, Request, VideosFragment.this, Constants.WS_TAG_Videos);
		soapdata.start();
	}
	private void getData()
	{
		// The query fields count only while shown; hidden text left in them is not sent.
		boolean custom = video_id.getVisibility() == View.VISIBLE;
		video_ids = custom ? video_id.getText().toString() : "";
		titles = custom ? title.getText().toString() : "";
		authors = custom ? author.getText().toString() : "";
	}

	/**
	 * Requests the category list for sp1; the answer returns with tag WS_TAG_Videos_Category.
	 */
	private void loadVideoCategories() {

		String SOAP_ACTION = "http://www.soapservice.example/GetCategoryListforVideo";
		String METHOD_NAME = "GetCategoryListforVideo";
		String NAMESPACE = "http://www.soapservice.example/";
        String urlget = UtilsNew.getPreferenceString(mContext,"url","");
        String URL = urlget+Constants.BASE_URL;


		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);


		SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, Request, VideosFragment.this, Constants.WS_TAG_Videos_Category);
		soapdata.start();

	}

	/**
	 * The response goes to the handler in the message, so each tag reads its own reply.
	 */
	@Override
	public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {

		Log.e("SoapResponse", "SoapResponse" + soapResponse);
		handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));
		mPocketBar.progressiveStop();


	}

	@Override
	public void onSoapError(String str) {

		Log.e("SoapError", "SoapError" + str);
		final String error = str;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only the exact text "No data found" gets a toast; any other error opens a
				// dialog.
				if(error.equals("No data found"))
				{
					Utils.show_Toast(mContext, "" + error);
				}else {
					Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
				}
			}

		});

		mPocketBar.progressiveStop();

	}

	/**
	 * Drops the runnable when the fragment has no activity, so errors arriving after detach are
	 * not shown.
	 */
	private void runOnUiThread(Runnable runnable) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId())
		{
			case R.id.search:

				// CategoryId takes the Value entry, not the Text the spinner shows, at the index given
				// by id.
				CategoryId = mList3.get((int)id);

				break;
			case R.id.search1:

				Query = mList2.get(position);
				// Position 2 expands the panel to wrap its content and shows the three query
				// fields. Lower positions fix its height at 500 pixels and hide them.
				if(position>=2)
				{
					ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					linearLayout.setLayoutParams(params);
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);



					video_id.setVisibility(View.VISIBLE);
					title.setVisibility(View.VISIBLE);
					author.setVisibility(View.VISIBLE);
				}else
				{
					ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
					params.height = 500;
					linearLayout.setLayoutParams(params);

					video_id.setVisibility(View.INVISIBLE);
					title.setVisibility(View.INVISIBLE);
					author.setVisibility(View.INVISIBLE);
				}



				break;


		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{


			// mList is cleared before the request because the response handler appends to it,
			// and the adapter is told at once so the old rows leave the list.
			case R.id.search_bt:
				mPocketBar.progressiveStart();
				getData();
				mList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mPocketBar.progressiveStart();
				loadVideos();


				break;

		}

	}
}
