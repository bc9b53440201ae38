/*
 * Callback an activity implements to be told that a delete was requested.
 */
package com.lorvonia.lorvonia.interfaces;

public interface IProfileEditActivity {
    void onDeleteListener();
}
