/*
 * Keeps an in-memory table of notification rules, keyed by rule id strings, where each rule holds
 * a RuleData list of DataInfo entries. The table is filled from server data (AddRuleSvrData), from
 * JSON passed to addRule, or lazily from a "<rule>.json" file in the app's private files
 * directory. Callers then take an entry: the lowest-weight one (whose weight is bumped), the first
 * flagged as pushing, or the list head. formatContent fills message placeholders from that entry.
 * Map access in the rule methods is guarded by a lock on the shared field object. For rules 100,
 * 101 and 104, SdkPref records which books were already pushed for the current server date_time.
 */
package com.syvitia.sdk.unity;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class RuleParser {
	/**
	 * Monitor shared by the synchronized methods so that ruleMap and loadMap are never changed by
	 * two threads at once; loadRule and writeToFile take no lock themselves and rely on callers
	 * holding it.
	 */
	public Object object = null;
	private RuleParser parser = null;
	/**
	 * Server date_time taken from the last AddRuleSvrData call; it is stored in SdkPref as the
	 * "already pushed" marker for a book and compared against that marker on the next server
	 * update.
	 */
	private String getDateTime = "";
	/**
	 * Rule id (e.g. "100", "PUSH_ACTION") to its current data; a missing key means the rule has
	 * nothing to show.
	 */
	private HashMap<String,RuleData> ruleMap = null;
	/**
	 * Rule ids already populated in memory; getRule and removeConditionMetDataInfo check it before
	 * lazily reading rule "102" from file.
	 */
	private HashMap<String,Boolean> loadMap = null;
	public static final String RULE_TAG = "ruleTag";
	public static final String RULE_INI_FILE = "scripts_rule.ini";
	protected Context mContext;
	
	public RuleParser(Context context) {
		object = new Object();
		mContext = context;
		ruleMap = new HashMap<String,RuleData>();
		loadMap = new HashMap<String,Boolean>();
	}

	/**
	 * Reads "<rule>.json" from the app files directory and parses it with Gson into ruleMap. Only
	 * a successful read marks the rule in loadMap, so a missing or unreadable file is retried on
	 * the next lookup. A parse that yields null leaves ruleMap untouched but still marks the rule
	 * loaded.
	 */
	private void loadRule(String rule) {
		FileInputStream in = null;
		try {
			String fileName = mContext.getFilesDir() + "/" + rule + ".json";
			Log.i(RULE_TAG, "read from file =" + fileName);
			in = mContext.openFileInput(rule + ".json");
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			// collect all bytes first so multi-byte characters are not split between chunks
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((bytesRead = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, bytesRead);
			}
			// Decodes with the platform default charset, matching getBytes() in writeToFile.
			String str = new String(bytes.toByteArray());
			Gson gson = new Gson();
			Type type = new TypeToken<RuleData>() {}.getType();
			RuleData data = gson.fromJson(str, type);
			if(data != null)
				ruleMap.put(rule, data);
			loadMap.put(rule, true);
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e(RULE_TAG, "errmsg=" + e1.getMessage());
		} catch (Exception e2) {
			e2.printStackTrace();
			Log.e(RULE_TAG, "errmsg=" + e2.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(RULE_TAG, "errmsg=" + e.getMessage());
				}
			}
		}
	} 
	
	/**
	 * Returns the rule's data, lazily loading rule "102" from file on first use. When the rule is
	 * absent, ids 800–899 fall back to the shared PUSH_ACTION rule, e.g. "850" returns
	 * PUSH_ACTION's data if present. A non-numeric missing id such as "abc" makes parseInt throw,
	 * which the catch turns into null.
	 */
	public RuleData getRule(String rule) {
		synchronized (object) {
			try {
				// Only "102" is read from disk here; every other rule must already be in memory
				// via AddRuleSvrData or addRule.
				if (!(loadMap.containsKey(rule) && loadMap.get(rule)) && rule.equalsIgnoreCase("102")) {
					loadRule(rule);
				}
				if (!ruleMap.containsKey(rule)) {
					if (Integer.parseInt(rule) >= 800 && Integer.parseInt(rule) <= 899 && ruleMap.containsKey("PUSH_ACTION"))
						return ruleMap.get("PUSH_ACTION");
					else return null;
				}
				return ruleMap.get(rule);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(RULE_TAG, "errmsg=" + e.getMessage());
			}
			return null;
		}
	}
	
	/**
	 * Delegates to RuleData to pull out an entry whose condition is met, after the same lazy load
	 * of "102" as getRule; a missing or null rule gives null without touching RuleData.
	 */
	public DataInfo removeConditionMetDataInfo(String rule) {
		synchronized (object) {
			try {
				if (!(loadMap.containsKey(rule) && loadMap.get(rule)) && rule.equalsIgnoreCase("102")) {
					loadRule(rule);
				}
				if (!ruleMap.containsKey(rule)) {
					return null;
				}
				RuleData data = ruleMap.get(rule);
				if (data == null) 
					return null;
				return data.removeConditionMetDataInfo();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(RULE_TAG, "errmsg=" + e.getMessage());
			}
			return null;
		}
	}
	
	/**
	 * Picks the entry with the smallest weight, taking the first one on ties because the
	 * comparison is strict. It then adds 1 to that weight so repeated calls rotate through the
	 * list. With weights [2,0,0], calls return index 1 (now 1), then index 2 (now 1), then index 1
	 * again. An unknown rule gives null.
	 */
	public DataInfo GetMinWeightDataInfo(String rule) {
		synchronized (object) {
			try {
				if (!ruleMap.containsKey(rule)) {
					return null;
				}
				RuleData data = ruleMap.get(rule);
				if (data.datalist == null) {
					return null;
				}
				DataInfo retInfo = null;
				for (int i = 0; i < data.datalist.size(); i++) {
					DataInfo info = data.datalist.get(i);
					if (retInfo == null || retInfo.getWeight() > info.getWeight())
						retInfo = info;
				}
				if (retInfo != null) {
					Log.i(RULE_TAG, "setweight bookname=" + retInfo.getBookName() + ",weight=" + retInfo.getWeight());
					retInfo.setWeight(retInfo.getWeight() + 1L);
					// For rules 100, 101 and 104, storing getDateTime under "<bookId>_<rule>"
					// makes AddRuleSvrData skip this book until the server sends a different
					// date_time; a book id of 0 or less is never recorded.
					if (retInfo.getBookId() > 0 && (rule.equalsIgnoreCase("100") || rule.equalsIgnoreCase("101") || rule.equalsIgnoreCase("104"))) {
						String key = "" + retInfo.getBookId() + "_" + rule;
						SdkPref.putString(key, getDateTime);
						Log.i(RULE_TAG, "set push data,rule=" + rule + ",key=" + key + ",value=" + getDateTime);
					}
				}
				return retInfo;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(RULE_TAG, "errmsg=" + e.getMessage());
			}
			return null;
		}
	}
	
	/**
	 * Returns the first entry whose pushing flag is set, or null if none is set. For ids 800–899
	 * with no rule of their own, it searches the PUSH_ACTION list for the entry whose book id
	 * equals the numeric id. If PUSH_ACTION is absent, the null access is caught and null is
	 * returned.
	 */
	public DataInfo GetPushingDataInfo(String rule) {
		synchronized (object) {
			try {
				if (ruleMap.containsKey(rule)) {
					RuleData data = ruleMap.get(rule);
					if (data.datalist == null) {
						return null;
					}	
					DataInfo retInfo = null;
					for (int i = 0; i < data.datalist.size(); i++) {
						DataInfo info = data.datalist.get(i);
						if (info.getPushing()) {
							retInfo = info;
							break;
						}
					}
					if (retInfo != null)
						Log.i(RULE_TAG, "get pushing datainfo bookname=" + retInfo.getBookName() + ",weight=" + retInfo.getWeight());
					return retInfo;
				}  else {
					int msgId = Integer.parseInt(rule);
					if (msgId >= 800 && msgId <= 899) {
						RuleData data = ruleMap.get("PUSH_ACTION");
						if (data.datalist != null) {
							DataInfo retInfo = null;
							for (int i = 0; i < data.datalist.size(); i++) {
								DataInfo info = data.datalist.get(i);
								if (info.getBookId() == msgId) {
									retInfo = info;
									break;
								}
							}
							return retInfo;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(RULE_TAG, "errmsg=" + e.getMessage());
			}
			return null;
		}
	}
	
	/**
	 * Removes and returns the head of the rule's list, or null if the rule is unknown or its list
	 * is empty or null.
	 */
	public DataInfo removeRule(String rule) {
		synchronized (object) {
		try {
			if (ruleMap.containsKey(rule)) {
				RuleData data = ruleMap.get(rule);
				if (data.datalist != null && data.datalist.size() > 0) 
					return data.datalist.remove(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(RULE_TAG, "errmsg=" + e.getMessage());
		}
		return null;
		}
	}
	
	/**
	 * Fills placeholders in msgText from dataInfo: the book name for rules 100, 101 and 104, book
	 * and chapter name for 110, and the MC name for 111; other rules return the text unchanged. It
	 * takes no lock. If a needed value is null, the exception is logged and whatever replacements
	 * were already made are returned, e.g. rule 110 with a null chapter name returns text with
	 * only {0} filled.
	 */
	public String formatContent(String rule,String msgText,DataInfo dataInfo) {
		try {
			if (rule.equalsIgnoreCase("100") || rule.equalsIgnoreCase("101") || rule.equalsIgnoreCase("104")) {
				msgText = msgText.replace("{0}", dataInfo.getBookName());
			} else if (rule.equalsIgnoreCase("110")) {
				msgText = msgText.replace("{0}", dataInfo.getBookName());
				msgText = msgText.replace("{1}", dataInfo.getChapterName());
			} else if (rule.equalsIgnoreCase("111")) {
				Log.i(RULE_TAG, "\u66ff\u6362MC\u540d\u5b57\uff1a" + dataInfo.getMcName());
				msgText = msgText.replace("{0}", dataInfo.getMcName());
				Log.i(RULE_TAG, "\u66ff\u6362MC\u540d\u5b57\u540e\u5b8c\u6574\u7684\u4e32\uff1a" + msgText);
			}
		} catch (Exception e) {
			Log.e(RULE_TAG, "formatContent fial,errmsg=" + e.getMessage());
		}
		return msgText;
	}
	
	/**
	 * Rebuilds rules from one server response, each section replacing its rule independently; the
	 * book-list sections (100, 101, 104) and PUSH_ACTION carry over weights by id. Returns false
	 * only if an exception escapes a section's own handling; sections already applied stay
	 * applied.
	 */
	public boolean AddRuleSvrData(DataObject obj) {
		synchronized (object) {
			try {
				// Must be set before the book-list sections, which compare each book's SdkPref
				// marker against it.
				getDateTime = obj.date_time;
				// A null list leaves rule 100 as it is. A present but empty list removes it, and a
				// non-empty list replaces it. The same pattern holds for update_books/101,
				// key_free/104 and push_action.
				if (obj.new_books != null) {
					RuleData oldRule;
					if (ruleMap.containsKey("100"))
						oldRule = ruleMap.remove("100");
					else
						oldRule = null;
					if (obj.new_books.size() > 0) {
						RuleData rule = new RuleData();
						rule.rule = "100";
						rule.datalist = new ArrayList<DataInfo>();
						ruleMap.put("100", rule);
						for (int i = 0; i < obj.new_books.size(); i++) {
							Book o = obj.new_books.get(i);
							String key = "" + o.id + "_100";
							String value = SdkPref.getString(key, "");
							// The book was already pushed for this date_time (see
							// GetMinWeightDataInfo), so it is left out of the new list.
							if (value.equalsIgnoreCase(getDateTime)) {
								Log.i(RULE_TAG, "rule=NEW_BOOK_RULE(100) has push, key=" + key + ",value=" + value);
								continue;
							}
							DataInfo info = new DataInfo();
							info.setBookId(o.id);
							info.setBookName(o.bookname);
							info.setForceShow(true);
							info.setWeight(0L);
							// Copies the weight of the old entry with the same book id so rotation
							// order survives a refresh. Removing the matched old entry means a
							// duplicate id later in the new list gets weight 0.
							if (oldRule != null && oldRule.datalist != null) {
								for (int j = 0; j < oldRule.datalist.size(); j++) {
									DataInfo oinfo = oldRule.datalist.get(j);
									if (oinfo.getBookId() == o.id) {
										Log.i(RULE_TAG, "set news book weight=" + oinfo.getWeight() + ",book name=" + oinfo.getBookName());
										info.setWeight(oinfo.getWeight());
										oldRule.datalist.remove(j);
										break;
									}
								}
							}
							rule.datalist.add(info);
						}
						Log.i(RULE_TAG, "add news books,size=" + rule.datalist.size());
					}
				}
				if (obj.update_books != null) {
					RuleData oldRule;
					if (ruleMap.containsKey("101"))
						oldRule = ruleMap.remove("101");
					else
						oldRule = null;
					if (obj.update_books.size() > 0) {
						RuleData rule = new RuleData();
						rule.rule = "101";
						rule.datalist = new ArrayList<DataInfo>();
						ruleMap.put("101", rule);
						loadMap.put("101", true);
						for (int i = 0; i < obj.update_books.size(); i++) {
							Book o = obj.update_books.get(i);
							String key = "" + o.id + "_101";
							String value = SdkPref.getString(key, "");
							if (value.equalsIgnoreCase(getDateTime)) {
								Log.i(RULE_TAG, "rule=NEW_CHAPTER_RULE(101) has push, key=" + key + ",value=" + value);
								continue;
							}
							DataInfo info = new DataInfo();
							info.setBookId(o.id);
							info.setBookName(o.bookname);
							info.setForceShow(true);
							info.setWeight(0L);
							if (oldRule != null && oldRule.datalist != null) {
								for (int j = 0; j < oldRule.datalist.size(); j++) {
									DataInfo oinfo = oldRule.datalist.get(j);
									if (oinfo.getBookId() == o.id) {
										Log.i(RULE_TAG, "set chatpter book weight=" + oinfo.getWeight() + ",book name=" + oinfo.getBookName());
										info.setWeight(oinfo.getWeight());
										oldRule.datalist.remove(j);
										break;
									}
								}
							}
							rule.datalist.add(info);
						}
						Log.i(RULE_TAG, "add update chapter books size=" + rule.datalist.size());
					}
				}
				if (obj.key_free != null) {
					RuleData oldRule;
					if (ruleMap.containsKey("104"))
						oldRule = ruleMap.remove("104");
					else
						oldRule = null;
					if (obj.key_free.size() > 0) {
						RuleData rule = new RuleData();
						rule.rule = "104";
						rule.datalist = new ArrayList<DataInfo>();
						ruleMap.put("104", rule);
						loadMap.put("104", true);
						for (int i = 0; i < obj.key_free.size(); i++) {
							Book o = obj.key_free.get(i);
							String key = "" + o.id + "_104";
							String value = SdkPref.getString(key, "");
							if (value.equalsIgnoreCase(getDateTime)) {
								Log.i(RULE_TAG, "rule=KEY_PASS_RULE(104) has push, key=" + key + ",value=" + value);
								continue;
							}
							DataInfo info = new DataInfo();
							info.setBookId(o.id);
							info.setBookName(o.bookname);
							info.setForceShow(true);
							info.setWeight(0L);
							if (oldRule != null && oldRule.datalist != null) {
								for (int j = 0; j < oldRule.datalist.size(); j++) {
									DataInfo oinfo = oldRule.datalist.get(j);
									if (oinfo.getBookId() == o.id) {
										Log.i(RULE_TAG, "set key pass book weight=" + oinfo.getWeight() + ",book name=" + oinfo.getBookName());
										info.setWeight(oinfo.getWeight());
										oldRule.datalist.remove(j);
										break;
									}
								}
							}
							rule.datalist.add(info);
						}
						Log.i(RULE_TAG, "add key free books ,size=" + rule.datalist.size());
					}
				}
				// Single-entry flag rules (103, 105, 102, 107, 108) are rebuilt with one empty
				// entry whenever their condition holds and are left unchanged otherwise.
				if (obj.diamond_expiring_soon > 0) {
					if (ruleMap.containsKey("103"))
						ruleMap.remove("103");
					RuleData rule = new RuleData();
					rule.rule = "103";
					rule.datalist = new ArrayList<DataInfo>();
					DataInfo info = new DataInfo();
					info.setForceShow(true);
					info.setWeight(0L);
					rule.datalist.add(info);
					ruleMap.put("103", rule);
					loadMap.put("103", true);
					Log.i(RULE_TAG, "add DOMAIN_EXIPRE_RULE");
				}
				if (obj.leaf_turntable_num != null&& obj.leaf_turntable_num.leaf_turntable_num > 0) {
					if (ruleMap.containsKey("105"))
						ruleMap.remove("105");
					RuleData rule = new RuleData();
					rule.rule = "105";
					rule.datalist = new ArrayList<DataInfo>();
					DataInfo info = new DataInfo();
					info.setForceShow(true);
					info.setWeight(0L);
					rule.datalist.add(info);
					ruleMap.put("105", rule);
					loadMap.put("105", true);
					Log.i(RULE_TAG, "add FREE_SPIN_RULE");
				}
				if (obj.resume_keys > 0) {
					if (ruleMap.containsKey("102"))
						ruleMap.remove("102");
					RuleData rule = new RuleData();
					rule.rule = "102";
					rule.datalist = new ArrayList<DataInfo>();
					DataInfo info = new DataInfo();
					info.setForceShow(true);
					info.setWeight(0L);
					rule.datalist.add(info);
					ruleMap.put("102", rule);
					// Marking 102 loaded stops getRule from overwriting this server-built rule
					// with the file copy.
					loadMap.put("102", true);
					Log.i(RULE_TAG, "add NEW_KEY_RULE");
				}
				if (obj.task_finished == 0) {
					if (ruleMap.containsKey("107"))
						ruleMap.remove("107");
					RuleData rule = new RuleData();
					rule.rule = "107";
					rule.datalist = new ArrayList<DataInfo>();
					DataInfo info = new DataInfo();
					info.setForceShow(true);
					info.setWeight(0L);
					rule.datalist.add(info);
					ruleMap.put("107", rule);
					loadMap.put("107", true);
					Log.i(RULE_TAG, "add TASK_FINISH_RULE");
				}
				if (obj.ad_activity_finished == 0) {
					if (ruleMap.containsKey("108"))
						ruleMap.remove("108");
					RuleData rule = new RuleData();
					rule.rule = "108";
					rule.datalist = new ArrayList<DataInfo>();
					DataInfo info = new DataInfo();
					info.setForceShow(true);
					info.setWeight(0L);
					rule.datalist.add(info);
					ruleMap.put("108", rule);
					loadMap.put("108", true);
					Log.i(RULE_TAG, "add AD_ACTIVITY_FINISH_RULE");
				}
				if (obj.push_action != null) {
					RuleData oldRule;
					if (ruleMap.containsKey("PUSH_ACTION"))
						oldRule = ruleMap.remove("PUSH_ACTION");
					else
						oldRule = null;
					if (obj.push_action.size() > 0) {
						RuleData rule = new RuleData();
						rule.rule = "PUSH_ACTION";						
						rule.datalist = new ArrayList<DataInfo>();
						// Each action number is stored as the entry's book id, which is how
						// GetPushingDataInfo matches ids 800–899 to PUSH_ACTION entries.
						for (int i = 0; i < obj.push_action.size(); i++) {
							int act = obj.push_action.get(i);
							DataInfo info = new DataInfo();
							info.setBookId(act);
							info.setForceShow(true);
							info.setWeight(0L);
							if (oldRule != null && oldRule.datalist != null) {
								for (int j = 0; j < oldRule.datalist.size(); j++) {
									DataInfo oinfo = oldRule.datalist.get(j);
									if (oinfo.getBookId() == info.getBookId()) {
										Log.i(RULE_TAG, "set push action weight=" + oinfo.getWeight() + ",action=" + oinfo.getBookId());
										info.setWeight(oinfo.getWeight());
										oldRule.datalist.remove(j);
										break;
									}
								}
							}
							rule.datalist.add(info);
						}
						
						ruleMap.put("PUSH_ACTION", rule);
						loadMap.put("PUSH_ACTION", true);
						Log.i(RULE_TAG, "add PUSH_ACTION_RULE");
					}
				}
				
				// Rule 109 always holds one entry; it keeps its old weight only when the last book
				// id is unchanged.
				if (obj.last_book_id > 0) {
					RuleData oldRule;
					if (ruleMap.containsKey("109"))
						oldRule = ruleMap.remove("109");
					else
						oldRule = null;
					RuleData rule = new RuleData();
					rule.rule = "109";						
					rule.datalist = new ArrayList<DataInfo>();
						
					DataInfo info = new DataInfo();
					info.setBookId(obj.last_book_id);
					info.setForceShow(true);
					info.setWeight(0L);
					if (oldRule != null && oldRule.datalist != null) {
						for (int j = 0; j < oldRule.datalist.size(); j++) {
							DataInfo oinfo = oldRule.datalist.get(j);
							if (oinfo.getBookId() == info.getBookId()) {
								Log.i(RULE_TAG, "set push action weight=" + oinfo.getWeight() + ",action=" + oinfo.getBookId());
								info.setWeight(oinfo.getWeight());
								oldRule.datalist.remove(j);
								break;
							}
						}
					}
					rule.datalist.add(info);
					ruleMap.put("109", rule);
					loadMap.put("109", true);
					Log.i(RULE_TAG, "add LAST_BOOK_RULE");
				}
				
				// A missing chapter_info throws inside the inner try; the catch removes 110 so no
				// half-built rule remains, and the rest of the sections still run.
				if (obj.my_book_update != null) {
					if (ruleMap.containsKey("110"))
						ruleMap.remove("110");
					try {
						RuleData rule = new RuleData();
						rule.rule = "110";
						rule.datalist = new ArrayList<DataInfo>();
						DataInfo info = new DataInfo();
						info.setBookId(obj.my_book_update.id);
						info.setBookName(obj.my_book_update.bookname);
						info.setChatpeId(obj.my_book_update.chapter_info.chapter);
						info.setChapterName(obj.my_book_update.chapter_info.chapter_name);
						info.setWeight(0L);
						rule.datalist.add(info);
						ruleMap.put("110", rule);
						loadMap.put("110", true);
						Log.i(RULE_TAG, "add NEW_CHAPTER_RULE2");
					} catch (Exception e) {
						Log.i(RULE_TAG, "my_book_update \u6570\u636e\u7a7a\u8df3\u8fc7!==" + e.getMessage());
						ruleMap.remove("110");
					}
				}
				
				// Rules 111, 113 and 114 follow the same pattern: the old rule is dropped first,
				// and the new one is put only once its entry is fully filled.
				if (obj.my_book_finish != null) {
					if (ruleMap.containsKey("111"))
						ruleMap.remove("111");
					try {
						RuleData rule = new RuleData();
						rule.rule = "111";
						rule.datalist = new ArrayList<DataInfo>();
						DataInfo info = new DataInfo();
						info.setBookId(obj.my_book_finish.id);
						info.setBookName(obj.my_book_finish.bookname);
						info.setMcName(obj.my_book_finish.role_name);
						info.setWeight(0L);
						rule.datalist.add(info);
						ruleMap.put("111", rule);
						loadMap.put("111", true);
						Log.i(RULE_TAG, "add SERVEN_DAYS_OFFLINE");
					} catch (Exception e) {
						Log.i(RULE_TAG, "my_book_finish \u6570\u636e\u7a7a\u8df3\u8fc7!==" + e.getMessage());
					}
				}
				
				if (obj.no_my_book != null) {
					if (ruleMap.containsKey("113"))
						ruleMap.remove("113");
					try {
						RuleData rule = new RuleData();
						rule.rule = "113";
						rule.datalist = new ArrayList<DataInfo>();
						DataInfo info = new DataInfo();
						info.setBookId(obj.no_my_book.id);
						info.setBookName(obj.no_my_book.bookname);
						info.setWeight(0L);
						rule.datalist.add(info);
						ruleMap.put("113", rule);
						loadMap.put("113", true);
						Log.i(RULE_TAG, "add TOPCHARTS");
					} catch (Exception e) {
						Log.i(RULE_TAG, "no_my_book \u6570\u636e\u7a7a\u8df3\u8fc7!==" + e.getMessage());
					}
				}
				
				if (obj.book_wallpaper > 0) {
					if (ruleMap.containsKey("114"))
						ruleMap.remove("114");
					try {
						RuleData rule = new RuleData();
						rule.rule = "114";
						rule.datalist = new ArrayList<DataInfo>();
						DataInfo info = new DataInfo();
						info.setBookId(obj.book_wallpaper);
						info.setWeight(0L);
						rule.datalist.add(info);
						ruleMap.put("114", rule);
						loadMap.put("114", true);
						Log.i(RULE_TAG, "add WALLPAPERS");
					} catch (Exception e) {
						Log.i(RULE_TAG, "book_wallpaper \u6570\u636e\u7a7a\u8df3\u8fc7!==" + e.getMessage());
					}
				}
				
			} catch (Exception e) {
				Log.e(RULE_TAG, "AddRuleSvrData fial,errmsg=" + e.getMessage());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * With isNewData true, the in-memory rule is discarded and rebuilt from the JSON in data. With
	 * false, the file copy is loaded first and the new entries are merged into it. The merge
	 * matches entries by book id and updates book name, chapter id, update time and diff time,
	 * keeping weight and other fields. Unmatched entries are appended, e.g. old [id 1 weight 3]
	 * plus new [id 1, id 2] gives [id 1 weight 3 updated, id 2]. The resulting rule is written
	 * back to "<rule>.json".
	 */
	public boolean addRule(String rule, String data, boolean isNewData) {
		synchronized (object) {
			try {
				if (isNewData && ruleMap.containsKey(rule)) {
					ruleMap.remove(rule);
				} else if (!isNewData){
					loadRule(rule);
				}
				
				Gson gson = new Gson();
				Type type = new TypeToken<RuleData>() {}.getType();
				RuleData nData = gson.fromJson(data, type);
				// JSON with an empty or missing list changes nothing in memory, but the current
				// rule is still written out below.
				if (nData.datalist != null && nData.datalist.size() > 0) {
					if (ruleMap.containsKey(rule)) {
						RuleData oData = ruleMap.get(rule);
						if (oData == null || oData.datalist.size() <= 0) {
							ruleMap.put(rule, nData);
						} else {
							for (int x = 0; x < nData.datalist.size(); x++) {
								boolean has = false;
								for (int y = 0; y < oData.datalist.size(); y++) {
									if (oData.datalist.get(y).getBookId() == nData.datalist.get(x).getBookId()) {
										DataInfo oInfo = oData.datalist.get(y);
										DataInfo nInfo = nData.datalist.get(x);
										oInfo.setBookName(nInfo.getBookName());
										oInfo.setChatpeId(nInfo.getChatpeId());
										oInfo.setUpdateTime(nInfo.getUpdateTime());
										oInfo.setDiffTime(nInfo.getDiffTime());
										has = true;
										break;
									} 
								}
								if (!has)  
									oData.datalist.add(nData.datalist.get(x));
							}
						}
					} else 
						ruleMap.put(rule, nData);
				}
				
				// Gson writes the text "null" when the rule is absent, so the file then holds that
				// text rather than rule data.
				data = gson.toJson(ruleMap.get(rule));
				return writeToFile(data, rule + ".json");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(RULE_TAG, "errmsg=" + e.getMessage());
			}
			return false;
		}
	}
	
	/**
	 * Writes the in-memory rule to "<rule>.json"; an unknown or null rule counts as success
	 * because there is nothing to save.
	 */
	public boolean saveRule(String rule) {
		synchronized (object) {
			try {
				if (!ruleMap.containsKey(rule)) {
					return true;
				}
				RuleData data = ruleMap.get(rule);
				if (data == null) 
					return true;
				
				Gson gson = new Gson();
				String jstring = gson.toJson(data);
				return writeToFile(jstring, rule + ".json");
			} catch (Exception e) {
				Log.e(RULE_TAG, "errmsg=" + e.getMessage());
			}
			return false;
		}
	}
	
	/**
	 * Writes the string into the app's private files directory, replacing any existing content
	 * because MODE_PRIVATE does not append. Returns false only on an IOException.
	 */
	public boolean writeToFile(String jstring,String file) {
		FileOutputStream out = null;
		try {
			String fileName = mContext.getFilesDir() + "/" + file;
			Log.i(RULE_TAG, "write to file =" + fileName);
			out = mContext.openFileOutput(file, Context.MODE_PRIVATE);  
			// Encodes with the platform default charset, which loadRule also uses to decode.
			out.write(jstring.getBytes());  
			out.close();  
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(RULE_TAG, "errmsg=" + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(RULE_TAG, "errmsg=" + e.getMessage());
				}
			}
		}
		
		return true;
		
	}
	
	/**
	 * True only when external storage reports MEDIA_MOUNTED, which means mounted with read and
	 * write access; read-only, removed or other states give false.
	 */
	public boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}

}
