/*
 * Holds one frame entry: a filename, two Frame objects (frame and spriteSourceSize), rotated and
 * trimmed flags, a sourceSize object and a pivot. The pivot is kept as a raw org.json JSONObject
 * instead of a typed field.
 */
package data;

import org.json.JSONObject;

public class Frames_Arrary {

	//filename
	private String filename;
	public String getfilename() {
		return this.filename;
	}
	
	public void setfilename(String filename) {
		this.filename = filename;
	}
	
	
	//frame
	private Frame frame;
	public Frame getframe() {
		return this.frame;
	}
	
	public void setframe(Frame frame) {
		this.frame = frame;
	}
	
	//rotated
	private boolean rotated;
	public boolean getrotated() {
		return this.rotated;
	}
	
	public void setrotated(boolean rotated) {
		this.rotated = rotated;
	}
	
	//trimmed
	private boolean trimmed;
	public boolean gettrimmed() {
		return this.trimmed;
	}
	
	public void settrimmed(boolean trimmed) {
		this.trimmed = trimmed;
	}
	
	//spriteSourceSize
	private Frame spriteSourceSize;
	public Frame getspriteSourceSize() {
		return this.spriteSourceSize;
	}
	
	public void setspriteSourceSize(Frame spriteSourceSize) {
		this.spriteSourceSize = spriteSourceSize;
	}
	
	
	//sourceSize
	private sourceSize sourceSize;
	public sourceSize getsourceSize() {
		return this.sourceSize;
	}
	
	public void setsourceSize(sourceSize sourceSize) {
		this.sourceSize = sourceSize;
	}
	
	//pivot
	private JSONObject pivot;
	/**
	 * Returns the stored JSONObject itself, so a caller that edits it changes this entry's pivot
	 * directly.
	 */
	public JSONObject getpivot() {
		return this.pivot;
	}
	
	public void setpivot(JSONObject pivot) {
		this.pivot = pivot;
	}
	
	
}
