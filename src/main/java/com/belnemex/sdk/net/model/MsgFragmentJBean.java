package com.belnemex.sdk.net.model;

import java.util.List;

public class MsgFragmentJBean {
	private int ret;
	private List<Datas> data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public List<Datas> getData() {
		return data;
	}

	public void setData(List<Datas> data) {
		this.data = data;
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
		private int read;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public int getRead() {
			return read;
		}

		public void setRead(int read) {
			this.read = read;
		}

		@Override
		public String toString() {
			return "Datas [id=" + id + ", title=" + title + ", content=" + content + ", from=" + from + ", date=" + date + ", read=" + read + "]";
		}
	}
}
