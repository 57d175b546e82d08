/*
 * Response holder with two lists of UserSealItem, emeralds and seals, both null until set because
 * neither field is initialized.
 */
package com.eltatro.model;

import java.util.ArrayList;

public class GetUserSealsRes { 
 
 private ArrayList<UserSealItem> emeralds;
 
 private  ArrayList<UserSealItem>  seals;

public ArrayList<UserSealItem> getEmeralds() {
	return emeralds;
}

public void setEmeralds(ArrayList<UserSealItem> emeralds) {
	this.emeralds = emeralds;
}

public ArrayList<UserSealItem> getSeals() {
	return seals;
}

public void setSeals(ArrayList<UserSealItem> seals) {
	this.seals = seals;
}
 
  }
