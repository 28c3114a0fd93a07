package data;

public class sourceSize {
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
