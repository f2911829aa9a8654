/*
 * Supplies the fixed list of banks for net banking.
 */
package in.priberex.customer.utils;

import in.priberex.customer.pojo.Bank;

import java.util.ArrayList;

/** The banks offered for net banking, with their net-banking codes. */
public class BankNames {

	/**
	 * Builds a new list on every call, so a caller may change it freely; list order is the order
	 * of the adds below.
	 */
	public static ArrayList<Bank> getBankNames() {
		ArrayList<Bank> banks = new ArrayList<>();
		banks.add(new Bank("State Bank of India", "SBIN"));
		banks.add(new Bank("HDFC Bank", "HDFC"));
		banks.add(new Bank("ICICI Bank", "ICIC"));
		banks.add(new Bank("Axis Bank", "UTIB"));
		banks.add(new Bank("Punjab National Bank", "PUNB"));
		return banks;
	}
}
