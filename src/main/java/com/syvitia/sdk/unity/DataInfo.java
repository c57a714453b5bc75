/*
 * Mutable holder for one record: two integer ids, book, chapter and mcName strings, an update
 * time, a diffTime span, a force-show flag, a weight and a pushing flag, each read and written
 * through its own getter and setter. Setters store values as given and check nothing, so null
 * names or negative times are kept unchanged. The defaults mark a record that has not been filled
 * yet.
 */
package com.syvitia.sdk.unity;

public class DataInfo {
    /**
     * Ids and updateTime start at -1, so -1 means a value was never set, while names start empty
     * rather than null.
     */
    private int bookId = -1;
    private int chatpeId = -1;
    private String bookName = "";
    private String chapterName = "";
    private String mcName = "";
    private long updateTime = -1;
    /**
     * Defaults to 24*3600 = 86400; no unit or range is enforced here.
     */
    private long diffTime = 24*3600;
    private boolean forceShow = false;
    private long weight = 0;
    private boolean pushing = false;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int _bookId) {
        this.bookId = _bookId;
    }

    public int getChatpeId() {
        return chatpeId;
    }

    public void setChatpeId(int _chatpeId) {
        this.chatpeId = _chatpeId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String _bookName) {
        this.bookName = _bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String _chapterName) {
        this.chapterName = _chapterName;
    }

    public String getMcName() {
        return mcName;
    }

    public void setMcName(String _mcName) {
        this.mcName = _mcName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long _updateTime) {
        this.updateTime = _updateTime;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long _diffTime) {
        this.diffTime = _diffTime;
    }

    public boolean getForceShow() {
        return forceShow;
    }

    public void setForceShow(boolean _forceShow) {
        this.forceShow = _forceShow;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long _weight) {
        this.weight = _weight;
    }

    public void setPushing(boolean _pushing) {
        this.pushing = _pushing;
    }

    public boolean getPushing() {
        return this.pushing;
    }
}
