/*
 * Lists TblViewClientSchedule entries as cards, and a row's unregister text sends an unregister
 * request over SOAP. A click copies that row's values into static fields, which
 * unregisterFromClass then reads. The reply is posted to handler, which shows its message and, on
 * success, clears ViewScheduleFragment's list and calls its loadSchedule. Binding also writes the
 * same static fields for each row it shows, and request errors are shown on the main thread.
 */
package com.melrevan.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.fragments.ViewScheduleFragment;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.TblViewClientSchedule;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Passes itself as the SoapListener, so both the reply and any error from unregisterFromClass
 * arrive here.
 */
public class ViewScheduleAdapter extends RecyclerView.Adapter<ViewScheduleAdapter.MyViewHolder> implements SoapListener {
    private List<TblViewClientSchedule> List;
    private Context mContext;
    /**
     * These are static, so every instance and every row shares one set. unregisterFromClass sends
     * whatever they hold when it runs.
     */
    public static String IsUnregister, CDate, Action, ClassName, Trainer, ScheduleTime;


    /**
     * The list is held, not copied, and is read at bind and click time.
     */
    public ViewScheduleAdapter(Context context, List<TblViewClientSchedule> List) {
        this.List = List;
        mContext = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, description, time, status, date, unregister_text;
        public CircleImageView image;

        /**
         * The listener is set once per holder and reads getAdapterPosition at click time, so it
         * follows the row the holder shows now.
         */
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.trainer);
            description = (TextView) view.findViewById(R.id.description);
            time = (TextView) view.findViewById(R.id.time_sch);
            date = (TextView) view.findViewById(R.id.date);
            status = (TextView) view.findViewById(R.id.status);
            unregister_text = (TextView) view.findViewById(R.id.unregister_text);
            unregister_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Send the clicked row's schedule, not the last bound one
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        TblViewClientSchedule viewclient = List.get(position);
                        Action = viewclient.getAction();
                        ClassName = viewclient.getClassName();
                        ScheduleTime = viewclient.getScheduleTime();
                        Trainer = viewclient.getTrainer();
                        CDate = viewclient.getDate();
                        // unregisterFromClass reads the static fields just assigned, so they must
                        // be set before this call. Without a position nothing is sent.
                        unregisterFromClass();
                    }
                }
            });
        }
    }

    /**
     * Sends the row's Action with the stored UserId; ClassId is filled from ClassName and
     * InstructorId from Trainer, as held in the static fields.
     */
    private void unregisterFromClass() {
        String SOAP_ACTION = "http://www.shapenetsoftware.com/ActionRegisterClassesMemberAddSchedule";
        String METHOD_NAME = "ActionRegisterClassesMemberAddSchedule";
        String NAMESPACE = "http://www.shapenetsoftware.com/";
        // The address is the stored "url" preference followed by Constants.BASE_URL; an unset
        // preference leaves just Constants.BASE_URL.
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("Action", Action);
        soapParams.addProperty("UserId", UserId);
        soapParams.addProperty("Date", CDate);
        soapParams.addProperty("ClassId", ClassName);
        soapParams.addProperty("ScheduledTime", ScheduleTime);
        soapParams.addProperty("InstructorId", Trainer);
        // The tag Constants.WS_TAG_RegisterClassesMemberAddSchedule returns through onSoapResponse
        // and must match the case in handler.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_RegisterClassesMemberAddSchedule);
        soapdata.start();
    }

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        Utils.show_Toast(mContext, "hello");
        // The reply goes in the message, so each case reads its own request's reply.
        handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));

    }

    /**
     * new Handler() binds to the Looper of the thread that builds the adapter, so the toasts and
     * the fragment reload run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            SoapObject soapResponse = (SoapObject) msg.obj;
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.WS_TAG_RegisterClassesMemberAddSchedule:
                    // Walks the reply as diffgram, then DocumentElement, then
                    // tblUnRegisterClassesMemberAddSchedule; the casts expect each level to be a
                    // SoapObject.
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram.toString());
                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement.toString());
                    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty("tblUnRegisterClassesMemberAddSchedule");
                    Log.e("message", "" + tblAuthenticate.toString());
                    String message = tblAuthenticate.getPropertyAsString("Message");
                    String isDOne = tblAuthenticate.getPropertyAsString("IsDone");
                    Log.e("message", "" + message);
                    // IsDone is matched without case, so "true" and "TRUE" count as success; a
                    // null IsDone would throw here.
                    if (isDOne.equalsIgnoreCase("True")) {
                        UtilsNew.showToast(mContext, message);
                        // Clearing first means the reload starts from an empty list; both are
                        // static members of ViewScheduleFragment.
                        ViewScheduleFragment.mList.clear();
                        ViewScheduleFragment.loadSchedule();
                    } else {
                        // On failure only the server's message shows, and the list stays as it
                        // was.
                        UtilsNew.showToast(mContext, message);

                    }
                    break;
            }
        }
    };

    @Override
    public void onSoapError(final String error) {
        // Posts to the main Looper so the toast or dialog is shown from the UI thread, whichever
        // thread reports the error; only the exact text "No data found" gets a toast.
        Log.e("SoapError", "SoapError" + error);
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

    /**
     * Adapters have no Activity.runOnUiThread, so this posts the runnable to the main Looper.
     */
    private void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // frag_view_schedule is the layout for a single row card.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frag_view_schedule, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        TblViewClientSchedule viewclient = List.get(position);
        holder.title.setText(viewclient.getTrainer());
        holder.description.setText(viewclient.getDescription());
        holder.time.setText(viewclient.getTime());
        holder.status.setText(viewclient.getClassStatus());
        String newstr = viewclient.getDate();
        // Dates arrive as MM/dd/yyyy and are shown as a short weekday, short month, day and year.
        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat format = new SimpleDateFormat("EE MMM dd, yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format1.parse(newstr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // format uses the device's default locale for the weekday and month names.
        holder.date.setText(format.format(c.getTime()));
        // Each bind overwrites the shared static fields with this row's values; a click sets them
        // again from its own row before sending.
        IsUnregister = viewclient.getIsUnregister();
        Action = viewclient.getAction();
        ClassName = viewclient.getClassName();
        ScheduleTime = viewclient.getScheduleTime();
        Trainer = viewclient.getTrainer();
        CDate = viewclient.getDate();
        // IsUnregister must not be null. The text shows in both cases; only a value other than
        // "True" makes it unclickable, and "True" makes a recycled holder's text clickable again.
        if (IsUnregister.equalsIgnoreCase("True")) {
            holder.unregister_text.setVisibility(View.VISIBLE);
            holder.unregister_text.setText(viewclient.getUnregisterText());
            holder.unregister_text.setClickable(true);

        } else {
            holder.unregister_text.setVisibility(View.VISIBLE);
            holder.unregister_text.setText(viewclient.getUnregisterText());
            holder.unregister_text.setClickable(false);
        }

    }

    @Override
    public int getItemCount() {
        return List.size();
    }
}
