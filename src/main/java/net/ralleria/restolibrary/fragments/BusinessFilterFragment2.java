/*
 * Holder of the kinds of search parameters (filters) the search service knows; the name of each is
 * the dataType the parameters service is asked for and the key of the filter maps.
 */
package net.ralleria.restolibrary.fragments;

public class BusinessFilterFragment2 {

    public enum SEARCHPARAMETERTYPE {
        CUISINE, BUDGET, ATMOSPHERE, REGION, ACCOMODATION, PAYMENT, NEIGHBOURHOOD, MICHELIN
    }
}
