package data;

public class Carlist {
	//cars
	private Cars[] cars;
	public Cars[] getcars() {
		return this.cars;
	}
	
	public void setcars(Cars[] c) {
		this.cars = c;
	}
	
	//brand_id
	private int brand_id;
	public int getbrand_id() {
		return this.brand_id;
	}
	
	public void setbrand_id(int b_id) {
		this.brand_id = b_id;
	}
	
	//brand_name
	private String brand_name;
	public String getbrand_name() {
		return this.brand_name;
	}
	
	public void setbrand_name(String b_name) {
		this.brand_name = b_name;
	}
	
	//brand_logo
	private String brand_logo;
	public String getbrand_logo() {
		return this.brand_logo;
	}
	
	public void setbrand_logo(String b_logo) {
		this.brand_logo = b_logo;
	}
	
	//logo_down
	private String logo_down;
	public String getlogo_down() {
		return this.logo_down;
	}
	
	public void setlogo_down(String l_down) {
		this.logo_down = l_down;
	}
	
}
