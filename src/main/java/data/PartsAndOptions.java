package data;

public class PartsAndOptions {

	//weiyi
	private String weiyi;
	public String getweiyi() {
		return this.weiyi;
	}
	
	public void setweiyi(String w) {
		this.weiyi = w;
	}
	
	//houbaowei
	private String houbaowei;
	public String gethoubaowei() {
		return this.houbaowei;
	}
	
	public void sethoubaowei(String h) {
		this.houbaowei = h;
	}
	
	//yeziban
	private String yeziban;
	public String getyeziban() {
		return this.yeziban;
	}
	
	public void setyeziban(String y) {
		this.yeziban = y;
	}
	
	//yinqinggai
	private String yinqinggai;
	public String getyinqinggai() {
		return this.yinqinggai;
	}
	
	public void setyinqinggai(String y) {
		this.yinqinggai = y;
	}
	
	//cequn
	private String cequn;
	public String getcequn() {
		return this.cequn;
	}
	
	public void setcequn(String c) {
		this.cequn = c;
	}
	
	//lunke
	private String lunke;
	public String getlunke() {
		return this.lunke;
	}
	
	public void setlunke(String l) {
		this.lunke = l;
	}
	
	//qianbaowei
	private String qianbaowei;
	public String getqianbaowei() {
		return this.qianbaowei;
	}
	
	public void setqianbaowei(String q) {
		this.qianbaowei = q;
	}
	
}
