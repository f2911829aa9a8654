package in.priberex.customer.utils;

public class Constants {

	/** The PribeRex service; the setting priberex.api.url points it elsewhere. */
	public static final String URL = System.getProperty("priberex.api.url", "http://localhost:18080/api");

	/** Text a passenger shares, followed by the trip reference. */
	public static final String SHARE_ETA = "Track my PribeRex ride live with trip reference: ";

	/** Push notification_id values are these ordinals, so the order must match the server's. */
	public enum PUSH_TYPE {
		ACCEPT, NO_CAB, WAITING, ACTIVE, COMPLETED, REJECTED
	}

	public enum TRIP_STATUS {
		IDLE(0), PENDING(1), ACCEPT(2), WAITING(3), ACTIVE(4), COMPLETED(5), ABORTED(6);

		private final int id;

		TRIP_STATUS(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/** An unknown id gives IDLE. */
		public static TRIP_STATUS fromInteger(int id) {
			for (TRIP_STATUS status : values()) {
				if (status.id == id)
					return status;
			}
			return IDLE;
		}
	}
}
