/*
 * Wraps a list of available day strings inside a result object filled by field name; both levels
 * stay null when their keys are absent.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import java.util.ArrayList;

public class TableBookerAvailableDaysResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

    public class Result {

        private ArrayList<String> availableDays;

        public ArrayList<String> getAvailableDays() {
            return availableDays;
        }

    }

}
