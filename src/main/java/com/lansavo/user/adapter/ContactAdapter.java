/*
 * Lists emergency contacts with name, phone number and a switch for always sharing ride details,
 * and leaves delete and share handling to a subclass. The switch starts checked only when
 * getAlwaysShareRideDetail() is 1. Clicks on the delete icon and on the switch are routed by view
 * id to onDeleteContact and onShareChanged, with the row's current adapter position.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.model.EmergencyContact;

import java.util.ArrayList;

public abstract class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder>
{
    private ArrayList<EmergencyContact> contacts;
    private Context context;

    public ContactAdapter(Context context, ArrayList<EmergencyContact> contacts)
    {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position)
    {
        holder.nameView.setText(contacts.get(position).getName());
        holder.numberView.setText(contacts.get(position).getPhone());
        // setChecked during binding does not fire the click listener, so re-binding a row never
        // calls onShareChanged.
        holder.shareSwitch.setChecked(contacts.get(position).getAlwaysShareRideDetail() == 1);
    }

    @Override
    public int getItemCount()
    {
        return contacts.size();
    }

    public abstract void onDeleteContact(int position);

    public abstract void onShareChanged(int position, boolean isChecked);

    protected class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        MyFontTextView nameView;
        MyFontTextView numberView;
        ImageView deleteView;
        SwitchCompat shareSwitch;

        public ContactViewHolder(View itemView)
        {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvContactName);
            numberView = itemView.findViewById(R.id.tvContactNumber);
            deleteView = itemView.findViewById(R.id.ivDeleteContact);
            shareSwitch = itemView.findViewById(R.id.switchShareDetails);
            deleteView.setOnClickListener(this);
            // A click listener, not a checked-change listener, so only user taps report a change.
            shareSwitch.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.ivDeleteContact:
                    onDeleteContact(getAdapterPosition());
                    break;

                case R.id.switchShareDetails:
                    // The switch has already toggled when its click listener runs, so isChecked
                    // gives the new state; the contact model itself is not updated here.
                    onShareChanged(getAdapterPosition(), shareSwitch.isChecked());
                    break;

            }
        }
    }
}
