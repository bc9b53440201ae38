/*
 * Callback an activity implements to receive the updated note to the manager.
 */
package com.lorvonia.lorvonia.interfaces;

public interface IApplicationDetailsActivity {
    void onNoteToManagerUpdated(String note);
}
