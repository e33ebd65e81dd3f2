/*
 * A route calculation answered by the directions service: its status and its routes.
 */
package net.ralleria.restolibrary.model.itineraire;

import java.io.Serializable;
import java.util.List;

public class Itineraire implements Serializable {

	private String status;
	private List<Route> routes;

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Route> getRoutes() {
		return routes;
	}

	public void setRoutes(List<Route> routes) {
		this.routes = routes;
	}
}
