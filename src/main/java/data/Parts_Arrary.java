/*
 * Describes one part entry: a name, an int z, the flags active, color, suspensible and canModify,
 * an int modifyAngle, defaultOption and partSelector strings, and an array of Option choices. All
 * of these are plain mutable fields with no validation.
 */
package data;

public class Parts_Arrary {
	
	//name
	private String name;
	public String getname() {
		return this.name;
	}
	
	public void setname(String name) {
		this.name = name;
	}

	
	//z
	private int z;
	public int getz() {
		return this.z;
	}
	
	public void setz(int z) {
		this.z = z;
	}
	
	//active 默认为false
	private boolean active;
	public boolean getactive() {
		return this.active;
	}
	
	public void setactive(boolean active) {
		this.active = active;
	}
	
	//color
	private boolean color;
	public boolean getcolor() {
		return this.color;
	}
	
	public void setcolor(boolean color) {
		this.color = color;
	}
	
	//defaultOption
	private String defaultOption;
	public String getdefaultOption() {
		return this.defaultOption;
	}
	
	public void setdefaultOption(String defaultOption) {
		this.defaultOption = defaultOption;
	}
	
	
	//options
	private Option[] options;
	/**
	 * Returns the stored array itself, not a copy, so callers share and can change it; it is null
	 * until setoptions runs.
	 */
	public Option[] getoptions() {
		return this.options;
	}
	
	public void setoptions(Option[] options) {
		this.options = options;
	}
	
	//suspensible
	private boolean suspensible;
	public boolean getsuspensible() {
		return this.suspensible;
	}
	
	public void setsuspensible(boolean suspensible) {
		this.suspensible = suspensible;
	}
	
	//canModify
	private boolean canModify;
	public boolean getcanModify() {
		return this.canModify;
	}
	
	public void setcanModify(boolean canModify) {
		this.canModify = canModify;
	}
	
	//modifyAngle 默认为0
	private int modifyAngle;
	public int getmodifyAngle() {
		return this.modifyAngle;
	}
	
	public void setmodifyAngle(int modifyAngle) {
		this.modifyAngle = modifyAngle;
	}
	
	//partSelector
	private String partSelector;
	public String getpartSelector() {
		return this.partSelector;
	}
	
	public void setpartSelector(String partSelector) {
		this.partSelector = partSelector;
	}
	
}
