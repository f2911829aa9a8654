package in.priberex.customer.pojo;

/** A bank for net banking: its name (shown in the spinner) and its net-banking code (sent). */
public class Bank {

	private String name;
	private String code;

	public Bank(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return name;
	}
}
