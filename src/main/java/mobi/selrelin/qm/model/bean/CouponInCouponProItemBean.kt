/*
 * Carries one coupon between Android components as a Parcelable. The Parcel constructor reads six
 * strings in exactly the order writeToParcel writes them, id first and condition last. Adding or
 * reordering a field therefore means changing both places in step. Every field is nullable, and
 * writeString and readString carry a null through unchanged.
 */
package mobi.selrelin.qm.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The coupon of a goods item: id, amount (count), validity and link; condition is the minimum
 * spend.
 */
class CouponInCouponProItemBean(
    var id: String?,
    var count: String?,
    var gmtStart: String?,
    var gmtEnd: String?,
    var link: String?,
    var condition: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(count)
        dest.writeString(gmtStart)
        dest.writeString(gmtEnd)
        dest.writeString(link)
        dest.writeString(condition)
    }

    override fun describeContents(): Int = 0

    /**
     * It must be named CREATOR, because Android looks up that static field to rebuild the object;
     * newArray only allocates an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<CouponInCouponProItemBean> {
        override fun createFromParcel(parcel: Parcel) = CouponInCouponProItemBean(parcel)

        override fun newArray(size: Int): Array<CouponInCouponProItemBean?> = arrayOfNulls(size)
    }
}
