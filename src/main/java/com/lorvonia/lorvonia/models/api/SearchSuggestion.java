package com.lorvonia.lorvonia.models.api;

/**
 * One typed-query suggestion in the search screen's suggestion list. Nothing reads a member of it
 * yet, so it carries none.
 */
public class SearchSuggestion {

    public SearchSuggestion() {
    }
}
