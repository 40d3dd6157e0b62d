/*
 * Adapts the emergency contact rows on the settings screen and turns row actions into activity
 * calls: delete sends the contact's id and row position, and the share switch resends name, phone
 * and id with a flag.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.adapter.ContactAdapter;
import com.lansavo.user.model.EmergencyContact;

import java.util.ArrayList;

/**
 * Emergency contact list of the settings screen.
 * Handles contact deletion and updates sharing preferences (always share / stop sharing).
 */
class SettingsContactAdapter extends ContactAdapter
{
    final SettingActivity_User settingsActivity;

    SettingsContactAdapter(SettingActivity_User settingsActivity, Context context, ArrayList<EmergencyContact> emergencyContacts)
    {
        super(context, emergencyContacts);
        this.settingsActivity = settingsActivity;
    }

    /**
     * Position indexes the activity's contacts list, so that list and the shown rows must stay in
     * the same order; the position is passed on so removal can happen after the reply.
     */
    @Override
    public void onDeleteContact(int position)
    {
        // Delete contact
        settingsActivity.deleteContact(settingsActivity.contacts.get(position).getId(), position);
    }

    /**
     * Checked sends 1, unchecked sends 0; name and phone are sent unchanged.
     */
    @Override
    public void onShareChanged(int position, boolean isChecked)
    {
        // Share contact
        if (isChecked)
        {
            // Always share
            settingsActivity.updateContact(settingsActivity.contacts.get(position).getName(), settingsActivity.contacts.get(position).getPhone(), settingsActivity.contacts.get(position).getId(), 1, position);
        } else {
            // Stop sharing
            settingsActivity.updateContact(settingsActivity.contacts.get(position).getName(), settingsActivity.contacts.get(position).getPhone(), settingsActivity.contacts.get(position).getId(), 0, position);
        }
    }
}
