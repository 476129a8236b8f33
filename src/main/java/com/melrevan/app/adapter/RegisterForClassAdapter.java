/*
 * Shows each scheduled class as a card and turns the row's action link value into one button:
 * register, unregister or withdraw, join waiting list, remove from waiting list, or buy a service.
 * Some actions open another screen with the row's model or swap in a fragment. The others copy the
 * row's values into shared instance fields and then start a SOAP request that reads those fields,
 * so the fields must be set right before each request method is called. Responses come back
 * through SoapListener and go as Messages to handler. Action results are shown as a toast, and
 * waiting-list validation results are stored by position for the row's later click. After an
 * unregister, withdraw or remove click, the fragment's shared list is cleared and reloaded.
 */
package com.melrevan.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.activities.ClassesActivityNew;
import com.melrevan.app.activities.JoinWaitingActivityNew;
import com.melrevan.app.fragments.PurchaseServiceFragment;
import com.melrevan.app.fragments.RegisterForClassFragment;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.TblClasses;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements SoapListener so that unregister and remove requests report straight to this adapter,
 * while waiting-list validation uses its own listener to carry the row position.
 */
public class RegisterForClassAdapter extends RecyclerView.Adapter<RegisterForClassAdapter.MyViewHolder> implements SoapListener {
    /**
     * Backing list, kept by reference; every click listener indexes it with the position captured
     * when its row was bound.
     */
    public List<TblClasses> mList;
    private Context mContext;
    /**
     * Re-read from preferences on every bind; of the request methods, only validateWaitingList
     * sends it.
     */
    String AccessCode;
    /**
     * Request inputs shared by all rows; a request method reads whatever the most recent bind or
     * click stored here, so a later bind of a join-waiting-list row replaces them.
     */
    private String RegisterID, Schdate, InstructorId, Schtime, ClassId, Register,RegisterPosition;
    /** Each waiting-list row's validation result (isDone and errorMessage), by the row's position. */
    SparseArray<String> isDOne = new SparseArray<>(), validationMessage = new SparseArray<>();
    /**
     * Set only by the card click, just before its description dialog is built.
     */
    private String Description;
    /**
     * Assigned by every view holder from its view's context; switchFragmentMain needs it, so it is
     * only usable once at least one holder exists.
     */
    FragmentActivity activity;

    /**
     * Overwritten by each new view holder, so it only ever points at the most recently created
     * card; onBindViewHolder looks up each row's own card instead.
     */
    private LinearLayout card_view;
    /**
     * Text of the last register/unregister/remove result, filled by the handler before it is
     * toasted.
     */
    String Message;
    // Constants.WS_TAG_UNREGISTERRED_FOR_CLASS_VALIdate: register/unregister action result,
    // Constants.WS_TAG_REGISTERRED_FOR_Join_VALIdate: waiting list validation result
    Handler handler = new Handler() {
        // Each message carries its own response; a validation's message also carries its row's
        // position in arg1.
        public void handleMessage(android.os.Message msg) {
            // msg.obj is the SoapObject that onSoapResponse or the validation listener placed in
            // the Message; it is cast before the tag is checked because both cases need it.
            SoapObject soapResponse = (SoapObject) msg.obj;
            super.handleMessage(msg);
            switch (msg.what) {

                case Constants.WS_TAG_UNREGISTERRED_FOR_CLASS_VALIdate:
                    // Both cases walk the same nesting, diffgram then DocumentElement then a table
                    // element, and differ only in the table name and the fields read.
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram.toString());
                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement.toString());

                    SoapObject tblUnRegisterClassesMemberAddSchedule = (SoapObject) DocumentElement.getProperty("tblUnRegisterClassesMemberAddSchedule");
                    Log.e("message", "" + tblUnRegisterClassesMemberAddSchedule.toString());

                    // The server's own result text is shown unchanged, so the toast wording comes
                    // entirely from the response.
                    Message = tblUnRegisterClassesMemberAddSchedule.getPropertyAsString("Message");

                    UtilsNew.showToast(mContext,Message);

                    break;

                case Constants.WS_TAG_REGISTERRED_FOR_Join_VALIdate:
                    SoapObject diffgram1 = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram1.toString());
                    SoapObject DocumentElement1 = (SoapObject) diffgram1.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement1.toString());
                    SoapObject tblValidateAddSchedule = (SoapObject) DocumentElement1.getProperty("tblValidateAddSchedule");
                    Log.e("message", "" + tblValidateAddSchedule.toString());
                    // arg1 is the row position that validateWaitingList passed through
                    // obtainMessage, so each row's result lands in its own slot.
                    validationMessage.put(msg.arg1, tblValidateAddSchedule.getPropertyAsString("errorMessage"));
                    // The result is only stored here, not shown. The join-waiting-list click of
                    // the row at that position reads it later.
                    isDOne.put(msg.arg1, tblValidateAddSchedule.getPropertyAsString("isDone"));



                    break;
            }
        }

    };

    /**
     * Caches the card's child views; its constructor also overwrites the adapter-wide card_view
     * and activity fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView time, capacity, classid, short_des, instructer_id, register;
        public CircleImageView image;

        public MyViewHolder(View view) {
            super(view);
            classid = (TextView) view.findViewById(R.id.classid);
            short_des = (TextView) view.findViewById(R.id.class_des);
            capacity = (TextView) view.findViewById(R.id.capacity);
            time = (TextView) view.findViewById(R.id.time_class);
            instructer_id = (TextView) view.findViewById(R.id.instructer_id);
            register = (TextView) view.findViewById(R.id.register);
            card_view = (LinearLayout) view.findViewById(R.id.card_view);
            // The cast throws ClassCastException if the inflating context is not a
            // FragmentActivity, so the list must live inside one.
            activity = (FragmentActivity) view.getContext();
        }
    }


    public RegisterForClassAdapter(Context mContext, List<TblClasses> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_register_for_class, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Declared final so the click listeners below could use it, though they read
        // mList.get(position) again instead.
        final TblClasses model = mList.get(position);
        holder.classid.setText(model.getClassIdDisplay());
        holder.short_des.setText(model.getDescriptionShort());
        holder.time.setText(model.getScheduledTimeDisplay() + " - " + model.getScheduledEndTimeDisplay() + " (" + model.getLength() + " Min)");
        holder.capacity.setText(model.getActionTextData());
        holder.instructer_id.setText(model.getInstructorId());
        AccessCode = UtilsNew.getPreferenceString(mContext, "AccessCode", "");
        // Register holds this row's action and decides both the button text and, in the second
        // chain below, its listener; the comparisons ignore case, so "UWL" also gives "Remove Your
        // Name".
        Register = model.getActionLinkData();
        // Every known action sets VISIBLE again, which matters because a recycled holder may come
        // from a row whose button was hidden.
        if (Register.equalsIgnoreCase("register")) {
            holder.register.setVisibility(View.VISIBLE);
            holder.register.setText("Register");
        } else if (Register.equalsIgnoreCase("unregister")) {
            holder.register.setVisibility(View.VISIBLE);
            holder.register.setText("UnRegister");
        } else if (Register.equalsIgnoreCase("withdraw")) {
            holder.register.setVisibility(View.VISIBLE);
            holder.register.setText("UnRegister");
        }else if (Register.equalsIgnoreCase("join_waiting_list")) {
            holder.register.setVisibility(View.VISIBLE);
            holder.register.setText("Join Waiting List");
        } else if (Register.equalsIgnoreCase("uwl")) {
            holder.register.setVisibility(View.VISIBLE);
            holder.register.setText("Remove Your Name");
        }else if (Register.equalsIgnoreCase("Buy_A_Service")) {
            holder.register.setVisibility(View.VISIBLE);
            holder.register.setText("Buy A Service");
        }
        else {
            // Short-lived for unknown actions: the final else of the listener chain below sets
            // GONE, so the button takes no space.
            holder.register.setVisibility(View.INVISIBLE);
        }


        // This chain must test the same values as the one above so that each button's text and
        // listener agree; a recycled holder keeps its old listener in the else case, but the
        // button is then GONE.
        if (Register.equalsIgnoreCase("register")) {
            holder.register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ClassesActivityNew.class);
                    // Passes the row's model to the register screen; the row is taken from mList
                    // at click time using the position captured at bind time.
                    i.putExtra("model_value", mList.get(position));
                    mContext.startActivity(i);

                }
            });
        } else if (Register.equalsIgnoreCase("unregister")) {
            holder.register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These assignments must come before unregisterFromClass, which reads the
                    // shared fields when building its request.
                    Schdate = mList.get(position).getScheduledDate();
                    Schtime = mList.get(position).getScheduledTime();
                    ClassId = mList.get(position).getClassId();
                    InstructorId = mList.get(position).getInstructorId();
                    // For this row RegisterID holds the action link value itself, such as
                    // "unregister", and unregisterFromClass sends it as Action.
                    RegisterID = mList.get(position).getActionLinkData();
                    unregisterFromClass();
                    // The list reload is started right after the request starts, not from its
                    // Constants.WS_TAG_UNREGISTERRED_FOR_CLASS_VALIdate result.
                    RegisterForClassFragment.mList.clear();
                    // Clearing the fragment's static list and notifying empties the screen at
                    // once; loadClassSchedule then fills it again.
                    RegisterForClassFragment.mAdapter.notifyDataSetChanged();
                    RegisterForClassFragment.loadClassSchedule();
                }
            });


        } else if (Register.equalsIgnoreCase("withdraw")) {
            // Withdraw follows exactly the unregister path; the server tells them apart only by
            // the Action value taken from RegisterID.
            holder.register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Schdate = mList.get(position).getScheduledDate();
                    Schtime = mList.get(position).getScheduledTime();
                    ClassId = mList.get(position).getClassId();
                    InstructorId = mList.get(position).getInstructorId();
                    RegisterID = mList.get(position).getActionLinkData();
                    unregisterFromClass();
                    RegisterForClassFragment.mList.clear();
                    RegisterForClassFragment.mAdapter.notifyDataSetChanged();
                    RegisterForClassFragment.loadClassSchedule();
                }
            });


        }
        else if (Register.equalsIgnoreCase("join_waiting_list")) {

            // Unlike the other actions, validation is requested while binding, not on click. Every
            // bind of such a row starts a request and overwrites the shared request fields.
            Schdate = mList.get(position).getScheduledDate();
            Schtime = mList.get(position).getScheduledTime();
            ClassId = mList.get(position).getClassId();
            InstructorId = mList.get(position).getInstructorId();
            RegisterID = mList.get(position).getActionLinkData();
            // The position travels with the request so the response is stored under this row and
            // not under whichever row was bound last.
            validateWaitingList(position);
            holder.register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDOne has nothing for this row until its validation response has arrived.
                    // In that case, and when it is "true", the waiting-list screen opens.
                    // Otherwise the row's stored error message is shown.
                    if(isDOne.get(position)!=null) {
                        // Worked case: isDone "True" opens the waiting-list screen, while "false"
                        // shows the stored errorMessage for this position.
                        if (!isDOne.get(position).equalsIgnoreCase("true")) {
                            Utils.getAlertDialog(mContext, validationMessage.get(position));


                        } else {
                            Intent i = new Intent(mContext, JoinWaitingActivityNew.class);
                            i.putExtra("model_value", mList.get(position));
                            mContext.startActivity(i);
                        }
                    }else {
                        Intent i = new Intent(mContext, JoinWaitingActivityNew.class);
                        i.putExtra("model_value", mList.get(position));
                        mContext.startActivity(i);
                    }
                }
            });
        } else if (Register.equalsIgnoreCase("uwl")) {
            holder.register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same field copy as unregister; here RegisterID is set but not sent, because
                    // removeFromWaitingList sends a fixed Action.
                    Schdate = mList.get(position).getScheduledDate();
                    Schtime = mList.get(position).getScheduledTime();
                    ClassId = mList.get(position).getClassId();
                    InstructorId = mList.get(position).getInstructorId();
                    RegisterID = mList.get(position).getActionLinkData();
                    // removeFromWaitingList sends the literal "uwl" as Action rather than the row's
                    // action link value.
                    removeFromWaitingList();
                    RegisterForClassFragment.mList.clear();
                    RegisterForClassFragment.mAdapter.notifyDataSetChanged();
                    RegisterForClassFragment.loadClassSchedule();
                }
            });


        }
        else if (Register.equalsIgnoreCase("Buy_A_Service")) {
            holder.register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adds PurchaseServiceFragment with slide animations, or returns to it if it
                    // is already on the back stack.
                    switchFragmentMain(new PurchaseServiceFragment(),true);
                }
            });
        } else {
            holder.register.setVisibility(View.GONE);
        }
        // Looked up from this holder's own itemView, because the shared card_view field may belong
        // to a different row.
        LinearLayout holderCardView = (LinearLayout) holder.itemView.findViewById(R.id.card_view);
        holderCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Description = mList.get(position).getDescription();
                // Overwrites the shared ClassId with the display id; the request click paths
                // assign the real class id again before sending.
                ClassId= mList.get(position).getClassIdDisplay();
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle(ClassId);
                alertDialog.setMessage(Description);
                // Cancelable, so a back press or a tap outside the dialog closes it; no buttons
                // are added.
                alertDialog.setCancelable(true);
                alertDialog.show();

            }
        });

    }

    /**
     * Starts the waiting-list validation for the values last placed in Schdate, Schtime and
     * InstructorId. The result comes back tagged Constants.WS_TAG_REGISTERRED_FOR_Join_VALIdate
     * with the row's position. ClassId is not sent.
     */
    private void validateWaitingList(final int position) {
        String SOAP_ACTION = "http://www.fitnessvendor.example/ValidateJoinMailMemberAddSchedule";
        String METHOD_NAME = "ValidateJoinMailMemberAddSchedule";
        String NAMESPACE = "http://www.fitnessvendor.example/";

        // The endpoint is the stored "url" preference with Constants.BASE_URL appended; all three
        // request methods build it the same way.
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");

        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("UserId", UserId);
        soapParams.addProperty("Date", Schdate);
        soapParams.addProperty("InstructorId", InstructorId);
        soapParams.addProperty("ScheduledTime", Schtime);
        soapParams.addProperty("AccessCode", AccessCode);


        // Uses its own listener instead of this so the row position can be captured and sent to
        // handler as arg1; errors still go to the adapter's onSoapError.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, new SoapListener() {
            @Override
            public void onSoapResponse(SoapObject response, int webserviceTag) {
                // obtainMessage(what, arg1, arg2, obj) puts the tag in what, the position in arg1
                // and the response in obj.
                handler.sendMessage(handler.obtainMessage(webserviceTag, position, 0, response));
            }

            @Override
            public void onSoapError(String error) {
                RegisterForClassAdapter.this.onSoapError(error);
            }
        }, Constants.WS_TAG_REGISTERRED_FOR_Join_VALIdate);
        soapdata.start();
    }

    private void unregisterFromClass() {
        String SOAP_ACTION = "http://www.fitnessvendor.example/ActionRegisterClassesMemberAddSchedule ";
        String METHOD_NAME = "ActionRegisterClassesMemberAddSchedule ";
        String NAMESPACE = "http://www.fitnessvendor.example/";

        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");

        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        // Action carries the row's action link value, so the same service call performs either an
        // unregister or a withdraw.
        soapParams.addProperty("Action", RegisterID);
        soapParams.addProperty("InstructorId", InstructorId);
        soapParams.addProperty("UserId", UserId);
        soapParams.addProperty("Date", Schdate);
        soapParams.addProperty("ScheduledTime", Schtime);
        soapParams.addProperty("ClassId", ClassId);


        // The register or unregister result is tagged
        // Constants.WS_TAG_UNREGISTERRED_FOR_CLASS_VALIdate. The handler then reads it from
        // tblUnRegisterClassesMemberAddSchedule.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_UNREGISTERRED_FOR_CLASS_VALIdate);
        soapdata.start();
    }


    private void removeFromWaitingList() {
        String SOAP_ACTION = "http://www.fitnessvendor.example/ActionRegisterClassesMemberAddSchedule ";
        String METHOD_NAME = "ActionRegisterClassesMemberAddSchedule ";
        String NAMESPACE = "http://www.fitnessvendor.example/";

        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");

        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("Action", "uwl");
        soapParams.addProperty("InstructorId", InstructorId);
        soapParams.addProperty("UserId", UserId);
        soapParams.addProperty("Date", Schdate);
        soapParams.addProperty("ScheduledTime", Schtime);
        soapParams.addProperty("ClassId", ClassId);


        // This shares tag Constants.WS_TAG_UNREGISTERRED_FOR_CLASS_VALIdate with
        // unregisterFromClass, so the handler parses both results the same way.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_UNREGISTERRED_FOR_CLASS_VALIdate);
        soapdata.start();
    }



    @Override
    public void onSoapResponse(SoapObject response, int webserviceTag) {
        Log.e("SoapResponse", "SoapResponse" + response);
        // Only the tag and the response are set here, so arg1 stays 0; only the action-result
        // case, which ignores arg1, reaches the handler this way.
        handler.sendMessage(handler.obtainMessage(webserviceTag, response));
    }

    @Override
    public void onSoapError(String error) {
        Log.e("SoapError", "SoapError" + error);
        final String finalError = error;
        runOnUiThread(new Runnable() {
            public void run() {

                // An exact "No data found" is treated as a mild case and shown as a toast; any
                // other error text opens a dialog.
                if (finalError.equals("No data found")) {
                    Utils.show_Toast(mContext, "" + finalError);
                } else {
                    Utils.getAlertDialog(mContext, "" + finalError, new Handler()).show();
                }
            }
        });
    }

    // Posts the runnable to the main thread, since SOAP callbacks arrive on a worker thread.
    private void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
    /**
     * Uses the fragment's class name as both its tag and its back-stack name. If popping back to
     * an entry with that name succeeds, or a fragment with that tag is already added, nothing new
     * is added; otherwise the target is added to frame_container and pushed onto the back stack.
     * Example: a second Buy A Service click while PurchaseServiceFragment is stacked pops back to
     * it instead of stacking a duplicate.
     */
    private void switchFragmentMain(Fragment mTarget, boolean isAnimations) {
        String backStateName = mTarget.getClass().getName();

        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        // With flags 0 this pops only the entries above the named one and keeps the named entry
        // itself on screen.
        boolean fragmentPopped = mFragmentManager.popBackStackImmediate(backStateName, 0);
        boolean isSameFragment = false;
        if (mFragmentManager.findFragmentByTag(backStateName) != null) {
            isSameFragment = mFragmentManager.findFragmentByTag(backStateName).isAdded();
        }
        if (fragmentPopped == false && isSameFragment == false) {
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

            if (isAnimations) {
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right);
            }
            // add rather than replace, so the current fragment stays underneath and comes back
            // when this entry is popped.
            mFragmentTransaction
                    .add(R.id.frame_container, mTarget, backStateName)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(backStateName).commit();
        }
    }


    @Override
    public int getItemCount() {
        // Reads mList each time, so a cleared list makes the row count 0 once notifyDataSetChanged
        // runs.
        return mList.size();
    }
}
