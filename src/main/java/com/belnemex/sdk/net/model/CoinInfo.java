package com.belnemex.sdk.net.model;

/**
 * The game's coin: its name, the pay-unit name and how many coins one yuan buys.
 */
public class CoinInfo {
	private int ret;
	private String name;
	private String b_name;
	/**
	 * Kept as text, so callers parse it before any math; with "10", 5 yuan buys 50 coins.
	 */
	private String exchange_rate;

	public int getRet() {
		return ret;
	}

	public String getName() {
		return name;
	}

	public String getB_name() {
		return b_name;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	@Override
	public String toString() {
		return "CoinInfo [ret=" + ret + ", name=" + name + ", b_name=" + b_name + ", exchange_rate="
				+ exchange_rate + "]";
	}
}
