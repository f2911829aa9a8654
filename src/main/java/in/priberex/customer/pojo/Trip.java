/*
 * Holds one trip as five text fields with a getter and setter for each; nothing is parsed or
 * checked, so values stay exactly as they were set.
 */
package in.priberex.customer.pojo;

/**
 * One row of the trip list. Every value is kept as the text the server sent.
 */
public class Trip {

	private String trip_id;
	private String trip_date;
	/**
	 * The fare is text, so any sum or comparison must parse it first, and an empty or non-numeric
	 * fare is kept as given.
	 */
	private String trip_fare;
	private String trip_status;
	private String cab_num;

	public String getTrip_id() {
		return trip_id;
	}

	public void setTrip_id(String trip_id) {
		this.trip_id = trip_id;
	}

	public String getTrip_date() {
		return trip_date;
	}

	public void setTrip_date(String trip_date) {
		this.trip_date = trip_date;
	}

	public String getTrip_fare() {
		return trip_fare;
	}

	public void setTrip_fare(String trip_fare) {
		this.trip_fare = trip_fare;
	}

	public String getTrip_status() {
		return trip_status;
	}

	public void setTrip_status(String trip_status) {
		this.trip_status = trip_status;
	}

	public String getCab_num() {
		return cab_num;
	}

	public void setCab_num(String cab_num) {
		this.cab_num = cab_num;
	}

	/**
	 * Prints every field in quotes, nulls included; for example, with only trip_id set to 7 it
	 * gives Trip{trip_id='7', trip_date='null', ...}.
	 */
	@Override
	public String toString() {
		return "Trip{" +
				"trip_id='" + trip_id + '\'' +
				", trip_date='" + trip_date + '\'' +
				", trip_fare='" + trip_fare + '\'' +
				", trip_status='" + trip_status + '\'' +
				", cab_num='" + cab_num + '\'' +
				'}';
	}
}
