package com.lorvonia.lorvonia.interfaces;

/**
 * Contract for screens that receive search queries and empty queries, and report their own search
 * type.
 */
public interface ISearchable {
    void onSearchQueried(String query);
    void onEmptyQueried();
    String getSearchType();
}
