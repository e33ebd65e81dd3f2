package net.ralleria.restolibrary.model;

import java.io.Serializable;

/**
 * A search filter entry whose id and name setters return this for chaining. Selection starts as
 * false, and its setter does not chain.
 */
public class SearchParameter implements Serializable{

	
	private String id;
	private String name;
	private boolean selected = false ;
	//---------------------------------------GETTER & SETTER-------------------------------------------
	
	/**
	 * get the id of the search parameter
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * set the id of the search parameter
	 * @param id the id
	 * @return this SearchParameter
	 */
	public SearchParameter setId(String id) {
		
		this.id = id;
		
		return this;
	}
	
	public String getName() {
		return name;
	}
	public SearchParameter setName(String name) {
		
		this.name = name;
		
		return this;
	}
	
	public boolean getSelected() {
		return selected;
	}
	
	public void setSelected(boolean value) {
		selected = value;
	}
}
