package com.lorvonia.lorvonia.models.client.job;

import com.lorvonia.lorvonia.models.api.Role;

/**
 * Extends Role only to carry a section title in the job list; the title is Role's own title and
 * no other Role field is set here.
 */
public class JobListHeader extends Role {

    public JobListHeader(String title) {
        setTitle(title);
    }

}
