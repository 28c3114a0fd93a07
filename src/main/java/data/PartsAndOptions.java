/*
 * Holds seven String fields named weiyi, houbaowei, yeziban, yinqinggai, cequn, lunke and
 * qianbaowei. Parts_List uses the same seven names for its String fields, but this class carries
 * no Part_color values.
 */
package data;

public class PartsAndOptions {

	//weiyi
	private String weiyi;
	public String getweiyi() {
		return this.weiyi;
	}
	
	/**
	 * Setters store values as given with no checks, and each field stays null until it is set.
	 */
	public void setweiyi(String weiyi) {
		this.weiyi = weiyi;
	}
	
	//houbaowei
	private String houbaowei;
	public String gethoubaowei() {
		return this.houbaowei;
	}
	
	public void sethoubaowei(String houbaowei) {
		this.houbaowei = houbaowei;
	}
	
	//yeziban
	private String yeziban;
	public String getyeziban() {
		return this.yeziban;
	}
	
	public void setyeziban(String yeziban) {
		this.yeziban = yeziban;
	}
	
	//yinqinggai
	private String yinqinggai;
	public String getyinqinggai() {
		return this.yinqinggai;
	}
	
	public void setyinqinggai(String yinqinggai) {
		this.yinqinggai = yinqinggai;
	}
	
	//cequn
	private String cequn;
	public String getcequn() {
		return this.cequn;
	}
	
	public void setcequn(String cequn) {
		this.cequn = cequn;
	}
	
	//lunke
	private String lunke;
	public String getlunke() {
		return this.lunke;
	}
	
	public void setlunke(String lunke) {
		this.lunke = lunke;
	}
	
	//qianbaowei
	private String qianbaowei;
	public String getqianbaowei() {
		return this.qianbaowei;
	}
	
	public void setqianbaowei(String qianbaowei) {
		this.qianbaowei = qianbaowei;
	}
	
}
