/*
 * Fetches a user's assessment groups and their graphs from a SOAP service and shows them in a
 * spinner and a RecyclerView. Setup sends the group request. Each reply reaches onSoapResponse,
 * which stores it in the soapResponse field and posts its tag to handler, whose switch picks the
 * parser. The group branch fills the spinner, takes the first group ID and sends the graph
 * request. The graph branch rebuilds the GraphMain list and sets a new adapter. Later spinner
 * picks send a graph request only when the chosen ID differs from Valuemodel, and request errors
 * go to onSoapError.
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
import android.widget.Spinner;

import com.melrevan.app.R;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter2;
import com.melrevan.app.adapter.ViewGraphAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.DetailGraph;
import com.melrevan.app.model.GraphMain;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Shows assessment graphs for the user. It first loads the group drop-down (tag
 * WS_TAG_Graph_List). Choosing a group then loads that group's graphs (tag WS_TAG_Graph).
 */
public class ViewGraphFragment extends Fragment implements SoapListener,AdapterView.OnItemSelectedListener {
    private View mView;
    private SmoothProgressBar mPocketBar;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView rv1;
    public ViewGraphAdapter mAdapter;
    private Context mContext;
    /**
     * Holds only the reply stored last, because handler reads the reply from here rather than from
     * its message.
     */
    SoapObject soapResponse;
    String ID,Value;
    int valueid;
    /**
     * Group IDs from the last drop-down reply, kept in the order the service sent the rows, and
     * cleared and refilled in place on each such reply.
     */
    ArrayList<String> groupIds = new ArrayList<String>();
    private ArrayList<String> mList1;
    private Spinner sp1;
    /**
     * ID of the group whose graphs were last requested. It stays null until the first drop-down
     * reply is parsed.
     */
    private  String Valuemodel;
    private String XValue,YValue;
    /**
     * Graphs of the last graph reply, each a MainText with its XValue/YValue points. The same list
     * object is handed to every new ViewGraphAdapter.
     */
    List<GraphMain> listGraphMain = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the context for preference reads, the spinner adapter and
        // error messages.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_graph, container, false);
        initViews();

        return mView;
    }

    private void initViews() {
        mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);
        // These callbacks tie the bar's visibility to its animation: it shows when the drawable
        // reports a start and hides when it reports a stop.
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
        sp1 = (Spinner) mView.findViewById(R.id.spinnergraph);
        sp1.setOnItemSelectedListener(this);


        mLayoutManager = new LinearLayoutManager(mContext);
        rv1 = (RecyclerView) mView.findViewById(R.id.recyclerView_graph);
        rv1.setHasFixedSize(true);
        rv1.getVisibility();


        rv1.setLayoutManager(mLayoutManager);
        rv1.setItemAnimator(new DefaultItemAnimator());
        // The bar starts before the drop-down request is sent. The graph request only goes out
        // after the drop-down reply arrives.

        mPocketBar.progressiveStart();
        loadGraphGroups();

    }

    private void loadGraphGroups() {
        String SOAP_ACTION = "http://www.member-service.example/GetMemberAssesmentGraphDropDownList";
        String METHOD_NAME = "GetMemberAssesmentGraphDropDownList";
        String NAMESPACE = "http://www.member-service.example/";
        // The endpoint joins the saved url preference with Constants.BASE_URL, and the uid comes
        // from the UserId preference.
        String urlget=UtilsNew.getPreferenceString(mContext,"url","");
        String URL=urlget+Constants.BASE_URL;
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        String userId=UtilsNew.getPreferenceString(mContext,"UserId","");
        soapParams.addProperty("uid", userId);
        // Tag WS_TAG_Graph_List sends the reply to the drop-down branch of the handler.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_Graph_List);
        soapdata.start();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the graph request for the user and Valuemodel, so callers set Valuemodel first. The
     * reply is parsed later in handler's WS_TAG_Graph branch.
     */
    private void loadGraphs() {
        String SOAP_ACTION = "http://www.member-service.example/GetMemberAssesmentGraphList";
        String METHOD_NAME = "GetMemberAssesmentGraphList";
        String NAMESPACE = "http://www.member-service.example/";
        String urlget=UtilsNew.getPreferenceString(mContext,"url","");
        String URL=urlget+Constants.BASE_URL;
        String userId=UtilsNew.getPreferenceString(mContext,"UserId","");
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("uid", userId);
        // Valuemodel is the group last asked for: the first one on the drop-down reply, then the
        // one selected.
        soapParams.addProperty("groupID", Valuemodel);
        // Tag WS_TAG_Graph sends the reply to the graph branch of the handler.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_Graph);
        soapdata.start();
    }

    @Override
    public void onSoapResponse(final SoapObject soapResponse, int webServiceTag) {

        mPocketBar.progressiveStart();
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        this.soapResponse = soapResponse;
        // Only the tag travels in the message, so the soapResponse field must be written before
        // this line for handler to read the right reply.
        handler.sendEmptyMessage(webServiceTag);
        mPocketBar.progressiveStop();
    }

    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the
     * fragment. The switch on msg.what picks the parser, and any other tag is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SoapObject diffgram1,DocumentElement1,tblAuthenticate1;
            switch (msg.what) {

               case Constants.WS_TAG_Graph:
                    mPocketBar.progressiveStop();
                   // A graph reply replaces the graphs shown.
                   listGraphMain.clear();
                   // Each top-level property is one graph. A reply with two graphs of three points
                   // each leaves listGraphMain with two GraphMain items holding three DetailGraph
                   // points apiece.
                   for (int i = 0; i < soapResponse.getPropertyCount(); i++) {
                       SoapObject GraphMain= (SoapObject) soapResponse.getProperty(i);
                       String MainText = GraphMain.getPropertyAsString("MainText");
                       SoapObject DetailGraph = (SoapObject) GraphMain.getProperty("DetailGraph");
                       // A fresh point list for each graph keeps the graphs' points apart. The
                       // XValue and YValue fields only ever hold the last pair read.
                       List<DetailGraph> listDetailGraph=new ArrayList<>();
                       for (int j = 0; j < DetailGraph.getPropertyCount(); j++) {
                           SoapObject GraphDetail = (SoapObject) DetailGraph.getProperty(j);
                            XValue = GraphDetail.getPropertyAsString("XValue");
                           YValue = GraphDetail.getPropertyAsString("YValue");
                           listDetailGraph.add(new com.melrevan.app.model.DetailGraph(XValue,YValue));
                              }
                       listGraphMain.add(new GraphMain(MainText,listDetailGraph));

                   }
                   // A new adapter over the refilled list replaces the old one, so the
                   // RecyclerView binds every row again.
                   mAdapter = new ViewGraphAdapter(listGraphMain);
                   mAdapter.notifyDataSetChanged();
                   rv1.setAdapter(mAdapter);
                   rv1.setVisibility(View.VISIBLE);

                    break;



                case Constants.WS_TAG_Graph_List:
                    // Any exception here is caught silently and ends the branch before the spinner
                    // adapter is set or a graph request is sent. Examples are a missing diffgram
                    // or DocumentElement, or an empty table that makes groupIds.get(0) throw.
                    try {
                        diffgram1 = (SoapObject) soapResponse.getProperty("diffgram");
                        Log.e("message", "" + diffgram1.toString());
                        DocumentElement1 = (SoapObject) diffgram1.getProperty("DocumentElement");
                        Log.e("message", "" + DocumentElement1.toString());
                        mList1=new ArrayList<String>();
                        groupIds.clear();

                        for (int i = 0; i < DocumentElement1.getPropertyCount(); i++) {
                            tblAuthenticate1 = (SoapObject) DocumentElement1.getProperty(i);
                            // Text is the label shown and Value is the ID sent. Rows (A,1) and
                            // (B,2) give mList1 [A,B] and groupIds [1,2].
                            Value = tblAuthenticate1.getPropertyAsString("Text");
                            ID = tblAuthenticate1.getPropertyAsString("Value");

                            mList1.add(Value);
                            // mList1 and groupIds must stay index-aligned, because onItemSelected
                            // turns a spinner position into an ID through groupIds.
                            groupIds.add(ID);
                        }
                        // The graphs of the group the spinner shows first; the spinner's own first
                        // selection of that group then asks nothing more.
                        Valuemodel = groupIds.get(0);
                        mPocketBar.progressiveStart();
                        CustomSpinnerLightAdapter2 groupAdapter = new CustomSpinnerLightAdapter2(mContext, 0, mList1,groupIds);
                        sp1.setAdapter(groupAdapter);
                        loadGraphs();
                        mPocketBar.progressiveStop();



                    } catch (Exception e) {

                    }
                    break;

            }
        }
    };

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);
                        // The message is shown through the activity on its UI thread and is
                        // dropped when no activity is attached. "No data found" gets a toast, and
                        // any other text gets an alert dialog.
                        runOnUiThread(new Runnable() {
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

    // Runs the runnable on the UI thread while the fragment has an activity.
    private void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Switching on the view ID lets this listener serve other spinners, but only spinnergraph
        // is handled.
        switch (parent.getId()) {
            case R.id.spinnergraph:
                // Picking the group already requested sends nothing.
                if (groupIds.get(position).equals(Valuemodel)) {
                    break;
                }
                mPocketBar.progressiveStart();
                // The spinner position indexes groupIds, so position 2 sends the third ID received.
                Valuemodel = groupIds.get(position);
                loadGraphs();
                mPocketBar.progressiveStop();
                break;

            default:
                break;
        }
    }

    /**
     * With no selection, the graphs of the last group stay shown.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
