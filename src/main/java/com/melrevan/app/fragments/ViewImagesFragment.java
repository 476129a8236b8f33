/*
 * Fetches the user's assessment images from a SOAP service each time the view is created and shows
 * them in a GridView. loadImages sends the request with tag WS_TAG_Images. onSoapResponse stores
 * the reply in the soapResponse field and posts the tag to handler, which turns each row's EsDate
 * and Image into an ImageModel and sets a new ImageAdapter on the grid. A reply without a
 * DocumentElement table gets a toast instead, and request errors go to onSoapError.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.ImageAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.ImageModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Loads the user's assessment images (tag WS_TAG_Images) into a grid of date/image cards.
 */
public class ViewImagesFragment extends Fragment implements SoapListener {
    private Context mContext;
    private View mView;
    private String Image, date_name;
    private GridView gridView;
    /**
     * Holds the reply stored last. handler reads it from here, so onSoapResponse must write it
     * before posting the tag.
     */
    SoapObject soapResponse;
    /**
     * Items of the last parsed reply. The same list object is passed to each new ImageAdapter.
     */
    ArrayList<ImageModel> mList = new ArrayList<>();
    public ImageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_images, container, false);
        initViews();
        return mView;
    }

    private void initViews() {
        gridView = (GridView) mView.findViewById(R.id.gridView);
        // The request goes out on every view creation, because onCreateView calls initViews.
        loadImages();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadImages() {
        String SOAP_ACTION = "http://www.member-service.example/GetMemberAssesmentImageList";
        String METHOD_NAME = "GetMemberAssesmentImageList";
        String NAMESPACE = "http://www.member-service.example/";
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        String userId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        // This service takes the user ID as requestedUid, not as uid like the graph services.
        soapParams.addProperty("requestedUid", userId);
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_Images);
        soapdata.start();
    }

    @Override
    public void onSoapResponse(final SoapObject soapResponse, int webServiceTag) {
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        this.soapResponse = soapResponse;
        Utils.show_Toast(mContext, "hello");
        handler.sendEmptyMessage(webServiceTag);
    }

    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the
     * fragment, and tags other than WS_TAG_Images are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SoapObject diffgram, DocumentElement, tblAuthenticate;
            switch (msg.what) {
                case Constants.WS_TAG_Images:
                    diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram.toString());
                    // Parse only when the response carries a result table.
                    if (diffgram.hasProperty("DocumentElement")) {
                        DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                        Log.e("message", "" + DocumentElement.toString());
                        // A reply replaces the items shown.
                        mList.clear();
                        // Each row gives one card in reply order. Rows dated D1 then D2 yield a
                        // two-item mList with D1 first.
                        for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {
                            tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
                            Log.e("message", "" + tblAuthenticate.toString());

                            date_name = tblAuthenticate.getPropertyAsString("EsDate");
                            Image = tblAuthenticate.getPropertyAsString("Image");

                            mList.add(new ImageModel(date_name, Image));
                        }
                        // A new adapter is built over the list each time a reply is parsed.
                        mAdapter = new ImageAdapter(mContext,R.layout.card_images,mList);
                        gridView.setAdapter(mAdapter);
                    } else {
                        Log.e("message", "" + diffgram.toString());
                        // In this case mList and the grid keep the items of the previous reply.
                        Utils.show_Toast(mContext, "Server Not Responding");
                    }
                    break;
            }
        }
    };

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);
        // Errors are shown only while an activity is attached. "No data found" appears as a toast,
        // and any other text as an alert dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                if (error.equals("No data found")) {
                    Utils.show_Toast(mContext, "" + error);
                } else {
                    Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
                }
            }
        });
    }

    // Runs the runnable on the UI thread while the fragment has an activity.
    private void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }
}
