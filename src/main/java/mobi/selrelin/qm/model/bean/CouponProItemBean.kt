/*
 * A Parcelable goods item that nests its coupon. writeToParcel writes six strings in field order
 * and then the coupon as a nested Parcelable, and the Parcel constructor reads them back in the
 * same order. The nested read passes the class loader of CouponInCouponProItemBean so that class
 * can be found when unparcelling, and a null coupon is written and read back as null.
 */
package mobi.selrelin.qm.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A goods item with its prices (price_ori before, price_now after the coupon), sales count and,
 * when there is one, its coupon. sourceId is the goods id at the source platform.
 */
class CouponProItemBean(
    var title: String?,
    var pic: String?,
    var sale_count: String?,
    var price_ori: String?,
    var price_now: String?,
    var sourceId: String? = null,
    couponInCouponProItemBean: CouponInCouponProItemBean? = null
) : Parcelable {

    /**
     * The constructor parameter becomes a settable property under the shorter name coupon.
     */
    var coupon: CouponInCouponProItemBean? = couponInCouponProItemBean

    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readParcelable(CouponInCouponProItemBean::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(pic)
        dest.writeString(sale_count)
        dest.writeString(price_ori)
        dest.writeString(price_now)
        dest.writeString(sourceId)
        // This must stay the last write, to match the readParcelable that is the last argument of
        // the Parcel constructor.
        dest.writeParcelable(coupon, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponProItemBean> {
        override fun createFromParcel(parcel: Parcel) = CouponProItemBean(parcel)

        override fun newArray(size: Int): Array<CouponProItemBean?> = arrayOfNulls(size)
    }
}
