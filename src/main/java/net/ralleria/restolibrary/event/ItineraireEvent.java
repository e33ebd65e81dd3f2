/*
 * Told when a route calculation starts and when it has finished (with the itinerary found).
 */
package net.ralleria.restolibrary.event;

import net.ralleria.restolibrary.model.itineraire.Itineraire;

public interface ItineraireEvent {

	void startCalculating();

	void finishCalculating(Itineraire itineraire);
}
