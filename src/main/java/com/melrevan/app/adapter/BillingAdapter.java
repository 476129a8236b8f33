/*
 * Binds billing details to a RecyclerView in which every row shows three sections at once. The
 * primary card comes from the first list, the secondary card from the second and the bank account
 * from the third, all read at the same index. The row count comes from the first list alone, so
 * the other two lists need at least as many entries. A NODATA name hides a section and shows its
 * add button; any other name shows the section and its edit button. Both kinds of button start an
 * activity through the stored context, and the edit buttons pass that section's model as a
 * Serializable extra.
 */
package com.melrevan.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.fragments.BankAddFragment;
import com.melrevan.app.fragments.BankEditFragment;
import com.melrevan.app.fragments.PrimaryBillingAddFragment;
import com.melrevan.app.fragments.PrimaryBillingEditFragment;
import com.melrevan.app.fragments.SecondaryBillingAddFragment;
import com.melrevan.app.fragments.SecondaryBillingEditFragment;
import com.melrevan.app.model.BillingModel;
import com.melrevan.app.model.BillingModel1;
import com.melrevan.app.model.BillingModel2;

import java.io.Serializable;
import java.util.List;

public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.ViewHolder> {
    /**
     * Context from which every row button builds and starts its intent.
     */
    private Context mContext;
    /**
     * Supplies the fragment manager that switchFragmentMain works with.
     */
    private FragmentActivity mFragment;
    private LinearLayout linrlyt1;
    /**
     * Three parallel lists read at the same position: primary card, secondary card and bank
     * account.
     */
    private List<BillingModel> mList;
    private List<BillingModel1> mList1;
    private List<BillingModel2> mList2;
    private String messageid;
    /**
     * Looks up every view of card_billing_information once per holder, so binding does no
     * findViewById calls. The texts p_last_update, p_last_update1 and p_last_update2 sit inside
     * update_lr, update_lr1 and update_lr2, and belong to the primary, secondary and bank sections
     * in that order.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView p_name, p_card_type, p_card_number, p_exp_date,p_address,p_last_update;
        public TextView s_name,s_card_type, s_card_number, s_exp_date, s_address, s_address1,p_last_update1;
        public TextView b_name, b_routing_number,b_type,b_act_name, b_first_name, b_act_number,p_last_update2;
        public LinearLayout card_view_primary,card_view_secondary,cardView_bank,update_lr,update_lr1,update_lr2;
        public ImageView add_primary,edit_primary,add_secondary,edit_secondary,add_bank,edit_bank;

        public ViewHolder(View view) {
            super(view);
            card_view_primary = (LinearLayout) view.findViewById(R.id.card_view_primary);
            card_view_secondary = (LinearLayout) view.findViewById(R.id.card_view_secondary);
            cardView_bank = (LinearLayout) view.findViewById(R.id.card_view_bank);
            update_lr=(LinearLayout)view.findViewById(R.id.update_lr);
            update_lr1=(LinearLayout)view.findViewById(R.id.update_lr1);
            update_lr2=(LinearLayout)view.findViewById(R.id.update_lr2);
            add_primary=(ImageView)view.findViewById(R.id.add_primary);
            edit_primary=(ImageView)view.findViewById(R.id.edit_primary);
            add_secondary=(ImageView)view.findViewById(R.id.add_secondary);
            edit_secondary=(ImageView)view.findViewById(R.id.edit_secondary);
            add_bank=(ImageView)view.findViewById(R.id.add_bank);
            edit_bank=(ImageView)view.findViewById(R.id.edit_bank);


            p_name = (TextView) view.findViewById(R.id.p_name);
            p_card_type = (TextView) view.findViewById(R.id.p_cardtype);
            p_card_number = (TextView) view.findViewById(R.id.p_cardno);
            p_exp_date = (TextView) view.findViewById(R.id.p_expiration_date);
            p_address = (TextView) view.findViewById(R.id.p_address);
            p_last_update=(TextView)view.findViewById(R.id.p_last_update);


            s_name = (TextView) view.findViewById(R.id.s_name);
            s_card_type = (TextView) view.findViewById(R.id.s_cardtype);
            s_card_number = (TextView) view.findViewById(R.id.s_cardno);
            s_exp_date = (TextView) view.findViewById(R.id.s_expiration_date);
            s_address = (TextView) view.findViewById(R.id.s_address);
            s_address1 = (TextView) view.findViewById(R.id.s_address1);
            p_last_update1=(TextView)view.findViewById(R.id.p_last_update1);

            b_name = (TextView) view.findViewById(R.id.b_name);
            b_routing_number = (TextView) view.findViewById(R.id.b_routing_number);
            b_type = (TextView) view.findViewById(R.id.b_type);
            b_act_name = (TextView) view.findViewById(R.id.b_act_name);
            b_first_name = (TextView) view.findViewById(R.id.b_first_name);
            b_act_number = (TextView) view.findViewById(R.id.b_act_number);
            p_last_update2=(TextView)view.findViewById(R.id.p_last_update2);


        }
    }
    /**
     * Keeps the three lists as given, so their order and lengths must line up with the rows to
     * show.
     */
    public BillingAdapter(Context mContext, List<BillingModel> list, List<BillingModel1> list1,List<BillingModel2> list2) {

        this.mContext = mContext;
        this.mList = list;
        this.mList1 = list1;
        this.mList2 = list2;

    }

    /**
     * Inflates against the parent so its layout params apply, but with attachToRoot false, because
     * RecyclerView attaches the view itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_billing_information,parent, false);
        ViewHolder vhItem = new ViewHolder(v);
        return vhItem;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Any exception here, such as a null card or bank name or a shorter parallel list, silently
        // stops binding this row. The remaining views keep whatever they last showed.
        try {


            // All three names are read before any view changes, so a missing index in the
            // secondary or bank list throws before this row is touched.
            String firstname = mList.get(position).getFirstNameCC();
            String firstname2 = mList1.get(position).getFirstNameCC2();
            String bankname = mList2.get(position).getBankName();

            // "NODATA", matched case-insensitively, marks an empty primary card: the card is
            // hidden and the add button is shown. A null name throws and lands in the catch. Each
            // branch sets all three views, since a recycled holder keeps the last row's.
            if (firstname.equalsIgnoreCase("NODATA")) {
                holder.card_view_primary.setVisibility(View.GONE);
                holder.add_primary.setVisibility(View.VISIBLE);
                holder.edit_primary.setVisibility(View.GONE);
                // Listeners are set again on every bind, replacing the one left on this holder by
                // the row it showed before.
                holder.add_primary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The add intents carry no extras, unlike the edit intents, which pass the
                        // section's model.
                        Intent intent = new Intent(mContext,PrimaryBillingAddFragment.class);
                        mContext.startActivity(intent);


                    }
                });

            } else {
                holder.card_view_primary.setVisibility(View.VISIBLE);
                holder.add_primary.setVisibility(View.GONE);
                holder.edit_primary.setVisibility(View.VISIBLE);
                holder.edit_primary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,PrimaryBillingEditFragment.class);
                        // The cast runs at click time, outside the bind's try, so the model must
                        // implement Serializable or the click throws ClassCastException. The
                        // position is the one captured when this row was bound.
                        intent.putExtra("primarydata",(Serializable) mList.get(position));
                        mContext.startActivity(intent);

                    }
                });
            }

            if(firstname2.equalsIgnoreCase("NODATA")){

                holder.card_view_secondary.setVisibility(View.GONE);
                holder.add_secondary.setVisibility(View.VISIBLE);
                holder.edit_secondary.setVisibility(View.GONE);
                holder.add_secondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SecondaryBillingAddFragment.class);
                        mContext.startActivity(intent);

                    }
                });
            }else{

                holder.card_view_secondary.setVisibility(View.VISIBLE);
                holder.add_secondary.setVisibility(View.GONE);
                holder.edit_secondary.setVisibility(View.VISIBLE);
                holder.edit_secondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SecondaryBillingEditFragment.class);
                        intent.putExtra("secondarydata",(Serializable) mList1.get(position));
                        mContext.startActivity(intent);

                    }
                });
            }

            if(bankname.equalsIgnoreCase("NODATA")){

                holder.cardView_bank.setVisibility(View.GONE);
                holder.add_bank.setVisibility(View.VISIBLE);
                holder.edit_bank.setVisibility(View.GONE);
                holder.add_bank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BankAddFragment.class);
                        mContext.startActivity(intent);

                    }
                });

            }else{

                holder.cardView_bank.setVisibility(View.VISIBLE);
                holder.add_bank.setVisibility(View.GONE);
                holder.edit_bank.setVisibility(View.VISIBLE);
                holder.edit_bank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BankEditFragment.class);
                        intent.putExtra("bankdata",(Serializable) mList2.get(position));
                        mContext.startActivity(intent);

                    }
                });
            }



            // String concatenation shows a null last name as the word null; only the name checks
            // above throw on null.
            holder.p_name.setText(mList.get(position).getFirstNameCC()+" "+mList.get(position).getLastNameCC());
            // Builds a three-line address: street, second line, then "city , state zip , country"
            // with spaces around each comma. A null part shows as the word null.
            holder.p_address.setText(mList.get(position).getAddressCC()+"\n"+mList.get(position).getAddress2CC()+"\n"+
                    mList.get(position).getCityCC()+" , "+mList.get(position).getStateCC()+" "+mList.get(position).getZipCodeCC()+" , "+mList.get(position).getCountryCC());
            holder.p_exp_date.setText(mList.get(position).getCardExpDate());
            holder.p_card_type.setText(mList.get(position).getCardType());
            holder.p_card_number.setText(mList.get(position).getCardNumber());
            String lastupdate=mList.get(position).getCcLastUpdate();
            // The constant is on the left, so a null last-update does not throw and goes to the
            // else branch.
            if("NODATA".equalsIgnoreCase(lastupdate)){

                // Hiding the whole wrapper also keeps a recycled row's old last-update text out of
                // sight.
                holder.update_lr.setVisibility(View.GONE);

            }else{

                holder.update_lr.setVisibility(View.VISIBLE);
                holder.p_last_update.setText(mList.get(position).getCcLastUpdate());
            }

            // The secondary card uses the same name and address format as the primary, read
            // through the getters ending in 2.
            holder.s_name.setText(mList1.get(position).getFirstNameCC2()+" "+mList1.get(position).getLastNameCC2());
            holder.s_address.setText(mList1.get(position).getAddressCC2()+"\n"+mList1.get(position).getAddress2CC2()+"\n"+
                    mList1.get(position).getCityCC2()+" , "+mList1.get(position).getStateCC2()+" "+mList1.get(position).getZipCodeCC2()+" , "+mList1.get(position).getCountryCC2());
            holder.s_exp_date.setText(mList1.get(position).getCardExpDate2());
            holder.s_card_type.setText(mList1.get(position).getCardType2());
            holder.s_card_number.setText(mList1.get(position).getCardNumber2());

           String lastupdate1=mList1.get(position).getCcLastUpdate2();
            if("NODATA".equalsIgnoreCase(lastupdate1)){

                holder.update_lr1.setVisibility(View.GONE);

            }else{

                holder.update_lr1.setVisibility(View.VISIBLE);
                holder.p_last_update1.setText(lastupdate1);
            }

            // The bank section has no address; b_first_name shows the account holder's first and
            // last name joined by a space.
            holder.b_name.setText(mList2.get(position).getBankName());
            holder.b_routing_number.setText(mList2.get(position).getBankABACode());
            holder.b_type.setText(mList2.get(position).getBankAcctType());
            holder.b_act_name.setText(mList2.get(position).getBankAcctName());
            holder.b_first_name.setText(mList2.get(position).getBankAcctFirstName()+" "+mList2.get(position).getBankAcctLastName());
            holder.b_act_number.setText(mList2.get(position).getBankAcctNum());

            String lastupdate2=mList2.get(position).getBankLastUpdate();
            if("NODATA".equalsIgnoreCase(lastupdate2)){

                holder.update_lr2.setVisibility(View.GONE);

            }else{

                holder.update_lr2.setVisibility(View.VISIBLE);
                holder.p_last_update2.setText(lastupdate2);
            }

        }catch (Exception e){



            //IGNORE


        }

    }

    /**
     * Row count follows the primary list only, so extra entries in the secondary or bank list are
     * never shown.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Shows mTarget in frame_container, keyed by its class name, unless a fragment of that class
     * is already there. popBackStackImmediate with flag 0 pops every entry above the one named
     * backStateName and reports whether anything was popped. If that entry is already on top,
     * nothing is popped and the findFragmentByTag check catches the case instead.
     */
    private void switchFragmentMain(Fragment mTarget, int pos, boolean animate) {
        String backStateName = mTarget.getClass().getName();
        FragmentManager manager = mFragment.getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        boolean isSameFragment = false;
        if (manager.findFragmentByTag(backStateName) != null) {
            isSameFragment = manager.findFragmentByTag(backStateName)
                    .isAdded();
        }
        if (!fragmentPopped && !isSameFragment) { // fragment not in backstack create it
            FragmentTransaction mFragmentTransaction = manager
                    .beginTransaction();
            if (animate)
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);

            // The class name serves as both fragment tag and back-stack name, so both lookups
            // above find this fragment on a later call. add, unlike replace, leaves the fragment
            // beneath it in the container.
            mFragmentTransaction.add(R.id.frame_container, mTarget, backStateName)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(backStateName).commit();
        }
    }


}
