/*
 * Serializable record of a trip's assigned driver and cab: trip and cab ids, driver contact, name,
 * photo and rating, plate, model, trip type and category, all as strings. It has only accessors
 * and a toString that lists every field.
 */
package in.priberex.customer.pojo;

import java.io.Serializable;

public class Driver implements Serializable {
	/**
	 * Fixed at 1 so serialized forms match on this id; a field's change of name or type still
	 * breaks restoring older streams.
	 */
	private static final long serialVersionUID = 1L;
	private String trip_id;
	private String trip_ref;
	private String cab_id;
	private String driver_id;
	private String driver_contact;
	private String driver_email;
	private String driver_name;
	private String driver_photo;
	/**
	 * Only plate_no starts as an empty string; every other field is null until set, so readers may
	 * meet null everywhere else but not here unless setPlate_no(null) is called.
	 */
	private String plate_no = "";
	private String driver_ratings;
	private String cab_model;
	private String trip_type;
	private String cab_category;

	public String getTrip_id() {
		return trip_id;
	}

	public void setTrip_id(String trip_id) {
		this.trip_id = trip_id;
	}

	public String getCab_id() {
		return cab_id;
	}

	public void setCab_id(String cab_id) {
		this.cab_id = cab_id;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public String getDriver_contact() {
		return driver_contact;
	}

	public void setDriver_contact(String driver_contact) {
		this.driver_contact = driver_contact;
	}

	public String getDriver_email() {
		return driver_email;
	}

	public void setDriver_email(String driver_email) {
		this.driver_email = driver_email;
	}

	public String getDriver_name() {
		return driver_name;
	}

	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}

	public String getDriver_photo() {
		return driver_photo;
	}

	public void setDriver_photo(String driver_photo) {
		this.driver_photo = driver_photo;
	}

	public String getPlate_no() {
		return plate_no;
	}

	public void setPlate_no(String plate_no) {
		this.plate_no = plate_no;
	}

	public String getDriver_ratings() {
		return driver_ratings;
	}

	/**
	 * The rating is text, so it is stored as given and any numeric use needs parsing.
	 */
	public void setDriver_ratings(String driver_ratings) {
		this.driver_ratings = driver_ratings;
	}

	public String getCab_model() {
		return cab_model;
	}

	public void setCab_model(String cab_model) {
		this.cab_model = cab_model;
	}
	
	public String getTrip_ref() {
		return trip_ref;
	}

	public void setTrip_ref(String trip_ref) {
		this.trip_ref = trip_ref;
	}

	public String getTrip_type() {
		return trip_type;
	}

	public void setTrip_type(String trip_type) {
		this.trip_type = trip_type;
	}

	public String getCab_category() {
		return cab_category;
	}

	public void setCab_category(String cab_category) {
		this.cab_category = cab_category;
	}

	@Override
	public String toString() {
		// Prints each field as name='value', with null shown as 'null', e.g. trip_id='null' before
		// setTrip_id runs; the contact and email appear in full, so the output carries personal
		// details.
		return "Driver{" +
				"trip_id='" + trip_id + '\'' +
				", trip_ref='" + trip_ref + '\'' +
				", cab_id='" + cab_id + '\'' +
				", driver_id='" + driver_id + '\'' +
				", driver_contact='" + driver_contact + '\'' +
				", driver_email='" + driver_email + '\'' +
				", driver_name='" + driver_name + '\'' +
				", driver_photo='" + driver_photo + '\'' +
				", plate_no='" + plate_no + '\'' +
				", driver_ratings='" + driver_ratings + '\'' +
				", cab_model='" + cab_model + '\'' +
				", trip_type='" + trip_type + '\'' +
				", cab_category='" + cab_category + '\'' +
				'}';
	}
}
