/*
 * Holds a pay rate and the period code it covers, filled from JSON by the mapper above and passed
 * across Android Parcels. The `isPeriod` helpers compare the code against four constants.
 * `getSalaryStringResource` and `getFormattedRate` build on these to give a string resource chosen
 * by period and the rate as a Canadian currency string.
 */
package com.lorvonia.lorvonia.models.api.job;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.text.NumberFormat;
import java.util.Locale;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Salary extends BaseApiModel implements Parcelable {
    private String period;
    private Float rate;

    /**
     * Period codes are compared with case-sensitive equals, so "HR" matches none of them.
     */
    public static final String SALARY_PERIOD_HOUR = "hr";
    public static final String SALARY_PERIOD_WEEK = "wk";
    public static final String SALARY_PERIOD_MONTH = "mth";
    public static final String SALARY_PERIOD_YEAR = "yr";

    public Salary() {
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setRate(Float rate) {
        this.rate = rate;
    }

    protected Salary(Parcel in) {
        super(in);
        period = in.readString();
        // A leading flag byte tells whether a rate follows
        rate = in.readByte() == 0 ? null : in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(period);
        // A flag byte of 0 means no rate; 1 is followed by the float, matching the read in the
        // `Parcel` constructor.
        if (rate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(rate);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Nullable
    public String getPeriod() {
        return period;
    }

    @Nullable
    public Float getRate() {
        return rate;
    }

    public boolean isPeriodHourly() {
        // Calling equals on the constant means a null period gives false instead of throwing.
        return Salary.SALARY_PERIOD_HOUR.equals(getPeriod());
    }

    public boolean isPeriodWeekly() {
        return Salary.SALARY_PERIOD_WEEK.equals(getPeriod());
    }

    public boolean isPeriodMonthly() {
        return Salary.SALARY_PERIOD_MONTH.equals(getPeriod());
    }

    public boolean isPeriodYearly() {
        return Salary.SALARY_PERIOD_YEAR.equals(getPeriod());
    }

    @StringRes
    public int getSalaryStringResource() {
        // Checks run yearly, then monthly, then weekly; anything else, including a null or unknown
        // code such as "day", falls through to the hourly resource.
        return isPeriodYearly() ? R.string.jobs_details_salary_yearly :
                isPeriodMonthly() ? R.string.jobs_details_salary_monthly :
                        isPeriodWeekly() ? R.string.jobs_details_salary_weekly : R.string.jobs_details_salary_hourly;
    }

    @Nullable
    public String getFormattedRate() {
        // A null rate gives null; otherwise a new Canadian-locale currency formatter is built on
        // each call, so 25.5 formats as "$25.50".
        return getRate() != null ? NumberFormat.getCurrencyInstance(Locale.CANADA).format(getRate()) : null;
    }

    /**
     * The platform uses this to rebuild a `Salary`, or an array of them, from a `Parcel`.
     */
    public static final Creator<Salary> CREATOR = new Creator<Salary>() {
        @Override
        public Salary createFromParcel(Parcel in) {
            return new Salary(in);
        }

        @Override
        public Salary[] newArray(int size) {
            return new Salary[size];
        }
    };
}
