/* Stand-in for Google Play services (not served here): only the members the app calls. */
package com.google.android.gms.plus.model.people;

/** The signed-in person; gender as the real API gives it: 0 male, 1 female. */
public class Person {
    public static final class Gender {
        public static final int FEMALE = 1;
    }

    public static class Name {
        private final String givenName;
        private final String familyName;

        public Name(String givenName, String familyName) {
            this.givenName = givenName;
            this.familyName = familyName;
        }

        public String getGivenName() {
            return givenName;
        }

        public String getFamilyName() {
            return familyName;
        }
    }

    private final String id;
    private final Name name;
    private final int gender;

    public Person(String id, String givenName, String familyName, int gender) {
        this.id = id;
        this.name = new Name(givenName, familyName);
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public Name getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }
}
