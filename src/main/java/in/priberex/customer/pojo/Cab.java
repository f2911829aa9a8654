/*
 * Serializable value holder for one cab type's pricing and one cab's position and availability,
 * with a getter and setter per field and no logic.
 */
package in.priberex.customer.pojo;

import java.io.Serializable;

public class Cab implements Serializable{

	/**
	 * Kept fixed so Java serialization matches on this id, not a computed one; adding, removing or
	 * retyping fields still changes what old streams restore.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	private String type_name;
	/**
	 * The rates and fees are int, so only whole amounts fit, while Convenience_Fee alone is a
	 * float.
	 */
	private int basic_rate;
	private int minute_rate;
	private int kilometer_rate;
	private int minimum_rate;
	private int cancellation_fees;
	private int Free_km;
	private int Free_minutes;
	private float Convenience_Fee;
	private String eta;
	/**
	 * ETA, cab id and coordinates are kept as text, so nothing here parses or checks them, and any
	 * numeric use needs parsing first.
	 */
	private String cabId, lat, lng;
	/**
	 * Defaults to false until set, so an unfilled Cab reads as unavailable.
	 */
	private boolean available;

	public int getFree_km() {
		return Free_km;
	}

	/**
	 * The capitalised fields differ from the setter parameter names, so the assignments reach the
	 * fields without this.
	 */
	public void setFree_km(int free_km) {
		Free_km = free_km;
	}

	public int getFree_minutes() {
		return Free_minutes;
	}

	public void setFree_minutes(int free_minutes) {
		Free_minutes = free_minutes;
	}

	public float getConvenience_Fee() {
		return Convenience_Fee;
	}

	public void setConvenience_Fee(float convenience_Fee) {
		Convenience_Fee = convenience_Fee;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public int getBasic_rate() {
		return basic_rate;
	}
	public void setBasic_rate(int basic_rate) {
		this.basic_rate = basic_rate;
	}
	public int getMinute_rate() {
		return minute_rate;
	}
	public void setMinute_rate(int minute_rate) {
		this.minute_rate = minute_rate;
	}
	public int getKilometer_rate() {
		return kilometer_rate;
	}
	public void setKilometer_rate(int kilometer_rate) {
		this.kilometer_rate = kilometer_rate;
	}
	public int getMinimum_rate() {
		return minimum_rate;
	}
	public void setMinimum_rate(int minimum_rate) {
		this.minimum_rate = minimum_rate;
	}
	public int getCancellation_fees() {
		return cancellation_fees;
	}
	public void setCancellation_fees(int cancellation_fees) {
		this.cancellation_fees = cancellation_fees;
	}
	public String getCabId() {
		return cabId;
	}
	public void setCabId(String cabId) {
		this.cabId = cabId;
	}
	public String getEta() {
		return eta;
	}
	public void setEta(String eta) {
		this.eta = eta;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}	
}
