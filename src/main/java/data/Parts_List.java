/*
 * Pairs part names with a String value, a Part_color, or both. Seven names (qianbaowei, yeziban,
 * houbaowei, weiyi, cequn, lunke, yinqinggai) each have a String field and a _color field.
 * cheding, chemen, hougai and houshijing have only a _color field, which makes eleven Part_color
 * fields in all. Each setter works on its own, so a part's String can be set while its color stays
 * null, or the other way round.
 */
package data;

public class Parts_List {
	private String qianbaowei;
	public void setqianbaowei(String qianbaowei) {
		this.qianbaowei = qianbaowei;
	}
	
	public String getqianbaowei() {
		return this.qianbaowei;
	}
	
	/**
	 * Stores the reference passed in, not a copy. If the same Part_color is given to two setters,
	 * for example setqianbaowei_color(c) and setweiyi_color(c), a later c.setr(5) shows through
	 * both getters.
	 */
	private Part_color qianbaowei_color;
	public void setqianbaowei_color(Part_color qianbaowei_color) {
		this.qianbaowei_color = qianbaowei_color;
	}
	
	public Part_color getqianbaowei_color() {
		return this.qianbaowei_color;
	}
	
	private String yeziban;
	public void setyeziban(String yeziban) {
		this.yeziban = yeziban;
	}
	
	public String getyeziban() {
		return this.yeziban;
	}
	
	private Part_color yeziban_color;
	public void setyeziban_color(Part_color yeziban_color) {
		this.yeziban_color = yeziban_color;
	}
	
	public Part_color getyeziban_color() {
		return this.yeziban_color;
	}
	
		/**
		 * Declared before its matching houbaowei String field, but field order has no effect; the
		 * two are set and read separately.
		 */
		private Part_color houbaowei_color;
		public void sethoubaowei_color(Part_color houbaowei_color) {
			this.houbaowei_color = houbaowei_color;
		}
		
		public Part_color gethoubaowei_color() {
			return this.houbaowei_color;
		}
	
	
	private String weiyi;
	public void setweiyi(String weiyi) {
		this.weiyi = weiyi;
	}
	
	public String getweiyi() {
		return this.weiyi;
	}
	
		/**
		 * The weiyi String and its Part_color are independent, so setting one leaves the other as
		 * it was, null by default.
		 */
		private Part_color weiyi_color;
		public void setweiyi_color(Part_color weiyi_color) {
			this.weiyi_color = weiyi_color;
		}
		
		public Part_color getweiyi_color() {
			return this.weiyi_color;
		}
	
	private String houbaowei;
	public void sethoubaowei(String houbaowei) {
		this.houbaowei = houbaowei;
	}
	
	public String gethoubaowei() {
		return this.houbaowei;
	}
	
	private String cequn;
	public void setcequn(String cequn) {
		this.cequn = cequn;
	}
	
	public String getcequn() {
		return this.cequn;
	}
	
		private Part_color cequn_color;
		public void setcequn_color(Part_color cequn_color) {
			this.cequn_color = cequn_color;
		}
		
		public Part_color getcequn_color() {
			return this.cequn_color;
		}
	
	
	/**
	 * lunke follows the same pattern as the other paired parts: a String value plus a separate
	 * Part_color field.
	 */
	private String lunke;
	public void setlunke(String lunke) {
		this.lunke = lunke;
	}
	
	public String getlunke() {
		return this.lunke;
	}
		private Part_color lunke_color;
		public void setlunke_color(Part_color lunke_color) {
			this.lunke_color = lunke_color;
		}
		
		public Part_color getlunke_color() {
			return this.lunke_color;
		}
	
	
	private String yinqinggai;
	public void setyinqinggai(String yinqinggai) {
		this.yinqinggai = yinqinggai;
	}
	
	public String getyinqinggai() {
		return this.yinqinggai;
	}
	
		private Part_color yinqinggai_color;
		public void setyinqinggai_color(Part_color yinqinggai_color) {
			this.yinqinggai_color = yinqinggai_color;
		}
		
		public Part_color getyinqinggai_color() {
			return this.yinqinggai_color;
		}
	
		/**
		 * From here on the parts have only a color field; there is no String accessor for cheding,
		 * chemen, hougai or houshijing.
		 */
		private Part_color cheding_color;
		public void setcheding_color(Part_color cheding_color) {
			this.cheding_color = cheding_color;
		}
		
		public Part_color getcheding_color() {
			return this.cheding_color;
		}
		private Part_color chemen_color;
		public void setchemen_color(Part_color chemen_color) {
			this.chemen_color = chemen_color;
		}
		
		public Part_color getchemen_color() {
			return this.chemen_color;
		}
		private Part_color hougai_color;
		public void sethougai_color(Part_color hougai_color) {
			this.hougai_color = hougai_color;
		}
		
		public Part_color gethougai_color() {
			return this.hougai_color;
		}
		private Part_color houshijing_color;
		public void sethoushijing_color(Part_color houshijing_color) {
			this.houshijing_color = houshijing_color;
		}
		
		public Part_color gethoushijing_color() {
			return this.houshijing_color;
		}
}
