/*
 * An empty public class that declares no fields, constructors or methods.
 */
package net.ralleria.restolibrary.webservice;

public class Helper {

}
