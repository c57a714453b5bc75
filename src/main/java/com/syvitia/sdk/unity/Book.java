package com.syvitia.sdk.unity;

/**
 * A book as the push-data server sends it inside DataObject.
 */
public class Book {
	public int id;
	public String bookname;
	public String role_name;
	public ChapterInfo chapter_info;

	public static class ChapterInfo {
		public int chapter;
		public String chapter_name;
	}
}
