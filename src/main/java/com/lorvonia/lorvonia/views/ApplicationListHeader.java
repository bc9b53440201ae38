/*
 * Carries a fixed title in an Applicant subtype, so it can stand wherever an Applicant is
 * expected.
 */
package com.lorvonia.lorvonia.views;

import com.lorvonia.lorvonia.models.api.Applicant;

public class ApplicationListHeader extends Applicant {

    private String title;

    public ApplicationListHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
