/*
 * Shows the member home screen: a header with the stored first and last name, a barcode image
 * loaded with Picasso, and a grid of image tiles that each open another screen in frame_container.
 * onCreate keeps the host activity as mContext. onCreateView then uses it to read preferences,
 * wire the name, notification and logout controls, and call initViews, which makes this fragment
 * the click listener of the tiles. onClick maps each tile id to a new fragment and hands it to
 * switchFragment, which checks the network and avoids stacking a second copy of a screen. Logout
 * clears the stored login preferences and returns to LoginActivity.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melrevan.app.R;
import com.melrevan.app.activities.LoginActivity;
import com.melrevan.app.adapter.ViewFitnessPagerAdapter;
import com.melrevan.app.utils.NetworkUtil;
import com.melrevan.app.utils.UtilsNew;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initViews looks up every tile through it, so it must be
     * set before initViews runs.
     */
    private View mView;

    private ImageView video;
    private ImageView view_myschedule, classes, register_for_pt, refferals, fitness_data, view_fitness_ass, qr_code, billing, video2, pending_billing_payments, purchase_service, view_checkin, video3, logout, notofication, guest_register, view_availability;
    private TextView name_of_person;
    /**
     * Host activity, taken in onCreate; onCreateView and the click handlers read and write
     * preferences through it, which relies on onCreate running before onCreateView.
     */
    Context mContext;
    /**
     * Full barcode image URL, built in onCreateView and read by initViews when it loads the
     * qr_code image.
     */
    private String barcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_main, container, false);
        // Joins the host from the melrevan.host system property, or its fixed default, to the
        // stored BarCodeImageURL path; an empty stored path leaves just the host.
        barcode = System.getProperty("melrevan.host", "https://members.example") + UtilsNew.getPreferenceString(mContext, "BarCodeImageURL", "");
        // The space is always added, so a first name A with an empty last name shows as "A " and
        // two empty names show a single space.
        String name = UtilsNew.getPreferenceString(mContext, "FirstName", "") + " " + UtilsNew.getPreferenceString(mContext, "LastName", "");
        logout = (ImageView) mView.findViewById(R.id.logout);
        notofication = (ImageView) mView.findViewById(R.id.notofication);
        name_of_person = (TextView) mView.findViewById(R.id.name_of_person);
        name_of_person.setText(name);
        notofication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(new NotificationFragment());
            }
        });
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored login state; NotificationFragment reads UserId and url from
                // these same keys, so its request URL falls back to Constants.BASE_URL alone after
                // logout.
                UtilsNew.addPreferenceBoolean(mContext, "formSubmitted", false);
                UtilsNew.addPreferenceString(mContext, "UserId", "");
                UtilsNew.addPreferenceString(mContext, "password", "");
                UtilsNew.addPreferenceString(mContext, "url", "");
                // Starts the login screen and then finishes the host activity, so Back from login
                // does not return to this home screen.
                Intent mIntent = new Intent(mContext, LoginActivity.class);
                startActivity(mIntent);
                getActivity().finish();
            }
        });
        // Runs after mView is set and after barcode is built, because initViews reads both.
        initViews();
        return mView;
    }

    private void initViews() {

        view_myschedule = (ImageView) mView.findViewById(R.id.view_schedule);
        view_myschedule.setOnClickListener(this);
        classes = (ImageView) mView.findViewById(R.id.classes);
        register_for_pt = (ImageView) mView.findViewById(R.id.register_for_pt);
        view_checkin = (ImageView) mView.findViewById(R.id.check_in);
        refferals = (ImageView) mView.findViewById(R.id.referals);
        fitness_data = (ImageView) mView.findViewById(R.id.fitness_data);
        view_fitness_ass = (ImageView) mView.findViewById(R.id.view_fitness_ass);
        video = (ImageView) mView.findViewById(R.id.video);
        video.setOnClickListener(this);
        qr_code = (ImageView) mView.findViewById(R.id.qr_code);
        // Loads the barcode into qr_code; when the load fails, Picasso draws the white colour
        // resource in its place.
        if (barcode != null) {
            Picasso.with(mContext)
                    .load(barcode)
                    .error(R.color.white).into(qr_code);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.no_image)
                    .error(R.color.white).into(qr_code);
        }

        view_fitness_ass.setOnClickListener(this);

        classes.setOnClickListener(this);
        register_for_pt.setOnClickListener(this);
        view_checkin.setOnClickListener(this);
        refferals.setOnClickListener(this);
        fitness_data.setOnClickListener(this);
        view_fitness_ass.setOnClickListener(this);
        video.setOnClickListener(this);
        qr_code.setOnClickListener(this);
        billing = (ImageView) mView.findViewById(R.id.billing);
        billing.setOnClickListener(this);
        video2 = (ImageView) mView.findViewById(R.id.video2);
        video2.setOnClickListener(this);
        video3 = (ImageView) mView.findViewById(R.id.video3);
        video3.setOnClickListener(this);
        purchase_service = (ImageView) mView.findViewById(R.id.purchase_service);
        purchase_service.setOnClickListener(this);
        guest_register = (ImageView) mView.findViewById(R.id.guest_register);
        guest_register.setOnClickListener(this);
        view_availability = (ImageView) mView.findViewById(R.id.view_availability);
        view_availability.setOnClickListener(this);
        pending_billing_payments = (ImageView) mView.findViewById(R.id.pending_billing_payments);
        pending_billing_payments.setOnClickListener(this);
    }

    /**
     * Shows mTarget in frame_container unless a fragment of the same class is already present,
     * using the class name as both tag and back stack name. popBackStackImmediate with flags 0
     * pops the entries above a matching entry and returns true only if something was popped. If
     * the match is already on top it returns false, and the tag check then finds it added.
     * Example: tapping the schedule tile twice shows one ViewScheduleFragment, and the second tap
     * changes nothing. When offline, no transaction is made and a network settings alert is shown.
     */
    private void switchFragment(Fragment mTarget) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            String BackStack = mTarget.getClass().getName();
            FragmentManager manager = getFragmentManager();
            boolean fragmentPopped = manager.popBackStackImmediate (BackStack, 0);
            boolean Fragment_stack = false;
            if (manager.findFragmentByTag(BackStack)!=null){
                Fragment_stack = manager.findFragmentByTag(BackStack).isAdded();
            }
            if (!fragmentPopped && !Fragment_stack)
            {
                FragmentTransaction ft = manager.beginTransaction();
                // The first two animations play for this change and the last two play when Back
                // reverses it.
                ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_bottom);
                // replace removes the fragments in the container, this home screen included; the
                // back stack entry lets Back bring it back.
                ft.replace(R.id.frame_container, mTarget, BackStack)
                        .addToBackStack(BackStack)
                        .commit();

            }
        }else {
            UtilsNew.showNetworkSettingAlert(mContext);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Each tile id leads to exactly one destination; fitness_data only shows a toast instead
        // of opening a screen.
        switch (view.getId()) {
            case R.id.view_schedule:
                switchFragment(new ViewScheduleFragment());
                break;
            case R.id.classes:
                switchFragment(new RegisterForClassFragment());
                break;
            case R.id.register_for_pt:
                switchFragment(new SchedulePTFragment());
                break;
            case R.id.check_in:
                switchFragment(new ViewCheckInFragment());
                break;
            case R.id.referals:
                switchFragment(new ReferalFragment());
                break;
            case R.id.fitness_data:
                UtilsNew.showToast(mContext, "Coming Soon");
                break;
            case R.id.view_fitness_ass:
                switchFragment(new ViewFitnessPagerAdapter());
                break;
            case R.id.video:
                switchFragment(new VideosFragment());
                break;
            case R.id.billing:
                switchFragment(new BillingFragment());
                break;
            case R.id.video2:
                switchFragment(new VideosFragment1());
                break;
            case R.id.video3:
                switchFragment(new VideosFragment2());
                break;
            case R.id.purchase_service:
                switchFragment(new PurchaseServiceFragment());
                break;
            case R.id.guest_register:
                switchFragment(new ProceedFragment());
                break;
            case R.id.view_availability:
                switchFragment(new ViewAvailability());
                break;
            case R.id.pending_billing_payments:
                switchFragment(new PendingBillingPaymentFragment());
                break;
        }
    }
}
