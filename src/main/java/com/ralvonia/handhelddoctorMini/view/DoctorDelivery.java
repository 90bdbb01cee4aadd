/*
 * Parcelable holder of a doctor's name, title, photo, hospital and department fields, used to pass
 * one doctor between Android components. Instances come from the no-argument constructor with
 * setters, from a builder that starts empty, copies another DoctorDelivery, or reads a DoctorInfo,
 * or from a Parcel through CREATOR. writeToParcel and the Parcel constructor must handle the eight
 * strings in the same order, or the fields get mixed up on the way back.
 */
package com.ralvonia.handhelddoctorMini.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvonia.handhelddoctorMini.model.health.DoctorInfo;

public class DoctorDelivery implements Parcelable
{
	/**
	 * Shared key string for storing an instance, for example as an Intent extra; nothing in this
	 * class reads it.
	 */
	public static final String EXTRA_KEY = "DOCTOR_DELIVERY";
	private String departmentName;
	private String departmentId;
	private String realName;
	private String userId;
	private String headImg;
	private String doctorTitle;
	private String hospitalName;
	/**
	 * When built with fromDoctorInfo, this holds the same text as departmentId, because both are
	 * taken from getDepartmentId.
	 */
	private String departmentCode;

	public String getDepartmentCode()
	{
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode)
	{
		this.departmentCode = departmentCode;
	}

	/**
	 * Every field of a new builder starts as null, and any field left unset stays null in the
	 * built object.
	 */
	public static DoctorDeliveryBuilder builder()
	{
		return new DoctorDeliveryBuilder();
	}

	/**
	 * Copies all eight fields; a null argument fails with NullPointerException inside the builder
	 * constructor.
	 */
	public static DoctorDeliveryBuilder toBuilder(DoctorDelivery doctorDelivery)
	{
		return new DoctorDeliveryBuilder(doctorDelivery);
	}

	public static DoctorDeliveryBuilder fromDoctorInfo(DoctorInfo doctorInfo)
	{
		return new DoctorDeliveryBuilder(doctorInfo);
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDoctorTitle() {
		return doctorTitle;
	}

	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}

	public String getDepartmentName()
	{
		return departmentName;
	}

	public void setDepartmentName(String departmentName)
	{
		this.departmentName = departmentName;
	}

	public String getDepartmentId()
	{
		return departmentId;
	}

	public void setDepartmentId(String departmentId)
	{
		this.departmentId = departmentId;
	}

	public String getRealName()
	{
		return realName;
	}

	public void setRealName(String realName)
	{
		this.realName = realName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadImg()
	{
		return headImg;
	}

	public void setHeadImg(String headImg)
	{
		this.headImg = headImg;
	}

	public DoctorDelivery()
	{
	}

	/**
	 * Returns 0 because only strings are written, with no file descriptors.
	 */
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel out, int flags)
	{
		// userId is written first; the Parcel constructor reads in this same order, so reordering
		// one side without the other shifts every value by a position.
		out.writeString(userId);
		out.writeString(this.departmentName);
		out.writeString(this.departmentId);
		out.writeString(this.realName);
		out.writeString(this.headImg);
		out.writeString(this.doctorTitle);
		out.writeString(this.hospitalName);
		out.writeString(this.departmentCode);
	}

	/**
	 * Parcelable lookup point that Android uses to rebuild instances and arrays of them.
	 */
	public static final Creator<DoctorDelivery> CREATOR = new Creator<DoctorDelivery>()
	{
		public DoctorDelivery createFromParcel(Parcel in)
		{
			return new DoctorDelivery(in);
		}

		public DoctorDelivery[] newArray(int size)
		{
			return new DoctorDelivery[size];
		}
	};

	protected DoctorDelivery(Parcel in)
	{
		this.userId = in.readString();
		this.departmentName = in.readString();
		this.departmentId = in.readString();
		this.realName = in.readString();
		this.headImg = in.readString();
		this.doctorTitle = in.readString();
		this.hospitalName = in.readString();
		this.departmentCode = in.readString();
	}

	public static class DoctorDeliveryBuilder
	{
		private String departmentName;
		private String departmentId;
		private String realName;
		private String userId;
		private String headImg;
		private String doctorTitle;
		private String hospitalName;
		private String departmentCode;

		public DoctorDeliveryBuilder()
		{
		}

		/**
		 * Can read the private fields directly because the builder is nested in DoctorDelivery.
		 */
		public DoctorDeliveryBuilder(DoctorDelivery doctorDelivery)
		{
			departmentName = doctorDelivery.departmentName;
			departmentId = doctorDelivery.departmentId;
			realName = doctorDelivery.realName;
			userId = doctorDelivery.userId;
			headImg = doctorDelivery.headImg;
			doctorTitle = doctorDelivery.doctorTitle;
			hospitalName = doctorDelivery.hospitalName;
			departmentCode = doctorDelivery.departmentCode;
		}

		public DoctorDeliveryBuilder(DoctorInfo doctorInfo)
		{
			departmentName = doctorInfo.getDepartmentName();
			// String.valueOf turns each id into text, so an id of 12 becomes "12".
			departmentId = String.valueOf(doctorInfo.getDepartmentId());
			realName = doctorInfo.getRealName();
			userId = String.valueOf(doctorInfo.getUserId());
			headImg = doctorInfo.getHeadImg();
			doctorTitle = doctorInfo.getDoctorTitle();
			hospitalName = doctorInfo.getHospitalName();
			departmentCode = String.valueOf(doctorInfo.getDepartmentId());
		}

		/**
		 * Each setter returns the same builder, so calls can be chained before build().
		 */
		public DoctorDeliveryBuilder departmentId(String departmentId)
		{
			this.departmentId = departmentId;
			return this;
		}

		public DoctorDeliveryBuilder realName(String realName)
		{
			this.realName = realName;
			return this;
		}

		public DoctorDeliveryBuilder departmentName(String departmentName)
		{
			this.departmentName = departmentName;
			return this;
		}

		public DoctorDeliveryBuilder headImg(String headImg)
		{
			this.headImg = headImg;
			return this;
		}

		public DoctorDeliveryBuilder userId(String userId)
		{
			this.userId = userId;
			return this;
		}

		public DoctorDeliveryBuilder doctorTitle(String doctorTitle)
		{
			this.doctorTitle = doctorTitle;
			return this;
		}

		public DoctorDeliveryBuilder hospitalName(String hospitalName)
		{
			this.hospitalName = hospitalName;
			return this;
		}

		public DoctorDeliveryBuilder departmentCode(String departmentCode)
		{
			this.departmentCode = departmentCode;
			return this;
		}

		public DoctorDelivery build()
		{
			// Creates a new object on each call, so the builder can be changed and reused without
			// affecting objects it has already built.
			DoctorDelivery doctorDelivery = new DoctorDelivery();
			doctorDelivery.departmentId = departmentId;
			doctorDelivery.departmentName = departmentName;
			doctorDelivery.realName = realName;
			doctorDelivery.userId = userId;
			doctorDelivery.headImg = headImg;
			doctorDelivery.doctorTitle = doctorTitle;
			doctorDelivery.hospitalName = hospitalName;
			doctorDelivery.departmentCode = departmentCode;

			return doctorDelivery;
		}
	}
}
