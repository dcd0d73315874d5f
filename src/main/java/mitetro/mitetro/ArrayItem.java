package mitetro.mitetro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the name, rate, discount, discounted rate, quantity and total of an item
 */

public class ArrayItem implements Parcelable {
    public String name;
    /**
     * Only discount has an explicit default; the rest start at 0.0 by Java rules, and every
     * constructor overwrites all of them anyway.
     */
    public double rate, discount = 0.0, discountedRate, quantity, total;

    public ArrayItem(String name, double rate, double discount, double discountedRate, double quantity,double total) {
        this.name = name;
        this.rate = rate;
        this.discount = discount;
        this.quantity = quantity;
        this.total = total;
        this.discountedRate = discountedRate;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing either order alone mixes
     * up the values.
     */
    public ArrayItem(Parcel in) {
        name = in.readString();
        rate = in.readDouble();
        discount = in.readDouble();
        discountedRate = in.readDouble();
        quantity = in.readDouble();
        total = in.readDouble();
    }

    public static final Creator<ArrayItem> CREATOR = new Creator<ArrayItem>() {
        @Override
        public ArrayItem createFromParcel(Parcel in) {
            return new ArrayItem(in);
        }

        @Override
        public ArrayItem[] newArray(int size) {
            return new ArrayItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // writes the variables to the parcel
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here must match the Parcel constructor: name, rate, discount, discounted rate,
        // quantity, total.
        parcel.writeString(name);
        parcel.writeDouble(rate);
        parcel.writeDouble(discount);
        parcel.writeDouble(discountedRate);
        parcel.writeDouble(quantity);
        parcel.writeDouble(total);
    }
}
