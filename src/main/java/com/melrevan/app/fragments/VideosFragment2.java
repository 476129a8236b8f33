/*
 * Shows a list of videos fetched from a SOAP web service, filtered by a category spinner and an
 * optional custom query of video id, title and author. Building the view starts two requests, one
 * for categories and one for videos, each handed to SoapData with this fragment as the listener
 * and its own tag. onSoapResponse forwards each reply to handler, which uses the tag to choose
 * between filling the category spinner and refilling the video list. The query spinner shows or
 * hides the query fields, getData reads them only while they are shown, and the search button
 * clears mList before each new video request.
 */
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
 * Acts as the SOAP listener, the search button's click listener and the item listener for both
 * spinners, so each callback tells its source apart by tag or view id.
 */
public class VideosFragment2 extends Fragment implements SoapListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Context mContext;
    private View mView;
    public SmoothProgressBar mPocketBar;
    private EditText video_id, title, author;
    private RecyclerView rv1;
    private LinearLayoutManager mLayoutManager;
    private VideosAdapter mAdapter;
    /**
     * Shared by the request code, the response parser and VideosAdapter; it is cleared before each
     * request and filled by the WS_TAG_Videos case.
     */
    private List<PlaylistItem> mList = new ArrayList<>();
    private Button search_btn;
    /**
     * Scratch fields overwritten for each parsed row; only the values from the last row stay after
     * parsing.
     */
    private String ID, Titile, URL, IDValue, TextValue;
    /**
     * mList2 holds the query spinner's labels. mList1 holds the category texts shown to the user,
     * and mList3 holds the matching category Values at the same indexes.
     */
    private ArrayList<String> mList2, mList3, mList1;
    private Spinner sp1, sp2;
    /**
     * CategoryId is sent with every video request and stays null until the category spinner
     * reports a selection.
     */
    private String CategoryId, Query;
    private String titles, authors, video_ids;
    private LinearLayout linearLayout;
    private TextView textalert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
     * Binds the views, wires the listeners and fires both web requests. The category request goes
     * out first, but either reply may arrive first because both go through SoapData.
     */
    private void initViews() {
        mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);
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
        sp1 = (Spinner) mView.findViewById(R.id.search);
        textalert = (TextView) mView.findViewById(R.id.textalert);
        sp2 = (Spinner) mView.findViewById(R.id.search1);
        video_id = (EditText) mView.findViewById(R.id.video_title);
        linearLayout = (LinearLayout) mView.findViewById(R.id.linlayout);
        title = (EditText) mView.findViewById(R.id.title);
        search_btn = (Button) mView.findViewById(R.id.search_bt);
        search_btn.setOnClickListener(this);
        author = (EditText) mView.findViewById(R.id.author);
        sp2 = (Spinner) mView.findViewById(R.id.search1);
        sp1.setOnItemSelectedListener(this);
        sp2.setOnItemSelectedListener(this);
        // The category spinner gets its adapter only when this reply is parsed, so until then sp1
        // has nothing to select and CategoryId is unset.
        loadVideoCategories();
        // Positions 0 and 1 carry the same label. onItemSelected only checks whether the position
        // is at least 2, so either of the first two collapses the query fields and position 2
        // opens them.
        mList2 = new ArrayList<>();
        mList2.add(0, "ALL Videos");
        mList2.add(1, "ALL Videos");
        mList2.add(2, "CUSTOM QUERY ...");
        mPocketBar.progressiveStart();
        CustomSpinnerLightAdapter1 queryAdapter = new CustomSpinnerLightAdapter1(mContext, 0, mList2);
        sp2.setAdapter(queryAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        rv1 = (RecyclerView) mView.findViewById(R.id.recyclerView1);
        rv1.setHasFixedSize(true);
        rv1.getVisibility();
        rv1.setLayoutManager(mLayoutManager);
        rv1.setItemAnimator(new DefaultItemAnimator());
        // A recreated view asks for the list again, so the old rows go first.
        mList.clear();
        mPocketBar.progressiveStart();
        loadVideos();
    }

    /**
     * Builds a GetVideoList request from the current filter fields and sends it. The endpoint is
     * the "url" preference joined with Constants.BASE_URL, so an unset preference leaves just the
     * base path.
     */
    private void loadVideos() {
        // Reads the three text fields into the fields sent below; on the first call from initViews
        // they are still hidden, so they send empty text.
        getData();
        String SOAP_ACTION = "http://www.soapvendor.example/GetVideoList";
        String METHOD_NAME = "GetVideoList";
        String NAMESPACE = "http://www.soapvendor.example/";
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        // This property is always sent as the fixed string "3", whatever the spinners hold.
        soapParams.addProperty("VideoTileCategory", "3");
        soapParams.addProperty("title", titles);
        soapParams.addProperty("author", authors);
        soapParams.addProperty("videoId", video_ids);
        // Holds null on a request sent before any category has been selected, for example the
        // first call from initViews.
        soapParams.addProperty("category", CategoryId);

        // WS_TAG_Videos tags the video list response
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this,
                Constants.WS_TAG_Videos);
        soapdata.start();
    }

    private void getData() {
        // The query fields count only while shown; hidden text left in them is not sent.
        boolean custom = video_id.getVisibility() == View.VISIBLE;
        video_ids = custom ? video_id.getText().toString() : "";
        titles = custom ? title.getText().toString() : "";
        authors = custom ? author.getText().toString() : "";
    }

    /**
     * Sends GetCategoryListforVideo with no properties. The reply fills the category spinner
     * through handler.
     */
    private void loadVideoCategories() {
        String SOAP_ACTION = "http://www.soapvendor.example/GetCategoryListforVideo";
        String METHOD_NAME = "GetCategoryListforVideo";
        String NAMESPACE = "http://www.soapvendor.example/";
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        // WS_TAG_Videos_Category tags the category list response
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this,
                Constants.WS_TAG_Videos_Category);
        soapdata.start();
    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * fragment, so parsing and view updates run there rather than on the thread that calls
     * onSoapResponse.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SoapObject soapResponse = (SoapObject) msg.obj;
            // msg.what carries the web service tag passed to obtainMessage in onSoapResponse, so
            // each case parses the reply of one request.
            switch (msg.what) {
                case Constants.WS_TAG_Videos:
                    try {

                        SoapObject diffgramm = (SoapObject) soapResponse.getProperty("diffgram");
                        Log.e("message", "" + diffgramm.toString());
                        SoapObject DocumentElements = (SoapObject) diffgramm.getProperty("DocumentElement");
                        Log.e("message", "" + DocumentElements.toString());

                        // Each child of DocumentElement is one row with ID, Title and URL. Rows
                        // are appended, so the list holds only the new results because onClick
                        // and initViews clear it before each request.
                        for (int i = 0; i < DocumentElements.getPropertyCount(); i++) {
                            SoapObject tblAuthenticates = (SoapObject) DocumentElements.getProperty(i);
                            ID = tblAuthenticates.getPropertyAsString("ID");
                            Titile = tblAuthenticates.getPropertyAsString("Title");
                            URL = tblAuthenticates.getPropertyAsString("URL");
                            mList.add(new PlaylistItem(Titile,URL,ID));
                        }
                        // Reached only when the whole reply parsed, including a DocumentElement
                        // with no rows, which ends in an empty list with the alert hidden.
                        textalert.setVisibility(View.INVISIBLE);
                        // A new adapter is built over the same mList on each reply and then set on
                        // the RecyclerView.
                        mAdapter = new VideosAdapter(mContext, VideosFragment2.this, mList);
                        mAdapter.notifyDataSetChanged();
                        rv1.setAdapter(mAdapter);
                        rv1.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        // Any exception while walking the reply lands here, such as a missing
                        // diffgram or DocumentElement, or a child that is not a SoapObject. Rows
                        // added before the failure are dropped and the alert text is shown
                        // instead.
                        mList.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        textalert.setVisibility(View.VISIBLE);
                        textalert.setText("No Result Found");

                    }

                    break;


                case Constants.WS_TAG_Videos_Category:
                    try {

                        SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                        Log.e("message", "" + diffgram.toString());
                        SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                        Log.e("message", "" + DocumentElement.toString());
                        // Both lists are rebuilt on each category reply, with "ALL" at index 0 so
                        // that text and value indexes line up. For example, one row with Value "5"
                        // and Text "Music" gives mList1 = [ALL, Music] and mList3 = [ALL, 5], and
                        // choosing Music gives CategoryId "5".
                        mList1 = new ArrayList<>();
                        mList3 = new ArrayList<>();
                        mList1.add(0, "ALL");
                        mList3.add(0, "ALL");
                        for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {
                            SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
                            IDValue = tblAuthenticate.getPropertyAsString("Value");
                            TextValue = tblAuthenticate.getPropertyAsString("Text");
                            mList1.add(TextValue);
                            mList3.add(IDValue);

                        }
                        // On a parse failure this line is skipped and the exception is swallowed,
                        // leaving the spinner without a new adapter. The progress bar is still
                        // stopped by onSoapResponse.
                        mPocketBar.progressiveStop();
                        CustomSpinnerLightAdapter categoryAdapter = new CustomSpinnerLightAdapter(mContext, 0, mList1, mList3);
                        sp1.setAdapter(categoryAdapter);


                    } catch (Exception e) {


                    }
                    break;

            }
        }
    };

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {

        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));
        mPocketBar.progressiveStop();
    }

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error.equals("No data found")) {
                    Utils.show_Toast(mContext, "" + error);
                } else {
                    Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
                }
            }
        });
        mPocketBar.progressiveStop();
    }

    /**
     * Runs the task on the activity's UI thread, and drops it when the fragment is no longer
     * attached and getActivity returns null.
     */
    private void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.search:
                // CategoryId is read from mList3, the list of category Values, at the index
                // given by id.
                CategoryId = mList3.get((int) id);
                break;
            case R.id.search1:
                // Query only records the chosen label; no request reads it.
                Query = mList2.get(position);

                if (position >= 2) {


                    // Opening the query fields lets the container wrap its content so all three
                    // fields fit.
                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    linearLayout.setLayoutParams(params);

                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    video_id.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    author.setVisibility(View.VISIBLE);

                } else {
                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    // LayoutParams heights are in pixels, so the collapsed container is a fixed
                    // 500 px whatever the screen density.
                    params.height = 500;
                    linearLayout.setLayoutParams(params);
                    // Hidden fields keep their text, but getData sends it only while they are
                    // shown.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bt:
                mPocketBar.progressiveStart();
                getData();
                // Cleared before the request so the WS_TAG_Videos handler appends to an empty list;
                // the adapter is told at once so the old rows leave the list.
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
