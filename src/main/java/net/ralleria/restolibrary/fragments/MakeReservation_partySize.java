/*
 * Booking step "party size": a table that the booking screen fills with its buttons (R.id.tableLayoutParty).
 */
package net.ralleria.restolibrary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import net.ralleria.restolibrary.R;

public class MakeReservation_partySize extends SherlockFragment {

    public static final String TAG = MakeReservation_partySize.class.getName();

    public MakeReservation_partySize() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservation_party_size, container, false);
    }
}
