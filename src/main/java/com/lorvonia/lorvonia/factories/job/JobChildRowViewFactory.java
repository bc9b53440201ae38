/*
 * Builds the child views of a job details screen from a Role model, with one inflated layout per
 * section type. getView fills an about, manager, description or location row. When the model lacks
 * the data for a row, it sets that row to GONE rather than returning null. The about section
 * delegates each of its rows to JobAboutRowViewFactory, while getViews returns a separate row for
 * every manager. Manager images load through ImageManager using the Glide RequestManager given at
 * construction. The location row's MapView needs the caller's saved state and map-ready callback.
 */
package com.lorvonia.lorvonia.factories.job;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.models.api.NewLocation;
import com.lorvonia.lorvonia.models.api.Role;

import java.util.ArrayList;
import java.util.List;

public class JobChildRowViewFactory {
    private final Context mContext;
    private RequestManager mGlideRequestManager;

    public JobChildRowViewFactory(Context context, RequestManager glideRequestManageer) {
        mContext = context;
        mGlideRequestManager = glideRequestManageer;
    }

    public enum JobChildSectionTypes {
        ABOUT,
        MANAGERS,
        DESCRIPTION,
        LOCATION
    }

    /**
     * Convenience overload that passes no saved state and no map callback, so a LOCATION row hands
     * null to both MapView.onCreate and getMapAsync.
     */
    public View getView(JobChildSectionTypes type, Role roleModel) {
        return getView(type, roleModel, null, null);
    }

    /**
     * Returns a freshly inflated row, or null only for a type outside the switch. roleModel must
     * be non-null, because every branch dereferences it.
     */
    public View getView(JobChildSectionTypes type, Role roleModel, Bundle savedInstanceState, OnMapReadyCallback mapReadyCallback) {
        View parentView = null;
        switch (type) {
            case ABOUT:
                parentView = View.inflate(mContext, R.layout.row_job_details_about, null);
                LinearLayout aboutContainer = parentView.findViewById(R.id.container_about_rows);
                JobAboutRowViewFactory viewFactory = new JobAboutRowViewFactory(mContext);
                // The wage row appears only when a salary with a rate exists. The salary supplies
                // the format string resource, and String.format substitutes the formatted rate
                // into it.
                if (roleModel.getSalary() != null && roleModel.getSalary().getRate() != null) {
                    aboutContainer.addView(viewFactory.getView(JobAboutRowViewFactory.JobSectionTypes.WAGE, R.string.jobs_details_salary,
                            String.format(mContext.getString(roleModel.getSalary().getSalaryStringResource()), roleModel.getSalary().getFormattedRate())));
                }
                if (roleModel.getEmploymentType() != null) {
                    // Joins the two flags: both true gives "Full Time, Part Time", and one true
                    // gives that label alone. With neither set, the row is still added, with empty
                    // text.
                    String employmentTypeText = "";
                    if (roleModel.getEmploymentType().getFulltime()) {
                        employmentTypeText += "Full Time";
                    }
                    if (roleModel.getEmploymentType().getParttime()) {
                        if (!employmentTypeText.isEmpty()) {
                            employmentTypeText += ", ";
                        }
                        employmentTypeText += "Part Time";
                    }
                    aboutContainer.addView(viewFactory.getView(JobAboutRowViewFactory.JobSectionTypes.EMPLOYMENT_TYPE, R.string.jobs_details_employment_type,
                            employmentTypeText));
                }
                // Hides the whole about row when neither a wage row nor an employment type row was
                // added.
                if (aboutContainer.getChildCount() <= 0) {
                    parentView.setVisibility(View.GONE);
                }
                break;
            case MANAGERS:
                parentView = View.inflate(mContext, R.layout.row_job_details_managers, null);
                ImageView managerImage = parentView.findViewById(R.id.img_manager);
                TextView managerName = parentView.findViewById(R.id.txt_manager_name);
                // With no location, a null manager list or an empty one, the row is hidden and
                // returned without an image or name.
                if (roleModel.getLocation() == null || roleModel.getLocation().getManagers() == null
                        || roleModel.getLocation().getManagers().size() <= 0) {
                    parentView.setVisibility(View.GONE);
                    break;
                }
                // Only the first manager is shown here; getViews builds a row for each manager
                // instead.
                NewLocation.Manager manager = roleModel.getLocation().getManagers().get(0);
                // A missing profile image gives a null URL, and ic_avatar_empty is passed to
                // ImageManager as the fallback drawable.
                String imageUrl = manager.getProfile_image() != null ? manager.getProfile_image().getUrl() : null;
                ImageManager.setCircularImage(mContext, mGlideRequestManager, managerImage, imageUrl, R.drawable.ic_avatar_empty);
                if (manager.getName() != null) {
                    managerName.setText(manager.getName());
                }
                break;
            case DESCRIPTION:
                parentView = View.inflate(mContext, R.layout.row_job_details_description, null);
                TextView descriptionText = parentView.findViewById(R.id.txt_description);
                if (roleModel.getDescription() != null) {
                    descriptionText.setText(roleModel.getDescription());
                } else {
                    parentView.setVisibility(View.GONE);
                }
                break;
            case LOCATION:
                parentView = View.inflate(mContext, R.layout.row_job_details_location, null);
                MapView mapView = parentView.findViewById(R.id.map);
                TextView address = parentView.findViewById(R.id.txt_address);
                TextView city = parentView.findViewById(R.id.txt_city);
                if (roleModel.getLocation() == null) {
                    parentView.setVisibility(View.GONE);
                    break;
                }
                // The MapView gets the caller's saved state before the map is requested. A
                // location row hidden above skips both calls.
                mapView.onCreate(savedInstanceState);
                mapView.getMapAsync(mapReadyCallback);

                // Address and city are hidden independently, so a location with only a city shows
                // just the city line.
                if (roleModel.getLocation().getAddress() != null) {
                    address.setText(roleModel.getLocation().getAddress());
                } else {
                    address.setVisibility(View.GONE);
                }
                if (roleModel.getLocation().getCity() != null) {
                    city.setText(roleModel.getLocation().getCity());
                } else {
                    city.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return parentView;
    }

    /**
     * Returns null for any type but MANAGERS. For MANAGERS it also returns null when there is no
     * role, no location or no manager. Otherwise it returns one freshly inflated manager row per
     * manager, in list order.
     */
    @Nullable
    public List<View> getViews(JobChildSectionTypes type, Role roleModel) {
        List<View> childViews;
        switch (type) {
            case MANAGERS:
                if (roleModel == null || roleModel.getLocation() == null || roleModel.getLocation().getManagers() == null
                        || roleModel.getLocation().getManagers().size() <= 0) {
                    return null;
                }
                childViews = new ArrayList<>();
                for (NewLocation.Manager manager : roleModel.getLocation().getManagers()) {

                    View parentView = View.inflate(mContext, R.layout.row_job_details_managers, null);
                    ImageView managerImage = parentView.findViewById(R.id.img_manager);
                    TextView managerName = parentView.findViewById(R.id.txt_manager_name);
                    // The URL is null when the manager has no profile image or that image has no
                    // URL; either way the avatar falls back to ic_avatar_empty.
                    String url = (manager.getProfile_image() != null && manager.getProfile_image().getUrl() != null) ? manager.getProfile_image().getUrl() : null;
                    ImageManager.setCircularImage(mContext, mGlideRequestManager, managerImage, url, R.drawable.ic_avatar_empty);
                    if (manager.getName() != null) {
                        managerName.setText(manager.getName());
                    }
                    childViews.add(parentView);
                }
                return childViews;

            default:
                break;
        }
        return null;
    }
}
