/*
 * Serializable holder for a passenger account's id, login, email, phone, verification status,
 * vendor id, name, referral code and gender, all as strings with plain accessors.
 */
package in.priberex.customer.pojo;

import java.io.Serializable;

public class Passenger implements Serializable {

	/**
	 * Fixed at 1 so serialized passengers match on this id rather than one computed from the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All fields stay null until set; there is no equals or hashCode, so two passengers with the
	 * same ID compare as different objects.
	 */
	private String ID;
	private String passenger_login;
	private String passenger_email;
	private String passenger_phone;
	/**
	 * The verification status is free text, so nothing here limits it to known values.
	 */
	private String verification_status;
	private String vendor_id;
	private String passenger_name;
	private String ref_code;
	private String gender;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getPassenger_login() {
		return passenger_login;
	}

	public void setPassenger_login(String passenger_login) {
		this.passenger_login = passenger_login;
	}

	public String getPassenger_email() {
		return passenger_email;
	}

	public void setPassenger_email(String passenger_email) {
		this.passenger_email = passenger_email;
	}

	public String getPassenger_phone() {
		return passenger_phone;
	}

	public void setPassenger_phone(String passenger_phone) {
		this.passenger_phone = passenger_phone;
	}

	public String getVerification_status() {
		return verification_status;
	}

	public void setVerification_status(String verification_status) {
		this.verification_status = verification_status;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
	}

	public String getPassenger_name() {
		return passenger_name;
	}

	public void setPassenger_name(String passenger_name) {
		this.passenger_name = passenger_name;
	}

	public String getRef_code() {
		return ref_code;
	}

	public void setRef_code(String ref_code) {
		this.ref_code = ref_code;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

}
