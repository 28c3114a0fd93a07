/*
 * Describes one car entry with two int fields (cars_brand, cars_id) and five strings, including a
 * raw cars_json string. Every field starts at null or 0 and is changed only through its setter.
 */
package data;

public class Cars {
	
	//json
		private String cars_json;
		public String getcars_json() {
			return this.cars_json;
		}
		
		public void setcars_json(String cars_json) {
			this.cars_json = cars_json;
		}
	

	//cars_brand
	private int cars_brand;
	public int getcars_brand() {
		return this.cars_brand;
	}
	
	public void setcars_brand(int cars_brand) {
		this.cars_brand = cars_brand;
	}
	
	//cars_id
	private int cars_id;
	public int getcars_id() {
		return this.cars_id;
	}
	
	public void setcars_id(int cars_id) {
		this.cars_id = cars_id;
	}
	
	//cars_logo
	private String cars_logo;
	public String getcars_logo() {
		return this.cars_logo;
	}
	
	public void setcars_logo(String cars_logo) {
		this.cars_logo = cars_logo;
	}
	
	//cars_name
	private String cars_name;
	public String getcars_name() {
		return this.cars_name;
	}
	
	public void setcars_name(String cars_name) {
		this.cars_name = cars_name;
	}
	
	//car_en
	private String car_en;
	public String getcar_en() {
		return this.car_en;
	}
	
	public void setcar_en(String car_en) {
		this.car_en = car_en;
	}
	
	//车款 kuanti
	private String kuanti;
	/**
	 * Unlike the other accessors, these two use a capital K, so code expecting the lowercase
	 * getkuanti/setkuanti spelling will not find them.
	 */
	public String getKuanti() {
		return kuanti;
	}

	public void setKuanti(String kuanti) {
		this.kuanti = kuanti;
	}

	/**
	 * Prints every field as name=value with string fields in single quotes, so a null string shows
	 * as 'null'; kuanti is printed after cars_id rather than in declaration order.
	 */
	@Override
	public String toString() {
		return "Cars{" +
				"cars_json='" + cars_json + '\'' +
				", cars_brand=" + cars_brand +
				", cars_id=" + cars_id +
				", kuanti='" + kuanti + '\'' +
				", cars_logo='" + cars_logo + '\'' +
				", cars_name='" + cars_name + '\'' +
				", car_en='" + car_en + '\'' +
				'}';
	}
}
