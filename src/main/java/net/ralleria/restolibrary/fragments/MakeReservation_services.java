/*
 * Booking step "service and time": a table that the booking screen fills with its buttons (R.id.tableLayout).
 */
package net.ralleria.restolibrary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import net.ralleria.restolibrary.R;

public class MakeReservation_services extends SherlockFragment {

    public static final String TAG = MakeReservation_services.class.getName();

    public MakeReservation_services() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservation_services, container, false);
    }
}
