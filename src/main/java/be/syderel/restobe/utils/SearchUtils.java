package be.syderel.restobe.utils;

import androidx.annotation.Nullable;

import be.syderel.restobe.dto.resto.FacetValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class SearchUtils {

	/**
	 * Returns the min (or max) budget value that is selected from the budget list.
	 * If there is no budget selected, or that value is 100 or 0, return null.
	 *
	 * @param min Use min value?
	 * @param values Budget values
	 * @return min (or max) budget value that is selected
	 */
	@Nullable
	public static String getMaxOrMinSelectedBudgetValue(final boolean min, ArrayList<FacetValue> values) {
		if (values != null && values.size() > 0) {
			// Sorts the caller's list in place: ascending when min is true, descending otherwise;
			// equal values are never reported as equal.
			Collections.sort(values, new Comparator<FacetValue>() {
				@Override
				public int compare(FacetValue f1, FacetValue f2) {
					if (f1.getIntValue() > f2.getIntValue()) {
						return min ? 1 : -1;
					} else {
						return min ? -1 : 1;
					}
				}
			});

			// First selected value after sorting is the smallest or largest; a 0 or 100 bound
			// there means no limit on that side.
			for (FacetValue facetValue : values) {
				if (facetValue.isSelected()) {
					return facetValue.getIntValue().equals(100D) || facetValue.getIntValue().equals(0D) ? null
							: NumberUtils.getDoubleAsRoundedString(facetValue.getIntValue());
				}
			}
		}

		return null;
	}

	/**
	 * Return default date time for reservation: 12:00 today before noon, 18:00 today between 12:00 and 18:00,
	 * and 12:00 tomorrow from 18:00 on.
	 *
	 * @return default date time for searching reservation
	 */
	public static Date getDefaultDateForReservation() {
		Calendar now = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		// Seconds and milliseconds are kept from now; only minutes are reset.
		date.set(Calendar.MINUTE, 0);

		int hour = now.get(Calendar.HOUR_OF_DAY);
		// From 18:00 the next slot is noon tomorrow; adding a day rolls months and years
		// correctly.
		if (hour >= 18) {
			date.set(Calendar.HOUR_OF_DAY, 12);
			date.add(Calendar.DATE, 1);
		} else if (hour < 12){
			date.set(Calendar.HOUR_OF_DAY, 12);
		} else {
			date.set(Calendar.HOUR_OF_DAY, 18);
		}

		return date.getTime();
	}
}
