package data;

public class Parts_Arrary {
	
	//name
	private String name;
	public String getname() {
		return this.name;
	}
	
	public void setname(String n) {
		this.name = n;
	}

	
	//z
	private int z;
	public int getz() {
		return this.z;
	}
	
	public void setframe(int zz) {
		this.z = zz;
	}
	
	//active 默认为false
	private boolean active;
	public boolean getactive() {
		return this.active;
	}
	
	public void setactive(boolean a) {
		this.active = a;
	}
	
	//color
	private boolean color;
	public boolean getcolor() {
		return this.color;
	}
	
	public void setcolor(boolean c) {
		this.color = c;
	}
	
	//defaultOption
	private String defaultOption;
	public String getdefaultOption() {
		return this.defaultOption;
	}
	
	public void setspriteSourceSize(String d_O) {
		this.defaultOption = d_O;
	}
	
	
	//options
	private Option[] options;
	public Option[] getoptions() {
		return this.options;
	}
	
	public void setoptions(Option[] o) {
		this.options = o;
	}
	
	//suspensible
	private boolean suspensible;
	public boolean getsuspensible() {
		return this.suspensible;
	}
	
	public void setsuspensible(boolean s) {
		this.suspensible = s;
	}
	
	//canModify
	private boolean canModify;
	public boolean getcanModify() {
		return this.canModify;
	}
	
	public void setcanModify(boolean c) {
		this.canModify = c;
	}
	
	//modifyAngle 默认为0
	private int modifyAngle;
	public int getmodifyAngle() {
		return this.modifyAngle;
	}
	
	public void setmodifyAngle(int m) {
		this.modifyAngle = m;
	}
	
	//partSelector
	private String partSelector;
	public String getpartSelector() {
		return this.partSelector;
	}
	
	public void setpartSelector(String p) {
		this.partSelector = p;
	}
	
}
