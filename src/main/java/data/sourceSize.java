package data;

public class sourceSize {
	//w
	private int w;

	//h
	private int h;
}
