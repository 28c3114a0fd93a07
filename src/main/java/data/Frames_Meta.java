/*
 * Holds metadata strings (app, version, image, format, scale, smartupdate) plus a size of type
 * sourceSize, the same type Frames_Arrary uses for its sourceSize.
 */
package data;

public class Frames_Meta {
	//app
	private String app;
	public String getapp() {
		return this.app;
	}
	
	public void setapp(String app) {
		this.app = app;
	}
	
	//version
	private String version;
	public String getversion() {
		return this.version;
	}
	
	public void setversion(String version) {
		this.version = version;
	}
	
	//image
	private String image;
	public String getimage() {
		return this.image;
	}
	
	public void setimage(String image) {
		this.image = image;
	}
	
	//format
	private String format;
	public String getformat() {
		return this.format;
	}
	
	public void setformat(String format) {
		this.format = format;
	}
	
	//size
	private sourceSize size;
	public sourceSize getsize() {
		return this.size;
	}
	
	public void setsize(sourceSize size) {
		this.size = size;
	}
	
	//scale
	private String scale;
	public String getscale() {
		return this.scale;
	}
	
	public void setscale(String scale) {
		this.scale = scale;
	}
	
	//smartupdate
	private String smartupdate;
	public String getsmartupdate() {
		return this.smartupdate;
	}
	
	public void setsmartupdate(String smartupdate) {
		this.smartupdate = smartupdate;
	}
	
}
