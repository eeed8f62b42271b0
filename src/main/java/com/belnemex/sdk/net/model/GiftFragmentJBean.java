package com.belnemex.sdk.net.model;

import java.util.List;

public class GiftFragmentJBean {
	private int ret;
	private List<GiftDatas> data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public List<GiftDatas> getData() {
		return data;
	}

	public void setData(List<GiftDatas> data) {
		this.data = data;
	}

	public static class GiftDatas {
		private String hd;
		private int game_id;
		private String name;
		private String icon;
		private int surplus;
		private String deadline;
		private String content;
		private int had;
		private String code;

		public String getHd() {
			return hd;
		}

		public void setHd(String hd) {
			this.hd = hd;
		}

		public int getGame_id() {
			return game_id;
		}

		public void setGame_id(int game_id) {
			this.game_id = game_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getSurplus() {
			return surplus;
		}

		public void setSurplus(int surplus) {
			this.surplus = surplus;
		}

		public String getDeadline() {
			return deadline;
		}

		public void setDeadline(String deadline) {
			this.deadline = deadline;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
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
