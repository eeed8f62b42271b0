package com.belnemex.sdk.net.model;

import java.util.List;

public class MsgFragmentJBean {
	/**
	 * ret has no getter and shows up only in toString.
	 */
	private int ret;
	/**
	 * Null, not empty, when the key is missing.
	 */
	private List<Datas> data;

	public List<Datas> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "MsgFragmentJBean [ret=" + ret + ", data=" + data + "]";
	}

	public static class Datas {
		private String id;
		private String title;
		private String content;
		private String from;
		private String date;
		/**
		 * An int, so a missing value reads as 0.
		 */
		private int read;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getFrom() {
			return from;
		}

		public String getDate() {
			return date;
		}

		public int getRead() {
			return read;
		}

		@Override
		public String toString() {
			// Prints content in full, however long it is.
			return "Datas [id=" + id + ", title=" + title + ", content=" + content + ", from=" + from + ", date=" + date + ", read=" + read + "]";
		}
	}
}
