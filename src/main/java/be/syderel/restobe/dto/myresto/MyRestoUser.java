/*
 * Holds a user profile as string fields and can take several of them from a FacebookUser. It can
 * be sent between Android components as a Parcelable and turned into JSON through the inherited
 * getAsJson, which uses Gson. The Parcel is written and read field by field in one fixed order.
 * Some getters replace null with "".
 */
package be.syderel.restobe.dto.myresto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * this class reflect the myResto User
 */
public class MyRestoUser extends ToJSONObject implements Parcelable {

    /**
     * Gender values stored in gender. RegistrationUser maps its one-letter codes to these.
     */
    public static final String MALE = "MALE";
    public static final String FEMALE = "FEMALE";


    private String country ;
    private String lastName ;
    private String zipCode ;
    private String gender ; /*ENUM( MALE | FEMALE )*/
    private String city ;
    private String houseNumber ;
    private String language ;
    private String password ;
    private String restoBeId ;
    private String street ;
    private String imageUrl ;
    private String id ;
    private String email ;
    private String facebookId ;
    private String tableBookerId ;
    private String userName ;
    private String birthDate ;
    private String firstName;
    private String phone;

    private boolean disconnectedFromFacebook ;

    public MyRestoUser(String firstName, String lastName , String email, String phone) {
        this.firstName = firstName;
        this.lastName = lastName ;
        this.email = email;
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }


    /**
     * The getters for lastName, zipCode, gender and firstName return "" instead of null. The other
     * getters can still return null.
     */
    public String getLastName() {
        if (lastName == null){
            return "";
        }
        return lastName;
    }

    public String getZipCode() {
        if (zipCode == null){
            return "";
        }

        return zipCode;
    }

    public String getGender() {
        if (gender == null){
            return "";
        }

        return gender;
    }

    public String getLanguage() {
        return language;
    }


    public String getEmail() {
        return email;
    }


    public String getTableBookerId() {
        return tableBookerId;
    }

    /**
     * Leaves every field null and disconnectedFromFacebook false.
     */
    public MyRestoUser() {
    }


    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstName() {
        if (firstName == null){
            return "";
        }
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * All five values are copied without checks, so a null from facebookUser overwrites an
     * existing value.
     */
    public void updateWithFacebookInfo(FacebookUser facebookUser) {
        this.facebookId = facebookUser.getFacebookId();
        this.email = facebookUser.getEmail();
        this.firstName = facebookUser.getFirstName();
        this.lastName = facebookUser.getLastName();
        this.disconnectedFromFacebook = facebookUser.isDisconnectedFromFacebook();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.country);
        dest.writeString(this.lastName);
        dest.writeString(this.zipCode);
        dest.writeString(this.gender);
        dest.writeString(this.city);
        dest.writeString(this.houseNumber);
        dest.writeString(this.language);
        dest.writeString(this.password);
        dest.writeString(this.restoBeId);
        dest.writeString(this.street);
        dest.writeString(this.imageUrl);
        dest.writeString(this.id);
        dest.writeString(this.email);
        dest.writeString(this.facebookId);
        dest.writeString(this.tableBookerId);
        dest.writeString(this.userName);
        dest.writeString(this.birthDate);
        dest.writeString(this.firstName);
        dest.writeString(this.phone);
    }

    /**
     * Must read in exactly the order writeToParcel writes. Adding, removing or reordering a field
     * on only one side shifts every later value into the wrong field.
     */
    protected MyRestoUser(Parcel in) {
        this.country = in.readString();
        this.lastName = in.readString();
        this.zipCode = in.readString();
        this.gender = in.readString();
        this.city = in.readString();
        this.houseNumber = in.readString();
        this.language = in.readString();
        this.password = in.readString();
        this.restoBeId = in.readString();
        this.street = in.readString();
        this.imageUrl = in.readString();
        this.id = in.readString();
        this.email = in.readString();
        this.facebookId = in.readString();
        this.tableBookerId = in.readString();
        this.userName = in.readString();
        this.birthDate = in.readString();
        this.firstName = in.readString();
        this.phone = in.readString();
    }

    /**
     * Android's Parcelable mechanism finds this public static CREATOR field to rebuild instances
     * and arrays from a Parcel.
     */
    public static final Creator<MyRestoUser> CREATOR = new Creator<MyRestoUser>() {
        @Override
        public MyRestoUser createFromParcel(Parcel source) {
            return new MyRestoUser(source);
        }

        @Override
        public MyRestoUser[] newArray(int size) {
            return new MyRestoUser[size];
        }
    };
}
