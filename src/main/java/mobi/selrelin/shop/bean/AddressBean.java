/*
 * Holds one delivery address as six strings and carries it between screens through the Parcelable
 * protocol. writeToParcel writes the fields, and the Parcel constructor reads them back in exactly
 * the same order. CREATOR is the static hook Android uses to rebuild single instances and arrays.
 */
package mobi.selrelin.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address; is_default "1" marks the default one. Passed between screens as a
 * Parcelable.
 */
public class AddressBean implements Parcelable {
  private String id;
  private String name;
  private String tel;
  private String address;
  private String address_xq;
  private String is_default;

  public AddressBean() {
  }

  /**
   * Reads must follow writeToParcel's order: id, name, tel, address, address_xq, is_default. A new
   * field must be added at the same position in both places, or every later field shifts into the
   * wrong slot.
   */
  protected AddressBean(Parcel in) {
    id = in.readString();
    name = in.readString();
    tel = in.readString();
    address = in.readString();
    address_xq = in.readString();
    is_default = in.readString();
  }

  public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
    @Override
    public AddressBean createFromParcel(Parcel in) {
      return new AddressBean(in);
    }

    @Override
    public AddressBean[] newArray(int size) {
      return new AddressBean[size];
    }
  };

  @Override
  public int describeContents() {
    // 0 means the contents hold no file descriptors, which fits here because only strings are
    // written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel.writeString and readString both carry null, so unset fields come back as null after
    // the round trip.
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(tel);
    dest.writeString(address);
    dest.writeString(address_xq);
    dest.writeString(is_default);
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTel() {
    return tel;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getAddress_xq() {
    return address_xq;
  }

  public void setAddress_xq(String address_xq) {
    this.address_xq = address_xq;
  }

  public String getIs_default() {
    return is_default;
  }

  public void setIs_default(String is_default) {
    this.is_default = is_default;
  }
}
