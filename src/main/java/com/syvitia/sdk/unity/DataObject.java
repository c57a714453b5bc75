/*
 * Holds public, mutable fields with no logic of their own: lists of books, integer values, single
 * books and a date string. Only last_book_id has an explicit default, 0.
 */
package com.syvitia.sdk.unity;

import java.util.List;

public class DataObject {

	public List<Book> update_books;
	public List<Book> new_books;
	public List<Book> key_free;

	public int resume_keys;
	public int ad_activity_finished;
	public int task_finished;
	public LeafTurntableNum leaf_turntable_num;
	public int diamond_expiring_soon;
	public String date_time;
	public List<Integer> push_action;

	public int last_book_id = 0;

	public Book my_book_update;
	public Book my_book_finish;
	public Book no_my_book;
	public int book_wallpaper;

}
