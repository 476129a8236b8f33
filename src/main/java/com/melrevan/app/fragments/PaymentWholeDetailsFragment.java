/*
 * Shows a receipt for one purchase: buyer name and location, buyer and item images, the item's
 * line amounts, the order totals, and the transaction id, date, total and payment method. Every
 * value arrives as a string in the arguments Bundle. onCreateView copies them to fields, initViews
 * finds the views and loads the two images, and getDetails formats the amounts and writes
 * everything, so the three steps must run in that order. The Back button adds a HomeFragment over
 * the container through switchFragment.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melrevan.app.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.DecimalFormat;

public class PaymentWholeDetailsFragment  extends Fragment implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private TextView transaction_id,transaction_date;
    private TextView Id,Description,Quantity,Cost,DiscountAmount,SubTotalAmount;
    private String transactionid,transactiondate,method_payment,total_transaction,couponcode;
    private TextView subtotal,tax,total,discount;
    private TextView payment_method;
    private TextView transaction_total,payment_success;
    private ImageView iv,ImageURL;
    private Button Back;
    /**
     * All of these are filled from the arguments; the amount fields hold decimal text that
     * getDetails parses.
     */
    private String id,firstNameLabel,lastNameLabel,cityLabel,stateLabel,Ids,Descriptions,ImageURLs,Costs,Quantitys,DiscountAmounts,SubTotalAmounts,subTotAmt,taxAmt,totAmt,discountAmt,purchaserImage,purchaserImage1,purchaserImage2;
    private SmoothProgressBar mPocketBar;
    private TextView name,state,city;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.payment_whole_details, container, false);
        // Without arguments every field stays null, and initViews then shows the avatar drawable
        // for both images.
        Bundle mBundle = getArguments();

        if (mBundle != null){
            // Each read passes the field's current value as the default, which is null on a new
            // fragment, so an absent key leaves the field null.
            transactionid = mBundle.getString ("transaction_id",transactionid);
            transactiondate = mBundle.getString ("transaction_date",transactiondate);
            method_payment = mBundle.getString ("method_payment",method_payment);
            total_transaction = mBundle.getString ("total_transaction",total_transaction);
            couponcode = mBundle.getString ("coupon",couponcode);
                id=mBundle.getString ("packageType",id);
            firstNameLabel=mBundle.getString ("firstNameLabel",firstNameLabel);
            lastNameLabel=mBundle.getString ("lastNameLabel",lastNameLabel);
            cityLabel=mBundle.getString ("cityLabel",cityLabel);
            stateLabel=mBundle.getString ("stateLabel",stateLabel);
            purchaserImage=mBundle.getString ("purchaserImage",purchaserImage);
            Costs=mBundle.getString ("Costs",Costs);
            ImageURLs=mBundle.getString ("ImageURLs",ImageURLs);
            // Full image URLs are the melrevan.host property, or its default, followed by the
            // passed paths; they are set only inside this block, so they stay null when no
            // arguments were given.
            purchaserImage1= System.getProperty("melrevan.host", "https://members.example")+purchaserImage;
            purchaserImage2=System.getProperty("melrevan.host", "https://members.example")+ImageURLs;
            Ids=mBundle.getString ("Ids",Ids);
            Descriptions=mBundle.getString ("Descriptions",Descriptions);
            Quantitys=mBundle.getString ("Quantitys",Quantitys);
            DiscountAmounts=mBundle.getString ("DiscountAmounts",DiscountAmounts);
            SubTotalAmounts=mBundle.getString ("SubTotalAmounts",SubTotalAmounts);
            subTotAmt=mBundle.getString ("subTotAmt",subTotAmt);
            taxAmt=mBundle.getString ("taxAmt",taxAmt);
            totAmt=mBundle.getString ("totAmt",totAmt);
            discountAmt=mBundle.getString ("discountAmt",discountAmt);

        }
        initViews();
        getDetails();
        return mView;
    }

    private void initViews() {
        name = (TextView) mView.findViewById (R.id.name_of_user);
        payment_success = (TextView) mView.findViewById (R.id.payment_success);
        state = (TextView) mView.findViewById (R.id.state);
        city = (TextView) mView.findViewById (R.id.city);
        iv =(ImageView)mView.findViewById(R.id.iv);
        // A null URL means no arguments were passed, so the avatar drawable is shown; a URL that
        // fails to load also falls back to the avatar.
        if (purchaserImage1 != null) {
            Picasso.with (mContext)
                    .load (purchaserImage1)
                    .error (R.drawable.avtar).into (iv);
        } else {
            Picasso.with (mContext)
                    .load (R.drawable.avtar)
                    .error (R.drawable.avtar).into (iv);
        }

       ImageURL =(ImageView)mView.findViewById(R.id.ImageURL);
        if (purchaserImage2 != null) {
            Picasso.with (mContext)
                    .load (purchaserImage2)
                    .error (R.drawable.avtar).into (ImageURL);
        } else {
            Picasso.with (mContext)
                    .load (R.drawable.avtar)
                    .error (R.drawable.avtar).into (ImageURL);
        }

        Id =(TextView)mView.findViewById(R.id.Id);
        Description =(TextView)mView.findViewById(R.id.Description);
        Back =(Button)mView.findViewById(R.id.back);
        Back.setOnClickListener (this);
        Quantity =(TextView)mView.findViewById(R.id.Quantity);
        Cost =(TextView)mView.findViewById(R.id.Cost);
        DiscountAmount =(TextView)mView.findViewById(R.id.DiscountAmount);
        SubTotalAmount =(TextView)mView.findViewById(R.id.SubTotalAmount);
        subtotal =(TextView)mView.findViewById(R.id.subtotal);
        tax =(TextView)mView.findViewById(R.id.tax_total);
        total =(TextView)mView.findViewById(R.id.total_amt);
        discount =(TextView)mView.findViewById(R.id.discount);
        transaction_id =(TextView)mView.findViewById(R.id.transaction_id);
        transaction_date =(TextView)mView.findViewById(R.id.transaction_date);
        payment_method =(TextView)mView.findViewById(R.id.payment_methood);
        transaction_total =(TextView)mView.findViewById(R.id.total);

    }

    private void getDetails() {
        // Joins first and last name with a hyphen; string concatenation prints a missing part as
        // the text null.
        name.setText (firstNameLabel + "-" + lastNameLabel);
        state.setText (stateLabel);
        city.setText (cityLabel);
        Id.setText (Ids);
        Description.setText (Descriptions);
        // Pattern 0.00 always prints two decimals and at least one integer digit: "12.5" becomes
        // 12.50, "3" becomes 3.00 and "0.456" rounds to 0.46.
        DecimalFormat df = new DecimalFormat("0.00");
        df.setMaximumFractionDigits(2);

        // Every amount argument must be present and parse as a float: Float.parseFloat throws
        // NullPointerException for a missing key and NumberFormatException for text such as "$5".
        Float Costses = Float.parseFloat(Costs);
        Float DiscountAmountss = Float.parseFloat(DiscountAmounts);
        Float SubTotalAmountsss = Float.parseFloat(SubTotalAmounts);
        Float subTotAmtss = Float.parseFloat(subTotAmt);
        Float taxAmtss = Float.parseFloat(taxAmt);
        Float totAmtss = Float.parseFloat(totAmt);
        Float discountAmtss = Float.parseFloat(discountAmt);

        String costs_val = df.format(Costses);
        String DiscountAmounts_value = df.format(DiscountAmountss);
        String SubTotalAmounts_values = df.format(SubTotalAmountsss);
        String subTotAmt_values = df.format(subTotAmtss);
        String taxAmt_values = df.format(taxAmtss);
        String totAmt_values = df.format(totAmtss);
        String discountAmt_values = df.format(discountAmtss);
        // Quantity is shown exactly as passed, without parsing or formatting.
        Quantity.setText ("Quantity:  " + Quantitys);

        Cost.setText ("Unit Price:  $" + costs_val);
        DiscountAmount.setText ("Discount Total:  $" + DiscountAmounts_value);
        SubTotalAmount.setText ("Item Total:  $" + SubTotalAmounts_values);
        subtotal.setText ("$"+subTotAmt_values);
        tax.setText ("$" + taxAmt_values);
        total.setText ("$" + totAmt_values);
        discount.setText ("$" +discountAmt_values);
        // The transaction fields are shown as passed text, unlike the amounts above, which are
        // reformatted.
        transaction_id.setText (transactionid);

        transaction_date.setText (transactiondate);

        transaction_total.setText (total_transaction);

        payment_method.setText (method_payment);

    }

    /**
     * Uses the activity's support manager, with the class name as tag and back stack name. If a
     * back stack entry with that name exists, the entries above it are popped and nothing is
     * added; if a fragment with that tag is already added, nothing happens either. Otherwise the
     * target is added on top of frame_container instead of replacing it, so this receipt stays
     * underneath. The change goes on the back stack with the standard open transition.
     */
    public void switchFragment(HomeFragment mTarget) {
        String BackStack = mTarget.getClass ().getName ();
        FragmentManager manager = getActivity ().getSupportFragmentManager ();
        boolean fragmentPopped = manager.popBackStackImmediate (BackStack, 0);
        boolean Fragment_stack = false;
        if (manager.findFragmentByTag (BackStack) != null) {
            Fragment_stack = manager.findFragmentByTag (BackStack).isAdded ();
        }
        if (!fragmentPopped && !Fragment_stack) {
            manager.beginTransaction ()
                    .add (R.id.frame_container, mTarget, BackStack)
                    .setTransition (FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack (BackStack)
                    .commit ();
        }

    }

    /**
     * initViews gives this listener only to the back button; the iv and ImageURL cases reload the
     * same URLs resized to 200 by 200 pixels, with the avatar shown on error.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId ()){
            case R.id.back:
                switchFragment(new HomeFragment ());
                break;
            case R.id.iv:
                Picasso.with (mContext)
                        .load (purchaserImage1)
                        .error (R.drawable.avtar).resize(200,200).into (iv);
                break;
            case R.id.ImageURL:
                Picasso.with (mContext)
                        .load (purchaserImage2)
                        .error (R.drawable.avtar).resize(200,200).into (ImageURL);
                break;
        }
    }
}
