/*
 * Holds a download's total and current byte counts plus a done flag, and lets Android pass it
 * between components through a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR is what the framework calls to rebuild instances and
 * arrays.
 */
package mobi.selrelin.library.okhttplibrary.network.downLoadFile;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressModel implements Parcelable{

    private long total;
    private long current;
    private boolean done=false;

    public ProgressModel(long total, long current, boolean done) {
        this.total = total;
        this.current = current;
        this.done = done;
    }

    /**
     * 传递的是current
     * @return
     */
    public long getTotal() {
        return current;
    }

    /**
     * 传递的是total
     * @return
     */
    public long getCurrent() {
        return total;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * 设置的是current
     */
    public void setTotal(long total) {
        this.current=total;
    }

    /**
     * 设置的是total
     */
    public void setCurrent(long current) {
        this.total=current;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as total, current, done, and the Parcel constructor reads them back
        // in exactly this order. Adding or reordering a field means changing both places together.
        // The boolean travels as a single byte, 1 or 0.
        dest.writeLong(total);
        dest.writeLong(current);
        dest.writeByte((byte) (done ? 1 : 0));
    }

    public ProgressModel(Parcel in) {
        this.total = in.readLong();
        this.current = in.readLong();
        // Any nonzero byte reads as done, which matches the 1 that writeToParcel writes.
        this.done = in.readByte() != 0;
    }

    /**
     * The framework finds this static CREATOR field by its name when it rebuilds ProgressModel
     * objects or arrays from a Parcel.
     */
    public static final Creator<ProgressModel> CREATOR = new Creator<ProgressModel>() {
        @Override
        public ProgressModel createFromParcel(Parcel source) {
            return new ProgressModel(source);
        }

        @Override
        public ProgressModel[] newArray(int size) {
            return new ProgressModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
