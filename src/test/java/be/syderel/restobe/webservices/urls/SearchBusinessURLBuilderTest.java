/*
 * Checks that the budget id parameter built from the filter screen's budget facets lists the ids
 * of the facets between the two selected ones.
 */
package be.syderel.restobe.webservices.urls;

import static org.junit.Assert.assertEquals;

import be.syderel.restobe.dto.resto.FacetValue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchBusinessURLBuilderTest {

    @Test
    public void budgetIdsSpanTheTwoRangePins() {
        // As the filter screen holds them: its own zero facet first, the pins on it and on 60 EUR.
        ArrayList<FacetValue> budgets = new ArrayList<>(Arrays.asList(
                new FacetValue(true, 0, "", "ZERO_IDENTIFIER", "", 0.0),
                new FacetValue(false, 3, null, "Up to 25 EUR", "1", 25.0),
                new FacetValue(false, 5, null, "25 to 40 EUR", "2", 40.0),
                new FacetValue(true, 4, null, "40 to 60 EUR", "3", 60.0),
                new FacetValue(false, 2, null, "More than 60 EUR", "4", 90.0)));

        // The selected facets sit at positions 0 and 3. The expected "1,2,3" therefore runs from
        // the facet after the left pin up to and including the right pin, and leaves out the zero
        // facet's empty id.
        assertEquals("1,2,3", SearchBusinessURLBuilder.getBudgetIdParamForURL(budgets));
    }
}
