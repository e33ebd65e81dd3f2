/*
 * Stand-in for cwac-bus SimpleBus (com.commonsware.cwac, not served): the message bus the image
 * cache is built with. The app registers no receiver on it, so it carries nothing here.
 */
package com.commonsware.cwac.bus;

public class SimpleBus {
}
