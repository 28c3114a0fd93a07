/*
 * The class never assigns its four ints x, y, w and h, and only offers getters for them.
 */
package data;

public class Frame {
	//x
	private int x;
	public int getx() {
		return this.x;
	}

	//y
	private int y;
	public int gety() {
		return this.y;
	}

	//w
	private int w;
	public int getw() {
		return this.w;
	}

	//h
	private int h;
	public int geth() {
		return this.h;
	}
}
