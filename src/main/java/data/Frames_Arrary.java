package data;

import org.json.JSONObject;

public class Frames_Arrary {

	//filename
	private String filename;
	public String getfilename() {
		return this.filename;
	}
	
	public void setfilename(String f_name) {
		this.filename = f_name;
	}
	
	
	//frame
	private Frame frame;
	public Frame getframe() {
		return this.frame;
	}
	
	public void setframe(Frame fra) {
		this.frame = fra;
	}
	
	//rotated
	private boolean rotated;
	public boolean getrotated() {
		return this.rotated;
	}
	
	public void setrotated(boolean ro) {
		this.rotated = ro;
	}
	
	//trimmed
	private boolean trimmed;
	public boolean gettrimmed() {
		return this.trimmed;
	}
	
	public void settrimmed(boolean tr) {
		this.trimmed = tr;
	}
	
	//spriteSourceSize
	private Frame spriteSourceSize;
	public Frame getspriteSourceSize() {
		return this.spriteSourceSize;
	}
	
	public void setspriteSourceSize(Frame s_S_S) {
		this.spriteSourceSize = s_S_S;
	}
	
	
	//sourceSize
	private sourceSize sourceSize;
	public sourceSize getsourceSize() {
		return this.sourceSize;
	}
	
	public void setsourceSize(sourceSize s_s) {
		this.sourceSize = s_s;
	}
	
	//pivot
	private org.json.JSONObject pivot;
	public org.json.JSONObject getpivot() {
		return this.pivot;
	}
	
	public void setpivot(JSONObject p) {
		this.pivot = p;
	}
	
	
}
