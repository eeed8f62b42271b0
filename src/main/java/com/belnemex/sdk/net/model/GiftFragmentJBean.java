package com.belnemex.sdk.net.model;

import java.util.List;

public class GiftFragmentJBean {
	/**
	 * Null, not an empty list, when the key is missing; check before looping.
	 */
	private List<GiftDatas> data;

	public List<GiftDatas> getData() {
		return data;
	}

	/**
	 * Only had and code have setters, so a fetched code can be stored on the item after parsing.
	 */
	public static class GiftDatas {
		private String hd;
		private int game_id;
		private String name;
		/**
		 * An int, so a missing value reads as 0.
		 */
		private int surplus;
		private String deadline;
		private String content;
		private int had;
		private String code;

		public String getHd() {
			return hd;
		}

		public int getGame_id() {
			return game_id;
		}

		public String getName() {
			return name;
		}

		public int getSurplus() {
			return surplus;
		}

		public String getDeadline() {
			return deadline;
		}

		public String getContent() {
			return content;
		}

		public int getHad() {
			return had;
		}

		public void setHad(int had) {
			this.had = had;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
