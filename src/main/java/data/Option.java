/*
 * Describes one selectable choice as seven String fields: a name, an identifier and five file
 * references. Parts_Arrary holds these in its options array.
 */
package data;

public class Option {
	
	//name
	private String name;
	public String getname() {
		return this.name;
	}
	
	public void setname(String name) {
		this.name = name;
	}
	
	//identifier
	private String identifier;
	public String getidentifier() {
		return this.identifier;
	}
	
	public void setidentifier(String identifier) {
		this.identifier = identifier;
	}
	
	//thumbnail
	private String thumbnail;
	public String getthumbnail() {
		return this.thumbnail;
	}
	
	public void setthumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	//metalFile
	private String metalFile;
	public String getmetalFile() {
		return this.metalFile;
	}
	
	public void setmetalFile(String metalFile) {
		this.metalFile = metalFile;
	}
	
	//JSONFile
	private String JSONFile;
	/**
	 * Keeps the field's capitalised name, so this accessor is getJSONFile while the others
	 * continue in lowercase after get.
	 */
	public String getJSONFile() {
		return this.JSONFile;
	}
	
	public void setJSONFile(String JSONFile) {
		this.JSONFile = JSONFile;
	}
	
	//attachFile
	private String attachFile;
	public String getattachFile() {
		return this.attachFile;
	}
	
	public void setattachFile(String attachFile) {
		this.attachFile = attachFile;
	}
	
	//attachFileJSON
	private String attachFileJSON;
	public String getattachFileJSON() {
		return this.attachFileJSON;
	}
	
	public void setattachFileJSON(String attachFileJSON) {
		this.attachFileJSON = attachFileJSON;
	}
	
}
