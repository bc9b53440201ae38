/*
 * Stand-in for Play services places: a filter for autocomplete requests; it filters nothing.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
