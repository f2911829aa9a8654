/*
 * Holds the name, email, gender and social account details of a sign-in as plain mutable fields,
 * each read and written through its own getter and setter, with no checks.
 */
package in.priberex.customer.pojo;

/**
 * A social sign-in not yet registered, kept as JSON under the default preference "socialUser"
 * until RegisterActivity uses it.
 */
public class TempUser {

	private String firstName;
	private String lastName;
	private String email;
	private String gender;
	/**
	 * No field has a default or a check, so the getter for any value never set returns null.
	 */
	private String socialType;
	private String social_id;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSocialType() {
		return socialType;
	}

	public void setSocialType(String socialType) {
		this.socialType = socialType;
	}

	public String getSocial_id() {
		return social_id;
	}

	public void setSocial_id(String social_id) {
		this.social_id = social_id;
	}
}
