/*
 * Public-field holder for one advertising entry: title, link, image URL and title_id, all Strings.
 */
package cn.nordador.reader.model;

public class ListOfAdvertising {
	public String title;
	public String link;
	public String imageurl;
	public String title_id;
}
