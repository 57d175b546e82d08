/*
 * Describes one like entry with boxed uid and cnt, String ts and likeType, and an open flag.
 */
package com.eltatro.model;

public class Like {
private Long uid;
private String dname;
private String ts;
private Long cnt;
/**
 * open defaults to true, so a Like built without calling setOpen reports isOpen as true.
 */
private boolean open = true ;
public Long getUid() {
	return uid;
}
public void setUid(Long uid) {
	this.uid = uid;
}
public String getDname() {
	return dname;
}
public void setDname(String dname) {
	this.dname = dname;
}
public String getTs() {
	return ts;
}
public void setTs(String ts) {
	this.ts = ts;
}
public boolean isOpen() {
	return open;
}
public void setOpen(boolean open) {
	this.open = open;
}
public String getLikeType() {
	return likeType;
}
public void setLikeType(String likeType) {
	this.likeType = likeType;
}
public Long getCnt() {
	return cnt;
}
public void setCnt(Long cnt) {
	this.cnt = cnt;
}
/**
 * Declared last but used like the other fields through getLikeType and setLikeType, and null until
 * set.
 */
private String likeType ;
}
