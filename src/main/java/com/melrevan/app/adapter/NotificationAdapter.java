/*
 * Shows notification rows and turns taps into SOAP requests. A tap on an unread row, or on any
 * row's delete icon, stores that row's message id in the shared messageid field. It then sends an
 * update or delete request through SoapData, and clears and reloads NotificationFragment's static
 * list. Replies reach onSoapResponse and are handed to the handler by web service tag. Each
 * handler case logs fields of the reply and stops the fragment progress bar that the request
 * started. Errors are posted to the main thread as a toast or an alert dialog.
 */
package com.melrevan.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.fragments.NotificationFragment;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.NotoficationModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> implements SoapListener {

    private Context mContext;
    private List<NotoficationModel> mList;
    private FragmentActivity mFragment;
    private LinearLayout linrlyt1;
    /**
     * One field shared by both request builders. It holds the last id set, whether by a bind or a
     * tap, and each onClick sets it just before sending so the request carries the tapped row's
     * id.
     */
    private String messageid;


    /**
     * The list is kept by reference, so getItemCount and binding see changes the caller makes to
     * it.
     */
    public NotificationAdapter(Context context, List<NotoficationModel> lists) {
        mContext = context;
        mList = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false applies the parent's layout params while leaving the attaching
        // to RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_notofication, parent, false);
        ViewHolder vhItem = new ViewHolder(v);
        return vhItem;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception during binding, such as a null status, is swallowed, and the row keeps
        // whatever was set before it.
        try {
            holder.notif_name.setText(mList.get(position).getMessage());
            holder.type.setText(mList.get(position).getSentBy());
            // Date and time are joined with three spaces, so "D" and "T" show as "D   T".
            holder.datetime.setText(mList.get(position).getPushDate() + "   " + mList.get(position).getPushTime());


            // The read flag is compared with "False", ignoring case. Only unread rows get bold
            // text and a click listener; a read row's holder loses any listener of an earlier row.
            if (mList.get(position).getUnReadNotificationStatus().equalsIgnoreCase("False")) {
                holder.notif_name.setTypeface(null, Typeface.BOLD);
                messageid = mList.get(position).getMessageId();

                // position is the index at bind time. On a tap the listener reads whichever entry
                // sits at that index then.
                holder.linear_lyt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageid = mList.get(position).getMessageId();
                        markNotificationRead();
                        // The static list is emptied before
                        // NotificationFragment.loadNotifications() runs, so the reload starts from
                        // an empty list.
                        NotificationFragment.mList.clear();
                        NotificationFragment.loadNotifications();

                        // Bold is dropped at once on the tap, before any server reply arrives.
                        holder.notif_name.setTypeface(null, Typeface.NORMAL);


                    }
                });

            } else {
                holder.notif_name.setTypeface(null, Typeface.NORMAL);
                holder.linear_lyt1.setOnClickListener(null);
            }

            // The same test puts an identical listener on the whole itemView, so taps outside
            // linear_lyt1 also mark the row read.
            if (mList.get(position).getUnReadNotificationStatus().equalsIgnoreCase("False")) {
                holder.notif_name.setTypeface(null, Typeface.BOLD);
                messageid = mList.get(position).getMessageId();
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageid = mList.get(position).getMessageId();
                        markNotificationRead();
                        NotificationFragment.mList.clear();
                        NotificationFragment.loadNotifications();
                        holder.notif_name.setTypeface(null, Typeface.NORMAL);

                    }
                });

            } else {
                holder.notif_name.setTypeface(null, Typeface.NORMAL);
                // Clearing the listener stops a recycled holder that now shows a read row from
                // acting on an earlier unread row's tap.
                holder.itemView.setOnClickListener(null);
            }

            // Set on every row, read or unread. Delete uses the same clear-and-reload step as
            // marking read.
            holder.delete_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageid = mList.get(position).getMessageId();
                    deleteNotification();
                    NotificationFragment.mList.clear();
                    NotificationFragment.loadNotifications();
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Asks the server to mark messageid as read for the stored UserId. The progress bar started
     * here is stopped by handler case Constants.WS_TAG_UpdatewNotofication.
     */
    private void markNotificationRead() {
        NotificationFragment.mPocketBar.progressiveStart();
        final String SOAP_ACTION = "http://www.soapvendor.example/UpdateNotificationStatus";
        final String METHOD_NAME = "UpdateNotificationStatus";
        final String NAMESPACE = "http://www.soapvendor.example/";
        // The endpoint is the saved "url" preference followed by Constants.BASE_URL, read anew on
        // each request.
        final String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");

        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("UserId", UserId);
        // MessageID is read from the field when the request is built, right after onClick has set
        // it.
        soapParams.addProperty("MessageID", messageid);


        // The adapter itself receives the reply, and the tag travels with it so the handler can
        // tell an update from a delete.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_UpdatewNotofication);
        soapdata.start();
    }

    /**
     * The delete request matches the update request except for method, action and tag
     * Constants.WS_TAG_DeleteNotofication, which chooses the parsing branch.
     */
    private void deleteNotification() {
        NotificationFragment.mPocketBar.progressiveStart();
        final String SOAP_ACTION = "http://www.soapvendor.example/DeleteNotificationStatus";
        final String METHOD_NAME = "DeleteNotificationStatus";
        final String NAMESPACE = "http://www.soapvendor.example/";
        final String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");

        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("UserId", UserId);
        soapParams.addProperty("MessageID", messageid);

        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_DeleteNotofication);
        soapdata.start();
    }


    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        // Every reply, whatever its tag, is logged and triggers the same fixed toast.
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        Utils.show_Toast(mContext, "hello");
        // The reply goes in the message, so each case reads its own request's reply.
        handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));
    }

    @Override
    public void onSoapError(final String errMsg) {

        Log.e("SoapError", "SoapError" + errMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only the exact text "No data found" gets a toast. Any other message opens an
                // alert dialog.
                if (errMsg.equals("No data found")) {
                    Utils.show_Toast(mContext, "" + errMsg);
                } else {
                    Utils.getAlertDialog(mContext, "" + errMsg, new Handler()).show();

                }
            }
        });
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the adapter, and
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // obj is the SoapObject that onSoapResponse put into the message.
            SoapObject soapResponse = (SoapObject) msg.obj;
            super.handleMessage(msg);

            switch (msg.what) {
                case Constants.WS_TAG_UpdatewNotofication: {

                    // The reply is expected as diffgram, then DocumentElement, then
                    // tblUpdateNotification. A reply missing any of them, such as an error
                    // payload, is not read, and the progress bar below is stopped either way.
                    try {
                        SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");

                        Log.e("message", "" + diffgram.toString());

                        SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");

                        Log.e("message", "" + DocumentElement.toString());

                        SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty("tblUpdateNotification");

                        Log.e("message", "" + tblAuthenticate.toString());

                        // Only errorMessage is logged. Nothing in the reply changes the adapter's
                        // list; the reload comes from the click.
                        String message = tblAuthenticate.getPropertyAsString("errorMessage");
                        tblAuthenticate.getPropertyAsString("isDone");
                        Log.e("message", "" + message);
                    } catch (Exception e) {
                    }

                    // Placed after the try, so the bar stops even when the reply cannot be parsed.
                    NotificationFragment.mPocketBar.progressiveStop();
                }
                break;
                case Constants.WS_TAG_DeleteNotofication: {

                    // The same guard as the update reply.
                    try {
                        SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");

                        Log.e("message", "" + diffgram.toString());

                        SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");

                        Log.e("message", "" + DocumentElement.toString());

                        // The delete reply's table is named tblDeletNotification, unlike the
                        // update's tblUpdateNotification.
                        SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty("tblDeletNotification");

                        Log.e("message", "" + tblAuthenticate.toString());

                        String message = tblAuthenticate.getPropertyAsString("errorMessage");
                        tblAuthenticate.getPropertyAsString("isDone");
                        Log.e("message", "" + message);
                    } catch (Exception e) {
                    }

                    NotificationFragment.mPocketBar.progressiveStop();
                }

                break;
                // Messages with any other tag are ignored.
                default:
                    break;

            }


        }
    };

    /**
     * post queues the runnable on the main looper, so it runs later even when the caller is
     * already on the main thread.
     */
    private void runOnUiThread(Runnable errorR) {
        new Handler(Looper.getMainLooper()).post(errorR);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's views once per holder so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView notif_name, type, datetime;

        public LinearLayout linear_lyt1;

        public ImageView delete_now;

        public ViewHolder(View itemView) {

            super(itemView);
            notif_name = (TextView) itemView.findViewById(R.id.notofication_name);
            linear_lyt1 = (LinearLayout) itemView.findViewById(R.id.linlayout1);
            type = (TextView) itemView.findViewById(R.id.notification_type);
            datetime = (TextView) itemView.findViewById(R.id.notification_date_time);
            delete_now = (ImageView) itemView.findViewById(R.id.delete_now);


        }
    }


    /**
     * Pops the back stack down to the entry named after the target class and keeps that entry
     * (flag 0). If nothing was popped and no added fragment has that tag, it adds the target to
     * frame_container under that name and pushes it onto the back stack.
     */
    private void switchFragmentMain(Fragment mTarget, int pos, boolean animate) {
        String backStateName = mTarget.getClass().getName();
        FragmentManager manager = mFragment.getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName,
                0);
        boolean isSameFragment = false;

        if (manager.findFragmentByTag(backStateName) != null)
            isSameFragment = manager.findFragmentByTag(backStateName).isAdded();

        if (!fragmentPopped && !isSameFragment) {

            FragmentTransaction mFragmentTransaction = manager.beginTransaction();
            if (animate) {
                // animation / transition
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right);
            }

            mFragmentTransaction.add(R.id.frame_container, mTarget, backStateName)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(backStateName).commit();
        }
    }
}
