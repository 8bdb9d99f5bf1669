/*
 * Defines the location data that the location component hands out: four state codes, a location
 * value class and a wrapper that pairs a state with a location and an error. Both value classes
 * are Parcelable. WubaLocation is also Serializable. Each class's Parcel constructor reads its
 * fields in exactly the order its writeToParcel writes them, so a new field must be added to both
 * at the same position or every later field shifts. WubaLocationData carries its WubaLocation as a
 * nested parcelable and its Throwable through Java serialization.
 */
package com.dortefen.walle.ext.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The location the "location" component sends to its observers.
 */
public interface ILocation {

    /** Locating is running. */
    int STATE_LOCATING = 1;
    /** No location (not started, stopped or failed). */
    int STATE_NONE = 2;
    /** Coordinates known, their city/area not yet. */
    int STATE_LOCATION = 3;
    /** Coordinates and city/area known. */
    int STATE_SUCCESS = 4;

    /**
     * One location: coordinates (text), how it was got, the address, and the city, region and
     * business area it lies in.
     */
    class WubaLocation implements Parcelable, Serializable {
        /**
         * Coordinates are kept as text exactly as given; nothing here parses or range-checks them.
         */
        public String lat;
        public String lon;
        public String locationType;
        public String address;
        public String cityId;
        public String cityDirname;
        public String cityName;
        public String parentCityId;
        public String parentCityDirname;
        public String parentCityName;
        public String regionId;
        public String regionDirname;
        public String regionName;
        public String businessId;
        public String businessDirname;
        public String businessName;
        /**
         * False unless the seventeen-argument constructor sets it or a Parcel carries true.
         */
        public boolean isAbroad;
        public String owner;
        /**
         * These four fields are private with accessors, unlike the public ones above. No
         * constructor sets them except the Parcel one, so they start at 0 or null until the
         * setters run.
         */
        private float radius;
        private float derect;
        private String street;
        private String district;

        /**
         * Coordinates only: every other text field stays null, isAbroad false, and radius and
         * derect 0.
         */
        public WubaLocation(String lat, String lon) {
            this.lat = lat;
            this.lon = lon;
        }

        /**
         * Same as the full constructor with isAbroad passed as false.
         */
        public WubaLocation(String lat, String lon, String locationType, String address,
                            String cityId, String cityDirname, String cityName,
                            String parentCityId, String parentCityDirname, String parentCityName,
                            String regionId, String regionDirname, String regionName,
                            String businessId, String businessDirname, String businessName) {
            this(lat, lon, locationType, address, cityId, cityDirname, cityName, parentCityId, parentCityDirname,
                    parentCityName, regionId, regionDirname, regionName, businessId, businessDirname, businessName, false);
        }

        /**
         * Sets the sixteen text fields and isAbroad; owner, radius, derect, street and district
         * are left unset.
         */
        public WubaLocation(String lat, String lon, String locationType, String address,
                            String cityId, String cityDirname, String cityName,
                            String parentCityId, String parentCityDirname, String parentCityName,
                            String regionId, String regionDirname, String regionName,
                            String businessId, String businessDirname, String businessName, boolean isAbroad) {
            this.lat = lat;
            this.lon = lon;
            this.locationType = locationType;
            this.address = address;
            this.cityId = cityId;
            this.cityDirname = cityDirname;
            this.cityName = cityName;
            this.parentCityId = parentCityId;
            this.parentCityDirname = parentCityDirname;
            this.parentCityName = parentCityName;
            this.regionId = regionId;
            this.regionDirname = regionDirname;
            this.regionName = regionName;
            this.businessId = businessId;
            this.businessDirname = businessDirname;
            this.businessName = businessName;
            this.isAbroad = isAbroad;
        }

        /**
         * Reads the twenty-two fields in writeToParcel's order. Reading one out of place would put
         * every later value into the wrong field, or fail on a type mismatch.
         */
        protected WubaLocation(Parcel in) {
            lat = in.readString();
            lon = in.readString();
            locationType = in.readString();
            address = in.readString();
            cityId = in.readString();
            cityDirname = in.readString();
            cityName = in.readString();
            parentCityId = in.readString();
            parentCityDirname = in.readString();
            parentCityName = in.readString();
            regionId = in.readString();
            regionDirname = in.readString();
            regionName = in.readString();
            businessId = in.readString();
            businessDirname = in.readString();
            businessName = in.readString();
            // The boolean travels as a single byte; any nonzero byte reads back as true.
            isAbroad = in.readByte() != 0;
            owner = in.readString();
            radius = in.readFloat();
            derect = in.readFloat();
            street = in.readString();
            district = in.readString();
        }

        /**
         * Writes all twenty-two fields, the last five after isAbroad. The flags argument is not
         * used for the flat fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lat);
            dest.writeString(lon);
            dest.writeString(locationType);
            dest.writeString(address);
            dest.writeString(cityId);
            dest.writeString(cityDirname);
            dest.writeString(cityName);
            dest.writeString(parentCityId);
            dest.writeString(parentCityDirname);
            dest.writeString(parentCityName);
            dest.writeString(regionId);
            dest.writeString(regionDirname);
            dest.writeString(regionName);
            dest.writeString(businessId);
            dest.writeString(businessDirname);
            dest.writeString(businessName);
            // Writes 1 or 0, matching the readByte check in the Parcel constructor.
            dest.writeByte((byte) (isAbroad ? 1 : 0));
            dest.writeString(owner);
            dest.writeFloat(radius);
            dest.writeFloat(derect);
            dest.writeString(street);
            dest.writeString(district);
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel uses this Creator to rebuild a WubaLocation, for example when WubaLocationData
         * reads its location with readParcelable.
         */
        public static final Creator<WubaLocation> CREATOR = new Creator<WubaLocation>() {
            @Override
            public WubaLocation createFromParcel(Parcel in) {
                return new WubaLocation(in);
            }

            @Override
            public WubaLocation[] newArray(int size) {
                return new WubaLocation[size];
            }
        };

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getDerect() {
            return derect;
        }

        public void setDerect(float derect) {
            this.derect = derect;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        /**
         * Shows only the coordinates and the city, region and business names. Ids, address, owner
         * and the private fields are left out.
         */
        @Override
        public String toString() {
            return "WubaLocation{lat=" + lat + ", lon=" + lon + ", city=" + cityName + ", region=" + regionName
                    + ", business=" + businessName + "}";
        }
    }

    /**
     * State of locating (one of the STATE_ values), the location, and the error when it failed.
     */
    class WubaLocationData implements Parcelable {
        /**
         * One of the STATE_ codes. All three fields are final and are set only by the two
         * constructors.
         */
        public final int state;
        public final WubaLocation location;
        public final Throwable exception;

        public WubaLocationData(int state, WubaLocation location, Throwable exception) {
            this.state = state;
            this.location = location;
            this.exception = exception;
        }

        /**
         * Reads in writeToParcel's order: state, then location, then exception.
         */
        protected WubaLocationData(Parcel in) {
            state = in.readInt();
            // Uses WubaLocation's class loader so that the parcel can find WubaLocation's CREATOR
            // when it rebuilds the nested location.
            location = in.readParcelable(WubaLocation.class.getClassLoader());
            // The error comes back through Java serialization; if null was written, the cast
            // yields null.
            exception = (Throwable) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(state);
            // Writes the location's class name and then its own writeToParcel output; a null
            // location is written as null.
            dest.writeParcelable(location, flags);
            dest.writeSerializable(exception);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WubaLocationData> CREATOR = new Creator<WubaLocationData>() {
            @Override
            public WubaLocationData createFromParcel(Parcel in) {
                return new WubaLocationData(in);
            }

            @Override
            public WubaLocationData[] newArray(int size) {
                return new WubaLocationData[size];
            }
        };

        @Override
        public String toString() {
            // The location part uses WubaLocation.toString, so it prints only coordinates and
            // names.
            return "WubaLocationData{state=" + state + ", location=" + location + ", exception=" + exception + "}";
        }
    }
}
