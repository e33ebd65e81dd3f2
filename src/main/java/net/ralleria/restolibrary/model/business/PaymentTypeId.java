/*
 * The id of one payment type a business accepts; Parcelable so that it travels inside a Business.
 */
package net.ralleria.restolibrary.model.business;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentTypeId implements Parcelable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
	}

	public static final Parcelable.Creator<PaymentTypeId> CREATOR = new Parcelable.Creator<PaymentTypeId>() {
		public PaymentTypeId createFromParcel(Parcel in) {
			PaymentTypeId paymentTypeId = new PaymentTypeId();
			paymentTypeId.setId(in.readString());
			return paymentTypeId;
		}

		public PaymentTypeId[] newArray(int size) {
			return new PaymentTypeId[size];
		}
	};
}
