/*
 * Carries the data entered at registration, including the password. It can be serialized with
 * getAsJson and merged into an existing MyRestoUser.
 */
package be.syderel.restobe.dto.myresto;

public class RegistrationUser extends ToJSONObject{

    /**
     * Uses one-letter gender codes, unlike the "MALE"/"FEMALE" values in MyRestoUser.
     */
    public static final String MALE = "M";
    public static final String FEMALE = "F";

    private String gender; /*ENUM(F | M )*/
    private String firstName ;
    private String lastName ;
    private String email ;
    private String phone ;
    private String password ;

    public RegistrationUser(String gender, String firstName, String lastName, String email, String phone, String password) {
        this.gender = gender;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.password = password;
    }


    public String getGender() {
        return gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Changes usr in place and returns that same object. Each null field here leaves the matching
     * value in usr unchanged. Gender becomes MyRestoUser.MALE only when it equals "M" exactly. Any
     * other non-null value, such as "F" or "m", becomes MyRestoUser.FEMALE.
     */
    public MyRestoUser setNotNullFieldsInRestoUser(MyRestoUser usr) {
        if (gender != null){
            usr.setGender(gender.equals(MALE) ? MyRestoUser.MALE : MyRestoUser.FEMALE);
        }
        if (firstName != null){
            usr.setFirstName(firstName);
        }
        if (lastName != null){
            usr.setLastName(lastName);
        }
        if (email != null){
            usr.setEmail(email);
        }
        if (phone != null){
            usr.setPhone(phone);
        }
        if (password != null){
            usr.setPassword(password);
        }
        return usr ;
    }


}
