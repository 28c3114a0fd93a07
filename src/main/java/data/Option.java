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
	
	public void setthumbnail(String thumb) {
		this.thumbnail = thumb;
	}
	
	//metalFile
	private String metalFile;
	public String getmetalFile() {
		return this.metalFile;
	}
	
	public void setmetalFile(String m_File) {
		this.metalFile = m_File;
	}
	
	//JSONFile
	private String JSONFile;
	public String getJSONFile() {
		return this.JSONFile;
	}
	
	public void setJSONFile(String J_File) {
		this.JSONFile = J_File;
	}
	
	//attachFile
	private String attachFile;
	public String getattachFile() {
		return this.attachFile;
	}
	
	public void setattachFile(String a_file) {
		this.attachFile = a_file;
	}
	
	//attachFileJSON
	private String attachFileJSON;
	public String getattachFileJSON() {
		return this.attachFileJSON;
	}
	
	public void setattachFileJSON(String a_file) {
		this.attachFileJSON = a_file;
	}
	
}
