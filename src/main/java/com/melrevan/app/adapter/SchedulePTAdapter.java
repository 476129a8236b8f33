/*
 * Shows a list of ProviderModel time slots as cards. Each card has a 12-hour time and a button
 * whose label and action follow the item's link text. Binding a reservable row also sends a SOAP
 * validation request. The reply comes back through handler with the row's position in arg1 and is
 * stored in isDOne and Message, which that row's click reads later. Clicks open
 * CancelScheduleActivity or FullDetailPageActivity with the item as a Serializable extra, or show
 * the stored error text, and request errors are shown on the main thread as a toast or alert
 * dialog.
 */
package com.melrevan.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.activities.CancelScheduleActivity;
import com.melrevan.app.activities.FullDetailPageActivity;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.ProviderModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Its onSoapError also serves the listener built in validateReservation, while validation replies
 * go through that listener, which adds the row position.
 */
public class SchedulePTAdapter  extends RecyclerView.Adapter<SchedulePTAdapter.ViewHolder> implements SoapListener {
    private Context mContext;
    private List<ProviderModel> mList;
    private Fragment mFrag;
    /**
     * These are shared by every row. validateReservation sends the slot values last written here.
     */
    private String trainerids,times,dates;
    /** Each reservable row's validation reply (isDone and errorMessage), by the row's position. */
    private SparseArray<String> isDOne = new SparseArray<>(), Message = new SparseArray<>();

    /**
     * The list is held, not copied, so getItemCount and every bind read its current contents.
     */
    public SchedulePTAdapter (Context context, List<ProviderModel> list){
        mContext = context;
        mList = list;
    }

    @Override
    public SchedulePTAdapter .ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_schedulept, parent, false);
        SchedulePTAdapter .ViewHolder vhItem = new SchedulePTAdapter .ViewHolder(v);
        return vhItem;
    }

    @Override
    public void onBindViewHolder(SchedulePTAdapter .ViewHolder holder, final int position) {
        // getDateT must be "HHmm" text, as getFinalTime expects.
        holder.time.setText(getFinalTime(mList.get(position).getDateT()));
        // A null link text makes the equalsIgnoreCase calls below throw; a value matching no
        // branch leaves the views as a recycled holder last had them.
        String ReserveNow=mList.get(position).getLinkData();
        // These must be set before validateReservation below, which reads them instead of taking
        // parameters.
        times=mList.get(position).getDateT();
        dates=mList.get(position).getTime();
        trainerids=mList.get(position).getTrainerId();
        if(ReserveNow.equalsIgnoreCase("Reserved")){
            holder.reserve_now.setText("RESERVED");
            // The Reserved label is blue and not clickable, and the cancel text is hidden with
            // GONE so it takes no space.
            holder.reserve_now.setClickable(false);
            holder.reserve_now.setVisibility(View.VISIBLE);
            holder.cancel.setVisibility(View.GONE);
            holder.reserve_now.setBackgroundColor(ContextCompat.getColor(mContext,R.color.blue));
            holder.reserve_now.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }
        else if(ReserveNow.equalsIgnoreCase("CANCEL APPT NOW")){
            holder.reserve_now.setVisibility(View.VISIBLE);
            holder.reserve_now.setText("CANCEL");
            holder.cancel.setVisibility(View.VISIBLE);
            // Shows the server's cancel text beside the button, which opens CancelScheduleActivity
            // for this item.
            holder.cancel.setText(mList.get(position).getCancelText());
            holder.reserve_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CancelScheduleActivity.class);
                    // The cast throws ClassCastException at click time unless ProviderModel
                    // implements Serializable.
                    intent.putExtra("model",(Serializable)mList.get(position));
                    mContext.startActivity(intent);
                }
            });
        }
        else if(ReserveNow.equalsIgnoreCase("RESERVE NOW")){
            holder.reserve_now.setText("RESERVE NOW");
            holder.reserve_now.setVisibility(View.VISIBLE);
            holder.cancel.setVisibility(View.GONE);
            holder.reserve_now.setBackgroundColor(ContextCompat.getColor(mContext,R.color.fb_blue));
            holder.reserve_now.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            // Starts the validation request as soon as the row binds, so the row's reply is usually
            // in isDOne by the time the button is pressed.
            validateReservation(position);
            holder.reserve_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until this row's reply arrives, isDOne has nothing for it and the click goes
                    // straight to the detail page. Only a reply other than "true" shows its
                    // Message instead.
                    if(isDOne.get(position)!=null&&!isDOne.get(position).equalsIgnoreCase("true")) {
                        Utils.getAlertDialog(mContext,Message.get(position));
                    }
                    else
                    {
                        Intent intent = new Intent(mContext, FullDetailPageActivity.class);
                        intent.putExtra("model", (Serializable) mList.get(position));
                        mContext.startActivity(intent);
                    }

                }
            });
        }
        else if(ReserveNow.equalsIgnoreCase("NODATA")&&!mList.get(position).getCancelText().equalsIgnoreCase("NODATA")){
            holder.reserve_now.setVisibility(View.INVISIBLE);
            holder.cancel.setVisibility(View.VISIBLE);
            holder.cancel.setText(mList.get(position).getCancelText());
        }
        else if(ReserveNow.equalsIgnoreCase("NODATA")&&mList.get(position).getCancelText().equalsIgnoreCase("NODATA")){
            holder.reserve_now.setVisibility(View.INVISIBLE);
            holder.cancel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds the card's views once per inflated card so each bind only sets them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
      public ImageView product_image;
      public TextView time;
      public Button reserve_now;
      public TextView cancel;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time_schedule_pt);
            reserve_now=(Button)itemView.findViewById(R.id.reserve_now);
            cancel=(TextView)itemView.findViewById(R.id.cancel);
        }
    }

    /**
     * Builds the validation call from stored preferences and the shared slot fields, then starts
     * it; position travels only with the reply, so handler knows which row the reply belongs to.
     */
    private void validateReservation(final int position) {
        String SOAP_ACTION = "http://www.shapenetsoftware.com/ValidateJoinMailMemberAddSchedule";
        String METHOD_NAME = "ValidateJoinMailMemberAddSchedule";
        String NAMESPACE = "http://www.shapenetsoftware.com/";
        // The base address is the stored "url" preference followed by Constants.BASE_URL; an unset
        // preference leaves just Constants.BASE_URL.
        String urlget=UtilsNew.getPreferenceString(mContext, "url", "");
        String URL=urlget+ Constants.BASE_URL;
        String UserId=UtilsNew.getPreferenceString(mContext, "UserId", "");
        String AccessCode=UtilsNew.getPreferenceString(mContext, "AccessCode", "");
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("UserId", UserId);
        // Date is sent from dates, which holds the row's getTime value, and ScheduledTime from
        // times, which holds its getDateT value.
        soapParams.addProperty("Date", dates);
        soapParams.addProperty("InstructorId", trainerids);
        soapParams.addProperty("ScheduledTime", times);
        soapParams.addProperty("AccessCode", AccessCode);
        // The tag Constants.WS_TAG_REGISTERRED_FOR_Join_VALIdate comes back with the reply, and the
        // row's position, and must match the case in handler.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, new SoapListener() {
            @Override
            public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
                // The four-argument obtainMessage carries position in arg1, which handler uses as
                // the SparseArray key.
                handler.sendMessage(handler.obtainMessage(webServiceTag, position, 0, soapResponse));
            }

            @Override
            public void onSoapError(String error) {
                // Errors go to the adapter's onSoapError, which shows them on the main thread.
                SchedulePTAdapter.this.onSoapError(error);
            }
        }, Constants.WS_TAG_REGISTERRED_FOR_Join_VALIdate);
        soapdata.start();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Converts "HHmm" text to 12-hour form: "0915" gives "09:15 am", "1430" gives "02:30 pm",
     * "1200" gives "12:00 pm" and "0030" gives "12:30 am". Input needs at least four characters
     * with digits in the first two, or substring or Integer.valueOf throws.
     */
    public String getFinalTime(String str){
        String hour=str.substring(0,2);
        String minute=str.substring(2,4);
        String finalTimeString = "";
        String am_pm = "";
        // Hours 01 to 11 keep their two digits and hour 00 reads 12; every other hour goes to the
        // pm branch.
        if (Integer.valueOf(hour) < 12) {
            am_pm = " am";
            finalTimeString = (hour.equals("00") ? "12" : hour) + ":" + minute + am_pm;
        } else {
            am_pm = " pm";
            // Hours 12 to 23 map through this chain, so "18" gives "06" and the result "06:mm pm";
            // an hour of 24 or more matches no case and leaves the hour empty, as in ":30 pm".
            String finalTimeString1 = hour;
            if (finalTimeString1.equalsIgnoreCase("12")) {
                finalTimeString = "12";
            } else if (finalTimeString1.equalsIgnoreCase("13")) {
                finalTimeString = "01";
            } else if (finalTimeString1.equalsIgnoreCase("14")) {
                finalTimeString = "02";
            } else if (finalTimeString1.equalsIgnoreCase("15")) {
                finalTimeString = "03";
            } else if (finalTimeString1.equalsIgnoreCase("16")) {
                finalTimeString = "04";
            } else if (finalTimeString1.equalsIgnoreCase("17")) {
                finalTimeString = "05";
            } else if (finalTimeString1.equalsIgnoreCase("18")) {
                finalTimeString = "06";
            } else if (finalTimeString1.equalsIgnoreCase("19")) {
                finalTimeString = "07";
            } else if (finalTimeString1.equalsIgnoreCase("20")) {
                finalTimeString = "08";
            } else if (finalTimeString1.equalsIgnoreCase("21")) {
                finalTimeString = "09";
            } else if (finalTimeString1.equalsIgnoreCase("22")) {
                finalTimeString = "10";
            } else if (finalTimeString1.equalsIgnoreCase("23")) {
                finalTimeString = "11";
            }
            finalTimeString = finalTimeString + ":" + minute + am_pm;
        }
        return finalTimeString;
    }

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        // obtainMessage(what, obj) leaves arg1 at 0, so a validation reply arriving here would be
        // stored under position 0.
        handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));
    }
    /**
     * new Handler() binds to the Looper of the thread that builds the adapter, so handleMessage
     * and the SparseArray writes run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            SoapObject soapResponse = (SoapObject) msg.obj;
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.WS_TAG_REGISTERRED_FOR_Join_VALIdate:
                    // Walks the reply as diffgram, then DocumentElement, then
                    // tblValidateAddSchedule; the casts expect each level to be a SoapObject.
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram.toString());
                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement.toString());
                    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty("tblValidateAddSchedule");
                    Log.e("message", "" + tblAuthenticate.toString());
                    // Stored for the row whose position the message carries.
                    Message.put(msg.arg1, tblAuthenticate.getPropertyAsString("errorMessage"));
                    // A later reply for the same position replaces the earlier one, and each bind
                    // of a reservable row sends a fresh request.
                    isDOne.put(msg.arg1, tblAuthenticate.getPropertyAsString("isDone"));
                    break;
            }
        }
    };

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);
        runOnUiThread(new Runnable() {
            public void run() {
                // Only the exact text "No data found" gets a toast; any other error gets an alert
                // dialog.
                if (error.equals("No data found")) {
                    Utils.show_Toast(mContext, "" + error);
                }
                else {
                    Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
                }
            }
        });
    }
    /**
     * Adapters have no Activity.runOnUiThread, so this posts the runnable to the main Looper
     * instead.
     */
    private void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
