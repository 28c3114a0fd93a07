/*
 * Groups one brand's cars: an array of Cars together with the brand's int id and its name, logo
 * and logo_down strings. Each is a plain mutable field behind a matching get/set pair.
 */
package data;

public class Carlist {
	//cars
	private Cars[] cars;
	/**
	 * Returns the stored array itself, not a copy, so changes by the caller show in this object;
	 * it is null until setcars runs.
	 */
	public Cars[] getcars() {
		return this.cars;
	}
	
	public void setcars(Cars[] cars) {
		this.cars = cars;
	}
	
	//brand_id
	private int brand_id;
	public int getbrand_id() {
		return this.brand_id;
	}
	
	public void setbrand_id(int brand_id) {
		this.brand_id = brand_id;
	}
	
	//brand_name
	private String brand_name;
	public String getbrand_name() {
		return this.brand_name;
	}
	
	public void setbrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	
	//brand_logo
	private String brand_logo;
	public String getbrand_logo() {
		return this.brand_logo;
	}
	
	public void setbrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}
	
	//logo_down
	private String logo_down;
	public String getlogo_down() {
		return this.logo_down;
	}
	
	public void setlogo_down(String logo_down) {
		this.logo_down = logo_down;
	}
	
}
