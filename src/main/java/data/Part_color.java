/*
 * Holds three int components that each start at 1, and an isColor flag that starts false and is
 * set independently of them.
 */
package data;

public class Part_color {
	private int r = 1;
	private int g = 1;
	private int b = 1;
	
	public void setr(int r) {
		this.r = r;
	}
	
	public int getr() {
		return this.r;
	}
	
	public void setg(int g) {
		this.g = g;
	}
	
	public int getg() {
		return this.g;
	}
	
	public void setb(int b) {
		this.b = b;
	}
	
	public int getb() {
		return this.b;
	}
	
	private boolean isColor = false;
	
	public void setisColor(boolean iscolor) {
		this.isColor = iscolor;
	}
	
	public boolean getisColor() {
		return this.isColor;
	}
	
	
	
}
