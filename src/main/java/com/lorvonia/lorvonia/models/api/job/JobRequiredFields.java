/*
 * Describes which parts of a job application are required. The top level holds video and message,
 * and a nested object holds six applicant details; each is a RequiredField wrapping one boolean.
 * The JSON mappers fill instances through the setters, and the classes travel between Android
 * components as Parcelables. Every constructor that takes a Parcel must read values in exactly the
 * order its writeToParcel writes them, after super handles the BaseApiModel part.
 */
package com.lorvonia.lorvonia.models.api.job;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class JobRequiredFields extends BaseApiModel implements Parcelable {
	/**
	 * Each of these stays null when its key is missing from the JSON or holds a non-object.
	 */
	private RequiredField       video;
	private RequiredField       message;
	private ApplicantRequiredFields applicant;

	public static final Creator<JobRequiredFields> CREATOR = new Creator<JobRequiredFields>() {
		@Override
		public JobRequiredFields createFromParcel(Parcel source) {
			return new JobRequiredFields(source);
		}

		@Override
		public JobRequiredFields[] newArray(int size) {
			return new JobRequiredFields[size];
		}
	};

	public JobRequiredFields() {}

	/**
	 * The reads follow the order video, message, applicant, matching writeToParcel. Reordering
	 * either side alone would hand values to the wrong fields.
	 */
	protected JobRequiredFields(Parcel in) {
		super(in);
		// The class loader lets the Parcel recreate the nested type. A null that was written comes
		// back as null.
		this.video   = in.readParcelable(RequiredField.class.getClassLoader());
		this.message = in.readParcelable(RequiredField.class.getClassLoader());
		this.applicant = in.readParcelable(ApplicantRequiredFields.class.getClassLoader());
	}

	public void setVideo(RequiredField video) {
		this.video = video;
	}

	public void setMessage(RequiredField message) {
		this.message = message;
	}

	public void setApplicant(ApplicantRequiredFields applicant) {
		this.applicant = applicant;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass data goes first, because the Parcel constructor calls super(in) before
		// reading this class's fields.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.video, flags);
		dest.writeParcelable(this.message, flags);
		dest.writeParcelable(this.applicant, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The result is null when the response had no usable video object.
	 */
	@Nullable
	public RequiredField getVideo() {
		return video;
	}

	@Nullable
	public RequiredField getMessage() {
		return message;
	}

	@Nullable
	public ApplicantRequiredFields getApplicant() {
		return applicant;
	}

	/**
	 * Wraps a single flag telling whether one part of the application must be filled in.
	 */
	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
	public static class RequiredField extends BaseApiModel implements Parcelable {
		private boolean required;

		public static final Creator<RequiredField> CREATOR = new Creator<RequiredField>() {
			@Override
			public RequiredField createFromParcel(Parcel source) {
				return new RequiredField(source);
			}

			@Override
			public RequiredField[] newArray(int size) {
				return new RequiredField[size];
			}
		};

		public RequiredField() {}

		protected RequiredField(Parcel in) {
			super(in);
			// The flag travels as one byte: 1 for true, 0 for false. Any non-zero byte reads back
			// as true.
			this.required = in.readByte() != 0;
		}

		public void setRequired(boolean required) {
			this.required = required;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeByte(this.required ? (byte) 1 : (byte) 0);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public boolean isRequired() {
			return required;
		}
	}
	/**
	 * Groups the flags for the applicant's own details, such as phone and work history.
	 */
	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
	public static class ApplicantRequiredFields extends BaseApiModel implements Parcelable {
		private RequiredField phone;
		private RequiredField objective;
		/**
		 * Maps the snake_case key in the JSON to the camelCase property.
		 */
		@JsonField(name = "work_history")
		private RequiredField workHistory;
		private RequiredField education;
		private RequiredField certifications;
		private RequiredField availability;

		public static final Creator<ApplicantRequiredFields> CREATOR = new Creator<ApplicantRequiredFields>() {
			@Override
			public ApplicantRequiredFields createFromParcel(Parcel source) {
				return new ApplicantRequiredFields(source);
			}

			@Override
			public ApplicantRequiredFields[] newArray(int size) {
				return new ApplicantRequiredFields[size];
			}
		};

		public ApplicantRequiredFields() {}

		/**
		 * The read order phone, objective, workHistory, education, certifications, availability
		 * must match writeToParcel exactly. It differs from the JSON key order, which does not
		 * matter here.
		 */
		protected ApplicantRequiredFields(Parcel in) {
			super(in);
			this.phone = in.readParcelable(RequiredField.class.getClassLoader());
			this.objective = in.readParcelable(RequiredField.class.getClassLoader());
			this.workHistory = in.readParcelable(RequiredField.class.getClassLoader());
			this.education = in.readParcelable(RequiredField.class.getClassLoader());
			this.certifications = in.readParcelable(RequiredField.class.getClassLoader());
			this.availability = in.readParcelable(RequiredField.class.getClassLoader());
		}

		public void setPhone(RequiredField phone) {
			this.phone = phone;
		}

		public void setObjective(RequiredField objective) {
			this.objective = objective;
		}

		public void setWorkHistory(RequiredField workHistory) {
			this.workHistory = workHistory;
		}

		public void setEducation(RequiredField education) {
			this.education = education;
		}

		public void setCertifications(RequiredField certifications) {
			this.certifications = certifications;
		}

		public void setAvailability(RequiredField availability) {
			this.availability = availability;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeParcelable(this.phone, flags);
			dest.writeParcelable(this.objective, flags);
			dest.writeParcelable(this.workHistory, flags);
			dest.writeParcelable(this.education, flags);
			dest.writeParcelable(this.certifications, flags);
			dest.writeParcelable(this.availability, flags);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public RequiredField getPhone() {
			return phone;
		}

		public RequiredField getObjective() {
			return objective;
		}

		public RequiredField getWorkHistory() {
			return workHistory;
		}

		public RequiredField getEducation() {
			return education;
		}

		public RequiredField getCertifications() {
			return certifications;
		}

		public RequiredField getAvailability() {
			return availability;
		}
	}
}
