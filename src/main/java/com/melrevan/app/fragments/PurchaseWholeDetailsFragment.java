/*
 * Shows an order summary before payment: the purchaser's name, place and avatar, the item's image,
 * description and quantity, and money amounts to two decimals. All values arrive as strings in the
 * arguments bundle and are copied into fields in onCreateView. That method then looks up views in
 * initViews and fills them in getDetails, in that order, since getDetails writes to views that
 * initViews finds. Image URLs are the relative paths with a host prefix from a system property
 * that has a fallback. Proceed puts every field back under the same keys and opens
 * CardDetailsFragment through switchFragment, which reuses an existing back stack entry when there
 * is one.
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

public class PurchaseWholeDetailsFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private SmoothProgressBar mPocketBar;
    private TextView name;
    private TextView state;
    private TextView city;
    private TextView Id;
    private TextView Description;
    private TextView Quantity;
    private TextView Cost;
    private TextView DiscountAmount;
    private TextView SubTotalAmount;
    private TextView subtotal;
    private TextView tax;
    private TextView total;
    private TextView discount;
    private ImageView iv;
    private Button next;
    private String firstNameLabel, firstName;
    private String lastNameLabel, lastName;
    private String cityLabel;
    private String stateLabel;
    /**
     * purchaserImage and ImageURLs are relative paths from the arguments. purchaserImage1 and
     * purchaserImage2 are the same paths with the host prefix, and these are what Picasso loads.
     */
    private String purchaserImage, purchaserImage1;
    private String purchaserImage2, ImageURLs;
    private String Costs;
    private String Ids;
    private String Descriptions;
    private String Quantitys;
    private String DiscountAmounts;
    /**
     * Amounts stay as the received strings and are parsed only for display, so switchFragment
     * passes them on unchanged.
     */
    private String SubTotalAmounts, subTotAmt, taxAmt, totAmt, discountAmt;
    private String id, zipCode, cardNumber, cardExpDate, couponcode;
    private ImageView ImageURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.purchse_whole_details, container, false);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Each getString uses the field's current value as its default, so a missing key keeps
            // what the field already held: null on a new instance, or the earlier value when the
            // view is created again.
            couponcode = mBundle.getString("coupon", couponcode);
            id = mBundle.getString("packageType", id);
            firstNameLabel = mBundle.getString("firstNameLabel", firstNameLabel);
            lastNameLabel = mBundle.getString("lastNameLabel", lastNameLabel);
            cityLabel = mBundle.getString("cityLabel", cityLabel);
            stateLabel = mBundle.getString("stateLabel", stateLabel);
            purchaserImage = mBundle.getString("purchaserImage", purchaserImage);
            Costs = mBundle.getString("Costs", Costs);
            ImageURLs = mBundle.getString("ImageURLs", ImageURLs);
            // String concatenation makes both URLs non-null whenever arguments exist, even when a
            // path key is absent, because a null path becomes the text null.
            purchaserImage1 = System.getProperty("melrevan.host", "https://portal.example") + purchaserImage;
            purchaserImage2 = System.getProperty("melrevan.host", "https://portal.example") + ImageURLs;
            Ids = mBundle.getString("Ids", Ids);
            Descriptions = mBundle.getString("Descriptions", Descriptions);
            Quantitys = mBundle.getString("Quantitys", Quantitys);
            DiscountAmounts = mBundle.getString("DiscountAmounts", DiscountAmounts);
            SubTotalAmounts = mBundle.getString("SubTotalAmounts", SubTotalAmounts);
            subTotAmt = mBundle.getString("subTotAmt", subTotAmt);
            taxAmt = mBundle.getString("taxAmt", taxAmt);
            totAmt = mBundle.getString("totAmt", totAmt);
            discountAmt = mBundle.getString("discountAmt", discountAmt);
            firstName = mBundle.getString("firstName", firstName);
            lastName = mBundle.getString("lastName", lastName);
            zipCode = mBundle.getString("zipCode", zipCode);
            cardNumber = mBundle.getString("cardNumber", cardNumber);
            cardExpDate = mBundle.getString("cardExpDate", cardExpDate);
        }
        initViews();
        getDetails();
        return mView;
    }

    private void initViews() {

        name = (TextView) mView.findViewById(R.id.name_of_user);
        state = (TextView) mView.findViewById(R.id.state);
        city = (TextView) mView.findViewById(R.id.city);

        iv = (ImageView) mView.findViewById(R.id.iv);
        // The resource-only branch runs only when there were no arguments. A URL that fails to
        // load also ends at R.drawable.avtar through error().
        if (purchaserImage1 != null) {
            Picasso.with(mContext)
                    .load(purchaserImage1)
                    .error(R.drawable.avtar)
                    .into(iv);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.avtar)
                    .error(R.drawable.avtar)
                    .into(iv);
        }
        ImageURL = (ImageView) mView.findViewById(R.id.ImageURL);
        // The item image follows the same rule as the purchaser image.
        if (purchaserImage2 != null) {
            Picasso.with(mContext)
                    .load(purchaserImage2)
                    .error(R.drawable.avtar)
                    .into(ImageURL);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.avtar)
                    .error(R.drawable.avtar)
                    .into(ImageURL);
        }
        Id = (TextView) mView.findViewById(R.id.Id);
        Description = (TextView) mView.findViewById(R.id.Description);
        Quantity = (TextView) mView.findViewById(R.id.Quantity);
        Cost = (TextView) mView.findViewById(R.id.Cost);
        DiscountAmount = (TextView) mView.findViewById(R.id.DiscountAmount);
        SubTotalAmount = (TextView) mView.findViewById(R.id.SubTotalAmount);
        subtotal = (TextView) mView.findViewById(R.id.subtotal);
        tax = (TextView) mView.findViewById(R.id.tax_total);
        total = (TextView) mView.findViewById(R.id.total_amt);
        discount = (TextView) mView.findViewById(R.id.discount);

        next = (Button) mView.findViewById(R.id.proceed);
        // In this code only the proceed button gets this fragment as its click listener.
        next.setOnClickListener(this);
    }

    private void getDetails() {
        // The two labels are joined with a hyphen, so labels "A" and "B" show as "A-B"; a missing
        // label shows as null.
        name.setText(firstNameLabel + "-" + lastNameLabel);
        state.setText(stateLabel);
        city.setText(cityLabel);
        Id.setText(Ids);
        Description.setText(Descriptions);
        Quantity.setText("Quantity:  " + Quantitys);
        // The pattern 0.00 always prints two decimals and at least one integer digit, so 12.5
        // becomes "12.50", 7 becomes "7.00" and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setMaximumFractionDigits(2);

        // Unit price is the only amount checked for null. When it is absent, the Cost view keeps
        // its layout text.
        if (Costs != null) {
            Float Costses = Float.parseFloat(Costs);
            String costs_val = df.format(Costses);
            Cost.setText("Unit Price:  $" + costs_val);
        }
        // The other six amounts must be present and numeric. Float.parseFloat throws
        // NullPointerException for a missing key and NumberFormatException for text such as "" or
        // "$5".
        Float DiscountAmountss = Float.parseFloat(DiscountAmounts);
        Float SubTotalAmountsss = Float.parseFloat(SubTotalAmounts);
        Float subTotAmtss = Float.parseFloat(subTotAmt);
        Float taxAmtss = Float.parseFloat(taxAmt);
        Float totAmtss = Float.parseFloat(totAmt);
        Float discountAmtss = Float.parseFloat(discountAmt);

        String DiscountAmounts_value = df.format(DiscountAmountss);
        String SubTotalAmounts_values = df.format(SubTotalAmountsss);
        String subTotAmt_values = df.format(subTotAmtss);
        String taxAmt_values = df.format(taxAmtss);
        String totAmt_values = df.format(totAmtss);
        String discountAmt_values = df.format(discountAmtss);
        DiscountAmount.setText("Discount Total:  $" + DiscountAmounts_value);
        SubTotalAmount.setText("Item Total:  $" + SubTotalAmounts_values);
        subtotal.setText("$" + subTotAmt_values);
        tax.setText("$" + taxAmt_values);
        total.setText("$" + totAmt_values);
        discount.setText("$" + discountAmt_values);
    }

    /**
     * mTarget must be a new fragment that has not been added yet, and this fragment must be
     * attached, because getActivity() is dereferenced. The keys match those read in onCreateView,
     * so the next screen can read the same set, including the address and card fields.
     */
    public void switchFragment(Fragment mTarget) {
        Bundle mBundle = new Bundle();
        mBundle.putString("coupon", couponcode);
        mBundle.putString("packageType", id);
        mBundle.putString("firstNameLabel", firstNameLabel);
        mBundle.putString("lastNameLabel", lastNameLabel);
        mBundle.putString("cityLabel", cityLabel);
        mBundle.putString("stateLabel", stateLabel);
        mBundle.putString("purchaserImage", purchaserImage);
        mBundle.putString("ImageURLs", ImageURLs);
        mBundle.putString("Ids", Ids);
        mBundle.putString("Descriptions", Descriptions);
        mBundle.putString("Quantitys", Quantitys);
        mBundle.putString("Costs", Costs);
        mBundle.putString("DiscountAmounts", DiscountAmounts);
        mBundle.putString("SubTotalAmounts", SubTotalAmounts);
        mBundle.putString("subTotAmt", subTotAmt);
        mBundle.putString("taxAmt", taxAmt);
        mBundle.putString("totAmt", totAmt);
        mBundle.putString("discountAmt", discountAmt);
        mBundle.putString("firstName", firstName);
        mBundle.putString("lastName", lastName);
        mBundle.putString("zipCode", zipCode);
        mBundle.putString("cardExpDate", cardExpDate);
        mBundle.putString("cardNumber", cardNumber);


        mTarget.setArguments(mBundle);
        mTarget.setArguments(mBundle);

        // The target's class name is used both as the fragment tag and as the back stack entry
        // name.
        String backStateName = mTarget.getClass().getName();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // With flag 0 this pops every entry above the newest one with that name and keeps that
        // entry, returning true only if something was popped. In that case the existing instance
        // comes back, and mTarget with its new arguments is discarded.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        boolean isSameFragment = false;
        // Covers a fragment with this tag that is already added, for example one on top, so that
        // nothing was popped; in that case no second copy is added.
        if (manager.findFragmentByTag(backStateName) != null)
            isSameFragment = manager.findFragmentByTag(backStateName).isAdded();
        if (!fragmentPopped && !isSameFragment) {

            // Uses add rather than replace, so this fragment stays in the container beneath the
            // target, and pressing back removes the target.
            manager.beginTransaction()
                    .add(R.id.frame_container, mTarget, backStateName)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(backStateName)
                    .commit();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // For the image views, the same URLs are loaded again at 200 by 200 pixels, with the
            // avatar shown on failure.
            case R.id.ImageURL:
                Picasso.with(mContext)
                        .load(purchaserImage2)
                        .error(R.drawable.avtar)
                        .resize(200, 200)
                        .into(ImageURL);
                break;

            case R.id.iv:
                Picasso.with(mContext)
                        .load(purchaserImage1)
                        .error(R.drawable.avtar)
                        .resize(200, 200)
                        .into(iv);
                break;

            case R.id.proceed:
                // Each press creates a new CardDetailsFragment, and switchFragment decides whether
                // it is shown or an existing one is brought back.
                CardDetailsFragment mDetailsFragment = new CardDetailsFragment();
                switchFragment(mDetailsFragment);
                break;


        }
    }
}
