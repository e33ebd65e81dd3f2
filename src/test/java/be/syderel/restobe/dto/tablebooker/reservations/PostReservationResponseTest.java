/*
 * Checks that parsing a reservation response whose messages field is an object flattens it into
 * one list: the status text first, then the notification, then each additional text in its given
 * order.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostReservationResponseTest {

    @Test
    public void messagesObjectListsItsAdditionalTexts() {
        PostReservationResponse response = PostReservationResponse.parseJSON("{\"status\":\"OK\",\"messages\":{\"status\":\"Booked\","
                + "\"notification\":\"See you soon\",\"additional\":[\"Parking nearby\",\"Dogs welcome\"]}}");

        assertEquals(Arrays.asList("Booked", "See you soon", "Parking nearby", "Dogs welcome"), response.getMessages());
    }
}
