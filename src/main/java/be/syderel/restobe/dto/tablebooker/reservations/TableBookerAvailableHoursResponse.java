/*
 * Wraps a list of time slots, each a "timeslot" string and an availability flag, inside a result
 * object that Gson fills by field name.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TableBookerAvailableHoursResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

    public class Result {

        private ArrayList<AvailableTimeSlot> availableHours;

        public ArrayList<AvailableTimeSlot> getAvailableHours() {
            return availableHours;
        }

        public class AvailableTimeSlot {

            @SerializedName("timeslot")
            private String timeSlot;
            /**
             * Stays false when the key is absent, so an unmarked slot reads as unavailable.
             */
            private boolean available;

            public String getTimeSlot() {
                return timeSlot;
            }

            public boolean isAvailable() {
                return available;
            }

        }

    }

}
