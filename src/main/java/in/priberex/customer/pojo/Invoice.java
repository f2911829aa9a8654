/*
 * Serializable holder for a trip invoice's addresses, date, fare, mileage, duration, cab details,
 * payment method, reference, type and status, all as strings with plain getters and setters.
 */
package in.priberex.customer.pojo;

import java.io.Serializable;

public class Invoice implements Serializable {

	/**
	 * Fixed so serialization matches on this id rather than a computed one.
	 */
	private static final long serialVersionUID = 1L;
	private String START_ADD;
	private String END_ADD;
	/**
	 * Date, fare, mileage and duration are text, so no units, format or number parsing is applied
	 * here; a fare is stored exactly as the caller passes it.
	 */
	private String TRIP_DATE;
	private String TRIP_FARE;
	private String TRIP_MILEAGE;
	private String CAB_NUM;
	private String TRIP_DURATION;
	private String CAB_TYPE;
	private String CAB_MODEL;
	private String TRANSACTION_METHOD;
	private String TRIP_REF_ID;
	private String TRIP_TYPE;
	/**
	 * Every field, this one included, is null until its setter runs; there is no toString, equals
	 * or hashCode.
	 */
	private String INVOICE_STATUS;

	public String getSTART_ADD() {
		return START_ADD;
	}

	/**
	 * Setter parameters start lower-case, like sTART_ADD, so they never shadow the upper-case
	 * fields and need no this.
	 */
	public void setSTART_ADD(String sTART_ADD) {
		START_ADD = sTART_ADD;
	}

	public String getEND_ADD() {
		return END_ADD;
	}

	public void setEND_ADD(String eND_ADD) {
		END_ADD = eND_ADD;
	}

	public String getTRIP_DATE() {
		return TRIP_DATE;
	}

	public void setTRIP_DATE(String tRIP_DATE) {
		TRIP_DATE = tRIP_DATE;
	}

	public String getTRIP_FARE() {
		return TRIP_FARE;
	}

	public void setTRIP_FARE(String tRIP_FARE) {
		TRIP_FARE = tRIP_FARE;
	}

	public String getTRIP_MILEAGE() {
		return TRIP_MILEAGE;
	}

	public void setTRIP_MILEAGE(String tRIP_MILEAGE) {
		TRIP_MILEAGE = tRIP_MILEAGE;
	}

	public String getCAB_NUM() {
		return CAB_NUM;
	}

	public void setCAB_NUM(String cAB_NUM) {
		CAB_NUM = cAB_NUM;
	}

	public String getTRIP_DURATION() {
		return TRIP_DURATION;
	}

	public void setTRIP_DURATION(String tRIP_DURATION) {
		TRIP_DURATION = tRIP_DURATION;
	}

	public String getCAB_TYPE() {
		return CAB_TYPE;
	}

	public void setCAB_TYPE(String cAB_TYPE) {
		CAB_TYPE = cAB_TYPE;
	}

	public String getCAB_MODEL() {
		return CAB_MODEL;
	}

	public void setCAB_MODEL(String cAB_MODEL) {
		CAB_MODEL = cAB_MODEL;
	}

	public String getTRANSACTION_METHOD() {
		return TRANSACTION_METHOD;
	}

	public void setTRANSACTION_METHOD(String tRANSACTION_METHOD) {
		TRANSACTION_METHOD = tRANSACTION_METHOD;
	}

	public String getTRIP_REF_ID() {
		return TRIP_REF_ID;
	}

	public void setTRIP_REF_ID(String tRIP_REF_ID) {
		TRIP_REF_ID = tRIP_REF_ID;
	}

	public String getTRIP_TYPE() {
		return TRIP_TYPE;
	}

	public void setTRIP_TYPE(String tRIP_TYPE) {
		TRIP_TYPE = tRIP_TYPE;
	}

	public String getINVOICE_STATUS() {
		return INVOICE_STATUS;
	}

	public void setINVOICE_STATUS(String iNVOICE_STATUS) {
		INVOICE_STATUS = iNVOICE_STATUS;
	}	
}
